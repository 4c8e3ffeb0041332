/*
 * Carries a list of shop messages inside a message, status and data envelope, each entry linking a
 * user, a shop and message text with a creation time and a visit count.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class BtShopMessageListData {
    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * Labels its output PredictionListData; for example, an unset message, status 0 and an empty
     * list print PredictionListData{ErrorMessage='null', Status=0, Data=[]}.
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

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * Static nested bean with no toString.
     */
    public static class DataBean {
        private String ID;
        private String UserID;
        private String ShopID;
        private String ShopMsg;
        private String CreateTimeStr;
        /**
         * The only numeric field here; as a primitive int, an entry that was never set reads as 0
         * rather than null, so a zero can't be told apart from a missing value.
         */
        private int VisitNum;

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

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String ShopID) {
            this.ShopID = ShopID;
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

        public int getVisitNum() {
            return VisitNum;
        }

        public void setVisitNum(int visitNum) {
            VisitNum = visitNum;
        }
    }
}
