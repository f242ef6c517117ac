/*
 * Result built on KsfcBaseResult whose data bundles what is needed before an order is placed. This
 * is a default address, an onbroad flag and the selected Cart. Each part is stored as set, and
 * defaultAddr or selected may be null.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 订单准备结果
 * 
 */
public class OrderPrepareResult extends KsfcBaseResult {

	private OrderPrepareBean data;

    public OrderPrepareBean getData() {
        return data;
    }

    public void setData(OrderPrepareBean data) {
        this.data = data;
    }

    public static class OrderPrepareBean {

        private AddressBeanResult.Address defaultAddr;
        /**
         * A plain boolean with no link in this code to the abroad flag on Goods. It is false until
         * set.
         */
        private boolean onbroad;
        private Cart selected;

        public AddressBeanResult.Address getDefaultAddr() {
            return defaultAddr;
        }

        public void setDefaultAddr(AddressBeanResult.Address defaultAddr) {
            this.defaultAddr = defaultAddr;
        }

        public boolean isOnbroad() {
            return onbroad;
        }

        public void setOnbroad(boolean onbroad) {
            this.onbroad = onbroad;
        }

        public Cart getSelected() {
            return selected;
        }

        public void setSelected(Cart selected) {
            this.selected = selected;
        }
    }
}
