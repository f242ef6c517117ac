/*
 * Model of one order as the server returns it: id and number, status and the actions allowed on
 * it, the ordered lines, amounts, receiver details and shipping info. Orders compare and hash by
 * id only, so a refreshed copy from the server matches the old entry in a list. OrderItem reuses
 * the cart line fields and adds an ordered quantity; OrderPros holds the courier code and tracking
 * number.
 */
package com.elralio.framework.beans;

import java.util.List;

/**
 * Function 订单
 *
 */
public class Order {

    private String id;
    /**
     * orderNo is separate from id; equality uses id only.
     */
    private String orderNo;
    private String orderTime;
    // unpay 待付款, payed 待发货, shipped 待收货, over 已完成, cancelled 已取消
    private String status;
    // 可用操作 gopay, cancel, delete, confirm, service, viewlg
    private List<String> actions;
    /**
     * Lines of the order; prodCount is stored on its own and is not derived from this list in this
     * class.
     */
    private List<OrderItem> orderItems;
    private int prodCount;
    /**
     * Amounts are doubles, so sums like 0.1 + 0.2 carry rounding error; format to two decimals
     * before showing them.
     */
    private double payPrice;
    private double payFreight;
    private String receiveName;
    private String receiveLink;
    private String receiveAddr;
    private OrderPros orderPros;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public int getProdCount() {
        return prodCount;
    }

    public void setProdCount(int prodCount) {
        this.prodCount = prodCount;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public double getPayFreight() {
        return payFreight;
    }

    public void setPayFreight(double payFreight) {
        this.payFreight = payFreight;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveLink() {
        return receiveLink;
    }

    public void setReceiveLink(String receiveLink) {
        this.receiveLink = receiveLink;
    }

    public String getReceiveAddr() {
        return receiveAddr;
    }

    public void setReceiveAddr(String receiveAddr) {
        this.receiveAddr = receiveAddr;
    }

    public OrderPros getOrderPros() {
        return orderPros;
    }

    public void setOrderPros(OrderPros orderPros) {
        this.orderPros = orderPros;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Order)) {
            return false;
        }
        String otherId = ((Order) o).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        // Same id gives the same hash, as equals requires; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    /** An ordered line: the goods fields of a cart line and the number ordered. */
    public static class OrderItem extends CartItem {

        /**
         * Held apart from the inherited count field; this class never syncs the two.
         */
        private int prodNum;

        public int getProdNum() {
            return prodNum;
        }

        public void setProdNum(int prodNum) {
            this.prodNum = prodNum;
        }
    }

    /**
     * 物流信息
     */
    public static class OrderPros {

        // 快递公司代码
        private String freightName;
        // 快递单号
        private String freightNo;

        public String getFreightName() {
            return freightName;
        }

        public void setFreightName(String freightName) {
            this.freightName = freightName;
        }

        public String getFreightNo() {
            return freightNo;
        }

        public void setFreightNo(String freightNo) {
            this.freightNo = freightNo;
        }
    }
}
