/*
 * Wraps a single file record in the same message, status and data envelope used by the other reply
 * classes; the nested file model is also the element type of a shop's file list in BtShopData.
 */
package cn.melratro.dingwei.Data;

public class BtFileData {
    private String ErrorMessage;
    private int Status;
    private BT_FileModel Data;

    /**
     * Renders under the label BtShopData; for example, message "x", status 1 and no data give
     * BtShopData{ErrorMessage='x', Status=1, Data=null}.
     */
    @Override
    public String toString() {
        return "BtShopData{" +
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

    public BT_FileModel getData() {
        return Data;
    }

    public void setData(BT_FileModel data) {
        Data = data;
    }

    /**
     * Static, so instances need no outer object; it has no toString, so the envelope prints it as
     * the default class name and hash.
     */
    public static class BT_FileModel {
        private String ID;
        private String ShopID;
        private String FilePath;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String shopID) {
            ShopID = shopID;
        }

        public String getFilePath() {
            return FilePath;
        }

        public void setFilePath(String filePath) {
            FilePath = filePath;
        }
    }
}
