/*
 * Renders cart items in the same row layout used for order items: price, struck-through market
 * price, cart count, origin, description and first product image. Tapping a row opens that
 * product's detail screen.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.CartItem;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.ui.goods.GoodsDetailActivity;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.waigou.R;

import java.util.List;

public class PrepareOrderGoodsAdapter extends KsfcBaseAdapter<CartItem> {


    public PrepareOrderGoodsAdapter(Context context, List<CartItem> data) {
        super(context, R.layout.item_goods_in_order, data);


    }


    @Override
    protected void convert(KsfcBaseAdapterHelper helper, final CartItem good) {

        TextView tv_oldprice = helper.getView(R.id.tv_oldprice);
        // ORs in the strike-through flag and keeps the paint's other flags.
        tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        helper.setText(R.id.tv_price, "￥" + MoneyUtil.getMoneyText(good.getPrice()));

        helper.setText(R.id.tv_name, good.getProdName());

        helper.setText(R.id.tv_oldprice, "￥" + MoneyUtil.getMoneyText(good.getMarketPrice()));
        // The quantity comes from the cart item's count, e.g. count 3 shows "x3".
        helper.setText(R.id.tv_count, "x" + good.getCount());
        helper.setText(R.id.tv_chandi, "产地:" + good.getProdOrigin());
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
                GoodsDetailActivity.openDetail(context, good.getProdId());

            }
        });

    }


}
