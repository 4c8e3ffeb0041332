/*
 * Describes one row of a table built through SmartTable annotations: four String fields, each
 * tagged with @SmartColumn, which gives the column its id and header text.
 */
package cn.melratro.dingwei.Data;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

/**
 * The table title is supplied here as the annotation's name value.
 */
@SmartTable(name = "股神表")

public class StockManTableData {

    /**
     * Each header comes from the name value; editing that text does not change the field or its
     * accessors.
     */
    @SmartColumn(id = 1, name = "股神")
    private  String userName;
    /**
     * accuracyRate is a String, so any percentage formatting is done before it is set.
     */
    @SmartColumn(id = 2, name = "准确率")
    private String accuracyRate;
    @SmartColumn(id = 2, name = "看涨看跌")
    private String isUp;
    /**
     * stockStar is stored as a String, so any numeric rating has to be converted before it is set.
     */
    @SmartColumn(id = 2, name = "推荐指数")
    private String stockStar;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(String accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public String getIsUp() {
        return isUp;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public String getStockStar() {
        return stockStar;
    }

    public void setStockStar(String stockStar) {
        this.stockStar = stockStar;
    }
}
