/*
 * Interface that holds only string constants for server endpoints. Each one is formed by appending
 * a fixed path to baseUrl. Most paths sit under /rest, grouped by area: account, goods, address,
 * cart, order and assist. The two payment prepay endpoints sit under /pay instead. Since every
 * field is a compile-time constant built from constants, the full strings are fixed when the code
 * is compiled.
 */
package com.elralio.framework.common;

/**
 * Function API地址定义
 * 
 */
public interface ApiConstant {

	/**
	 * Every endpoint starts with this base. For example, LOGIN is this value followed by
	 * /rest/login. Because these are constant expressions, Java inlines them into the classes that
	 * read them, so after changing this value those classes must be recompiled to see the new
	 * strings.
	 */
	public final static String baseUrl = "https://shop.example";

	// 获取最新版本
	public final static String GET_VERSION = baseUrl + "/rest/assist/lastversion";

	// 注册
	public final static String REG = baseUrl + "/rest/register";
	// 登录
	public final static String LOGIN = baseUrl + "/rest/login";
	// 修改密码
	public final static String MODIFY_PASS = baseUrl + "/rest/modifyPwd";

	// 发送短信验证码
	public final static String SEND_SMS = baseUrl + "/rest/sms";
	// 重置密码
	public final static String RESET_PASS = baseUrl + "/rest/resetPwd";

	// 修改个人资料
	public final static String MODIFY_INFO = baseUrl + "/rest/modify";

	// 商品分类接口
	public final static String GOODS_CATEGORY = baseUrl + "/rest/category/prod";
	// 商品列表接口
	public final static String GOODS_LIST = baseUrl + "/rest/product/prod/list";
	// 商品详情
	public final static String GOODS_DETAIL = baseUrl + "/rest/product/prod/get";
	// 商品推荐
	public final static String GOODS_GUESS = baseUrl + "/rest/product/prod/guess";

	// 保存用户反馈
	public final static String FEED_BACK = baseUrl + "/rest/assist/feedback/save";

	// 保存地址
	public final static String MANAGE_ADDRESS = baseUrl + "/rest/member/memberAddr/save";
	// 删除地址
	public final static String DEL_ADDRESS = baseUrl + "/rest/member/memberAddr/delete";

	// 获取地址列表
	public final static String GET_ADDRESS_LIST = baseUrl + "/rest/member/memberAddr/list";

	// 获取轮播海报
	public final static String GET_BANNER = baseUrl + "/rest/advertise";

	// 购物车列表接口
	public final static String GET_CART = baseUrl + "/rest/shopcart";
	// 购物车修改数量
	public final static String MODIFY_CART = baseUrl + "/rest/shopcart/operate";
	// 购物车删除商品
	public final static String DELETE_CART = baseUrl + "/rest/shopcart/delete";
	// 购物车全选
	public final static String SELECTALL_CART = baseUrl + "/rest/shopcart/selectall";
	// 购物车反选
	public final static String UNSELECTALL_CART = baseUrl + "/rest/shopcart/unselectall";
	// 订单准备
	public final static String ORDER_PREPARE = baseUrl + "/rest/shopcart/settle";
	// 提交订单
	public final static String ORDER_SUBMIT = baseUrl + "/rest/order/push";
	// 订单列表接口
	public final static String ORDER_LIST = baseUrl + "/rest/order/list";
	// 订单详情接口
	public final static String ORDER_DETAIL = baseUrl + "/rest/order/get";
	// 订单取消、确认收货
	public final static String ORDER_ACTION = baseUrl + "/rest/order/action";

	// 阿里支付
	public final static String ALI_PAY = baseUrl + "/pay/alipay/prepay";
	// 微信支付
	public final static String WX_PAY = baseUrl + "/pay/wxpay/prepay";

	// 订单数量
	public final static String ORDER_COUNT = baseUrl + "/rest/order/count";

}
