/*
 * Plain holder for a cart's totals and items. Nothing here computes a value. prodCount,
 * totalPrice, freightPrice, freeFreight and payPrice are each stored exactly as set, so nothing
 * keeps them consistent with each other or with cartItem.
 */
package com.elralio.framework.beans;

import java.util.List;

public class Cart {

    /**
     * All money values are doubles and default to 0.0 until set, so an unset cart reads as free
     * and empty rather than failing.
     */
    private double freeFreight;
    private double freightPrice;
    private String id;
    private int prodCount;
    private double totalPrice;
    private double payPrice;
    private List<CartItem> cartItem;

    public double getFreeFreight() {
        return freeFreight;
    }

    public void setFreeFreight(double freeFreight) {
        this.freeFreight = freeFreight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProdCount() {
        return prodCount;
    }

    public void setProdCount(int prodCount) {
        this.prodCount = prodCount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getFreightPrice() {
        return freightPrice;
    }

    public void setFreightPrice(double freightPrice) {
        this.freightPrice = freightPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public List<CartItem> getCartItem() {
        return cartItem;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getCartItem, and null is accepted.
     */
    public void setCartItem(List<CartItem> cartItem) {
        this.cartItem = cartItem;
    }
}
