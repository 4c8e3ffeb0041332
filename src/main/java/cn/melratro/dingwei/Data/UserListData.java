/*
 * Holds one user-list response, the type HttpService.GetMyUserFocusList declares for its result: a
 * status code, an error message and a List of DataBean records, one per user. The members are
 * plain fields whose getters and setters store and return references unchanged, so an unset list
 * reads as null and Status reads as 0.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class UserListData {

    private String ErrorMessage;
    private int Status;
    /**
     * May be null as well as empty; code that iterates it should handle both, since nothing here
     * substitutes an empty list.
     */
    private List<DataBean> Data;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are visible
     * through this object.
     */
    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change what getData
     * returns.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Has the same twelve fields as UserInfoData.DataBean but is a separate class, so an entry
     * from this list cannot be passed where that type is expected without copying each field.
     */
    public static class DataBean {

        private String ID;
        /**
         * Typed as Object, unlike the other fields, so callers must check its runtime type before
         * casting.
         */
        private Object Telephone;
        private String UserName;
        private String CreateTimeStr;
        private String LastStockCode;
        private String LastStockName;
        /**
         * Held as a string, so any comparison or flag check on it is done on text by the caller.
         */
        private String IsUp;
        private String AccuracyRate7Day;
        private String AccuracyRate30Day;
        private String AccuracyRateAllDay;
        private String FavouriteStockCode;
        private String FavouriteStockName;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public Object getTelephone() {
            return Telephone;
        }

        public void setTelephone(Object Telephone) {
            this.Telephone = Telephone;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getLastStockCode() {
            return LastStockCode;
        }

        public void setLastStockCode(String LastStockCode) {
            this.LastStockCode = LastStockCode;
        }

        public String getLastStockName() {
            return LastStockName;
        }

        public void setLastStockName(String LastStockName) {
            this.LastStockName = LastStockName;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public String getAccuracyRate7Day() {
            return AccuracyRate7Day;
        }

        public void setAccuracyRate7Day(String AccuracyRate7Day) {
            this.AccuracyRate7Day = AccuracyRate7Day;
        }

        public String getAccuracyRate30Day() {
            return AccuracyRate30Day;
        }

        public void setAccuracyRate30Day(String AccuracyRate30Day) {
            this.AccuracyRate30Day = AccuracyRate30Day;
        }

        public String getAccuracyRateAllDay() {
            return AccuracyRateAllDay;
        }

        public void setAccuracyRateAllDay(String AccuracyRateAllDay) {
            this.AccuracyRateAllDay = AccuracyRateAllDay;
        }

        public String getFavouriteStockCode() {
            return FavouriteStockCode;
        }

        public void setFavouriteStockCode(String FavouriteStockCode) {
            this.FavouriteStockCode = FavouriteStockCode;
        }

        public String getFavouriteStockName() {
            return FavouriteStockName;
        }

        public void setFavouriteStockName(String FavouriteStockName) {
            this.FavouriteStockName = FavouriteStockName;
        }
    }
}
