/*
 * Holds one stock-detail response: a status code, an error message and a single DataBean for one
 * stock. Unlike StockListData.DataBean, the two StockNum counts are Integer, so they read null
 * when never set, and unboxing them into an int throws NullPointerException. RealityIsUp sits
 * beside the forecast IsUp as a separate String, and the class never compares the two.
 */
package cn.melratro.dingwei.Data;

public class StockDetailData {

    private String ErrorMessage;
    private int Status;
    /**
     * Null until setData is called; callers must check it before reading stock fields.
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

    /**
     * StockNum_z is declared before StockNum_d here, the reverse of the HomeListData beans;
     * declaration order does not affect access through the getters.
     */
    public static class DataBean {

        private String StockCode;
        private String StockName;
        private String IsUp;
        /**
         * Kept as its own String next to IsUp; setting one never changes the other.
         */
        private String RealityIsUp;
        private String StockStar;
        /**
         * Integer rather than int, so int n = getStockNum_z() throws if the field was never set;
         * compare with null before unboxing.
         */
        private Integer StockNum_z;
        private Integer StockNum_d;

        public String getStockCode() {
            return StockCode;
        }

        public void setStockCode(String StockCode) {
            this.StockCode = StockCode;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public String getRealityIsUp() {
            return RealityIsUp;
        }

        public void setRealityIsUp(String RealityIsUp) {
            this.RealityIsUp = RealityIsUp;
        }

        public String getStockStar() {
            return StockStar;
        }

        public void setStockStar(String StockStar) {
            this.StockStar = StockStar;
        }

        public Integer getStockNum_z() {
            return StockNum_z;
        }

        public void setStockNum_z(Integer StockNum_z) {
            this.StockNum_z = StockNum_z;
        }

        public Integer getStockNum_d() {
            return StockNum_d;
        }

        public void setStockNum_d(Integer StockNum_d) {
            this.StockNum_d = StockNum_d;
        }
    }
}
