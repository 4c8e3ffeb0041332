/*
 * Carries a list of shop entries inside a message, status and data envelope. Each entry repeats
 * most shop attributes of the single-shop reply and adds a shop ID, a head image, a message, a
 * distance and a second creation time tied to a focus, but has no file list or purchase link. All
 * entry attributes are strings with no parsing or checks, and the list and its entries are
 * returned and stored by reference.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class BtShopListData {
    private String ErrorMessage;
    private int Status;
    /**
     * Null until set, which is distinct from an empty list; a loop over getData() must handle both
     * cases.
     */
    private List<DataBean> Data;


    /**
     * Prints the list through List.toString, and entries show as class name and hash because
     * DataBean has no toString; an empty list prints as Data=[] and an unset one as Data=null.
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

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object.
     */
    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Stores the given reference, so later changes to that list are seen here.
     */
    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * Static nested bean; its name matches the bean in BtShopData but it is a separate type, so
     * values must be copied field by field to move between them.
     */
    public static class DataBean {

        /**
         * ID and ShopID are separate fields; nothing here ties one to the other, so callers must
         * pick the one their lookup expects.
         */
        private String ID;

        private String UserID;

        private String ShopName;

        private String ShopStatus;

        private String ShopBeginTime;

        private String ShopEndTime;

        /**
         * Rating is text; comparing ratings as strings orders them character by character, so "10"
         * sorts before "9".
         */
        private String ShopRate;

        private String ShopDesc;

        /**
         * Coordinates are strings, so sorting or measuring needs parsing and a policy for null or
         * bad text.
         */
        private String LocationLongitudeStr;

        private String LocationLatitudeStr;

        private String IsValid;

        private String ShopTelephone;

        private String ShopCity;

        private String ShopDistrict;

        private String ShopTown;

        /**
         * A second timestamp string beside CreateTimeStr; the two are independent and either may
         * be null.
         */
        private String FocusCreateTimeStr;

        private String ShopHeadImg;

        private String ShopMsg;

        private String CreateTimeStr;

        /**
         * Distance comes as ready text; this class does not compute it from the coordinate
         * strings.
         */
        private String DistanceStr;

        private String ShopID;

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

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String ShopID) {
            this.ShopID = ShopID;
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

        public String getFocusCreateTimeStr() {
            return FocusCreateTimeStr;
        }

        public void setFocusCreateTimeStr(String FocusCreateTimeStr) {
            this.FocusCreateTimeStr = FocusCreateTimeStr;
        }

        public String getShopHeadImg() {
            return ShopHeadImg;
        }

        public void setShopHeadImg(String ShopHeadImg) {
            this.ShopHeadImg = ShopHeadImg;
        }

        public String getShopMsg() {
            return ShopMsg;
        }

        public void setShopMsg(String ShopMsg) {
            this.ShopMsg = ShopMsg;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getDistanceStr() {
            return DistanceStr;
        }

        public void setDistanceStr(String DistanceStr) {
            this.DistanceStr = DistanceStr;
        }
    }
}
