/*
 * Carries a list of letters inside a message, status and data envelope. Each entry records text
 * sent from one user ID to another, the sender's name, phone and head image, a creation time, the
 * shop and shop message it concerns, and a distance string. All entry fields are strings, stored
 * and returned as given with no checks, and the list is held by reference.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class BtUserLetterListData {
    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * Prints the list with List.toString; the entries define no toString, so each appears as a
     * class name and hash.
     */
    @Override
    public String toString() {
        return "BtUserLetterListData{" +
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
     * Returns the stored list reference itself.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    public static class DataBean {
        private String ID;
        private String Comment;
        /**
         * Sender and receiver IDs are both plain strings; nothing here stops them from being equal
         * or null.
         */
        private String FromUserID;
        private String ToUserID;
        /**
         * Name, phone and head image sit beside the user IDs, but the class links them to neither
         * ID, so which user they describe depends on whoever fills them.
         */
        private String CreateManName;
        private String Telephone;
        private String HeadImg;
        private String CreateTimeStr;
        private String ShopID;
        private String ShopName;
        /**
         * ShopMsgID and ShopMsg are independent fields; setting one does not update the other.
         */
        private String ShopMsgID;
        private String ShopMsg;
        /**
         * Distance is stored as finished text and is not derived from any field here.
         */
        private String DistanceStr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getComment() {
            return Comment;
        }

        public void setComment(String comment) {
            Comment = comment;
        }

        public String getFromUserID() {
            return FromUserID;
        }

        public void setFromUserID(String fromUserID) {
            FromUserID = fromUserID;
        }

        public String getToUserID() {
            return ToUserID;
        }

        public void setToUserID(String toUserID) {
            ToUserID = toUserID;
        }

        public String getCreateManName() {
            return CreateManName;
        }

        public void setCreateManName(String createManName) {
            CreateManName = createManName;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String telephone) {
            Telephone = telephone;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String headImg) {
            HeadImg = headImg;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            CreateTimeStr = createTimeStr;
        }

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String shopID) {
            ShopID = shopID;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String shopName) {
            ShopName = shopName;
        }

        public String getShopMsgID() {
            return ShopMsgID;
        }

        public void setShopMsgID(String shopMsgID) {
            ShopMsgID = shopMsgID;
        }

        public String getShopMsg() {
            return ShopMsg;
        }

        public void setShopMsg(String shopMsg) {
            ShopMsg = shopMsg;
        }

        public String getDistanceStr() {
            return DistanceStr;
        }

        public void setDistanceStr(String distanceStr) {
            DistanceStr = distanceStr;
        }
    }
}
