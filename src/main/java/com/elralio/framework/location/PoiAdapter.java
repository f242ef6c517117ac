/*
 * Shows Baidu points of interest in item_location_pois rows, filling each row with the point's
 * name and address in convert.
 */
package com.elralio.framework.location;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.waigou.R;

import java.util.List;

public class PoiAdapter extends KsfcBaseAdapter<PoiInfo> {

	public PoiAdapter(Context context, List<PoiInfo> pois) {
		super(context, R.layout.item_location_pois, pois);
	}
 
	@Override
	protected void convert(KsfcBaseAdapterHelper helper, PoiInfo data) {
		helper.setText(R.id.tv_poiName, data.name);
		helper.setText(R.id.tv_address, data.address);
	}
}
