/*
 * Result built on KsfcBaseResult whose data is a Count of orders in three states: unpay, onreceive
 * and complete. Each count is a plain int that defaults to 0, with no check against negative
 * values.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 订单数量详情
 *
 */
public class OrderCountResult extends KsfcBaseResult {

	private Count data;

    public Count getData() {
        return data;
    }

    public void setData(Count data) {
        this.data = data;
    }

    /**
     * Nested static class, so it can be created without an outer result instance.
     */
    public static class Count {
        private int unpay;
        private int onreceive;
        private int complete;

        public int getUnpay() {
            return unpay;
        }

        public void setUnpay(int unpay) {
            this.unpay = unpay;
        }

        public int getOnreceive() {
            return onreceive;
        }

        public void setOnreceive(int onreceive) {
            this.onreceive = onreceive;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }
    }
}
