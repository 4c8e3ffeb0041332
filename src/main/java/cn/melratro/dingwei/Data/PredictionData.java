/*
 * Holds one prediction response: a status code, an error message and a single DataBean that
 * describes one forecast record. toString joins the three wrapper fields into one line for
 * logging. The nested DataBean has no toString override, so Data prints in Object's default
 * class-name-and-hash form rather than as its fields. All record fields are Strings, including the
 * flag-like IsUp, IsRight and IsValid.
 */
package cn.melratro.dingwei.Data;

public class PredictionData {

    private String ErrorMessage;
    private int Status;
    private DataBean Data;

    /**
     * String concatenation turns a null ErrorMessage or Data into the text null rather than
     * throwing, and Status prints as its int value, e.g. 0 when unset.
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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Carries UserName, ForecastDay and IsValid on top of the fields in
     * PredictionListData.DataBean, so the two bean types are not interchangeable.
     */
    public static class DataBean {

        private String ID;
        private String UserID;
        private String UserName;
        private String StockCode;
        /**
         * ForecastDay and ForecastDayStr are stored separately; setting one never updates the
         * other.
         */
        private String ForecastDay;
        private String IsUp;
        private String Remark;
        /**
         * IsRight and IsValid are Strings, so callers decide which text counts as true.
         */
        private String IsRight;
        private String ForecastDayStr;
        private String IsValid;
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

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getStockCode() {
            return StockCode;
        }

        public void setStockCode(String StockCode) {
            this.StockCode = StockCode;
        }

        public String getForecastDay() {
            return ForecastDay;
        }

        public void setForecastDay(String ForecastDay) {
            this.ForecastDay = ForecastDay;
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

        public String getIsValid() {
            return IsValid;
        }

        public void setIsValid(String IsValid) {
            this.IsValid = IsValid;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }
    }
}
