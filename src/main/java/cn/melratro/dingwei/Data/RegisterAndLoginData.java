/*
 * Holds the response to a register or login request: a status code, an error message and a
 * DataBean with the user's profile and account settings. Most profile values are Strings. Age and
 * HotNum are ints that read 0 when unset, and EditTime, Favorite and WeiXinID are typed Object, so
 * callers must inspect their runtime type. The accessors are plain get/set pairs, except that the
 * EndTime pair reads and writes the EndTimeStr field, while CreateTimeStr and NoticeTimeStr use
 * accessors with their own names.
 */
package cn.melratro.dingwei.Data;

public class RegisterAndLoginData {

    private String ErrorMessage;
    private int Status;
    /**
     * Null until setData is called, so profile reads through getData need a null check.
     */
    private DataBean Data;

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

    public static class DataBean {

        private String ID;
        private String Telephone;
        private String UserName;
        private String HeadImg;
        /**
         * Primitive int, so an unset age reads 0 and cannot be told apart from a real 0.
         */
        private int Age;
        private String Sex;
        private String Signature;
        private String CreateTimeStr;
        private String NoticeTimeStr;
        /**
         * Reached only through getEndTime and setEndTime; this class has no getEndTimeStr.
         */
        private String EndTimeStr;
        private String Height;
        /**
         * Object-typed fields keep whatever value is assigned, with no conversion; read them with
         * an instanceof check before casting.
         */
        private Object EditTime;
        private Object Favorite;
        /**
         * Primitive int, so HotNum reads 0 when never set.
         */
        private int HotNum;
        private Object WeiXinID;
        /**
         * IsVIP, IsPublic and IsAllowMsg are Strings rather than booleans, so callers decide which
         * text means enabled.
         */
        private String IsVIP;
        private String IsPublic;
        private String PrdName;
        /**
         * MonthFee is a String, so any fee arithmetic needs the caller to parse it.
         */
        private String MonthFee;
        private String IsAllowMsg;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String Telephone) {
            this.Telephone = Telephone;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getSignature() {
            return Signature;
        }

        public void setSignature(String Signature) {
            this.Signature = Signature;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        /**
         * Returns the EndTimeStr field despite the shorter accessor name.
         */
        public String getEndTime() {
            return EndTimeStr;
        }

        /**
         * Writes into EndTimeStr; the parameter name does not match the field, but the assignment
         * goes to it.
         */
        public void setEndTime(String EndTime) {
            this.EndTimeStr = EndTime;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String Height) {
            this.Height = Height;
        }

        public Object getFavorite() {
            return Favorite;
        }

        public void setFavorite(Object Favorite) {
            this.Favorite = Favorite;
        }

        public int getHotNum() {
            return HotNum;
        }

        public void setHotNum(int HotNum) {
            this.HotNum = HotNum;
        }

        public Object getWeiXinID() {
            return WeiXinID;
        }

        public void setWeiXinID(Object WeiXinID) {
            this.WeiXinID = WeiXinID;
        }

        public String getIsVIP() {
            return IsVIP;
        }

        public void setIsVIP(String IsVIP) {
            this.IsVIP = IsVIP;
        }

        public String getIsPublic() {
            return IsPublic;
        }

        public void setIsPublic(String IsPublic) {
            this.IsPublic = IsPublic;
        }

        public String getPrdName() {
            return PrdName;
        }

        public void setPrdName(String PrdName) {
            this.PrdName = PrdName;
        }

        /**
         * Returns the raw Object, which is null when never set; cast it only after checking its
         * type.
         */
        public Object getEditTime() {
            return EditTime;
        }

        public void setEditTime(Object EditTime) {
            this.EditTime = EditTime;
        }

        public String getMonthFee() {
            return MonthFee;
        }

        public void setMonthFee(String MonthFee) {
            this.MonthFee = MonthFee;
        }

        public String getNoticeTimeStr() {
            return NoticeTimeStr;
        }

        public void setNoticeTimeStr(String NoticeTimeStr) {
            this.NoticeTimeStr = NoticeTimeStr;
        }

        public String getIsAllowMsg() {
            return IsAllowMsg;
        }

        public void setIsAllowMsg(String IsAllowMsg) {
            this.IsAllowMsg = IsAllowMsg;
        }
    }
}
