/*
 * Carries a list of entries with content, title, URL and image inside a message, status and data
 * envelope; both the envelope and its entries extend LitePal's DataSupport, so either can be
 * handed to that library for persistence.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ComprehensiveSortData extends DataSupport {
    private String ErrorMessage;
    private int Status;
    /**
     * The field and the inner class are both named Data; the name means the type in declarations
     * and this field in expressions.
     */
    private List<Data> Data;

    @Override
    public String toString() {
        return "ComprehensiveSortData{" +
                "ErrorMessage='" + ErrorMessage + '\'' +
                ", Status=" + Status +
                ", Data=" + Data +
                '}';
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public List<Data> getData() {
        return Data;
    }

    public void setData(List<Data> data) {
        Data = data;
    }

    /**
     * Inner, not static, so each entry needs an enclosing ComprehensiveSortData and is created as
     * outer.new Data().
     */
    public class Data extends DataSupport {
        private String Content;
        private String Title;
        private String Url;
        private String Image;

        /**
         * Uses the same label as the outer class, so printing the envelope yields
         * ComprehensiveSortData{...Data=[ComprehensiveSortData{Content=...}]}, where entries are
         * told apart only by their fields.
         */
        @Override
        public String toString() {
            return "ComprehensiveSortData{" +
                    "Content='" + Content + '\'' +
                    ", Title='" + Title + '\'' +
                    ", Url='" + Url + '\'' +
                    ", Image='" + Image + '\'' +
                    '}';
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }
    }
}
