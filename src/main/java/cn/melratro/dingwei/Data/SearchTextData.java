/*
 * Holds four free-text filter labels for brand, price, order and type as plain Strings, with no
 * status or error wrapper around them.
 */
package cn.melratro.dingwei.Data;

public class SearchTextData {
    private String BrandText;
    private String PriceText;
    private String OrderText;
    private String TypeText;

    public String getBrandText() {
        return BrandText;
    }

    /**
     * The parameters use lower-case names, so assigning without this still targets the capitalised
     * field.
     */
    public void setBrandText(String brandText) {
        BrandText = brandText;
    }

    public String getPriceText() {
        return PriceText;
    }

    public void setPriceText(String priceText) {
        PriceText = priceText;
    }

    public String getOrderText() {
        return OrderText;
    }

    public void setOrderText(String orderText) {
        OrderText = orderText;
    }

    public String getTypeText() {
        return TypeText;
    }

    public void setTypeText(String typeText) {
        TypeText = typeText;
    }
}
