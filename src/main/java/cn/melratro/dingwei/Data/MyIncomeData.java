/*
 * Holds one income-summary response: the common status and error-message wrapper around a single
 * DataBean of figures for one user. Each income and accuracy value is kept as a String, so any
 * arithmetic or percentage display needs the caller to parse it, and an unset value stays null.
 * Telephone is typed Object, so whatever value is assigned is returned unchanged, and callers must
 * check its runtime type before using it.
 */
package cn.melratro.dingwei.Data;

public class MyIncomeData {

    private String ErrorMessage;
    /**
     * Primitive int, so an unset status reads 0, the same as a status explicitly set to 0.
     */
    private int Status;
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

    /**
     * getData returns null until setData runs, so callers reading these figures must handle a
     * missing body.
     */
    public static class DataBean {

        private String ID;
        /**
         * Typed Object, unlike the String Telephone in RegisterAndLoginData.DataBean, so the value
         * is handed back with no conversion.
         */
        private Object Telephone;
        private String UserName;
        /**
         * All four income amounts are Strings; e.g. adding CurrMonthIncome and LastMonthIncome
         * needs both parsed first, and a null value fails that parse.
         */
        private String CurrMonthIncome;
        private String LastMonthIncome;
        private String TotalIncome;
        private String NeedPayIncome;
        /**
         * The 7Day and 30Day rates are independent Strings; nothing here ties them to each other
         * or to the income fields.
         */
        private String AccuracyRate7Day;
        private String AccuracyRate30Day;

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

        public String getCurrMonthIncome() {
            return CurrMonthIncome;
        }

        public void setCurrMonthIncome(String CurrMonthIncome) {
            this.CurrMonthIncome = CurrMonthIncome;
        }

        public String getLastMonthIncome() {
            return LastMonthIncome;
        }

        public void setLastMonthIncome(String LastMonthIncome) {
            this.LastMonthIncome = LastMonthIncome;
        }

        public String getTotalIncome() {
            return TotalIncome;
        }

        public void setTotalIncome(String TotalIncome) {
            this.TotalIncome = TotalIncome;
        }

        public String getNeedPayIncome() {
            return NeedPayIncome;
        }

        public void setNeedPayIncome(String NeedPayIncome) {
            this.NeedPayIncome = NeedPayIncome;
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
    }
}
