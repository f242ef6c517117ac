/*
 * Shows a two-column, pull-to-refresh grid of goods for one category or for a keyword search,
 * fetched page by page from a product list endpoint. Every load goes through loadData, which posts
 * the page, keyword and category and also stores page and keyword as request extras. The annotated
 * onLoadData callback reads those extras back to drop stale answers, then replaces the list,
 * appends a page or shows the no-more-data footer. Pulling down, typing, pulling up and reaching
 * the last item all start loads. A cart badge starts from MainActivity's count and then follows
 * EventBus events tagged "cart_num", registered on create and released in onDestroy.
 */
package com.elralio.framework.ui.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.adapter.GoodsAdapter;
import com.elralio.framework.beans.BaseListData;
import com.elralio.framework.beans.Cart;
import com.elralio.framework.beans.Goods;
import com.elralio.framework.beans.GoodsListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshHFGridView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.waigou.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

public class GoodsListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {
	private PageUtil mPageUtil;
	private PullToRefreshHFGridView refreshGv;
	private GoodsAdapter mGoodsAdapter;
	private List<Goods> mGoods;
	private String catId;
	private boolean actionSearch;
	private TextView tv_cart_hint;
	private EditText et_search;

	public GoodsListActivity() {
		mPageUtil = new PageUtil();
	}

	public static void OpenByCategory(Context context, String catId) {
		open(context, catId, false);
	}

	public static void Search(Context context) {
		open(context, "", true);
	}

	/**
	 * Category mode loads page 1 at once; search mode passes an empty catId and waits for typing.
	 * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	private static void open(Context context, String catId, boolean actionSearch) {
		Intent intent = new Intent(context, GoodsListActivity.class);
		intent.putExtra("catId", catId);
		intent.putExtra("actionSearch", actionSearch);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_goods;
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeft:
			finish();
			break;
		case R.id.fm_cart:
			CartActivity.open(this);
			break;
		}
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		// In search mode this is the empty string, and it is still sent as categoryId with every
		// request.
		catId = intent.getStringExtra("catId");
		actionSearch = intent.getBooleanExtra("actionSearch", false);

		et_search = findViewById(R.id.et_search);
		refreshGv = findViewById(R.id.refresh_gv);
		refreshGv.setMode(PullToRefreshBase.Mode.BOTH);
		refreshGv.setOnRefreshListener(this);
		final PullToRefreshHFGridView.GridViewWithHeaderAndFooter innerGv = refreshGv
				.getRefreshableView();
		innerGv.setNumColumns(2);
		innerGv.setHorizontalSpacing(WidgetUtil.dip2px(10));
		innerGv.setVerticalSpacing(WidgetUtil.dip2px(10));
		setViewClick(R.id.llLeft);
		setViewClick(R.id.fm_cart);
		tv_cart_hint = findViewById(R.id.tv_cart_hint);
		// The footer must exist before any response arrives, because onLoadData changes its
		// visibility without a null check.
		addFooter();
		// The adapter starts with no items and is filled by the first accepted response.
		mGoodsAdapter = new GoodsAdapter(this, null);
		mGoodsAdapter.setType(GoodsAdapter.TYPE_GOODS_LIST);
		refreshGv.setAdapter(mGoodsAdapter);
		et_search.addTextChangedListener(textWatcher);
		// In search mode no request is made here; the first load comes from afterTextChanged.
		if (actionSearch) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			loadData(1, "");
			showProgressDialog();
		}
		refreshGv
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// This can fire together with a pull-up, so the same next page may be
						// requested twice; onLoadData filters the extra answer.
						loadData(mPageUtil.getCurrentPage() + 1, et_search
								.getText().toString());

					}
				});
		refreshGv
				.setOnFirstItemVisibleListener(new PullToRefreshBase.OnFirstItemVisibleListener() {
					@Override
					public void onFirstItemVisible() {
						findViewById(R.id.iv_gotop).setVisibility(View.GONE);
					}
				});
		findViewById(R.id.iv_gotop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshGv.getRefreshableView().setSelection(0);
						findViewById(R.id.iv_gotop)
								.setVisibility(View.GONE);
					}
				});
		refreshGv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The go-top button is hidden only while the first row is at the top.
				if (firstVisibleItem == 0) {
					findViewById(R.id.iv_gotop).setVisibility(View.GONE);
				} else {
					findViewById(R.id.iv_gotop).setVisibility(View.VISIBLE);
				}
			}
		});
		// This only seeds the badge; later changes come through onCartChange.
		if (MainActivity.currentCartNum > 0) {
			tv_cart_hint.setVisibility(View.VISIBLE);
			tv_cart_hint.setText(MainActivity.currentCartNum + "");
		}
	}

	@Override
	public void onApiCompleted() {
		refreshGv.onRefreshComplete();
	}

	View footerView;
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit reloads page 1 with the whole text. Clearing the box loads the unfiltered
			// list, because loadData then leaves out "name".
			String keyword = et_search.getText().toString();
			loadData(1, keyword);
		}
	};

	/**
	 * For example, page 2 with keyword "tea" posts pageNo=2, name=tea and categoryId, and stores
	 * extras pageNo "2" and keyword "tea". An empty keyword still stores "" so that it matches an
	 * empty search box.
	 */
	private void loadData(int page, String keyword) {
		APIParams params = new APIParams();
		params.put("pageNo", page);
		if (!TextUtils.isEmpty(keyword)) {
			params.put("name", keyword);
		}
		params.put("categoryId", catId);
		params.putExtra("pageNo", page + "");
		params.putExtra("keyword", keyword);
		APIManager.getInstance().doPost("https://shop.example/rest/product/prod/list", params, this);
	}

	@APICallback(bean = GoodsListResult.class, url = "https://shop.example/rest/product/prod/list")
	public void onLoadData(APIResponse resp) {
		// For example, after typing "te" and then "tea", a late answer for "te" fails the check
		// below and is discarded.
		String keyword = resp.getRequest().getParams().getExtras().get("keyword");
		// Ignore responses that belong to an outdated search keyword
		if (!et_search.getText().toString().equals(keyword)) {
			return;
		}
		// The last-item callback and the pull-up can both ask for the next page, and a page asked
		// for before a reload can answer after it: only the page after the current one is taken.
		if (mPageUtil.isOutOfTurn(resp)) {
			return;
		}
		// This runs only after both checks pass, so a discarded response does not move the current
		// page.
		mPageUtil.onResponse(resp);
		GoodsListResult res = (GoodsListResult) resp.getData();
		BaseListData<Goods> data = res.getData();
		// A refresh also sets the mode back to BOTH and hides the footer, which undoes the
		// end-of-data state set in the last branch.
		if (mPageUtil.isRefresh(resp)) {
			mGoods = data.getItems();
			mGoodsAdapter.replaceAll(mGoods);
			refreshGv.setMode(PullToRefreshBase.Mode.BOTH);
			footerView.setVisibility(View.GONE);
		} else if (mPageUtil.hasData(data)) {
			if (mGoods != null) {
				// The new items are appended to the list kept from earlier responses, and the
				// adapter is then given that same list.
				mGoods.addAll(data.getItems());
			} else {
				mGoods = data.getItems();
			}
			mGoodsAdapter.replaceAll(mGoods);
			final PullToRefreshHFGridView.GridViewWithHeaderAndFooter gv = refreshGv.getRefreshableView();
			// Posting waits until the grid has laid out the new rows, then scrolls 100 px over 500
			// ms to show the appended items.
			gv.post(new Runnable() {
				@Override
				public void run() {
					gv.smoothScrollBy(100, 500);
				}
			});
		} else {
			// A later page with no data shows the footer and leaves only pull-down enabled.
			footerView.setVisibility(View.VISIBLE);
			refreshGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * The inflated view is reused on later calls. It is added as a footer that cannot be selected
	 * and starts hidden.
	 */
	public void addFooter() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.foot_no_more_data, null);
		}
		refreshGv.getRefreshableView().addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
	}

	@Subcriber(mode = ThreadMode.MAIN, tag = "cart_num")
	public void onCartChange(Cart cart) {
		int count = cart.getProdCount();
		// A count of zero or less hides the badge, but the text is still updated.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData(1, et_search.getText().toString());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(mPageUtil.getCurrentPage() + 1, et_search.getText()
				.toString());
	}
}
