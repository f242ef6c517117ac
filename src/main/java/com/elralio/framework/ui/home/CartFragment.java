/*
 * Shows the shopping cart and lets the user change it, with each change made on the server.
 * loadData posts to CART_URL, and onCartList re-posts the returned Cart on the "cart_refresh" bus
 * tag. fillData receives that Cart, stores it in the static mCart, and redraws the totals, the
 * list and the select-all box. Quantity, select, delete and select-all actions post to their URLs,
 * show a progress dialog, and in their callbacks dismiss it and post the returned Cart on the same
 * tag, so every result is drawn by fillData.
 */
package com.elralio.framework.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.beans.Cart;
import com.elralio.framework.beans.CartItem;
import com.elralio.framework.beans.CartResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.ui.goods.GoodsDetailActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.order.OrderPrepareActivity;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

public class CartFragment extends BaseFragment {

	/**
	 * Static, so every instance shares the last Cart drawn by fillData; onClick and deleteChoice
	 * read it to decide whether anything can be submitted or deleted.
	 */
	public static Cart mCart;
	public static final String CART_URL ="https://mall.example/rest/shopcart";
	public static final String CART_DELETE_URL ="https://mall.example/rest/shopcart/delete";
	public static final String CART_OPERATE_URL ="https://mall.example/rest/shopcart/operate";
	public static final String CART_SELECT_ALL_URL ="https://mall.example/rest/shopcart/selectall";
	public static final String CART_UNSELECT_ALL_URL ="https://mall.example/rest/shopcart/unselectall";

	private ListView lv_cart;
	private Button bt_delete, bt_submit;

	private TextView tv_total;
	private TextView tv_pro_total_num;
	private TextView tv_total_num;
	private TextView tv_hint;
	private CheckBox cb_select;
	private View rl_empty;
	private CartAdapter mCartAdapter;
	
	/**
	 * When true, the footer shows the delete button instead of submit, and the adapter lets the
	 * quantity be edited through a dialog.
	 */
	private boolean editMode = false;
	/**
	 * Holds whether every item was selected in the last Cart drawn, so the select-all checkbox
	 * knows whether to send the select-all or the unselect-all request.
	 */
	boolean isAllSelect = false;
	
	/**
	 * Only read in onViewCreated, so it must be set before the view is created to choose the title
	 * bar mode with a back icon.
	 */
	public boolean showBack = false;
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.fragment_cart;
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the "cart_refresh" subscribers receive events; it is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The IMG mode gives the title bar a left icon, whose click is handled by onTitleLeftClick
		// below.
		if(showBack){
			getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		}else{
			getTitleBar().setMode(TitleBar.TitleMode.NULL_TEXT_TEXT);
		}
		getTitleBar().setRightShow("编辑");
		getTitleBar().setCenterShow("购物车");
		getTitleBar().setActionListener(new TitleBar.OnTitleActionListener() {
			
			@Override
			public void onTitleRightClick() {
				// Each right-title tap flips between edit and normal mode, swapping the right
				// label and the delete and submit buttons.
				editMode = !editMode;
				if (editMode) {
					getTitleBar().setRightShow("完成");
					bt_delete.setVisibility(View.VISIBLE);
					bt_submit.setVisibility(View.GONE);
				} else {
					getTitleBar().setRightShow("编辑");
					bt_delete.setVisibility(View.GONE);
					bt_submit.setVisibility(View.VISIBLE);
				}
				// The rows are redrawn so that convert applies the new mode to the quantity
				// field's color, background and click handler.
				if (mCartAdapter!=null) {
					mCartAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onTitleLeftClick() {
				// Posts an empty string under "cart_back" so that whatever holds this fragment can
				// handle going back.
				EventBus.getDefault().post("", "cart_back");
			}
			
			@Override
			public void onTitleCenterClick() {
			}
		});

		bt_delete = (Button)findViewById(R.id.bt_delete);
		bt_submit = (Button)findViewById(R.id.bt_submit);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_hint = (TextView) findViewById(R.id.hint);
		tv_pro_total_num = (TextView) findViewById(R.id.tv_pro_total_num);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		lv_cart = (ListView) findViewById(R.id.lv_cart);
		cb_select = (CheckBox) findViewById(R.id.cb_select);
		rl_empty = findViewById(R.id.rl_empty);

		// Starts with no rows; fillData fills the adapter through replaceAll once the cart
		// arrives.
		mCartAdapter = new CartAdapter(null);
		lv_cart.setAdapter(mCartAdapter);

		setViewClick(R.id.bt_submit);
		setViewClick(R.id.bt_delete);

		cb_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APIParams p = new APIParams();
				if (isAllSelect) {//已全选时取消全选,否则全选
					APIManager.getInstance().doPost(CartFragment.CART_UNSELECT_ALL_URL, p, CartFragment.this);
				} else {
					APIManager.getInstance().doPost(CartFragment.CART_SELECT_ALL_URL, p, CartFragment.this);
				}
				
				// The dialog stays up until onSelectAllCart or onUNSelectAllCart dismisses it.
				BaseActivity act = (BaseActivity)getActivity();
				if(act!=null){
					act.showProgressDialog();
				}
			}
		});

		// The first fetch of the cart; its result flows through onCartList to fillData.
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// A user who is not logged in is sent to the login screen and never reaches order
			// preparation.
			if (!isLogin()) {
				startActivity(LoginActivity.class);
				return;
			}
			// Checkout only opens when the last drawn cart reports a product count above zero;
			// otherwise the tap does nothing.
			if(mCart!=null && mCart.getProdCount()>0){
				startActivity(OrderPrepareActivity.class);
			}
			break;
		case R.id.bt_delete:
			// A missing cart or a product count of zero shows a toast instead of the confirmation
			// dialog.
			if(mCart==null || mCart.getProdCount()<=0){
				showToast("您还未选择商品");
				return;
			}
			AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
			.setTitle("删除")
			.setMessage("确定删除选中商品?")
			.setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteChoice();
				}
			})
			.create();
			dialog.show();
			break;
		}
	}
	
	/**
	 * Joins the ids of each selected item as "prodId,prosId" pairs separated by ';'. For example,
	 * two selected items (5,2) and (7,3) give "5,2;7,3". The result is sent as the "item"
	 * parameter of a delete request.
	 */
	private void deleteChoice(){
		if (mCart!=null && mCart.getProdCount()>0) {
			StringBuilder sb = new StringBuilder();
			List<CartItem> cartItems= mCart.getCartItem();
			for (CartItem cartItem : cartItems) {
				if (cartItem.isSelected()) {
					sb.append(cartItem.getProdId()).append(",").append(cartItem.getProsId()).append(";");
				}
			}
			// Every pair appends a trailing ';', so the last one is removed to keep only
			// separators between pairs.
			if (sb.toString().endsWith(";")) {
				sb.deleteCharAt(sb.length()-1);
			}
			APIParams params = new APIParams();
			params.put("operate", "delete");
			params.put("item", sb.toString());
			
			BaseActivity act = (BaseActivity)getActivity();
			if(act!=null){
				act.showProgressDialog("正在删除");
			}
			
			// The reply is handled by onDeleteCart, which is annotated with the same URL.
			APIManager.getInstance().doPost(CART_DELETE_URL, params, this);
		}
	}
	
	/**
	 * Dismisses the progress dialog, then either posts the returned Cart for redraw or toasts the
	 * server message. Edit mode is left afterwards whether or not the delete succeeded.
	 */
	@APICallback(bean = CartResult.class, url = CART_DELETE_URL)
	public void onDeleteCart(APIResponse resp,boolean success){
		
		BaseActivity act = (BaseActivity)getActivity();
		if(act!=null){
			act.disMissDialog();
		}
		
		CartResult res = (CartResult) resp.getData();
		if (success) {
			EventBus.getDefault().post(res.getData(), "cart_refresh");
		} else {
			showToast(res.getMessage());
		}
		
		// These steps mirror the leave-edit branch of onTitleRightClick, so the title label, the
		// buttons and the flag stay consistent.
		editMode = false;
		getTitleBar().setRightShow("编辑");
		bt_delete.setVisibility(View.GONE);
		bt_submit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Handles the reply to the select-all request in the same way as onDeleteCart, except that the
	 * edit mode is left unchanged.
	 */
	@APICallback(bean = CartResult.class, url = CART_SELECT_ALL_URL)
	public void onSelectAllCart(APIResponse resp,boolean success){
		BaseActivity act = (BaseActivity)getActivity();
		if(act!=null){
			act.disMissDialog();
		}
		CartResult res = (CartResult) resp.getData();
		if (success) {
			EventBus.getDefault().post(res.getData(), "cart_refresh");
		} else {
			showToast(res.getMessage());
		}
	}
	
	@APICallback(bean = CartResult.class, url = CART_UNSELECT_ALL_URL)
	public void onUNSelectAllCart(APIResponse resp,boolean success){
		BaseActivity act = (BaseActivity)getActivity();
		if(act!=null){
			act.disMissDialog();
		}
		
		CartResult res = (CartResult) resp.getData();
		if (success) {
			EventBus.getDefault().post(res.getData(), "cart_refresh");
		} else {
			showToast(res.getMessage());
		}
	}

	/**
	 * Posts with no parameters; the cart comes back through onCartList.
	 */
	private void loadData() {
		APIParams params = new APIParams();
		APIManager.getInstance().doPost(CART_URL, params, this);
	}

	/**
	 * Receives String events posted under "cart_refresh" and reloads the cart from the server,
	 * while Cart events on the same tag go to fillData.
	 */
	@Subcriber(mode = ThreadMode.MAIN, tag = "cart_refresh")
	public void onChange(String action) {
		loadData();
	}

	/**
	 * Does not touch the views itself; it re-posts the Cart so that fillData is the single place
	 * that draws it.
	 */
	@APICallback(bean = CartResult.class, url = CART_URL)
	public void onCartList(APIResponse resp) {
		CartResult res = (CartResult) resp.getData();
		Cart cart = res.getData();
		EventBus.getDefault().post(cart, "cart_refresh");
	}

	/**
	 * Draws a cart from any source. An empty or missing item list shows the empty view instead of
	 * the list. A null cart also clears the select-all state and stops before the totals and the
	 * adapter are touched.
	 */
	@Subcriber(mode = ThreadMode.MAIN, tag = "cart_refresh")
	public void fillData(Cart cart) {
		mCart = cart;
		if (cart == null || cart.getCartItem() == null
				|| cart.getCartItem().size() == 0) {
			rl_empty.setVisibility(View.VISIBLE);
			lv_cart.setVisibility(View.GONE);
		} else {
			rl_empty.setVisibility(View.GONE);
			lv_cart.setVisibility(View.VISIBLE);
		}
		// Forwards the same cart under "cart_num", so other screens can show the cart count.
		EventBus.getDefault().post(cart, "cart_num");
		if (cart == null) {
			cb_select.setChecked(false);
			isAllSelect = false;
			return;
		}
		// offset is how far the goods total is below the free-freight threshold. With a threshold
		// of 99 and a total of 80, offset is 19, so the freight price is shown along with a hint
		// that 19 more is needed. With a total of 120, offset is -21 and freight is shown as zero.
		double offset = cart.getFreeFreight() - cart.getTotalPrice();
		double freightPrice = cart.getFreightPrice();
		if (offset <= 0) {
			String hint = "运费:￥0.0" + "  合计:";
			String totalNum = "￥" + MoneyUtil.getMoneyText(cart.getPayPrice());
			tv_hint.setText(hint);
			
			String total = "  (已为您免运费！)";
			String proTotalNum = "￥" + MoneyUtil.getMoneyText(cart.getTotalPrice());
			tv_total.setText(total);
			tv_pro_total_num.setText(proTotalNum);
			tv_total_num.setText(totalNum);
		} else {
			String hint = "运费:￥" + MoneyUtil.getMoneyText(freightPrice) + "  合计:";
			String totalNum = "￥" + MoneyUtil.getMoneyText(cart.getPayPrice());
			String proTotalNum = "￥" + MoneyUtil.getMoneyText(cart.getTotalPrice());
			String total = " (还差￥" + MoneyUtil.getMoneyText(offset) + "元包邮哦)";
			tv_total.setText(total);
			tv_hint.setText(hint);
			tv_pro_total_num.setText(proTotalNum);
			tv_total_num.setText(totalNum);
		}

		// Replaces every row with the items of the new cart.
		mCartAdapter.replaceAll(cart.getCartItem());
		
		// Select-all is checked only when every item is selected; a single unselected item breaks
		// the loop and leaves it unchecked.
		if(mCart!=null && cart.getCartItem()!=null && cart.getCartItem().size()>0){
			boolean selectFlag = true;//默认选中
			List<CartItem> cartItems = mCart.getCartItem();
			for (CartItem cartItem : cartItems) {
				if (!cartItem.isSelected()) {
					selectFlag = false;
					break;
				}
			}
			if (selectFlag) {
				cb_select.setChecked(true);
			} else {
				cb_select.setChecked(false);
			}
			isAllSelect = selectFlag;
		}else{
			cb_select.setChecked(false);
			isAllSelect = false;
		}
	}

	/**
	 * The list adapter for the cart rows. Each row is a swipe layout whose menu deletes the item.
	 * Every action posts to CART_OPERATE_URL with this adapter as receiver, so the replies arrive
	 * in onModify.
	 */
	public class CartAdapter extends KsfcBaseSwipeAdapter<CartItem> {

		public CartAdapter(List<CartItem> data) {
			super(CartFragment.this.getActivity(), R.layout.item_cart_new, data);
		}
		
		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final CartItem data,final SwipeLayout swipeLayout) {
			// The check image reflects the server-side selected flag; tapping it sends a
			// "selected" action rather than changing the image locally.
			helper.setImageResource(R.id.iv_check, data.isSelected() ? R.drawable.cb_checked : R.drawable.cb_normal);
			String logo = "https://mall.example";
			String prodImages = data.getProdImage();
			// Image paths are '|'-separated, and a leading '|' is stripped. For example,
			// "|a.jpg|b.jpg" gives the base URL plus "a.jpg". An empty value leaves only the base
			// URL.
			if (!TextUtils.isEmpty(prodImages)) {
				if (prodImages.startsWith("|")) {
					prodImages = prodImages.substring(1);
				}
				String[] split = prodImages.split("\\|");
				if (split!=null && split.length>0) {
					logo += split[0];
				}
			}
			
			helper.getView(R.id.ll_bts);
			helper.getView(R.id.tv_minus);
			TextView tv_num = helper.getView(R.id.tv_num);
			helper.getView(R.id.tv_add);
			
			helper.setVisible(R.id.iv_kuajing, data.getProdAbroad()==1);
			
			// A black number marks the quantity as editable in edit mode.
			if (editMode) {
				tv_num.setTextColor(getResources().getColor(R.color.black));
			} else {
				tv_num.setTextColor(getResources().getColor(R.color.cart_num_text));
			}
			
			TextView tv_oldPrice = helper.getView(R.id.tv_oldprice);
			// OR-ing the flag keeps the paint's other flags while striking through the market
			// price.
			tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			helper.displayImage(R.id.iv_goods_pic, logo);
			helper.setText(R.id.tv_name, data.getProdName());
			helper.setText(R.id.tv_chandi, "产地:" + data.getProdOrigin());
			helper.setText(R.id.tv_des, data.getProdDesc() == null ? ""
					: data.getProdDesc());
			helper.setText(R.id.tv_price, 
					"￥" + MoneyUtil.getMoneyText(data.getPrice()));
			helper.setText(R.id.tv_oldprice,
					"￥" + MoneyUtil.getMoneyText(data.getMarketPrice()));
			helper.setText(R.id.tv_num, data.getCount() + "");
			//减
			helper.setOnClickListener(R.id.tv_minus, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At a count of 1 the minus tap does nothing, so this button never takes a
					// quantity below one.
					if (data.getCount() != 1) {
						APIParams params = new APIParams();
						params.put("prodId", data.getProdId());
						params.put("action", "minus");
						APIManager.getInstance().doPost(CART_OPERATE_URL, params, CartAdapter.this);
						BaseActivity act = (BaseActivity) getActivity();
						if (act != null) {
							act.showProgressDialog();
						}
					}

				}
			});
			//加
			helper.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					APIParams params = new APIParams();
					params.put("prodId", data.getProdId());
					params.put("action", "add");
					APIManager.getInstance().doPost(CART_OPERATE_URL, params, CartAdapter.this);
					BaseActivity act = (BaseActivity) getActivity();
					if (act != null) {
						act.showProgressDialog();
					}
				}
			});
			//修改数量
			helper.setOnClickListener(R.id.tv_num, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a dialog prefilled with the current count. On confirm, the difference
					// from the old count is sent as an add or minus action with a "num" parameter.
					View dialog = View.inflate(getActivity(),R.layout.dialog_edit_num, null);
					final EditText et_num = dialog.findViewById(R.id.et_num);
					et_num.setText(data.getCount()+"");
					
					AlertDialog.Builder b = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
					b.setTitle("修改数量");
					b.setView(dialog);
					b.setNegativeButton("取消", null);
					b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								String input = et_num.getText().toString();
								if (TextUtils.isEmpty(input)) {
									return;
								}
								int value= 1;
								try {
									value = Integer.valueOf(input);
								} catch (NumberFormatException e) {
									e.printStackTrace();
									return;
								}
								
								// Empty input, a value that is not a number, or an unchanged value
								// sends nothing.
								if (value == data.getCount()) {
									return;
								}
								APIParams params = new APIParams();
								params.put("prodId", data.getProdId());
								// The sign of the change picks the action. From a count of 3,
								// entering 1 sends minus with num 2, and entering 5 sends add with
								// num 2.
								if (value<data.getCount()) {// 数量需要减 
									params.put("action", "minus");
									params.put("num", data.getCount()-value);
								}else{// 数量需要加
									params.put("action", "add");
									params.put("num", value-data.getCount());
								}
								
								APIManager.getInstance().doPost(CART_OPERATE_URL, params, CartAdapter.this);
								BaseActivity act = (BaseActivity) getActivity();
								if (act != null) {
									act.showProgressDialog();
								}
							}
						});
					b.show();
					
					// Selecting the prefilled number lets typing replace it, and the soft keyboard
					// is forced open for the field.
					Spannable content = et_num.getText();
					Selection.selectAll(content);
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_num, InputMethodManager.SHOW_FORCED);
				}
			});
			// Outside edit mode the dialog listener set above is replaced with null, so the
			// quantity can only be changed through the dialog while editing.
			if (!editMode) {
				helper.setOnClickListener(R.id.tv_num, null);
				helper.setBackgroundRes(R.id.tv_num, R.color.transparent);
			}else{
				helper.setBackgroundRes(R.id.tv_num, R.drawable.selector_trans_button);
			}

			// 选中
			helper.setOnClickListener(R.id.iv_check,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the product id and the action are sent; the new selection state comes
					// back in the refreshed cart.
					APIParams params = new APIParams();
					params.put("prodId", data.getProdId());
					params.put("action", "selected");
					APIManager.getInstance().doPost(CART_OPERATE_URL, params,CartAdapter.this);
					BaseActivity act = (BaseActivity)getActivity();
					if(act!=null){
						act.showProgressDialog();
					}
				}
			});
			// 跳转到详情
			helper.setOnClickListener(R.id.iv_goods_pic, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoodsDetailActivity.openDetail(getActivity(),data.getProdId());
					}
				});
			// 删除
			helper.setOnClickListener(R.id.ll_menu, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the swipe menu before sending the delete, so the row is not left open
					// when the list is redrawn.
					swipeLayout.close();
					APIParams params = new APIParams();
					params.put("prodId", data.getProdId());
					params.put("action", "delete");
					APIManager.getInstance().doPost(CART_OPERATE_URL, params,CartAdapter.this);
					BaseActivity act = (BaseActivity)getActivity();
					if(act!=null){
						act.showProgressDialog();
					}
				}
			});
		}
		
		/**
		 * Shared reply handler for every row action: it dismisses the progress dialog, then posts
		 * the returned Cart for fillData or toasts the server message.
		 */
		@APICallback(bean = CartResult.class, url = CART_OPERATE_URL)
		public void onModify(APIResponse resp,boolean suc){
			
			BaseActivity act = (BaseActivity)getActivity();
			if(act!=null){
				act.disMissDialog();
			}
			CartResult res = (CartResult) resp.getData();
			if (suc) {
				EventBus.getDefault().post(res.getData(), "cart_refresh");
			} else {
				showToast(res.getMessage());
			}
		}
	}
}
