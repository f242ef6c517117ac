/*
 * Builds a home screen inside a pull-to-refresh scroll view from two posted requests: an advert
 * list that drives a cycling banner, and a paged home payload that fills a category grid, a
 * promotion grid and a hot-product grid. Both requests go out from onViewCreated and again on
 * pull-down, and replies come back through the APICallback methods. There, mPageUtil separates a
 * first-page refresh, which replaces every grid, from a later page, which is appended to hotGoods.
 * Touch and pull listeners show or hide a go-top button by scroll position.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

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
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.OnPullEventListener;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.State;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshScrollView;
import com.elralio.framework.ui.goods.GoodsListActivity;
import com.elralio.framework.ui.order.H5Activity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.ImageCycleView;
import com.elralio.framework.widget.ImageCycleView.ImageCycleViewListener;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements OnRefreshListener2<ScrollView> {

	private PullToRefreshScrollView refreshGv;
	private GridView gvCats;
	private GridView gvCuxiao;
	private GridView gvhot;
	
	private ImageCycleView banner;
	
	private CatAdapter mCatAdapter;
	private GoodsAdapter mCuXiaoAdapter;
	private GoodsAdapter mHotAdapter;
	
	/**
	 * Tracks the page of the last home reply; onPullUpToRefresh asks it for the current page and
	 * onGetData asks it whether a reply is a refresh.
	 */
	private PageUtil mPageUtil = new PageUtil();
	/**
	 * Holds the hot-product rows the hot adapter shows; fillData resets it from a refresh and
	 * fillMoreHotProd grows it with later pages.
	 */
	private List<Goods> hotGoods;
	/**
	 * Kept so a banner click at a given position can find the Banner whose image sits at that
	 * position.
	 */
	private List<Banner> bannerList;
	
	private ImageView iv_cuxiao_title;
	private ImageView iv_hot_title;
	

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

		// PULL_FROM_START allows only pull-down refresh; onGetData sets the same mode again after
		// a refresh or an empty page.
		refreshGv = (PullToRefreshScrollView) findViewById(R.id.refresh_gv);
		refreshGv.setMode(Mode.PULL_FROM_START);
		refreshGv.setOnRefreshListener(this);

		// Must run before the focus calls below, since it assigns gvCats and gvCuxiao.
		initHeader();
		
		mHotAdapter = new GoodsAdapter(getActivity(), null);
		mHotAdapter.setType(GoodsAdapter.TYPE_HOME_HOT);
		gvhot = (GridView) findViewById(R.id.gv_hot);
		iv_cuxiao_title = (ImageView) findViewById(R.id.iv_cuxiao_title);
		iv_hot_title = (ImageView) findViewById(R.id.iv_hot_title);
		gvhot.setAdapter(mHotAdapter);

		setViewClick(R.id.tv_search);

		// Both requests pass this fragment as the callback target, so their replies arrive at its
		// APICallback methods.
		loadBanner();
		loadData(1);
		// Puts the scroll view back at its top once the content is set up.
		refreshGv.getRefreshableView().smoothScrollTo(0, 0); 
		// Grids nested in a ScrollView can take focus and pull the scroll position to themselves;
		// turning focus off keeps the view at the top.
		gvCats.setFocusable(false);
		gvCuxiao.setFocusable(false);
		gvhot.setFocusable(false);
		
		findViewById(R.id.iv_gotop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the view is back at the top the button has no use, so it hides itself at
				// once.
				refreshGv.getRefreshableView().smoothScrollTo(0, 0);
				findViewById(R.id.iv_gotop).setVisibility(View.GONE);
			}
		});
		
		refreshGv.setOnPullEventListener(new OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(
					PullToRefreshBase<ScrollView> refreshView,
					State state, Mode direction) {
				// Overscrolling from the start means the top is already showing, so the go-top
				// button is hidden.
				if (direction == Mode.PULL_FROM_START && state == State.OVERSCROLLING) {
					findViewById(R.id.iv_gotop).setVisibility(View.GONE);
				}
			}

		
	    });
		
		refreshGv.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on every touch event: a scrollY of 0 means the top is showing and hides the
				// button, any other value shows it.
				int scrollY = refreshGv.getRefreshableView().getScrollY();
				if(scrollY == 0){
					findViewById(R.id.iv_gotop).setVisibility(View.GONE);
				} else {
					findViewById(R.id.iv_gotop).setVisibility(View.VISIBLE);
				}
				// Returning false leaves the event unconsumed so the scroll view still scrolls.
				return false;
			}
		});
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
	 * Posts a request for one page of home data; pageNo goes both into the request parameters and,
	 * as a string, into the extras of the same params object.
	 */
	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("pageNo", page);
		params.putExtra("pageNo", String.valueOf(page));
		APIManager.getInstance().doPost("https://shop.example/rest/home", params, this);
	}

	private void initHeader() {
		banner = (ImageCycleView) findViewById(R.id.banner);
		gvCats = (GridView) findViewById(R.id.gv_cats);
		gvCuxiao = (GridView) findViewById(R.id.gv_cuxiao);

		gvCats.setCacheColorHint(getResources().getColor(R.color.transparent));
		gvCats.setSelector(R.color.transparent);

		mCatAdapter = new CatAdapter(null);
		gvCats.setAdapter(mCatAdapter);

		mCuXiaoAdapter = new GoodsAdapter(getActivity(), null);
		mCuXiaoAdapter.setType(GoodsAdapter.TYPE_HOME_CUXIAO);
		gvCuxiao.setAdapter(mCuXiaoAdapter);
	}

	/**
	 * The annotation names the same URL that loadData posts to and the bean class the reply data
	 * is cast to.
	 */
	@APICallback(bean = HomeResult.class, url = "https://shop.example/rest/home")
	public void onGetData(APIResponse resp) {
		HomeResult res = (HomeResult) resp.getData();
		HomeBean homeBean = res.getData();
		// Must run before isRefresh here and before any later getCurrentPage, so both see this
		// reply.
		mPageUtil.onResponse(resp);
		if (mPageUtil.isRefresh(resp)) {
			// A refresh replaces all three grids and hides the bottom hint an earlier empty page
			// may have shown.
			fillData(homeBean);
			refreshGv.setMode(Mode.PULL_FROM_START);
			findViewById(R.id.tv_bottom_hint).setVisibility(View.GONE);
		} else {
			// A later page with hot products is appended; one without any is taken as the end, so
			// the bottom hint is shown.
			if (mPageUtil.hasData(homeBean.getHotProd())) {
				fillMoreHotProd(homeBean.getHotProd());
			} else {
				refreshGv.setMode(Mode.PULL_FROM_START);
				findViewById(R.id.tv_bottom_hint).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows each section title only when its list reports a non-zero count and has an item list; a
	 * promotion list with count 0 hides the promotion title while the hot title can still show.
	 */
	private void fillData(HomeBean homebean) {
		if(homebean.getOnSale().getItemCount() != 0 && homebean.getOnSale().getItems() != null){
			iv_cuxiao_title.setVisibility(View.VISIBLE);
		} else {
			iv_cuxiao_title.setVisibility(View.GONE);
		}
		
		if(homebean.getHotProd().getItemCount() != 0 && homebean.getHotProd().getItems() != null){
			iv_hot_title.setVisibility(View.VISIBLE);
		} else {
			iv_hot_title.setVisibility(View.GONE);
		}
		mCatAdapter.replaceAll(homebean.getCategory().getItems());
		mCuXiaoAdapter.replaceAll(homebean.getOnSale().getItems());
		// hotGoods holds the same list given to the adapter so later pages can be added to it.
		hotGoods = homebean.getHotProd().getItems();
		mHotAdapter.replaceAll(hotGoods);
	}

	private void fillMoreHotProd(BaseListData<Goods> data) {
		// Adds the new page to the rows already held and hands the whole list back to the adapter;
		// 10 held rows plus a page of 10 gives 20 shown.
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
			// Image paths are collected in bannerList order, so the position an image click
			// reports indexes the matching Banner.
			ArrayList<String> images = new ArrayList<String>();
			if(bannerList != null){
				for(Banner b:bannerList){
					images.add(b.getImages());
				}
			}
			banner.setImageResources(images, new ImageCycleViewListener() {

				@Override
				public void onImageClick(int position, View imageView) {
					Banner b = bannerList.get(position);
					// Banners without a URL ignore clicks; others open their URL in H5Activity
					// under a fixed title.
					if(!TextUtils.isEmpty(b.getUrl())){
						H5Activity.openUrl(getActivity(), "\u6d3b\u52a8\u8be6\u60c5", b.getUrl());
					}
				}
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					// Banner image paths are joined onto the shop host before loading.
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
		// Restarts the banner cycle each time the fragment resumes; onPause pauses it so it does
		// not keep cycling while hidden.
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
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadBanner();
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Asks for the page after the one last received, for example page 3 after page 2.
		loadData(mPageUtil.getCurrentPage() + 1);
	}

	@Override
	public void onApiCompleted() {
		// Closes the pull-to-refresh indicator once an API call completes, whichever request it
		// was.
		refreshGv.onRefreshComplete();
	}

	/**
	 * Binds categories into the category grid: each cell shows the name and the icon loaded from
	 * the shop host, and a tap on the icon opens the goods list with an empty category when the
	 * category has no URI, or else passes the URI to KsfcUriParser.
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
