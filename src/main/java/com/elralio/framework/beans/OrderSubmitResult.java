/*
 * Response to submitting an order: the new order number and the amount to pay, nested under data.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 提交订单结果
 *
 */
public class OrderSubmitResult extends KsfcBaseResult {

    private OrderSubmit data;

    public OrderSubmit getData() {
        return data;
    }

    public void setData(OrderSubmit data) {
        this.data = data;
    }

    public static class OrderSubmit {

        /**
         * Number of the order just created, a different field from the id that Order.equals uses.
         */
        private String orderNo;
        // 应付金额
        private double price;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
