/*
 * Renders goods cards for the home promotion, home hot and goods list screens. Each card shows the
 * price, a struck-through market price, an origin-prefixed name and the first product image. The
 * user can open a good's details or add one unit to the cart. setType picks per-screen layout
 * tweaks. The buy button posts an add request whose reply reaches onBuy through the APICallback
 * annotation on the same URL; onBuy closes the progress dialog that buy opened and, on success,
 * posts a cart_refresh event.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elralio.framework.APPManager;
import com.elralio.framework.beans.CartResult;
import com.elralio.framework.beans.Goods;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.ui.goods.GoodsDetailActivity;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.waigou.R;

import java.util.List;

import org.simple.eventbus.EventBus;

public class GoodsAdapter extends KsfcBaseAdapter<Goods> {


    public static final int TYPE_HOME_CUXIAO = 1;
    public static final int TYPE_HOME_HOT = 2;
    public static final int TYPE_GOODS_LIST = 3;

    /**
     * One of the TYPE_ constants; the default 0 applies no type-specific tweaks.
     */
    private int mType;

    /**
     * Image height is half the device width after 50dp of spacing; if dip2px(50) gives 150 px, a
     * 1080 px screen yields (1080 - 150) / 2 = 465 px.
     */
    private int imageHeight;

    public GoodsAdapter(Context context, List<Goods> data) {
        super(context, R.layout.item_goods, data);
        int dw = APPManager.getInstance().getDeviceWidth();
        imageHeight = (dw - WidgetUtil.dip2px(50)) / 2;
    }


    public void setType(int type) {
        mType = type;
    }

    @Override
    protected void convert(KsfcBaseAdapterHelper helper, final Goods good) {


        // The promotion badge is only ever switched on here, never off.
        if (mType == TYPE_HOME_CUXIAO) {
            helper.setVisible(R.id.iv_cuxiao, true);
        }
        ImageView iv_logo = helper.getView(R.id.iv_logo);
        // Copies the image's current layout params into new FrameLayout params and replaces only
        // the height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iv_logo.getLayoutParams());
        lp.height = imageHeight;
        iv_logo.setLayoutParams(lp);

        if (mType == TYPE_HOME_HOT) {
            LinearLayout root = helper.getView(R.id.root);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(root.getLayoutParams());
            int leftMargin = 0;
            int rightMargin = 0;
            // Rows form two columns: even positions get a 15dp left margin and odd positions a
            // 15dp right margin, so only the outer edges of each pair are padded.
            if (helper.getPosition() % 2 == 0)
                leftMargin = WidgetUtil.dip2px(15);
            else
                rightMargin = WidgetUtil.dip2px(15);
            params.setMargins(leftMargin, 0, rightMargin, 0);
            root.setLayoutParams(params);
        }


        TextView tv_oldprice = helper.getView(R.id.tv_oldprice);
        // ORs the strike-through flag into the existing paint flags so the other flags are kept.
        tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        double showPrice;

        // A positive special price wins; otherwise the sales price is shown and used for the
        // comparison below.
        if (good.getSpecialPrice() > 0) {
            showPrice = good.getSpecialPrice();
            helper.setText(R.id.tv_price, "￥" + MoneyUtil.getMoneyText(good.getSpecialPrice()));
        } else {
            showPrice = good.getSalesPrice();
            helper.setText(R.id.tv_price, "￥" + MoneyUtil.getMoneyText(good.getSalesPrice()));
        }


        // The market price is hidden when it equals the shown price or is zero, e.g. special 8
        // with market 10 shows both, market 0 shows only 8. INVISIBLE keeps its space in the
        // layout.
        if (showPrice == good.getMarketPrice()) {
            tv_oldprice.setVisibility(View.INVISIBLE);
        } else {
            if (good.getMarketPrice() == 0) {
                tv_oldprice.setVisibility(View.INVISIBLE);
            } else {
                tv_oldprice.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(good.getOrigin())) {
            helper.setText(R.id.tv_name, good.getName());
        } else {
            helper.setText(R.id.tv_name, good.getOrigin() + "•" + good.getName());
        }

        helper.setText(R.id.tv_des, good.getShortDescription());
        helper.setText(R.id.tv_oldprice, "￥" + MoneyUtil.getMoneyText(good.getMarketPrice()));


        // The image URL is the host prefix plus the first '|'-separated path. A leading '|' is
        // stripped so the first element is not empty, e.g. "|/a.jpg|/b.jpg" gives "/a.jpg". An
        // empty field leaves only the bare host.
        String logo = "https://mall.example";
        String prodImages = good.getProdImages();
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
                GoodsDetailActivity.openDetail(context, good.getId());
            }
        });

        helper.setOnClickListener(R.id.iv_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(good.getId());
            }
        });

    }


    /**
     * Sends action=add with the product id; the progress dialog is shown only when the host is a
     * BaseActivity, and onBuy closes it.
     */
    private void buy(String id) {
        APIParams params = new APIParams();
        params.put("action", "add");
        params.put("prodId", id);
        APIManager.getInstance().doPost("https://mall.example/rest/shopcart/operate", params, this);
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            act.showProgressDialog("正在加入购物车");
        }
    }

    /**
     * Bound to buy's request by its URL. It closes the dialog whether or not the call succeeded; a
     * failure shows no message here.
     */
    @APICallback(bean = CartResult.class, url = "https://mall.example/rest/shopcart/operate")
    public void onBuy(APIResponse resp, boolean success) {
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            act.disMissDialog();
        }
        if (success) {
            Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
            // Posts "add" to the default EventBus under the tag "cart_refresh", for subscribers
            // registered on that tag.
            EventBus.getDefault().post("add", "cart_refresh");
        }


    }


}
