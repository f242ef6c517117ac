/*
 * One shopping cart line: a product and its chosen spec, its prices, quantity and a local selected
 * flag. Order.OrderItem extends this class, so fields added here also appear on ordered lines.
 */
package com.elralio.framework.beans;

/**
 * Function 购物车商品
 *
 */
public class CartItem {

    private String prodId;
    // 规格ID
    private String prosId;
    private String prodName;
    private String prodImage;
    private String prodOrigin;
    private String prodDesc;
    // 是否海淘 1:是
    private int prodAbroad;
    /**
     * Prices are doubles, so sums of them carry binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004; format before display.
     */
    private double price;
    private double marketPrice;
    /**
     * Quantity on this line, stored as given with no bounds check in this class.
     */
    private int count;
    /**
     * Whether the line is ticked; it starts false on every new object.
     */
    private boolean selected;

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getProsId() {
        return prosId;
    }

    public void setProsId(String prosId) {
        this.prosId = prosId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdImage() {
        return prodImage;
    }

    public void setProdImage(String prodImage) {
        this.prodImage = prodImage;
    }

    public String getProdOrigin() {
        return prodOrigin;
    }

    public void setProdOrigin(String prodOrigin) {
        this.prodOrigin = prodOrigin;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public int getProdAbroad() {
        return prodAbroad;
    }

    public void setProdAbroad(int prodAbroad) {
        this.prodAbroad = prodAbroad;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
