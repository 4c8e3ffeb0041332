/*
 * Carries a list of user messages inside a message, status and data envelope. Each entry holds
 * comment text, a parent ID, a creator's ID, name, phone and head image, a key ID with its type,
 * the related shop and shop message, two counts and a distance. Every entry field is a string,
 * counts included, and nothing here validates, converts or copies values.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class BtUserMsgListData {
    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * Entries print as class name and hash, since DataBean defines no toString.
     */
    @Override
    public String toString() {
        return "BtUserMsgListData{" +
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
     * Returns the stored list, so changes made through it reach this object.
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
         * The parent link is a string ID; the class builds no tree, so threading replies by
         * ParentID is up to the caller, and a null value is simply stored.
         */
        private String ParentID;
        private String CreateManID;
        private String CreateManName;
        private String Telephone;
        private String HeadImg;
        private String CreateTimeStr;
        /**
         * KeyID and KeyType are separate strings; no set of allowed types is enforced and neither
         * is checked against the other.
         */
        private String KeyID;
        private String KeyType;
        private String ShopID;
        private String ShopName;
        private String ShopMsgID;
        /**
         * A count kept as text; adding to it needs Integer.parseInt, which throws
         * NumberFormatException on null or non-numeric text, and when compared as strings "10"
         * sorts before "9".
         */
        private String FlowerNum;
        /**
         * Distance is ready text and is not computed here.
         */
        private String DistanceStr;
        /**
         * Kept as a string like FlowerNum, with the same parsing concerns.
         */
        private String EggNum;
        /**
         * UserID is kept apart from CreateManID, and this class does not require them to match.
         */
        private String UserID;

        /**
         * Declared apart from ShopMsgID but, like it, a plain string that is set independently.
         */
        private String ShopMsg;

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

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String parentID) {
            ParentID = parentID;
        }

        public String getCreateManID() {
            return CreateManID;
        }

        public void setCreateManID(String createManID) {
            CreateManID = createManID;
        }

        public String getCreateManName() {
            return CreateManName;
        }

        public void setCreateManName(String createManName) {
            CreateManName = createManName;
        }

        public String getKeyID() {
            return KeyID;
        }

        public void setKeyID(String keyID) {
            KeyID = keyID;
        }

        public String getKeyType() {
            return KeyType;
        }

        public void setKeyType(String keyType) {
            KeyType = keyType;
        }

        public String getFlowerNum() {
            return FlowerNum;
        }

        public void setFlowerNum(String flowerNum) {
            FlowerNum = flowerNum;
        }

        public String getEggNum() {
            return EggNum;
        }

        public void setEggNum(String eggNum) {
            EggNum = eggNum;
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

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getDistanceStr() {
            return DistanceStr;
        }

        public void setDistanceStr(String distanceStr) {
            DistanceStr = distanceStr;
        }
    }
}
