/*
 * Describes one row of a table built through SmartTable annotations: four String columns with
 * @SmartColumn ids 1 to 4, holding the stock name, the predicted trend and two head counts.
 */
package cn.melratro.dingwei.Data;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "股票表")
public class StockTableData {
    /**
     * The id value on each column sets its position, and name gives its header text.
     */
    @SmartColumn(id = 1, name = "股票名称")
    private  String stockName;
    @SmartColumn(id = 2, name = "预测趋势")
    private String stockIsUp;
    /**
     * The head counts are Strings, so callers convert numbers to text before setting them.
     */
    @SmartColumn(id = 3, name = "买涨人数")
    private String stock_up_people_num;
    /**
     * The trailing underscore is part of the field name and of both accessor names.
     */
    @SmartColumn(id = 4, name = "买跌人数")
    private String stock_down_people_num_;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockIsUp() {
        return stockIsUp;
    }

    public void setStockIsUp(String stockIsUp) {
        this.stockIsUp = stockIsUp;
    }

    public String getStock_up_people_num() {
        return stock_up_people_num;
    }

    public void setStock_up_people_num(String stock_up_people_num) {
        this.stock_up_people_num = stock_up_people_num;
    }

    public String getStock_down_people_num_() {
        return stock_down_people_num_;
    }

    public void setStock_down_people_num_(String stock_down_people_num_) {
        this.stock_down_people_num_ = stock_down_people_num_;
    }
}
