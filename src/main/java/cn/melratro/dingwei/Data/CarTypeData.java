/*
 * Carries a list of entries, each with a URL, image, content and title, inside a message, status
 * and data envelope; the entry class extends LitePal's DataSupport, so entries can be persisted
 * through that library.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CarTypeData {
    private String ErrorMessage;
    private int Status;
    /**
     * The field and the inner class share the name Data; Java resolves the name as the type in
     * declarations and as this field in expressions such as this.Data.
     */
    private List<Data> Data;

    /**
     * Prints Status between single quotes, so a status of 1 shows as Status='1'.
     */
    @Override
    public String toString() {
        return "ConditionData{" +
                "ErrorMessage='" + ErrorMessage + '\'' +
                ", Status='" + Status + '\'' +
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

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<Data> getData() {
        return Data;
    }

    public void setData(List<Data> Data) {
        this.Data = Data;
    }

    /**
     * Not static, so each instance holds a reference to an enclosing CarTypeData and must be
     * created as outer.new Data().
     */
    public class Data extends DataSupport {
        private String Url;
        private String Image;
        private String Content;
        private String Title;

        @Override
        public String toString() {
            return "Data{" +
                    "Url='" + Url + '\'' +
                    ", Image='" + Image + '\'' +
                    ", Content='" + Content + '\'' +
                    ", Title='" + Title + '\'' +
                    '}';
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
