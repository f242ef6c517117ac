/*
 * Shows product categories as a pull-to-refresh list and opens the goods list for a category
 * chosen from its tags. loadData posts to the category URL, onGetData puts the returned items into
 * the adapter, and onApiCompleted ends the refresh animation. Each row's tag bar starts with an
 * "all" tag for the category itself, followed by one tag per child category.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.beans.Category;
import com.elralio.framework.beans.GoodsCategoryResult;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.goods.GoodsListActivity;
import com.elralio.framework.widget.TagView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.List;

import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * The last category list received; onGetData replaces it on each load.
	 */
	private List<Category> catList;
	private CategoryAdapter mCatAdapter;
	private PullToRefreshListView refreshLv;

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_category;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			GoodsListActivity.Search(getActivity());
			break;
		}
	}
	
	/**
	 * Ends the pull-to-refresh animation once a request finishes, so a pull-down does not spin
	 * forever.
	 */
	@Override
	public void onApiCompleted() {
		refreshLv.onRefreshComplete();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleBar().setMode(TitleBar.TitleMode.NULL_NULL_NULL);
		refreshLv = (PullToRefreshListView) findViewById(R.id.refreshLv);
		refreshLv.setOnRefreshListener(this);
		mCatAdapter = new CategoryAdapter(null);
		refreshLv.setAdapter(mCatAdapter);
		setViewClick(R.id.tv_search);
		loadData();
	}

	/**
	 * An event under "tagviw" redraws every row.
	 */
	@Subcriber(mode = ThreadMode.MAIN,tag = "tagviw")
	public void onFocusChange(){
		mCatAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The reply is delivered to onGetData, which is annotated with the same URL.
	 */
	private void loadData() {
		APIParams params = new APIParams();
		APIManager.getInstance().doPost("https://mall.example/rest/category/prod", params,this);
	}

	@APICallback(bean = GoodsCategoryResult.class, url = "https://mall.example/rest/category/prod")
	public void onGetData(APIResponse resp) {
		GoodsCategoryResult res = (GoodsCategoryResult) resp.getData();
		catList = res.getData().getItems();
		mCatAdapter.replaceAll(catList);
	}

	/**
	 * A pull-down simply refetches everything; a pull-up does nothing because the list is not
	 * paged.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
	
	class CategoryAdapter extends KsfcBaseAdapter<Category> {

		public CategoryAdapter(List<Category> data) {
			super(CategoryFragment.this.getActivity(), R.layout.item_category, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,final Category cat) {
			helper.displayImage(R.id.iv_icon, "https://mall.example" + cat.getIcon());
			helper.setText(R.id.tv_name, cat.getName());
			final List<Category> childs = cat.getChilds();
			String[] tags= null;
			if(childs!=null && childs.size()>0){
				// The tag array is one longer than the children so that index 0 can hold "全部"
				// (all). For example, children A and B give ["全部", "A", "B"].
				tags = new String[childs.size()+1];
				tags[0] ="全部";
				for(int i=1;i<tags.length;i++){
					tags[i]=childs.get(i-1).getName();
				}
			}else{
				tags = new String[]{"全部"};
			}
			TagView tagview = helper.getView(R.id.tagview);
			tagview.setOnItemClickListener(new TagView.OnTagClickListener() {
				
				@Override
				public void onClick(int position) {
					String id = cat.getId();
					// Tag 0 opens the row's own category, and tag n opens child n-1; with children
					// A and B, tag 2 opens B's id.
					if(position>0){
						Category click = childs.get(position-1);
						id = click.getId();
					}
					GoodsListActivity.OpenByCategory(getActivity(),id);
				}
			});
			tagview.setTags(tags);
		}
	}
}
