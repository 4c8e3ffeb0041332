/*
 * Carries one shop's details inside a message, status and data envelope. The nested bean keeps
 * every attribute as text, including times, rating, coordinates and validity, so any caller that
 * compares or computes with them must parse them first. The shop's files come as a list of the
 * file model declared in BtFileData, so both reply types share one file shape. Nothing here
 * validates or copies: getters hand back exactly what setters stored, and unset fields stay null.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class BtShopData {
    private String ErrorMessage;
    private int Status;
    /**
     * Null until set; callers reading shop fields should check it first to avoid a
     * NullPointerException.
     */
    private DataBean Data;


    /**
     * Prints Data through the inherited Object toString, since DataBean defines none, so the
     * output shows a class name and hash rather than shop fields.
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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    /**
     * Static nested bean, so it can be built without a BtShopData instance.
     */
    public static class DataBean {


        private String ID;

        private String UserID;

        private String ShopName;

        private String ShopStatus;

        /**
         * Opening and closing times are kept as separate strings, and no format is enforced here.
         */
        private String ShopBeginTime;

        private String ShopEndTime;

        /**
         * Rating stays text; a numeric comparison needs parsing first.
         */
        private String ShopRate;

        private String ShopDesc;

        /**
         * Longitude is held as a string; turning it into a number, and handling null or malformed
         * text, is left to the reader.
         */
        private String LocationLongitudeStr;

        /**
         * Held as a string like the longitude, and never parsed in this class.
         */
        private String LocationLatitudeStr;

        /**
         * Validity is a string, not a boolean, so any check must compare text values.
         */
        private String IsValid;

        private String ShopTelephone;

        private String ShopCity;

        private String ShopDistrict;

        private String ShopTown;

        private String CreateTimeStr;

        private String ShopAddress;

        private String BuyUrl;

        private String BuyTitle;

        /**
         * Element type is BtFileData.BT_FileModel, each with its own ID, ShopID and FilePath; null
         * when no list was set, which differs from an empty list.
         */
        private List<BtFileData.BT_FileModel> FileList;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String ShopName) {
            this.ShopName = ShopName;
        }

        public String getShopStatus() {
            return ShopStatus;
        }

        public void setShopStatus(String ShopStatus) {
            this.ShopStatus = ShopStatus;
        }

        public String getShopBeginTime() {
            return ShopBeginTime;
        }

        public void setShopBeginTime(String ShopBeginTime) {
            this.ShopBeginTime = ShopBeginTime;
        }

        public String getShopEndTime() {
            return ShopEndTime;
        }

        public void setShopEndTime(String ShopEndTime) {
            this.ShopEndTime = ShopEndTime;
        }

        public String getShopRate() {
            return ShopRate;
        }

        public void setShopRate(String ShopRate) {
            this.ShopRate = ShopRate;
        }

        public String getShopDesc() {
            return ShopDesc;
        }

        public void setShopDesc(String ShopDesc) {
            this.ShopDesc = ShopDesc;
        }

        public String getLocationLongitudeStr() {
            return LocationLongitudeStr;
        }

        public void setLocationLongitudeStr(String LocationLongitudeStr) {
            this.LocationLongitudeStr = LocationLongitudeStr;
        }

        public String getLocationLatitudeStr() {
            return LocationLatitudeStr;
        }

        public void setLocationLatitudeStr(String LocationLatitudeStr) {
            this.LocationLatitudeStr = LocationLatitudeStr;
        }

        public String getIsValid() {
            return IsValid;
        }

        public void setIsValid(String IsValid) {
            this.IsValid = IsValid;
        }

        public String getShopTelephone() {
            return ShopTelephone;
        }

        public void setShopTelephone(String ShopTelephone) {
            this.ShopTelephone = ShopTelephone;
        }

        public String getShopCity() {
            return ShopCity;
        }

        public void setShopCity(String ShopCity) {
            this.ShopCity = ShopCity;
        }

        public String getShopDistrict() {
            return ShopDistrict;
        }

        public void setShopDistrict(String ShopDistrict) {
            this.ShopDistrict = ShopDistrict;
        }

        public String getShopTown() {
            return ShopTown;
        }

        public void setShopTown(String ShopTown) {
            this.ShopTown = ShopTown;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getShopAddress() {
            return ShopAddress;
        }

        public void setShopAddress(String ShopAddress) {
            this.ShopAddress = ShopAddress;
        }

        public String getBuyUrl() {
            return BuyUrl;
        }

        public void setBuyUrl(String BuyUrl) {
            this.BuyUrl = BuyUrl;
        }

        public String getBuyTitle() {
            return BuyTitle;
        }

        public void setBuyTitle(String BuyTitle) {
            this.BuyTitle = BuyTitle;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this bean.
         */
        public List<BtFileData.BT_FileModel> getFileList() {
            return FileList;
        }

        /**
         * Keeps the caller's list reference rather than a copy.
         */
        public void setFileList(List<BtFileData.BT_FileModel> FileList) {
            this.FileList = FileList;
        }
    }
}
