/*
 * Renders the items of an order with price, struck-through market price, quantity, origin,
 * description and first product image. A tap opens the order's detail screen when setOrderId has
 * supplied a non-empty id, and the product's detail screen otherwise, so the same rows work inside
 * and outside an order screen.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.Order;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.ui.goods.GoodsDetailActivity;
import com.elralio.framework.ui.order.OrderDetailActivity;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.waigou.R;

import java.util.List;

public class OrderGoodsAdapter extends KsfcBaseAdapter<Order.OrderItem> {

    /**
     * Null until setOrderId is called; it decides where a row tap leads.
     */
    private String orderId;


    public OrderGoodsAdapter(Context context, List<Order.OrderItem> data) {
        super(context, R.layout.item_goods_in_order, data);


    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected void convert(KsfcBaseAdapterHelper helper, final Order.OrderItem good) {

        TextView tv_oldprice = helper.getView(R.id.tv_oldprice);
        tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        helper.setText(R.id.tv_price, "￥" + MoneyUtil.getMoneyText(good.getPrice()));

        helper.setText(R.id.tv_name, good.getProdName());

        helper.setText(R.id.tv_oldprice, "￥" + MoneyUtil.getMoneyText(good.getMarketPrice()));
        helper.setText(R.id.tv_count, "x" + good.getProdNum());
        helper.setText(R.id.tv_chandi, "产地:" + good.getProdOrigin());
        // A missing description is shown as empty text.
        helper.setText(R.id.tv_des, good.getProdDesc() == null ? "" : good.getProdDesc());


        // The image URL is the host prefix plus the first '|'-separated path, with a leading '|'
        // removed; an empty image field leaves only the bare host.
        String logo = "https://mall.example";
        String prodImages = good.getProdImage();
        if (!TextUtils.isEmpty(prodImages)) {
            if (prodImages.startsWith("|")) {
                prodImages = prodImages.substring(1);
            }

            String[] split = prodImages.split("\\|");

            if (split != null && split.length > 0) {
                logo += split[0];
            }
        }

        helper.displayImage(R.id.iv_logo, logo);


        helper.setOnClickListener(R.id.root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check treats both null and "" as no order, which sends the tap to the
                // product.
                if (!TextUtils.isEmpty(orderId)) {
                    OrderDetailActivity.open(context, orderId);
                } else {
                    GoodsDetailActivity.openDetail(context, good.getProdId());
                }
            }
        });

    }


}
