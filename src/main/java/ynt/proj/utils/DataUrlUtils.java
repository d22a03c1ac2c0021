package ynt.proj.utils;

import ynt.proj.volley.app.App;

/**
 * Every address is built once, when the class loads, by appending a path to BASE. Static fields
 * initialise in source order, so BASE must stay above all the others; a field declared before it
 * would start with the text null.
 */
public class DataUrlUtils {
	
	/**
	 * 基础地址
	 */
	public static String BASE="http://"+App.getBasePath()+"/api/request/";
	
	/**
	 * 订单列表
	 */
	public static String GET_ORDER=BASE+"homepage/orderList";
	
	/**
	 * 添加商品评论
	 */
	public static String GOODS_COMMENT=BASE+"homepage/goodsEvaluate";
	
	/**
	 * 搜索
	 */
	public static String SEARCH_HOME_GOODS=BASE+"search/searchGoods";
	
	/**
	 * 搜索店铺商品
	 */
	public static String SEARCH_STORE_GOODS= BASE+"search/storeGoods";
	
	/**
	 * 我的店铺
	 */
	public static String GET_MYSHOP=BASE+"homepage/goodsList";
	
	/**
	 * 获取省份
	 */
	public static String GET_PROVINCE=BASE+"homepage/getProvince";
	
	/**
	 * 获取学校
	 */
	public static String GET_SCHOOL=BASE+"homepage/getSchool";
	
	/**
	 * 注册
	 */
	public static String REGISTER=BASE+"personal/register";
	
	/**
	 * 检测用户名是否存在
	 */
	public static String CHECK_NAME=BASE+"personal/checkname";
	
	/**
	 * 登录
	 */
	public static String LOGIN=BASE+"personal/login";
	
	/**
	 * 获取省
	 */
	public static String PROVINCE=BASE+"homepage/getProvince";
	
	/**
	 * 获取市
	 */
	public static String CITY=BASE+"homepage/getCity";
	
	/**
	 * 获取区县
	 */
	public static String DISTRICT=BASE+"homepage/getDistrict";
	
	/**
	 * 收货地址列表
	 */
	public static String ADDRESS_LIST=BASE+"personal/shippingAddressList";
	
	/**
	 * 添加收货地址
	 */
	public static String ADD_ADDRESS=BASE+"personal/addShippingAddress";
	
	/**
	 * 修改密码
	 */
	public static String UPDATE_PASS=BASE+"personal/updatepwd";
	
	/**
	 * 用户信息
	 */
	public static String USER_INFO=BASE+"personal/userInfo";
	
	/**
	 * 修改用户信息
	 */
	public static String USER_INFO_UPDATE=BASE+"personal/updateUserInfo";
	
	
	/**
	 * 我的信息
	 */
	public static String MY_INFO=BASE+"personal/myInfo";
	
	/**
	 * 设置默认地址
	 */
	public static String SET_DEF_ADDR=BASE+"personal/setDefShippingAddress";
	
	/**
	 * 删除地址
	 */
	public static String DELETE_ADDR=BASE+"personal/delShippingAddress";
	
	/**
	 * 修改地址
	 */
	public static String UPDATE_ADDR=BASE+"personal/updateShippingAddress";
	
	/**
	 * 商品详情
	 */
	public static String GOODS_INFO=BASE+"homepage/goodsInfo";
	
	/**
	 * 上传头像
	 */
	public static String UPLOAD_HEAD=BASE+"personal/uploadHead";
	
	/**
	 * 邮费
	 */
	public static String POSTAGE=BASE+"homepage/countSharge";
	
	/**
	 * 关注商品
	 */
	public static String COLLECT_GOODS=BASE+"homepage/collectGoods";
	
	/**
	 * 关注店铺
	 */
	public static String COLLECT_STORE=BASE+"homepage/collectStore";
	
	/**
	 * 取消关注商品
	 */
	public static String COLLECT_GOODS_CANCEL=BASE+"homepage/cancelGoods";
	
	/**
	 * 取消关注店铺
	 */
	public static String COLLECT_STORE_CANCELV=BASE+"homepage/cancelStore";
	
	/**
	 * 加入购物车
	 */
	public static String ADD_CART=BASE+"shopping/addShoppingCart";
	
	/**
	 * 首页初始化
	 */
	public static String FIST_LOAD=BASE+"homepage/defaultLoad";
	
	/**
	 * 更改学校
	 */
	public static String FIST_UPDATE=BASE+"homepage/updateScene";
	
	/**
	 * 采购
	 * 一级查询
	 */
	public static String TWO_CLIKC=BASE+"search/oneLevelSeach";
	
	/**
	 * 采购
	 * 二级查询
	 */
	public static String TWO_RIGHT=BASE+"search/secondLevelSeach";
	
	/**
	 * 我的店铺
	 */
	public static String MINE_STORE=BASE+"homepage/storeList";
	
	/**
	 * 获取学校店铺信息
	 */
	public static String STORE_INFO=BASE+"search/storeFontPage";
	
	/**
	 * 店铺商品分类查询
	 */
	public static String GET_STORETYPE=BASE+"search/storeLevelSeach";
	
	/**
	 * 获取购物车商品
	 */
	public static String GET_SHOP=BASE+"shopping/loadShoppingCart";
	
	/**
	 * 收藏店铺
	 */
	public static String ORER_STORE=BASE+"homepage/collectStore";
	
	/**
	 * 评论商品
	 */
	public static String EVALUATE_GOODS=BASE+"homepage/evaluateGood";
	
	/**
	 * 获取订单信息
	 */
	public static String GET_ORDERINFO=BASE+"homepage/orderDetail";
	
	/**
	 * 取消订单
	 */
	public static String LOAS_ORDER=BASE+"homepage/cancelOrder";
	
	/**
	 * 更新购物车
	 */
	public static String ORDER_SHOPCOUNT=BASE+"shopping/editShoppingCart";
	
	/**
	 * 删除购物车商品
	 */
	public static String ORDER_DELETE=BASE+"shopping/deleteShoppingCart";
	
	/**
	 * 去结算
	 */
	public static String GOBUY_SHOP=BASE+"shopping/affirm";
	
	/**
	 * 生成订单
	 */
	public static String GOT_ORDER=BASE+"shopping/affirmShoppingCartOrder";
	
	/**
	 *二手首页加载
	 */
	public static String MARKET_FIST=BASE+"secondary/updateScene";
	
	/**
	 * 二手商品一级分类
	 */
	public static String MARKET_ONETYPE=BASE+"secondary/oneLevelSeach";
	
	/**
	 * 二手商品二级分类
	 */
	public static String MARKET_TWOTYPE=BASE+"secondary/secondLevelSeach";
	
	/**
	 * 二手商品三级分类
	 */
	public static String MARKET_THETYPE=BASE+"secondary/threeLevelSeach";
	
	/**
	 * 二手商品数据查询
	 */
	public static String MARKET_SEARCH=BASE+"secondary/searchGoods";
	
	/**
	 * 二手商品详情
	 */
	public static String MARKET_SHOPINFO=BASE+"secondary/goodsInfo";
	
	/**
	 * 二手商品发布
	 */
	public static String TAKE_MARKET=BASE+"secondary/publishGoodInfo";
	
	/**
	 * 我的二手商品信息列表
	 */
	public static String MINE_MARKETMES=BASE+"secondary/myPublishList";
	
	/**
	 * 二手商品删除
	 */
	public static String DEL_MARKETMES=BASE+"secondary/deletePublishGoods";
	
	/**
	 *更改二手商品拒审信息
	 */
	public static String ALTER_MARKET=BASE+"secondary/updateGoodsInfo";
	
	/**
	 *更改二手商品待审核信息
	 */
	public static String ALTER_MARKETNOT=BASE+"secondary/updateGoodsInfoNotUpload";
	
	/**
	 * O2O市场 二手商品首页查询
	 */
	public static String O2O_MARKET_MAIN=BASE+"onlineOffice/updateScene";
	
	/**
	 * O2O市场 二手商品更多首页查询
	 */
	public static String O2O_MARKET_MAIN_SHOP=BASE+"onlineOffice/storeModel";
	
	/**
	 * O2O市场 二手商品购物车删除
	 */
	public static String O2O_DEL_MOREMARKET=BASE+"onlineOffice/deleteShoppingCart";
	
	/**
	 * O2O市场 二手商品购物车查询
	 */
	public static String O2O_GETSHOPCUT=BASE+"onlineOffice/loadShoppingCart";
	
	/**
	 * O2O市场 二手商品查询
	 */
	public static String O2O_GETSHOPBYTIT=BASE+"onlineOffice/searchGoods";
	
	/**
	 * O2O市场 二手商品订单列表
	 */
	public static String O2O_ORDERTHEM=BASE+"onlineOffice/orderList";
	
	/**
	 * O2O市场 二手商品信息
	 */
	public static String O2O_SHOPINFO=BASE+"onlineOffice/goodsInfo";
	
	/**
	 * O2O市场 二手商品加入购物车
	 */
	public static String O2O_TAKESHOPCUT=BASE+"onlineOffice/addShoppingCart";
	
	/**
	 * O2O市场 二手商品更新购物车商品数量
	 */
	public static String O2O_ALTERCOUNT=BASE+"onlineOffice/editShoppingCart";
	
	/**
	 * O2O市场 二手商品确定收货信息
	 */
	public static String O2O_SUREORDER=BASE+"onlineOffice/affirm";
	
	/**
	 * O2O市场 二手商品生成订单
	 */
	public static String O2O_TRUEORDER=BASE+"onlineOffice/affirmShoppingCartOrder";
	
	/**
	 * O2O市场 二手商品取消订单
	 */
	public static String O2O_STOORDER=BASE+"onlineOffice/cancelOrder";
	
	/**
	 * O2O市场 二手商品订单详情
	 */
	public static String O2O_ORDERINFO=BASE+"onlineOffice/orderDetail";
	
	/**
	 * O2O市场 二手商品企业店铺详情
	 */
	public static String O2O_STOREINFO=BASE+"onlineOffice/storeFontPage";
	
	/**
	 * O2O市场 二手商品企业店铺商品查询
	 */
	public static String O2O_STORESEARCH=BASE+"onlineOffice/storeGoods";
}
