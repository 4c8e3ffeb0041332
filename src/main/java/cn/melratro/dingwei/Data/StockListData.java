/*
 * Holds a list of stock summaries under the common status and error-message wrapper. Each DataBean
 * keeps the code, name, IsUp and StockStar as Strings and the two StockNum counts as primitive
 * ints.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class StockListData {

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

    /**
     * Stores the caller's list reference as given; null is accepted and later returned unchanged.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String StockCode;
        private String StockName;
        private String IsUp;
        private String StockStar;
        /**
         * Primitive int, so a record whose count was never set reads 0, not null, and a missing
         * count looks the same as a real zero.
         */
        private int StockNum_z;
        private int StockNum_d;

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

        public String getStockStar() {
            return StockStar;
        }

        public void setStockStar(String StockStar) {
            this.StockStar = StockStar;
        }

        public int getStockNum_z() {
            return StockNum_z;
        }

        public void setStockNum_z(int StockNum_z) {
            this.StockNum_z = StockNum_z;
        }

        public int getStockNum_d() {
            return StockNum_d;
        }

        public void setStockNum_d(int StockNum_d) {
            this.StockNum_d = StockNum_d;
        }
    }
}
