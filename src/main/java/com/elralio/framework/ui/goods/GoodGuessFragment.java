/*
 * Shows one page of suggested goods in a grid. The parent must call setData and setGuessPicHeight
 * before the view is built, because onViewCreated hands whatever list is held at that moment to a
 * GuessAdapter. Each cell gets the fixed picture height, a name, a price and the first product
 * image, and a tap opens the detail screen.
 */
package com.elralio.framework.ui.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.elralio.framework.beans.Goods;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.waigou.R;

import java.util.ArrayList;

public class GoodGuessFragment extends BaseFragment {

	/**
	 * List for this page, set only through setData; it is read once when the grid adapter is
	 * created.
	 */
	ArrayList<Goods> goods;
	/**
	 * Pixel height given to every cell image; stays 0 if setGuessPicHeight is never called.
	 */
	int guessPicHeight;

	public void setData(ArrayList<Goods> data) {
		goods = data;
	}

	public void setGuessPicHeight(int guessPicHeight) {
		this.guessPicHeight = guessPicHeight;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_guess;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		GridView gv = view.findViewById(R.id.gv);
		gv.setAdapter(new GuessAdapter(goods));
	}

	@Override
	public void onApiCompleted() {
	}

	class GuessAdapter extends KsfcBaseAdapter<Goods> {

		public GuessAdapter(ArrayList<Goods> data) {
			super(GoodGuessFragment.this.getActivity(),
					R.layout.item_goods_in_guess, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final Goods good) {
			
			ImageView iv_logo = helper.getView(R.id.iv_logo);
			// Copies the current width and other params into FrameLayout params so only the height
			// changes.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iv_logo.getLayoutParams());
			lp.height = guessPicHeight;
			iv_logo.setLayoutParams(lp);
			
			// A non-empty origin is joined to the name with "•", e.g. origin "Japan" and name
			// "Tea" give "Japan•Tea".
			if(TextUtils.isEmpty(good.getOrigin())){
				helper.setText(R.id.tv_name, good.getName());
			}else{
				helper.setText(R.id.tv_name, good.getOrigin()+"•"+good.getName());
			}
			// The special price is shown only when above 0; otherwise the sales price is
			// formatted.
			if (good.getSpecialPrice() > 0) {
				helper.setText(R.id.tv_price, "￥"
						+ MoneyUtil.getMoneyText(good.getSpecialPrice()));
			} else {
				helper.setText(R.id.tv_price, "￥"
						+MoneyUtil.getMoneyText(good.getSalesPrice()));
			}

			helper.setText(R.id.tv_des, good.getShortDescription());
			
			String logo = "https://shop.example";
			String prodImages = good.getProdImages();
			if (!TextUtils.isEmpty(prodImages)) {
				// A leading "|" is dropped so the split does not yield an empty first path, e.g.
				// "|/a.jpg|/b.jpg" gives "/a.jpg" as the path appended to the base address.
				if (prodImages.startsWith("|")) {
					prodImages = prodImages.substring(1);
				}
				String[] split = prodImages.split("\\|");
				if (split != null && split.length > 0) {
					logo = logo + split[0];
				}
			}
			
			// With no image field, the base address alone is passed to the loader.
			helper.displayImage(R.id.iv_logo, logo);
			
			helper.setOnClickListener(R.id.root, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the detail screen for the good bound to this cell.
					GoodsDetailActivity.openDetail(context, good.getId());					
				}
			});
		}

	}

}
