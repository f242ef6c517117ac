/*
 * Lets the user pick a place on a Baidu map around their current position. getMyLocation centres
 * the map on the device and reverse-geocodes that point into a list of nearby points of interest.
 * Each finished pan or zoom reverse-geocodes the new centre again. Typing into the search box runs
 * a keyword search in the last located city and shows the matches in a second list. Picking from
 * either list writes the name into the box without starting a new search and moves the map there,
 * which in turn refreshes the nearby list.
 */
package com.elralio.framework.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.List;

/**
 * 设置定位界面
 * 
 */

public class LocationSettingActivity extends BaseActivity implements
		BaiduMap.OnMapStatusChangeListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private EditText et_search;
	private ImageView iv_findme;
	private ImageView iv_center;

	private ListView lv_currentPois;
	private ListView lv_searchPois;

	/**
	 * Each adapter is built from its list's first result and refilled with replaceAll after that.
	 */
	private PoiAdapter mCurrentLocPoiAdapter;
	private PoiAdapter mSearchPoiAdapter;

	// 定位图标
	BitmapDescriptor locationIco = BitmapDescriptorFactory
			.fromResource(R.drawable.my_location);

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTitleLeftClick() {
		finish();
	}

	@Override
	public void onTitleRightClick() {
		// Only reports the search box text, which is the last picked point's name or whatever the
		// user typed.
		String text = et_search.getText().toString();
		if (TextUtils.isEmpty(text)) {
			showToast("您还没有选择");
		} else {
			showToast("当前选择位置:" + text);
		}
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_set_location;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setCenterShow("定位");
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setRightShow("确定");
		mMapView = findViewById(R.id.mapview);
		lv_currentPois = findViewById(R.id.lv_currentPois);
		lv_searchPois = findViewById(R.id.lv_searchPois);
		et_search = findViewById(R.id.et_search);
		// The watcher is kept in a field so the item click handler can detach and reattach it.
		et_search.addTextChangedListener(mTextWatcher);
		iv_findme = findViewById(R.id.iv_findme);
		iv_center = findViewById(R.id.iv_center);

		iv_findme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMyLocation();
			}
		});
		// One handler serves both lists, and parent tells them apart. No header views are added to
		// either list here, so position maps straight onto adapter items.
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo info;
				if (parent == lv_currentPois) {
					info = mCurrentLocPoiAdapter.getItem(position);
				} else {
					info = mSearchPoiAdapter.getItem(position);
					lv_searchPois.setVisibility(View.GONE);
				}
				hideInputMethod();
				// The watcher is removed while the name is set; otherwise setText would start a
				// new keyword search and reopen the search list just hidden.
				et_search.removeTextChangedListener(mTextWatcher);
				et_search.setText(info.name);
				et_search.addTextChangedListener(mTextWatcher);
				// Zoom 16, as when centring on the device. The finished move reaches
				// onMapStatusChangeFinish, which reloads the nearby points for this spot.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						info.location, 16);
				mBaiduMap.animateMapStatus(u);
			}
		};
		lv_currentPois.setOnItemClickListener(onItemClickListener);
		lv_searchPois.setOnItemClickListener(onItemClickListener);
		initMap();
	}

	private void initMap() {
		mBaiduMap = mMapView.getMap();
		// The location layer must be enabled for setMyLocationData in showMyLocation to draw the
		// position marker.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Registers this activity, so each finished pan or zoom re-runs the nearby search.
		mBaiduMap.setOnMapStatusChangeListener(this);
		getMyLocation();
	}

	private void getMyLocation() {
		// A progress dialog shows and the find-me button stays disabled until the callback
		// answers. Both outcomes re-enable the button and close the dialog, and only a success
		// moves the map and loads nearby points.
		showProgressDialog("获取当前位置..");
		iv_findme.setEnabled(false);
		LocationManager.getInstance().startLocation(
				new LocationManager.OnLocationReceive() {
					@Override
					public void onLoction(KsFcLocation location) {
						iv_findme.setEnabled(true);
						disMissDialog();
						showMyLocation(location);
						showMyLocationAnim();
						getPoisOfLocation(new LatLng(location.getLatitude(),
								location.getLongitude()));
					}

					@Override
					public void onFail() {
						iv_findme.setEnabled(true);
						disMissDialog();
					}
				});
	}

	/**
	 * Moves the centre pin up 25 pixels over 450 ms. Fill-after is off, so the pin snaps back at
	 * the end: a single hop marking the new centre.
	 */
	private void showMyLocationAnim() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -25);
		anim.setDuration(450);
		anim.setRepeatCount(0);
		anim.setFillBefore(true);
		iv_center.startAnimation(anim);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing the box hides the result list; any other change, including each added
			// character, starts a new city search.
			if (TextUtils.isEmpty(s)) {
				lv_searchPois.setVisibility(View.GONE);
			} else {
				lv_searchPois.setVisibility(View.VISIBLE);
				getPoisOfKeyword(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void getPoisOfKeyword(String name) {
		// The search is limited to the city of the last location fix; with no city known there is
		// nothing to search in, so the user is asked to set it by hand.
		if (!TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(LocationManager.getInstance()
					.getLastLocation().getCity())) {
				showToast("未定位到当前城市，请手动设置");
			} else {
				// 新建POI检索实例
				final PoiSearch poiSearch = PoiSearch.newInstance();
				PoiCitySearchOption option = new PoiCitySearchOption();
				option.keyword(name);
				option.city(LocationManager.getInstance().getLastLocation()
						.getCity());
				// Page number 1, up to 20 matches per page.
				option.pageCapacity(20);
				option.pageNum(1);
				poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

					@Override
					public void onGetPoiResult(PoiResult result) {
						// A null result list (no match) empties the shown results. The adapter is
						// built once, then refilled.
						if (result.getAllPoi() != null || mSearchPoiAdapter != null) {
							if (mSearchPoiAdapter == null) {
								mSearchPoiAdapter = new PoiAdapter(getApplicationContext(),
										result.getAllPoi());
								lv_searchPois.setAdapter(mSearchPoiAdapter);
							} else {
								mSearchPoiAdapter.replaceAll(result.getAllPoi());
							}
						}
						// Each search builds its own PoiSearch and releases it once its answer is
						// in.
						poiSearch.destroy();
					}

					@Override
					public void onGetPoiDetailResult(PoiDetailResult result) {

					}
				});
				poiSearch.searchInCity(option);
			}
		}
	}

	protected void getPoisOfLocation(LatLng latlng) {
		// Each call uses a new GeoCoder, destroyed once it has answered. When several are in flight,
		// whichever answers last fills the list.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				List<PoiInfo> poiList = result.getPoiList();
				// An empty or missing list hides the nearby list instead of leaving old entries on
				// screen.
				if (poiList != null && poiList.size() > 0) {
					lv_currentPois.setVisibility(View.VISIBLE);
					if (mCurrentLocPoiAdapter == null) {
						mCurrentLocPoiAdapter = new PoiAdapter(
								getApplicationContext(), poiList);
						lv_currentPois.setAdapter(mCurrentLocPoiAdapter);
					} else {
						mCurrentLocPoiAdapter.replaceAll(poiList);
					}
				} else {
					lv_currentPois.setVisibility(View.GONE);
				}
				geoCoder.destroy();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latlng);
		geoCoder.reverseGeoCode(option);
	}

	protected void showMyLocation(KsFcLocation location) {
		// Accuracy comes from the raw BDLocation radius; direction is fixed at 0.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getBdLocation().getRadius())
				.direction(0).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// NORMAL mode does not move the map when the position updates, so the animateMapStatus
		// below does the centring. The marker uses locationIco.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, locationIco);
		mBaiduMap.setMyLocationConfigeration(config);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				location.getLatitude(), location.getLongitude()), 16);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onDestroy() {
		// Location updates and the map's location layer are turned off before super.onDestroy,
		// while mBaiduMap is still set. The MapView is destroyed afterwards and both references
		// are dropped.
		LocationManager.getInstance().stopLocation();
		mBaiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Each finished pan, zoom or animated move reloads the nearby points for the new centre.
		getPoisOfLocation(mapStatus.target);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}
}
