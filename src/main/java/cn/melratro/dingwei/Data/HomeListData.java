/*
 * Holds one home-screen response under a status code and an error message, with a DataBean that
 * groups five lists: banners, recommended stocks, two forecast-report lists and a favorites list.
 * No method computes anything; each getter returns exactly what its setter last stored, which is
 * null for an unset list or Data and 0 for an unset Status. Stock rows in the recommend list and
 * the favorites list have the same fields but are separate nested classes, so an item of one
 * cannot be passed where the other is expected. Both forecast lists reuse the element type
 * declared in ForecastUserListData instead of a local bean, so any change to that type reaches
 * both lists here.
 */
package cn.melratro.dingwei.Data;

import java.util.List;

public class HomeListData {

    private String ErrorMessage;
    /**
     * Primitive int, so an instance whose status was never set reads 0 and cannot be told apart
     * from one explicitly set to 0.
     */
    private int Status;
    /**
     * Null until setData is called, so a chained call such as getData().getHomeBannerList() throws
     * NullPointerException on an unfilled instance.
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
     * Each list field starts as null, not as an empty list, and stays null until its setter runs;
     * callers iterating a list must check for null first.
     */
    public static class DataBean {
        private List<HomeBannerListBean> HomeBannerList;
        private List<StockRecommendListBean> StockRecommendList;
        /**
         * The 7 and 30 suffixes exist only in the names; nothing in this class limits the length
         * or contents of either list. Because both lists share one element type, one piece of code
         * written for that type can handle either list.
         */
        private List<ForecastUserListData.DataBean> ForecastReportList7;
        private List<ForecastUserListData.DataBean> ForecastReportList30;
        private List<MyFavoriteListBean> MyFavoriteList;



        /**
         * Setters store the caller's list reference directly, so later changes made through that
         * reference show up through these getters.
         */
        public List<StockRecommendListBean> getStockRecommendList() {
            return StockRecommendList;
        }

        public void setStockRecommendList(List<StockRecommendListBean> StockRecommendList) {
            this.StockRecommendList = StockRecommendList;
        }

        public List<ForecastUserListData.DataBean> getForecastReportList7() {
            return ForecastReportList7;
        }

        public void setForecastReportList7(List<ForecastUserListData.DataBean> ForecastReportList7) {
            this.ForecastReportList7 = ForecastReportList7;
        }

        public List<ForecastUserListData.DataBean> getForecastReportList30() {
            return ForecastReportList30;
        }

        public void setForecastReportList30(List<ForecastUserListData.DataBean> ForecastReportList30) {
            this.ForecastReportList30 = ForecastReportList30;
        }

        public List<MyFavoriteListBean> getMyFavoriteList() {
            return MyFavoriteList;
        }

        public void setMyFavoriteList(List<MyFavoriteListBean> MyFavoriteList) {
            this.MyFavoriteList = MyFavoriteList;
        }


        public List<HomeBannerListBean> getHomeBannerList() {
            return HomeBannerList;
        }

        public void setHomeBannerList(List<HomeBannerListBean> HomeBannerList) {
            this.HomeBannerList = HomeBannerList;
        }



        /**
         * Every field is a String, including the two StockNum counts, so any numeric use needs the
         * caller to parse them. StockListData.DataBean keeps counts with the same names as ints.
         */
        public static class StockRecommendListBean {
            private String StockCode;
            private String StockName;
            /**
             * IsUp is a String rather than a boolean, so its meaning depends entirely on the text
             * the caller compares it against.
             */
            private String IsUp;
            private String StockStar;
            private String StockNum_d;
            private String StockNum_z;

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

            public String getStockNum_d() {
                return StockNum_d;
            }

            public void setStockNum_d(String StockNum_d) {
                this.StockNum_d = StockNum_d;
            }

            public String getStockNum_z() {
                return StockNum_z;
            }

            public void setStockNum_z(String StockNum_z) {
                this.StockNum_z = StockNum_z;
            }
        }

        /**
         * Field for field the same as StockRecommendListBean but a distinct type, so an edit to
         * one bean is not picked up by the other.
         */
        public static class MyFavoriteListBean {
            private String StockCode;
            private String StockName;
            private String IsUp;
            private String StockStar;
            private String StockNum_d;
            private String StockNum_z;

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

            public String getStockNum_d() {
                return StockNum_d;
            }

            public void setStockNum_d(String StockNum_d) {
                this.StockNum_d = StockNum_d;
            }

            public String getStockNum_z() {
                return StockNum_z;
            }

            public void setStockNum_z(String StockNum_z) {
                this.StockNum_z = StockNum_z;
            }
        }


        /**
         * Pairs an image address with a page address; both are plain Strings with no validation or
         * URL parsing in this class.
         */
        public static class HomeBannerListBean {
            private String ImgUrl;
            private String HtmlUrl;

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getHtmlUrl() {
                return HtmlUrl;
            }

            public void setHtmlUrl(String HtmlUrl) {
                this.HtmlUrl = HtmlUrl;
            }
        }
    }
}
