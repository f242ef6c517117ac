/*
 * Builds a home screen as a single pull-to-refresh grid whose rows are hot products, with the
 * banner, category grid and promotion grid inflated into a header view above them. Requests for
 * adverts and paged home data go out in onViewCreated and on pull-down, and replies arrive through
 * the APICallback methods. There, mPageUtil tells a first-page refresh, which replaces every
 * adapter, from a later page, which is appended to hotGoods. Pull-up asks for the next page, and
 * onApiCompleted closes the refresh indicator.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.adapter.GoodsAdapter;
import com.elralio.framework.beans.BannerResult;
import com.elralio.framework.beans.BannerResult.Banner;
import com.elralio.framework.beans.BaseListData;
import com.elralio.framework.beans.Category;
import com.elralio.framework.beans.Goods;
import com.elralio.framework.beans.HomeBean;
import com.elralio.framework.beans.HomeResult;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.KsfcUriParser;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshHFGridView;
import com.elralio.framework.ui.goods.GoodsListActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.ImageCycleView;
import com.elralio.framework.widget.ImageCycleView.ImageCycleViewListener;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment2 extends BaseFragment implements OnRefreshListener2<PullToRefreshHFGridView.GridViewWithHeaderAndFooter> {

	private PullToRefreshHFGridView refreshGv;
	private GridView gvCats;
	private GridView gvCuxiao;
	private ImageCycleView banner;
	
	private CatAdapter mCatAdapter;
	private GoodsAdapter mCuXiaoAdapter;
	private GoodsAdapter mHotAdapter;
	
	/**
	 * Tracks the page of the last home reply for onGetData and onPullUpToRefresh.
	 */
	private PageUtil mPageUtil = new PageUtil();
	/**
	 * Rows currently given to the hot adapter; replaced by a refresh and extended by later pages.
	 */
	private List<Goods> hotGoods;
	private List<Banner> bannerList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			GoodsListActivity.Search(getActivity());
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_homepage;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleBar().setMode(TitleBar.TitleMode.NULL_NULL_NULL);

		// Must be assigned before initHeader, which configures this grid's inner view and adds the
		// header to it.
		refreshGv = (PullToRefreshHFGridView) findViewById(R.id.refresh_gv);
		PullToRefreshHFGridView.GridViewWithHeaderAndFooter inner = refreshGv.getRefreshableView();
		inner.setCacheColorHint(getResources().getColor(R.color.transparent));
		inner.setSelector(R.color.transparent);

		initHeader();
		
		mHotAdapter = new GoodsAdapter(getActivity(), null);
		mHotAdapter.setType(GoodsAdapter.TYPE_HOME_HOT);
		// Hot products fill the outer grid itself, below the header.
		refreshGv.setAdapter(mHotAdapter);
		refreshGv.setOnRefreshListener(this);

		setViewClick(R.id.tv_search);

		// Both replies return to this fragment through its APICallback methods.
		loadBanner();
		loadData(1);
	}

	@Override
	public void onShow2User() {

	}

	private void loadBanner() {
		APIParams params = new APIParams();
		params.put("category", 1);
		APIManager.getInstance().doPost("https://shop.example/rest/advertise", params, this);
	}

	/**
	 * Posts a request for one page of home data, with pageNo in both the parameters and the string
	 * extras.
	 */
	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("pageNo", page);
		params.putExtra("pageNo", String.valueOf(page));
		APIManager.getInstance().doPost("https://shop.example/rest/home", params, this);
	}

	private void initHeader() {
		// The header holds the banner and the two small grids, so they are looked up on the
		// inflated view rather than on the fragment layout.
		View head = View.inflate(getActivity(), R.layout.head_homepage, null);
		PullToRefreshHFGridView.GridViewWithHeaderAndFooter inner = refreshGv.getRefreshableView();
		inner.setCacheColorHint(getResources().getColor(R.color.transparent));
		inner.setSelector(R.color.transparent);
		// Two columns with 10 dp gaps each way, converted to pixels for the device.
		inner.setNumColumns(2);
		inner.setHorizontalSpacing(WidgetUtil.dip2px(10.0F));
		inner.setVerticalSpacing(WidgetUtil.dip2px(10.0F));
		inner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Places the header above the hot-product rows so it scrolls with them.
		inner.addHeaderView(head);
		banner = head.findViewById(R.id.banner);
		gvCats = head.findViewById(R.id.gv_cats);
		gvCuxiao = head.findViewById(R.id.gv_cuxiao);

		gvCats.setCacheColorHint(getResources().getColor(R.color.transparent));
		gvCats.setSelector(R.color.transparent);

		mCatAdapter = new CatAdapter(null);
		gvCats.setAdapter(mCatAdapter);

		mCuXiaoAdapter = new GoodsAdapter(getActivity(), null);
		mCuXiaoAdapter.setType(GoodsAdapter.TYPE_HOME_CUXIAO);
		gvCuxiao.setAdapter(mCuXiaoAdapter);
	}

	/**
	 * The annotation names the URL loadData posts to and the bean class the reply is cast to.
	 */
	@APICallback(bean = HomeResult.class, url = "https://shop.example/rest/home")
	public void onGetData(APIResponse resp) {
		HomeResult res = (HomeResult) resp.getData();
		HomeBean homeBean = res.getData();
		// Updated first so isRefresh and the next getCurrentPage see this reply.
		mPageUtil.onResponse(resp);
		if (mPageUtil.isRefresh(resp)) {
			fillData(homeBean);
		} else {
			// A later page with no hot products means the list has ended, so a toast is shown and
			// no adapter changes.
			if (mPageUtil.hasData(homeBean.getHotProd())) {
				fillMoreHotProd(homeBean.getHotProd());
			} else {
				showToast("\u5df2\u7ecf\u5230\u5e95\u90e8\u5566");
			}
		}
	}

	/**
	 * A refresh replaces the category, promotion and hot lists; hotGoods keeps the hot list so
	 * later pages can be added to it.
	 */
	private void fillData(HomeBean homebean) {
		mCatAdapter.replaceAll(homebean.getCategory().getItems());
		mCuXiaoAdapter.replaceAll(homebean.getOnSale().getItems());
		hotGoods = homebean.getHotProd().getItems();
		mHotAdapter.replaceAll(hotGoods);
	}

	/**
	 * Appends the page to the held rows and resets the adapter to the whole list; 10 held plus 10
	 * new gives 20 shown.
	 */
	private void fillMoreHotProd(BaseListData<Goods> data) {
		if (hotGoods != null) {
			hotGoods.addAll(data.getItems());
		} else {
			hotGoods = data.getItems();
		}
		mHotAdapter.replaceAll(hotGoods);
	}

	@APICallback(bean = BannerResult.class, url = "https://shop.example/rest/advertise")
	public void onGetBanner(APIResponse resp) {
		BannerResult res = (BannerResult) resp.getData();
		BaseListData<Banner> data = res.getData();
		bannerList = data.getItems();
		if(bannerList !=null && bannerList.size()>0){
			banner.setVisibility(View.VISIBLE);
			// Image paths follow bannerList order; clicks on banner images do nothing here.
			ArrayList<String> images = new ArrayList<String>();
			if(bannerList != null){
				for(Banner b:bannerList){
					images.add(b.getImages());
				}
			}
			banner.setImageResources(images, new ImageCycleViewListener() {

				@Override
				public void onImageClick(int position, View imageView) {
				}
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					// Relative image paths are joined onto the shop host before loading.
					ImageLoaderUtil.getInstance().displayImage("https://shop.example"+imageURL, imageView);
				}
			});
			banner.startImageCycle();
		} else {
			banner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the banner cycle when the fragment resumes; onPause pauses it.
		banner.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		banner.pauseImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		banner.pauseImageCycle();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshHFGridView.GridViewWithHeaderAndFooter> refreshView) {
		loadBanner();
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshHFGridView.GridViewWithHeaderAndFooter> refreshView) {
		// Requests the page after the last one received, for example page 3 after page 2.
		loadData(mPageUtil.getCurrentPage() + 1);
	}

	@Override
	public void onApiCompleted() {
		// Closes the pull indicator once an API call completes.
		refreshGv.onRefreshComplete();
	}

	/**
	 * Category cells show the name and the icon from the shop host; tapping the icon opens the
	 * goods list with an empty category when there is no URI, otherwise it hands the URI to
	 * KsfcUriParser.
	 */
	class CatAdapter extends KsfcBaseAdapter<Category> {

		public CatAdapter(List<Category> data) {
			super(getActivity(), R.layout.item_main_cats, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final Category cat) {
			helper.setText(R.id.tv_name, cat.getName());
			helper.displayImage(R.id.iv_bg, "https://shop.example" + cat.getIcon());
			helper.setOnClickListener(R.id.iv_bg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(cat.getUri())) {
						GoodsListActivity.OpenByCategory(getActivity(), "");
						return;
					}
					KsfcUriParser.getInstance().parse(cat.getUri());
				}
			});
		}

	}

}
