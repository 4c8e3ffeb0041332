/*
 * Carries a list of per-user records inside a message, status and data envelope; each record holds
 * a user ID and name, an accuracy rate string, right and wrong counts, a day type, and IsUp and
 * StockStar strings.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

/**
 * Defines no toString, so printing it shows only the class name and hash.
 */
public class ForecastUserListData {
    private String ErrorMessage;
    private int Status;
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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String UserID;

        /**
         * Its accessors are named getAccuracyRate and setAccuracyRate, so tools that work from
         * getters see a property called AccuracyRate, while tools that read fields see
         * AccuracyRateStr.
         */
        private String AccuracyRateStr;

        /**
         * Right and wrong counts are ints that default to 0; the rate string is not computed from
         * them here, so 3 right and 1 wrong leave the rate at whatever was set, not 75%.
         */
        private int RightNum;

        private int WrongNum;

        private String IsUp;

        private int DayType;

        private String UserName;

        private String StockStar;

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getAccuracyRate() {
            return AccuracyRateStr;
        }

        public void setAccuracyRate(String AccuracyRate) {
            this.AccuracyRateStr = AccuracyRate;
        }

        public int getRightNum() {
            return RightNum;
        }

        public void setRightNum(int RightNum) {
            this.RightNum = RightNum;
        }

        public int getWrongNum() {
            return WrongNum;
        }

        public void setWrongNum(int WrongNum) {
            this.WrongNum = WrongNum;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public int getDayType() {
            return DayType;
        }

        public void setDayType(int DayType) {
            this.DayType = DayType;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getStockStar() {
            return StockStar;
        }

        public void setStockStar(String StockStar) {
            this.StockStar = StockStar;
        }
    }
}
