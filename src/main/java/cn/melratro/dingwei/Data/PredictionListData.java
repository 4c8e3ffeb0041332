/*
 * Holds a list-style prediction response: a status code, an error message and a List of DataBean
 * records. Each record holds a smaller set of the fields in PredictionData.DataBean, all as
 * Strings, stored and returned without change.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class PredictionListData {

    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * List.toString renders each element, but DataBean has no toString override, so each item
     * shows as its class name and hash; a null list prints as null.
     */
    @Override
    public String toString() {
        return "PredictionListData{" +
                "ErrorMessage='" + ErrorMessage + '\'' +
                ", Status=" + Status +
                ", Data=" + Data +
                '}';
    }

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

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * The list reference is stored as given, so later changes made through the caller's reference
     * are visible through getData.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Lacks UserName, ForecastDay and IsValid compared with PredictionData.DataBean; code moving
     * values between the two beans must skip those fields.
     */
    public static class DataBean {

        private String ID;
        private String UserID;
        private String StockCode;
        private String IsUp;
        private String Remark;
        private String IsRight;
        /**
         * Only the string form of the forecast day is kept in this record.
         */
        private String ForecastDayStr;
        private String StockName;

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

        public String getStockCode() {
            return StockCode;
        }

        public void setStockCode(String StockCode) {
            this.StockCode = StockCode;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getIsRight() {
            return IsRight;
        }

        public void setIsRight(String IsRight) {
            this.IsRight = IsRight;
        }

        public String getForecastDayStr() {
            return ForecastDayStr;
        }

        public void setForecastDayStr(String ForecastDayStr) {
            this.ForecastDayStr = ForecastDayStr;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }
    }
}
