/*
 * Product detail screen. It reads an id from the intent and posts two requests, one for the
 * product and one for the suggestion list; the @APICallback method whose url matches each response
 * fills the views. The detail result fills name, prices, image banner and web description, while
 * the suggestion result is cut into pages of three GoodGuessFragments shown in a ViewPager with a
 * radio-button indicator. Buying posts an add-to-cart request and, on success, posts
 * "cart_refresh" on the bus, while "cart_num" events update the cart badge.
 */
package com.elralio.framework.ui.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.elralio.framework.APPManager;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.Cart;
import com.elralio.framework.beans.CartItem;
import com.elralio.framework.beans.CartResult;
import com.elralio.framework.beans.Goods;
import com.elralio.framework.beans.GoodsDetailResult;
import com.elralio.framework.beans.GoodsListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.BigPicActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.ui.home.CartFragment;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.AbFragmentPagerAdapter;
import com.elralio.framework.widget.ImageCycleView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

	/**
	 * Product id from the "id" extra; it is used in the detail request, the add-to-cart request,
	 * the share link and the cart check.
	 */
	private String id;
	private ImageCycleView banner;
	private TextView tv_name;
	private TextView tv_des;
	private TextView tv_price;
	private TextView tv_oldprice;
	private TextView tv_address;

	/**
	 * Stays null until onGetDetail succeeds; the share action checks it.
	 */
	private Goods data;
	private WebView webview;
	/**
	 * A third of the screen width after 60dp, e.g. 1080px width with 60dp = 180px gives (1080 -
	 * 180) / 3 = 300px.
	 */
	private int guessPicHeight;
	private TextView tv_cart_hint;
	private ViewPager vp_guess;

	public static void openDetail(Context context, String id) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("id", id);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onTitleRightClick() {
		// 分享
		if (data != null) {

			// The share image is the base address plus the first path of the pipe-separated image
			// field, with the same leading "|" handling as the banner.
			String logo = "https://shop.example";
			String prodImages = data.getProdImages();
			if (!TextUtils.isEmpty(prodImages)) {
				if (prodImages.startsWith("|")) {
					prodImages = prodImages.substring(1);
				}
				String[] split = prodImages.split("\\|");
				if (split != null && split.length > 0) {
					logo = logo + split[0];
				}
			}

			String url = "https://shop.example/t/product/share-" + id
					+ ".html";
			ShareUtil.share(this, data.getName(), data.getShortDescription(),
					logo, url, new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action,
								Throwable t) {

						}

						// Only a completed share gives feedback; errors and cancels are silent.
						@Override
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> res) {
							showToast("分享成功");
						}

						@Override
						public void onCancel(Platform platform, int action) {

						}
					});
		} else {
			showToast("商品详情未获取成功");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buy:
			buy();
			break;
			
		case R.id.go_cart:
			// With no cached cart the cart opens unchecked; otherwise this product's id must be
			// among the cart items.
			if(CartFragment.mCart != null){
				List<CartItem> cartItems = CartFragment.mCart.getCartItem();
				boolean isAdded = false;
				for(CartItem item : cartItems){
					if(id != null && id.equals(item.getProdId())){
						isAdded = true;
						break;
					}
				}
				
				if(!isAdded){
					showToast("此商品未加入购物车");
					return;
				}
			}
			CartActivity.open(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_goods_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_IMG);
		getTitleBar().setCenterShow("商品详情");
		getTitleBar().setRightShow(R.drawable.share);

		// Registered before the id check so the unregister in onDestroy always has a matching
		// registration, including when the screen closes at once.
		EventBus.getDefault().register(this);

		id = getIntent().getStringExtra("id");

		if (TextUtils.isEmpty(id)) {

			showToast("该 商品不存在");
			finish();
			return;
		}
		
		tv_cart_hint = findViewById(R.id.tv_cart_hint);
		vp_guess = findViewById(R.id.vp_guess);
		banner = findViewById(R.id.banner);
		tv_name = findViewById(R.id.tv_name);
		tv_des = findViewById(R.id.tv_des);
		tv_address = findViewById(R.id.tv_address);
		tv_price = findViewById(R.id.tv_price);
		tv_oldprice = findViewById(R.id.tv_oldprice);
		webview = findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);

		setViewClick(R.id.buy);
		
		setViewClick(R.id.go_cart);

		// ORs the strike-through flag into the existing paint flags so the other flags are kept.
		tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// 加载数据
		loadData();
		// Starting badge value comes from the shared count; later changes arrive through
		// onCartChange.
		if (MainActivity.currentCartNum > 0) {
			tv_cart_hint.setVisibility(View.VISIBLE);
			tv_cart_hint.setText(MainActivity.currentCartNum + "");
		}
		int deviceWidth = APPManager.getInstance().getDeviceWidth();
		guessPicHeight = (deviceWidth - WidgetUtil.dip2px(60)) / 3;
	}

	/**
	 * MAIN mode delivers on the UI thread, which the view updates require.
	 */
	@Subcriber(mode = ThreadMode.MAIN, tag = "cart_num")
	public void onCartChange(Cart cart) {
		int count = cart.getProdCount();
		// A count of 0 or less hides the badge, but its text is still updated.
		if (count <= 0) {
			tv_cart_hint.setVisibility(View.GONE);
		} else {
			tv_cart_hint.setVisibility(View.VISIBLE);
		}
		tv_cart_hint.setText(count + "");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("id", id);
		// Both requests go out together; each response is routed by url to its callback, under one
		// progress dialog.
		APIManager.getInstance().doPost("https://shop.example/rest/product/prod/get", params, this);

		APIManager.getInstance().doPost("https://shop.example/rest/product/prod/guess",
				new APIParams(), this);
		showProgressDialog();
	}

	@Override
	public void onApiCompleted() {
	}

	@APICallback(bean = GoodsDetailResult.class, url = "https://shop.example/rest/product/prod/get")
	public void onGetDetail(APIResponse resp) {

		GoodsDetailResult res = (GoodsDetailResult) resp.getData();

		data = res.getData();

		// A missing product shows a toast and closes the screen instead of filling the views.
		if (data != null) {
			fillData(data);
		} else {
			showToast("该商品不存在");
			finish();
		}
	}

	@APICallback(bean = GoodsListResult.class, url = "https://shop.example/rest/product/prod/guess")
	public void onGetGuess(APIResponse resp) {

		GoodsListResult res = (GoodsListResult) resp.getData();
		List<Goods> items = res.getData().getItems();
		if (items != null && items.size() > 0) {
			// 加入猜你喜欢
			ArrayList<Fragment> frgs = new ArrayList<Fragment>();

			ArrayList<Goods> tmpList = new ArrayList<Goods>();
			for (int i = 0; i < items.size(); i++) {
				Goods o = items.get(i);

				tmpList.add(o);

				// 到达该页的最后一个需要显示的
				if (i == items.size() - 1 || tmpList.size() == 3) {
					GoodGuessFragment frg = new GoodGuessFragment();
					frg.setData(tmpList);
					frg.setGuessPicHeight(guessPicHeight);
					frgs.add(frg);
					tmpList = new ArrayList<Goods>();
				}
			}

			if (frgs.size() > 0) {
				View ll_guess = findViewById(R.id.ll_guess);
				ll_guess.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_driv_guess).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_driv_guess2).setVisibility(View.VISIBLE);
			}

			final RadioGroup rg = findViewById(R.id.rg_vp);

			// One indicator button per page, with the first checked to match the pager's starting
			// page.
			for (int i = 0; i < frgs.size(); i++) {
				RadioButton view = (RadioButton) View.inflate(
						getApplicationContext(), R.layout.item_radio_guess,
						null);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						WidgetUtil.dip2px(15), WidgetUtil.dip2px(5));
				lp.leftMargin = 8;
				view.setLayoutParams(lp);
				rg.addView(view);
				if (i == 0) {
					view.setChecked(true);
				}
			}

			vp_guess.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					try {
						// Checks the indicator button at the same index as the selected page.
						RadioButton rb = (RadioButton) rg.getChildAt(position);
						rb.setChecked(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					vp_guess.getLayoutParams());
			// Pager height is the picture height plus 100dp for the text under each picture.
			lp.height = guessPicHeight + WidgetUtil.dip2px(100);
			vp_guess.setLayoutParams(lp);

			vp_guess.setAdapter(new AbFragmentPagerAdapter(
					getSupportFragmentManager(), frgs));
		}

	}

	private void buy() {
		APIParams params = new APIParams();
		// Asks the server to add this product to the cart.
		params.put("action", "add");
		params.put("prodId", id);
		APIManager.getInstance().doPost("https://shop.example/rest/shopcart/operate", params,
				this);
		showProgressDialog("正在加入购物车");
	}

	@APICallback(bean = CartResult.class, url = "https://shop.example/rest/shopcart/operate")
	public void onBuy(APIResponse resp) {
		showToast("加入购物车成功");
		// Other subscribers to "cart_refresh" receive the payload "add".
		EventBus.getDefault().post("add", "cart_refresh");
	}

	private void fillData(Goods data) {
		String prodImages = data.getProdImages();
		final ArrayList<String> images = new ArrayList<String>();
		// Splits the pipe-separated image paths, dropping a leading "|" first.
		if (!TextUtils.isEmpty(prodImages)) {
			if (prodImages.startsWith("|")) {
				prodImages = prodImages.substring(1);
			}
			String[] split = prodImages.split("\\|");
			if (split != null && split.length > 0) {
				for (String img : split) {
					images.add(img);
				}
			}
		}
		if(images.size() == 0){
			// With no paths, a single placeholder entry keeps the banner from being empty.
			images.add("impty");
		}

		if (TextUtils.isEmpty(data.getOrigin())) {
			tv_name.setText(data.getName());
		} else {
			tv_name.setText(data.getOrigin() + "•" + data.getName());
		}

		tv_des.setText(data.getShortDescription());
		tv_price.setText("￥" + data.getPrice());
		tv_oldprice.setText("￥" + data.getMarketPrice());
		// The displayed price is the special price when above 0, otherwise the sales price.
		double showPrice = 0d;
		if (data.getSpecialPrice() > 0) {
			showPrice = data.getSpecialPrice();
		} else {
			showPrice = data.getSalesPrice();
		}
		// The struck-out market price is hidden when it equals the displayed price or is 0;
		// INVISIBLE keeps its space in the layout.
		if (showPrice == data.getMarketPrice()) {
			tv_oldprice.setVisibility(View.INVISIBLE);
		} else if (data.getMarketPrice() == 0) {
			tv_oldprice.setVisibility(View.INVISIBLE);
		} else {
			tv_oldprice.setVisibility(View.VISIBLE);
		}
		// The description page address is the base address plus the product's detail path.
		webview.loadUrl("https://shop.example" + data.getDetailUrl());
		
		//如果加载不成功
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the web view and its divider are hidden.
				webview.setVisibility(View.GONE);
				findViewById(R.id.ll_driv_webview).setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		banner.setImageResources(images, new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(int position, View imageView) {
				// Full addresses for every banner image are built on each tap, and the tapped
				// position opens first in the large picture view.
				String[] urls = new String[images.size()];
				for(int i = 0; i< images.size();i++){
					urls[i] = "https://shop.example" + images.get(i);
				}
				BigPicActivity.open(getApplicationContext(), position, urls);
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// CENTER_INSIDE keeps the whole image visible inside the banner.
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageLoaderUtil.getInstance().displayImage(
						"https://shop.example" + imageURL, imageView);
			}
		});
	}

}
