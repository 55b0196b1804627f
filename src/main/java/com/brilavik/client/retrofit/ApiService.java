/*
 * Declares the client's HTTP endpoints as a Retrofit interface. Each abstract method pairs a
 * relative path and verb with a call whose arguments all travel as URL query parameters, via
 * @Query or @QueryMap. The reply is decoded into the declared model and delivered through an
 * RxJava 2 Observable. The interface holds no state: Retrofit builds the implementation at
 * runtime, and the base URL, converter and call adapter come from the Retrofit instance that
 * creates it. Several paths are declared more than once with different return types, so identical
 * requests can be decoded into different models. The methods fall into areas such as accounts, B2C
 * and O2O carts and orders, payments, red packets and discounts, services and welfare, and no call
 * order is enforced between them.
 */
package com.brilavik.client.retrofit;

import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.bean.BasePage;
import com.brilavik.client.bean.BaseSimpleBean;
import com.brilavik.client.bean.GoodsBean;
import com.brilavik.client.bean.InvoceBean;
import com.brilavik.client.bean.KtCityBean;
import com.brilavik.client.bean.O2OInfoBean;
import com.brilavik.client.bean.OrderSubmitBean;
import com.brilavik.client.bean.SelectListProBean;
import com.brilavik.client.bean.SelectListProDeatilBean;
import com.brilavik.client.bean.ShopCartBean;
import com.brilavik.client.bean.ShopCartCheckOrNotBean;
import com.brilavik.client.mvp.model.AddressMangerModel;
import com.brilavik.client.mvp.model.BackMoneyListModel;
import com.brilavik.client.mvp.model.BaseModel;
import com.brilavik.client.mvp.model.BlueShop;
import com.brilavik.client.mvp.model.CustomListModel;
import com.brilavik.client.mvp.model.CuxiaoModel;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.mvp.model.DiscountList;
import com.brilavik.client.mvp.model.FindLoginPassword;
import com.brilavik.client.mvp.model.HaveRedPackageModel;
import com.brilavik.client.mvp.model.HelperDataBean;
import com.brilavik.client.mvp.model.MallHomeBannerModel;
import com.brilavik.client.mvp.model.MallHomeModel;
import com.brilavik.client.mvp.model.MallShopCartModel;
import com.brilavik.client.mvp.model.MatchModel;
import com.brilavik.client.mvp.model.MoneyRedModel;
import com.brilavik.client.mvp.model.NearbyRedPackage;
import com.brilavik.client.mvp.model.O2OStoreBean;
import com.brilavik.client.mvp.model.OderInfoBaseBean;
import com.brilavik.client.mvp.model.OderInfoModel;
import com.brilavik.client.mvp.model.OperIDModel;
import com.brilavik.client.mvp.model.OrderInfoWechatModel;
import com.brilavik.client.mvp.model.PayMoneyModel;
import com.brilavik.client.mvp.model.ReceiveRedPackageModel;
import com.brilavik.client.mvp.model.RedPackageDetailModel;
import com.brilavik.client.mvp.model.RedPackageOderID;
import com.brilavik.client.mvp.model.SendRedPackageListModel;
import com.brilavik.client.mvp.model.UpDataBean;
import com.brilavik.client.mvp.model.UserInfoModel;
import com.brilavik.client.mvp.model.YouZhiModel;
import com.brilavik.client.mvp.model.YunYingModel;
import com.brilavik.client.mvp.model.ZhekouRedModel;
import com.brilavik.client.ui.mall.cart.SkuBo;
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.ui.mall.model.B2CGoodsEvaluateVo;
import com.brilavik.client.ui.mall.model.B2CGoodsSubClassVo;
import com.brilavik.client.ui.mall.model.B2CShopDetailVO;
import com.brilavik.client.ui.mall.model.B2CSkillSecTimeVo;
import com.brilavik.client.ui.mall.model.BannerVo;
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo;
import com.brilavik.client.ui.mall.model.EvaluateCountVo;
import com.brilavik.client.ui.mall.model.PriorityBannerVo;
import com.brilavik.client.ui.me.model.AccountBean;
import com.brilavik.client.ui.me.model.AwardBean;
import com.brilavik.client.ui.me.model.AwardRankBean;
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.ui.me.model.BackMoneyBean;
import com.brilavik.client.ui.me.model.BackMoneyDetailBean;
import com.brilavik.client.ui.me.model.CartOrderPayBean;
import com.brilavik.client.ui.me.model.CartOrderPayBean1;
import com.brilavik.client.ui.me.model.CollectGoodsBean;
import com.brilavik.client.ui.me.model.DiscountDetailVo;
import com.brilavik.client.ui.me.model.HelperBean;
import com.brilavik.client.ui.me.model.MsgBean;
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.ui.me.model.ServiceOrderDetailVo;
import com.brilavik.client.ui.me.model.ServiceOrderVo;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.me.model.TranslateBean;
import com.brilavik.client.ui.service.model.CostBean;
import com.brilavik.client.ui.service.model.PublishBean;
import com.brilavik.client.ui.service.model.ServiceBannerVo;
import com.brilavik.client.ui.service.model.ServiceSubTypeVo;
import com.brilavik.client.ui.service.model.ShopCustomerVo;
import com.brilavik.client.ui.service.model.TypeVo;
import com.brilavik.client.ui.service.model.WelfareJoinBean;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.ui.service.model.WelfareOrderVO;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Api接口
 */

public interface ApiService {


    @POST("personally/login/")
    Observable<UserInfoModel> login(@Query("phone") String phone, @Query("password") String password);

    /**
     * Shares its path with getUserInfo just below. Given the same map, the two send identical
     * requests and differ only in the decoded type: UserInfoModel here, BaseBean<DataBean> there.
     */
    @POST("personally/user/selectDetailedById")
    Observable<UserInfoModel> getUserInfoPro(@QueryMap Map<String, Object> map);

    @POST("personally/user/selectDetailedById")
    Observable<BaseBean<DataBean>> getUserInfo(@QueryMap Map<String, Object> map);

    @POST("shop/operatingApi/searchNearbyCountryId")
    Observable<YunYingModel> getYunyingCenter(@QueryMap Map<String, Object> map);

    @POST("shop/o2oSupplier/getNearbyShop")
    Observable<O2OStoreBean> getO2OData(@QueryMap HashMap<String, Object> map);

    @POST("personally/appLoginContriller/appUnbundle")
    Observable<UserInfoModel> unBindAccountLogined(@QueryMap Map<String, Object> map);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL, while the sibling binding paths without a slash are appended to
     * the base URL's path. Both forms reach the same place only when the base URL has no path of
     * its own.
     */
    @POST("/personally/appLoginContriller/appBnding")
    Observable<UserInfoModel> bindAccountLogined(@QueryMap Map<String, Object> map);

    @POST("personally/appLoginContriller/appBound")
    Observable<UserInfoModel> bindAccountNoLogin(@QueryMap Map<String, Object> map);

    @POST("personally/appLoginContriller/appVerify")
    Observable<UserInfoModel> checkBindAccount(@QueryMap Map<String, Object> map);

    @POST("service/serve/searchByCatyName")
    Observable<MatchModel> matchInfo(@QueryMap Map<String, Object> map);

    /**
     * Typed with the raw BaseBean, so no payload type reaches the converter and the compiler
     * checks nothing about it. Code that reads the payload of this or any other raw-BaseBean call
     * must cast it itself.
     */
    @POST("personally/user/updateUsers")
    Observable<BaseBean> commitUserInfo(@QueryMap Map<String, Object> map);

    @POST("personally/userAutonym/insertSelective")
    Observable<BaseBean> commitInfo(@QueryMap Map<String, Object> map);

    @POST("personally/user/updatePwd")
    Observable<BaseBean> changeLoginPassword(@QueryMap Map<String, Object> map);

    @POST("personally/user/updatePay")
    Observable<BaseBean> changePayPassword(@QueryMap Map<String, Object> map);

    @POST("personally/userRegister/findPwd")
    Observable<FindLoginPassword> findLoginPassword(@QueryMap Map<String, Object> map);

    @POST("personally/userRegister/findPayPwd")
    Observable<BaseBean> checkPhoneCode(@QueryMap Map<String, Object> map);

    @POST("personally/userRegister/findPayPwdUpdate")
    Observable<BaseBean> setPayPassword(@QueryMap Map<String, Object> map);

    @POST("personally/userRegister/addUser")
    Observable<UserInfoModel> register(@QueryMap Map<String, Object> map);

    @POST("personally/userRegister/sendCode")
    Observable<BaseBean> getPhoneCode(@QueryMap Map<String, Object> map);

    /**
     * One of just two GET endpoints here; the map goes onto the query string exactly as for the
     * POST calls, and the request carries no body.
     */
    @GET("personally/appsVM/appsUpdateCheck")
    Observable<UpDataBean> checkVersion(@QueryMap Map<String, Object> map);

    /**
     * This onPay path is declared three times, for OderInfoModel, OrderInfoWechatModel and
     * PayMoneyModel. The o2o, userRecharge, promotion/member and service/order/pay onPay paths
     * repeat that set. For the same map Retrofit sends the same request, so the reply must fit
     * whichever model the chosen method names. Depending on the converter, a mismatch shows up as
     * empty fields or as a conversion error on the Observable, not at compile time.
     */
    @POST("personally/b2c/order/onPay")
    Observable<OderInfoModel> getOderInfoB2C(@QueryMap Map<String, Object> params);

    /**
     * O2O counterpart of the b2c onPay call above, with the same three decoded types spread over
     * this and the next four declarations.
     */
    @POST("personally/o2o/order/onPay")
    Observable<OderInfoModel> getOderInfoO2O(@QueryMap Map<String, Object> params);

    @POST("personally/b2c/order/onPay")
    Observable<OrderInfoWechatModel> getOderInfoWechat(@QueryMap Map<String, Object> map);

    @POST("personally/o2o/order/onPay")
    Observable<OrderInfoWechatModel> getOderInfoWechatO2O(@QueryMap Map<String, Object> map);

    @POST("personally/b2c/order/onPay")
    Observable<PayMoneyModel> payMoney(@QueryMap Map<String, Object> params);

    @POST("personally/o2o/order/onPay")
    Observable<PayMoneyModel> payMoneyO2OOder(@QueryMap Map<String, Object> params);

    /**
     * The userRecharge onPay trio lists its return types in a different order from the b2c and o2o
     * ones, but it is still one path with three decoders.
     */
    @POST("personally/userRecharge/onPay")
    Observable<PayMoneyModel> payMoneyXianjin(@QueryMap Map<String, Object> params);

    @POST("personally/userRecharge/onPay")
    Observable<OderInfoModel> getOderInfoXianjin(@QueryMap Map<String, Object> params);

    @POST("personally/userRecharge/onPay")
    Observable<OrderInfoWechatModel> getOderInfoWechatxianjin(@QueryMap Map<String, Object> params);

    /**
     * Confirms an O2O order with a plain String payload, whereas the userGoodOrder rogConfirm call
     * used by surelOder decodes into OderInfoBaseBean.
     */
    @POST("personally/userO2OOrder/rogConfirm")
    Observable<BaseBean<String>> o2oOrderConfirm(@QueryMap Map<String, Object> params);

    /**
     * Takes Map<String, String>, so every parameter must already be text; numbers are converted by
     * the caller before they go into the map.
     */
    @POST("shop/api/goodsO2O/searchO2OInfo")
    Observable<BaseBean<O2OInfoBean>> getO2Oinfo(@QueryMap Map<String, String> params);

    /**
     * This call and the userGoodOrder calls after it decode into OderInfoBaseBean, so rogConfirm,
     * addCancelApplicationAdmin, deleteOrderById and addChaseEvaluate replies share one shape.
     */
    @POST("personally/userGoodOrder/rogConfirm")
    Observable<OderInfoBaseBean> surelOder(@QueryMap Map<String, Object> params);

    @POST("personally/userGoodOrder/addCancelApplicationAdmin")
    Observable<OderInfoBaseBean> cancelOder(@QueryMap Map<String, Object> params);

    @POST("personally/userGoodOrder/deleteOrderById")
    Observable<OderInfoBaseBean> delOder(@QueryMap Map<String, Object> params);

    /**
     * cancelAfterSale is declared twice: here with a String-only map decoded into
     * OderInfoBaseBean, and as backBackMoney with an Object-valued map decoded into BaseModel. For
     * equal map contents the requests match; only parameter typing and reply model differ.
     */
    @POST("personally/userGoodOrder/cancelAfterSale")
    Observable<OderInfoBaseBean> cancelAfterSale(@QueryMap Map<String, String> map);

    @POST("personally/userGoodOrder/cancelAfterSale")
    Observable<BaseModel> backBackMoney(@QueryMap Map<String, Object> map);

    @POST("personally/userGoodOrder/addChaseEvaluate")
    Observable<OderInfoBaseBean> addChaseEvaluate(@QueryMap Map<String, String> map);

    /*----------------------------B2CCart----------------------------*/
    @POST("personally/b2c_local/cart/allList")
    Observable<BaseBean<MallShopCartModel>> getCartGoodsList(@QueryMap Map<String, Object> params);

    /**
     * The count arrives as a boxed Integer inside BaseBean. Depending on the converter, an absent
     * count can be null, so unboxing it without a check can throw NullPointerException.
     */
    @POST("personally/b2c_local/cart/cartNum")
    Observable<BaseBean<Integer>> getCartNum(@QueryMap Map<String, String> params);

    /**
     * Shares the o2o cartNum path with cartNum below, which decodes the same reply into
     * BaseSimpleBean instead of BaseBean<Integer>.
     */
    @POST("personally/o2o/cart/cartNum")
    Observable<BaseBean<Integer>> getO2OCartNum(@QueryMap Map<String, String> params);

    @POST("personally/o2o/cart/cartNum")
    Observable<BaseSimpleBean> cartNum(@QueryMap Map<String, String> map);

    //金融中心
    @POST("promotion/member/onPay")
    Observable<OderInfoModel> getOderInfoAliPayRedPackage(@QueryMap Map<String, Object> params);

    @POST("promotion/member/onPay")
    Observable<OrderInfoWechatModel> getOderInfoWechatRedPackage(@QueryMap Map<String, Object> map);

    @POST("service/order/pay/onPay")
    Observable<OderInfoModel> getOderInfoService(@QueryMap Map<String, Object> params);

    @POST("promotion/member/onPay")
    Observable<PayMoneyModel> payMoneyRedPackage(@QueryMap Map<String, Object> params);

    @POST("service/order/pay/onPay")
    Observable<PayMoneyModel> payMoneyService(@QueryMap Map<String, Object> params);

    @POST("service/order/pay/onPay")
    Observable<OrderInfoWechatModel> getOderInfoWechatService(@QueryMap Map<String, Object> params);

    /**
     * Both the concrete map class (HashMap) and its value type (String) are fixed here, so a
     * caller holding Map<String, Object> cannot pass its map unchanged.
     */
    @POST("personally/userGoodOrder/checkLogistics")
    Observable<TranslateBean> checkLogistics(@QueryMap HashMap<String, String> map);

    //获取城市列表
    @POST("shop/api/region/searchKTRegionAPI")
    Observable<KtCityBean> getKtRegionList();

    @POST("personally/userAdress/selectList")
    Observable<BaseBean<AddressMangerModel>> getGoodsAddressList(@QueryMap HashMap<String, Object> map);

    @POST("personally/userAdress/deleteByPrimaryKey")
    Observable<BaseBean> delAddress(@QueryMap HashMap<String, Object> map);

    @POST("personally/userAdress/updateisdefault")
    Observable<BaseBean> setDefault(@QueryMap HashMap<String, Object> map);

    /**
     * The b2c_local cart edits here (numOperate, delCar, checkOrNo) have o2o namesakes further
     * down that take Map<String, Object> and decode into ShopCartCheckOrNotBean instead of the raw
     * BaseBean.
     */
    @POST("personally/b2c_local/cart/numOperate")
    Observable<BaseBean> changeGoodsNum(@QueryMap HashMap<String, Object> map);

    @POST("personally/b2c_local/cart/delCar")
    Observable<BaseBean> delGoods(@QueryMap HashMap<String, Object> map);

    @POST("personally/b2c_local/cart/checkOrNo")
    Observable<BaseBean> changeCheckBox(@QueryMap HashMap<String, Object> map);

    /**
     * Takes no arguments, so every call sends the same empty query; the O2O variant just below
     * needs a String map.
     */
    @POST("personally/b2c/order/cartTips")
    Observable<BaseBean> checkJiesuanB2CMall();

    @POST("personally/o2o/order/cartTips")
    Observable<BaseBean> checkJiesuanO2OMall(@QueryMap Map<String, String> map);

    @POST("personally/userAdress/insertSelective")
    Observable<BaseBean> saveGetGoodsAddress(@QueryMap Map<String, Object> map);

    @POST("personally/userAdress/updateByPrimaryKeySelective")
    Observable<BaseBean> changeGetGoodsAddress(@QueryMap Map<String, Object> map);

    /**
     * Replies with an InvoceBean payload rather than the raw BaseBean the address calls return.
     */
    @POST("personally/invoceTemplate/insertSelective")
    Observable<BaseBean<InvoceBean>> insertSelective(@QueryMap Map<String, Object> map);

    /**
     * Adds to the b2c_local cart with String-only parameters and a String payload; addO2OToCart
     * does the same on the o2o cart path.
     */
    @POST("personally/b2c_local/cart/addCar")
    Observable<BaseBean<String>> addToCart(@QueryMap Map<String, String> map);

    /**
     * Posts with no parameters. cartOrderPayRecalculation, in the B2B section, takes a map and
     * returns the same CartOrderPayBean.
     */
    @POST("personally/b2c/order/cartOrderPay")
    Observable<BaseBean<CartOrderPayBean>> cartOrderPay();

    /**
     * goodsNowBuy and goodsNowBuyRecalculation decode into CartOrderPayBean on the b2c path, but
     * their o2o namesakes decode into CartOrderPayBean1, so code shared by both flows cannot treat
     * the replies as one type.
     */
    @POST("personally/b2c/order/goodsNowBuy")
    Observable<BaseBean<CartOrderPayBean>> goodsNowBuyPro(@QueryMap Map<String, Object> map);

    @POST("personally/b2c/order/goodsNowBuyRecalculation")
    Observable<BaseBean<CartOrderPayBean>> goodsNowBuyRecalculation(@QueryMap Map<String, Object> map);

    //普通商品orderSumbit
    @POST("personally/b2c/order/orderSubmit")
    Observable<BaseBean<OrderSubmitBean>> orderSubmit(@QueryMap Map<String, Object> map);

    //购物车orderSumbit
    @POST("personally/b2c/order/goodsOrderSumbit")
    Observable<BaseBean<OrderSubmitBean>> goodsOrderSumbit(@QueryMap Map<String, Object> map);

    /**
     * Uses a HashMap parameter, as do receiveMoneyRedPackage, getZhekouList, getMoneyList,
     * receiveZhekou, addToRds and getOperId below, so their callers need a HashMap rather than any
     * Map.
     */
    @POST("promotion/redPacket/findAllBlueCoord")
    Observable<NearbyRedPackage> getRedPackage(@QueryMap HashMap<String, Object> map);

    @POST("promotion/redPacket/findCashDetail")
    Observable<RedPackageDetailModel> getRedPackageDetail(@QueryMap Map<String, Object> map);

    @POST("promotion/redPacket/getCash")
    Observable<BaseBean> receiveMoneyRedPackage(@QueryMap HashMap<String, Object> map);

    @POST("promotion/redPacket/getTaskRed")
    Observable<ReceiveRedPackageModel> receiveRedPackage(@QueryMap Map<String, Object> map);

    @POST("promotion/redPacket/giveRed")
    Observable<RedPackageOderID> sendPackage(@QueryMap Map<String, Object> map);

    @POST("promotion/redPacket/myGiveOutCash")
    Observable<SendRedPackageListModel> getRedPackageList(@QueryMap Map<String, Object> map);

    @POST("promotion/redPacket/findMyCash")
    Observable<HaveRedPackageModel> checkHaveRedPackage(@QueryMap Map<String, Object> map);

    @POST("promotion/discountRedPacket/findBuleByShopId")
    Observable<ZhekouRedModel> getZhekouList(@QueryMap HashMap<String, Object> map);

    @POST("promotion/redPacket/findAllCashByShopId")
    Observable<MoneyRedModel> getMoneyList(@QueryMap HashMap<String, Object> map);

    /**
     * Wraps a single DiscountRedPacketVo, whereas getAllDiscount below returns a list of its
     * nested DiscountRedPacket type, so the two replies are read differently.
     */
    @POST("promotion/discountRedPacket/findDiscountByShopId")
    Observable<BaseBean<DiscountRedPacketVo>> getDiscountList(@QueryMap Map<String, String> map);

    @POST("promotion/discountRedPacket/findAllDiscount")
    Observable<BaseBean<ArrayList<DiscountRedPacketVo.DiscountRedPacket>>> getAllDiscount(@QueryMap Map<String, String> map);

    /**
     * getDiscount is declared twice: here with an Object-valued HashMap and an untyped payload,
     * and just below with a String map and a String payload.
     */
    @POST("promotion/discountRedPacket/getDiscount")
    Observable<BaseBean> receiveZhekou(@QueryMap HashMap<String, Object> map);

    @POST("promotion/discountRedPacket/getDiscount")
    Observable<BaseBean<String>> getDiscount(@QueryMap Map<String, String> map);

    @POST("shop/o2oSupplier/searchRedShopApi")
    Observable<BlueShop> searchBlueTooth(@QueryMap Map<String, Object> map);

    @POST("promotion/redPacket/addRedis")
    Observable<BaseBean> addToRds(@QueryMap HashMap<String, Object> map);

    //获取地推人员
    @POST("promotion/redPacket/getOper")
    Observable<OperIDModel> getOperId(@QueryMap HashMap<String, Object> map);

    //满减专用
    @POST("shop/api/SeckillGoodsB2c/searchPromotion")
    Observable<CuxiaoModel> getPromotionDataData(@QueryMap HashMap<String, Object> map);

    //商品banner图
    @POST("shop/api/SeckillGoodsB2c/searchImgCategoryBanner")
    Observable<MallHomeBannerModel> getBannerClassYouhuiData(@QueryMap HashMap<String, Object> map);

    //优质推荐
    @POST("shop/api/SeckillGoodsB2c/searchPriorityGoodsApp")
    Observable<YouZhiModel> getYouzhhiGoods(@QueryMap HashMap<String, Object> map);

    //商城首页
    @POST("shop/api/SeckillGoodsB2c/searchAppHomePage")
    Observable<MallHomeModel> getMallHomeData(@QueryMap HashMap<String, Object> map);

    //优惠券
    @POST("promotion/discountRedPacket/findAllYesDiscount")
    Observable<DiscountList> getDiscountData(@QueryMap Map<String, Object> map);

    //过期优惠券
    @POST("promotion/discountRedPacket/findAllNoDiscount")
    Observable<DiscountList> getInvalidDiscountData(@QueryMap Map<String, Object> map);

    //查询所有缓存设置状态
    @POST("personally/o2o/cart/checkOrNo")
    Observable<ShopCartCheckOrNotBean> checkOrNo(@QueryMap Map<String, Object> map);

    //修改商品数量返回
    @POST("personally/o2o/cart/numOperate")
    Observable<ShopCartCheckOrNotBean> numOperate(@QueryMap Map<String, Object> map);

    //删除缓存商品返回
    @POST("personally/o2o/cart/delCar")
    Observable<ShopCartCheckOrNotBean> delCar(@QueryMap Map<String, Object> map);

    //申请售后
    @POST("personally/userGoodOrder/addSellBackAdmin")
    Observable<ShopCartCheckOrNotBean> addSellBackAdmin(@QueryMap Map<String, String> map);

    //收藏商品
    @POST("shop/api/goodsCollection/moveIntoCollection")
    Observable<ShopCartCheckOrNotBean> collectionGoods(@QueryMap HashMap<String, Object> map);

    //查询我的售后列表
    @POST("personally/userGoodOrder/selectByUserId")
    Observable<BackMoneyListModel> getMallBackMoneyList(@QueryMap Map<String, Object> map);

    /**
     * searchB2CGoodsList backs three methods. This one takes a String map decoded into
     * List<GoodsBean>. getNewGoodsList and getGoodsList in the B2B section share one signature and
     * decode into ArrayList<B2CGoodsClassVo>.
     */
    @POST("shop/api/goodsB2C/searchB2CGoodsList")
    Observable<BaseBean<List<GoodsBean>>> getMallGoodsList(@QueryMap Map<String, String> map);

    @POST("shop/api/goods/searchGnList")
    Observable<BaseBean<List<String>>> getMetionNameStrs(@QueryMap Map<String, String> map);

    //查询我的b2c订单列表
    @POST("personally/userGoodOrder/selectList")
    Observable<BaseBean<ArrayList<B2COrderBean>>> getB2COrders(@QueryMap Map<String, Object> map);

    //查询我的o2o列表
    @POST("personally/userO2OOrder/selectList")
    Observable<BaseBean<ArrayList<O2OOrderBean>>> getO2oOrderList(@QueryMap Map<String, Object> map);

    /**
     * The O2O detail call takes an Object-valued map, while getB2COrderDetails below requires a
     * HashMap of Strings.
     */
    @POST("personally/userO2OOrder/getOrdersGoodDetails")
    Observable<BaseBean<O2OOrderBean>> getO2OOrderDetail(@QueryMap Map<String, Object> map);

    @POST("personally/userGoodOrder/getOrdersGoodDetails")
    Observable<BaseBean<B2COrderBean>> getB2COrderDetails(@QueryMap HashMap<String, String> map);

    /**
     * Same userGoodOrder/selectList path as getB2COrders above, decoded into SelectListProBean
     * instead of a BaseBean-wrapped list. getOrdersGoodDetails and selectByUserId below pair with
     * earlier methods on shared paths the same way.
     */
    @POST("personally/userGoodOrder/selectList")
    Observable<SelectListProBean> selectList(@QueryMap Map<String, Object> map);

    @POST("personally/userGoodOrder/getOrdersGoodDetails")
    Observable<SelectListProDeatilBean> getOrdersGoodDetails(@QueryMap Map<String, String> map);

    @POST("personally/userGoodOrder/selectRefundDetailById")
    Observable<BackMoneyDetailBean> selectRefundDetailById(@QueryMap Map<String, String> map);

    @POST("personally/userGoodOrder/addEvaluate")
    Observable<BaseBean> sendComment(@QueryMap HashMap<String, Object> map);

    @POST("personally/userGoodOrder/selectByUserId")
    Observable<BackMoneyBean> selectByUserId(@QueryMap Map<String, String> map);

    /**
     * The o2o goods search takes an Object-valued map and returns ArrayList<GoodsBean>, unlike the
     * String-map b2c list above.
     */
    @POST("shop/api/goodsO2O/searchO2OGoodsList")
    Observable<BaseBean<ArrayList<GoodsBean>>> searchO2OGoodsList(@QueryMap Map<String, Object> map);

    @POST("personally/o2o/cart/allList")
    Observable<BaseBean<ShopCartBean>> allList(@QueryMap Map<String, String> map);

    /**
     * Returns the same OrderSubmitBean as the two b2c submit calls, so submission results from
     * both flows share a type.
     */
    @POST("personally/o2o/order/goodsOrderSumbit")
    Observable<BaseBean<OrderSubmitBean>> submitO2OOrder(@QueryMap Map<String, Object> map);

    @POST("personally/o2o/order/goodsNowBuyRecalculation")
    Observable<BaseBean<CartOrderPayBean1>> getO2ONowBuyRecalculation(@QueryMap Map<String, Object> map);

    @POST("personally/o2o/order/goodsNowBuy")
    Observable<BaseBean<CartOrderPayBean1>> getO2OOrderData(@QueryMap Map<String, Object> map);

    @POST("personally/o2o/cart/addCar")
    Observable<BaseBean<String>> addO2OToCart(@QueryMap Map<String, String> map);

    @POST("shop/api/goods/searchGdInfoById")
    Observable<BaseBean<B2CGoodsDetailVo>> getGoodsDetail(@QueryMap Map<String, Object> map);

    @POST("shop/api/goodsB2C/searchB2CShopGoods")
    Observable<BaseBean<B2CShopDetailVO>> getShopGoods(@QueryMap Map<String, String> map);

    /**
     * Takes a String map and gets a String payload back; getMsgList below returns its items as
     * MsgBean.
     */
    @POST("service/messageInfo/updateMessageIsRead")
    Observable<BaseBean<String>> updateMessageIsRead(@QueryMap Map<String, String> map);

    @POST("service/messageInfo/searchMessageById")
    Observable<BaseBean<ArrayList<MsgBean>>> getMsgList(@QueryMap Map<String, String> map);

    @POST("service/skillManagementController/queryServeCatyEr")
    Observable<BaseBean<ArrayList<ServiceSubTypeVo>>> findServiceSubTypeList(@QueryMap Map<String, String> map);

    /**
     * Needs no parameters, while the sub-type list above takes a String map. The two decode into
     * different element types, TypeVo and ServiceSubTypeVo.
     */
    @POST("service/serveCaty/searchTwoServeCaty")
    Observable<BaseBean<ArrayList<TypeVo>>> findServiceSuperTypeList();

    /**
     * The three cost queries (searchFindHelper, searchCatyPoints, searchScpByScId) all return
     * CostBean, so their replies can be handled by the same code.
     */
    @POST("service/serveCatyPoints/searchFindHelper")
    Observable<BaseBean<CostBean>> countHelperPoints(@QueryMap Map<String, String> map);

    @POST("service/serveCatyPoints/searchCatyPoints")
    Observable<BaseBean<CostBean>> countCatyPoints(@QueryMap Map<String, String> map);

    /**
     * Each service-order insert in this run takes an Object-valued map and returns PublishBean;
     * they differ only in path and map contents.
     */
    @POST("service/driverOrder/insertDriverOrder")
    Observable<BaseBean<PublishBean>> insertDriverOrder(@QueryMap Map<String, Object> map);

    @POST("service/serveCatyPoints/searchScpByScId")
    Observable<BaseBean<CostBean>> countHouseRepairCost(@QueryMap Map<String, String> map);

    @POST("service/findHelpOrder/insertFindHelpOrder")
    Observable<BaseBean<PublishBean>> insertFindHelpOrder(@QueryMap Map<String, Object> map);

    @POST("service/repairOrder/insertRepairOrder")
    Observable<BaseBean<PublishBean>> insertRepairOrder(@QueryMap Map<String, Object> map);

    @POST("service/housekeepingOrder/insertHousekeeping")
    Observable<BaseBean<PublishBean>> insertHousekeeping(@QueryMap Map<String, Object> map);

    @POST("service/runErrandsOrder/insertRunErrands")
    Observable<BaseBean<PublishBean>> insertRunErrands(@QueryMap Map<String, Object> map);

    /**
     * Same runErrands insert path and types as insertRunErrands, so only the map contents the
     * caller supplies distinguish the two requests.
     */
    @POST("service/runErrandsOrder/insertRunErrands")
    Observable<BaseBean<PublishBean>> insertRunErrandsTake(@QueryMap Map<String, Object> map);

    @POST("shop/shopSettingController/queryShopSettingById")
    Observable<BaseBean<ShopCustomerVo>> getShopSetting(@Query("shopId") String shopId);

    @POST("service/api/appcarousel/getAppCarousel")
    Observable<BaseBean<ArrayList<ServiceBannerVo>>> getServiceBanner(@Query("adcode") String adcode);

    @POST("shop/customerSetController/queryCustomer")
    Observable<BaseBean<ShopCustomerVo>> queryCustomer(@QueryMap Map<String, Object> map);

    @POST("service/helpCenter/addFeedback")
    Observable<BaseBean> commitProblem(@QueryMap Map<String, Object> map);

    /*----------------------------------B2B----------------------------------*/
    @POST("shop/api/category/searchCategoryApiList")
    Observable<BaseBean<ArrayList<B2CGoodsClassVo>>> getAllGoodsCategory(@Query("levels") int levels, @Query("shopType") int shopType);

    /**
     * The payload nests generics: each entry is a B2CGoodsSubClassVo parameterised with
     * B2CGoodsClassVo. The converter can build it because Retrofit hands it the full generic
     * return type.
     */
    @POST("shop/api/category/searchCategoryListByCategoryId")
    Observable<BaseBean<ArrayList<B2CGoodsSubClassVo<B2CGoodsClassVo>>>> getSubGoodsCategories(@Query("categoryId") String categoryId);

    //获取商品评论
    @POST("shop/api/goodsEvaluate/searchEvaluateByGoodsId")
    Observable<BaseBean<ArrayList<B2CGoodsEvaluateVo>>> searchEvaluateList(@QueryMap Map<String, String> map);

    //查询参加秒杀是否售完
    @POST("shop/api/goods/searchBuyFlag")
    Observable<BaseBean<Integer>> goodsNowBuy(@QueryMap Map<String, String> map);

    @POST("shop/messageremind/insertMessageRemind")
    Observable<BaseBean<Integer>> remindSecKillMessage(@QueryMap Map<String, String> map);

    @POST("shop/api/goods/searchGpdById")
    Observable<BaseBean<SkuBo.SingleSkuGoods>> searchGpdById(@QueryMap Map<String, String> map);


    /**
     * collectGoods, deleteGoodsCollection and isNotCollection all return a String payload, and
     * only the list call after them wraps its entries in BasePage. collectionGoods, earlier, posts
     * to moveIntoCollection instead.
     */
    @POST("shop/api/goodsCollection/addGoodsCollection")
    Observable<BaseBean<String>> collectGoods(@QueryMap Map<String, String> map);

    @POST("shop/api/goodsCollection/deleteGoodsCollection")
    Observable<BaseBean<String>> deleteGoodsCollection(@QueryMap Map<String, String> map);

    @POST("shop/api/goodsCollection/searchGoodsIsNotCollection")
    Observable<BaseBean<String>> isNotCollection(@QueryMap Map<String, String> map);

    @POST("shop/api/goodsCollection/searchCollectionByUserId")
    Observable<BaseBean<BasePage<CollectGoodsBean>>> getCollectionGoodsList(@QueryMap Map<String, String> map);

    /**
     * The other GET endpoint; like checkVersion, it carries every argument on the query string.
     */
    @GET("shop/api/priority/searchEntity")
    Observable<BaseBean<PriorityBannerVo>> getPriorityBanner(@QueryMap Map<String, String> map);

    /**
     * All four arguments are Strings, so the caller formats pageNum and pageSize, and any null one
     * is omitted from the query. getPriorityGoodsNew below takes the same four and returns the
     * same type from searchGoodsByCayIdNew.
     */
    @POST("shop/api/priority/searchGoodsByCayId")
    Observable<BaseBean<ArrayList<B2CGoodsClassVo>>> getPriorityGoods(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Query("adcode") String adcode, @Query("categoryId") String categoryId);

    @POST("personally/b2c/order/cartOrderPayRecalculation")
    Observable<BaseBean<CartOrderPayBean>> cartOrderPayRecalculation(@QueryMap Map<String, Object> map);

    @POST("shop/api/priority/searchGoodsByCayIdNew")
    Observable<BaseBean<ArrayList<B2CGoodsClassVo>>> getPriorityGoodsNew(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Query("adcode") String adcode, @Query("categoryId") String categoryId);

    /**
     * type is passed through as text. The seckill and fresh page calls take identical arguments
     * and both wrap B2CGoodsClassVo entries in BasePage.
     */
    @POST("shop/api/SeckillGoodsB2c/searchSeckillGoodsPage")
    Observable<BaseBean<BasePage<B2CGoodsClassVo>>> getSecKillGoodsList(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Query("type") String type);

    @POST("shop/api/SeckillGoodsB2c/searchFreshGoodsPage")
    Observable<BaseBean<BasePage<B2CGoodsClassVo>>> getSecKillFreshList(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Query("type") String type);

    /**
     * The seckill and fresh time lists each take only adcode and decode into B2CSkillSecTimeVo
     * lists.
     */
    @POST("shop/api/SeckillGoodsB2c/searchSeckillTime")
    Observable<BaseBean<ArrayList<B2CSkillSecTimeVo>>> getSkillGoodsTime(@Query("adcode") String adcode);

    @POST("shop/api/SeckillGoodsB2c/searchFreshTimes")
    Observable<BaseBean<ArrayList<B2CSkillSecTimeVo>>> getSkillFreshTime(@Query("adcode") String adcode);

    @POST("shop/api/goodsB2C/searchB2cBs")
    Observable<BaseBean<BannerVo>> getNewGoodsBanner(@QueryMap Map<String, String> map);

    @POST("shop/api/goodsB2C/searchB2CGoodsList")
    Observable<BaseBean<ArrayList<B2CGoodsClassVo>>> getNewGoodsList(@QueryMap Map<String, Object> map);

    @POST("shop/api/goodsB2C/searchB2CGoodsList")
    Observable<BaseBean<ArrayList<B2CGoodsClassVo>>> getGoodsList(@QueryMap Map<String, Object> map);

    /**
     * goodsId is the only parameter, and the reply is one EvaluateCountVo rather than the list
     * that searchEvaluateList returns.
     */
    @POST("shop/api/goodsEvaluate/countEvaluateByLevel")
    Observable<BaseBean<EvaluateCountVo>> getCountEvaluateByLevel(@Query("goodsId") String goodsId);

    @POST("shop//api/region/searchRegionAPI")
    Observable<BaseBean<String>> searchRegionAPI(@Query("adcode") String adcode);

    /**
     * The price arrives as a boxed Double. Depending on the converter, an absent value can be
     * null, so unboxing it unchecked can throw.
     */
    @POST("service/serveCatyPoints/getStartingPrice")
    Observable<BaseBean<Double>> getStartingPrice(@Query("serveCatyId") String serveCatyId);

    /**
     * Entries reuse DiscountList's nested DataBean type, so they share the shape of the items
     * inside getDiscountData's DiscountList.
     */
    @POST("promotion/discountRedPacket/findAllMyShare")
    Observable<BaseBean<ArrayList<DiscountList.DataBean>>> getShareDiscountList(@QueryMap Map<String, Object> map);

    @POST("promotion/discountRedPacket/findAllMyShareDetail")
    Observable<BaseBean<ArrayList<DiscountDetailVo>>> getShareDiscountDetail(@QueryMap HashMap<String, Object> map);

    /*----------------------------------B2B----------------------------------*/


    /*----------------------------------B2S----------------------------------*/
    @POST("personally//queue/moneyUnterwegs")
    Observable<BaseBean<AwardBean>> getBalanceAwardAmount();

    /**
     * Sends no parameters, like getBalanceAwardAmount above.
     */
    @POST("personally//queue/userInfo")
    Observable<BaseBean<AwardRankBean>> getAwardRankInfo();

    /**
     * Both log queries decode into AccountBean, so integralLog and advanceLog replies are read the
     * same way.
     */
    @POST("personally/integralLog/selectList")
    Observable<BaseBean<AccountBean>> getIntegralDetailList(@QueryMap Map<String, String> map);

    @POST("personally/advanceLog/selectList")
    Observable<BaseBean<AccountBean>> getAdvanceList(@QueryMap Map<String, String> map);

    /**
     * The payload type is Void, which can only hold null, so nothing beyond what BaseBean itself
     * carries can be read from this reply.
     */
    @POST("personally/user/integralTransferBalance")
    Observable<BaseBean<Void>> integralTransferBalance(@QueryMap Map<String, String> map);

    @POST("service/welfareOrder/searchByNo")
    Observable<BaseBean<WelfareOrderDetailVo>> getWelfareDetail(@Query("orderId") String orderId);

    /**
     * The leading slash resolves this path from the host root, unlike the sibling welfareOrder
     * paths, as with bindAccountLogined.
     */
    @POST("/service/welfareOrder/queryHomePageWelfareList")
    Observable<BaseBean<ArrayList<WelfareOrderVO>>> getWelfareOrderList(@QueryMap Map<String, String> map);

    @POST("service/welfareOrder/searchListByState")
    Observable<BaseBean<ArrayList<WelfareOrderVO>>> searchWelfareListByState(@QueryMap Map<String, String> map);

    @POST("service/welfareOrder/insertWelfareOrder")
    Observable<BaseBean<String>> insertWelfareOrder(@QueryMap Map<String, Object> map);

    /**
     * Takes no arguments and decodes into a String array payload.
     */
    @POST("service/welfareOrder/getWelfareTitleImg")
    Observable<BaseBean<String[]>> getWelfareTitleImg();

    @POST("service/welfareOrder/updateCancel")
    Observable<BaseBean<String>> updateCancelWelfareOrder(@Query("orderId") String orderId);

    /*----------------------------------B2S----------------------------------*/

    /*------------------------------------------------------------家政服务--------------------------------------*/
    @POST("service/member/order/getAllOrder")
    Observable<BaseBean<ArrayList<ServiceOrderVo>>> getServiceOrderList(@QueryMap Map<String, Integer> map);

    /**
     * Map<String, Integer> limits every parameter to an integer for this call and
     * getServiceOrderList, so String ids cannot be passed in.
     */
    @POST("service/member/yuYue/order/getAllYuYueOrder")
    Observable<BaseBean<ArrayList<ServiceOrderVo>>> getAllYuYueOrder(@QueryMap Map<String, Integer> map);

    @POST("service/member/yuYue/order/getLatestOrderByHelperId")
    Observable<BaseBean<SubscribeBean>> getLatestOrderByHelperId(@QueryMap Map<String, String> map);

    @POST("personally/userRecharge/createOrder")
    Observable<BaseBean<String>> userRechargeRecord(@QueryMap Map<String, String> map);

    @POST("service/welfareJoin/queryEnrollByWelfareId")
    Observable<BaseBean<ArrayList<WelfareJoinBean>>> queryEnrollByWelfareId(@QueryMap HashMap<String, Object> map);

    /*------------------------------------------------------------家政服务--------------------------------------*/


    @POST("service/welfareJoin/updateParticipateIn")
    Observable<BaseBean<String>> updateParticipateIn(@Query("joinId") String joinId);

    /**
     * queryIssueMyCanYu and queryIssueMyFaBu both return WelfareOrderDetailVo lists, the same type
     * getWelfareDetail returns singly.
     */
    @POST("service/welfareJoin/searchWelfareListByUser")
    Observable<BaseBean<ArrayList<WelfareOrderDetailVo>>> queryIssueMyCanYu(@QueryMap Map<String, String> map);

    @POST("service/welfareJoin/insert")
    Observable<BaseBean<String>> welfareJoin(@QueryMap Map<String, String> map);

    @POST("service/welfareOrder/queryIssueActivity")
    Observable<BaseBean<ArrayList<WelfareOrderDetailVo>>> queryIssueMyFaBu(@QueryMap Map<String, String> map);

    /**
     * Both refund calls take only orderId; a null orderId is omitted from the query rather than
     * sent empty.
     */
    @POST("service/api/orderRefund/insert")
    Observable<BaseBean<String>> cancelServiceOrder(@Query("orderId") String orderId);

    @POST("service/api/orderRefund/overtimeConfirm")
    Observable<BaseBean<String>> cancelOverTimeServiceOrder(@Query("orderId") String orderId);

    @POST("service/member/order/ok")
    Observable<BaseBean<String>> serviceSureOk(@QueryMap Map<String, Object> params);

    @POST("service/member/order/commentOrder")
    Observable<BaseBean<String>> publishServiceOrderComment(@QueryMap Map<String, Object> params);

    @POST("service/member/order/getOrderDetail")
    Observable<BaseBean<ServiceOrderDetailVo>> getServiceOrderDetail(@QueryMap Map<String, String> map);

    /**
     * The four searchByNo lookups differ only in path and all decode into ServiceOrderDetailVo,
     * the same type getServiceOrderDetail returns.
     */
    @POST("service/driver/searchByNo")
    Observable<BaseBean<ServiceOrderDetailVo>> getDriverOrder(@Query("orderId") String orderId);

    @POST("service/repair/searchByNo")
    Observable<BaseBean<ServiceOrderDetailVo>> getRepairOrder(@Query("orderId") String orderId);

    @POST("service/housekeepingOrder/searchByNo")
    Observable<BaseBean<ServiceOrderDetailVo>> getHouseKeepingOrder(@Query("orderId") String orderId);

    @POST("service/runErrands/searchByNo")
    Observable<BaseBean<ServiceOrderDetailVo>> getRunErrandsOrder(@Query("orderId") String orderId);

    /**
     * Same runErrands searchByNo path and types as getRunErrandsOrder, so for one orderId the two
     * send the same request.
     */
    @POST("service/runErrands/searchByNo")
    Observable<BaseBean<ServiceOrderDetailVo>> getFetchSendOrder(@Query("orderId") String orderId);


    /**
     * Takes no arguments and decodes into CustomListModel directly, with no BaseBean wrapper.
     */
    @POST("service/helpCenter/findHelpCenter")
    Observable<CustomListModel> getCustomListData();

    /**
     * Adding and removing a helper collection both use String maps and String payloads; the helper
     * list below takes an Object-valued map and returns HelperBean entries.
     */
    @POST("personally/userCollectHelper/userCollectHelper")
    Observable<BaseBean<String>> userCollectHelper(@QueryMap Map<String, String> map);

    @POST("shop/api/gadHelper/takeGadMapHelper")
    Observable<HelperDataBean> getHelper(@QueryMap HashMap<String, Object> map);

    @POST("personally/userCollectHelper/deleteCollectByHelperId")
    Observable<BaseBean<String>> deleteHlperCollection(@QueryMap Map<String, String> map);

    @POST("personally/userCollectHelper/selectHelperByUserId")
    Observable<BaseBean<ArrayList<HelperBean>>> getUserHlperList(@QueryMap Map<String, Object> map);

    /**
     * These O2O order actions use the same path names as userGoodOrder calls earlier
     * (deleteOrderById, addChaseEvaluate, addEvaluate). All of them decode into BaseBean<String>,
     * whereas their b2c namesakes use OderInfoBaseBean or raw BaseBean.
     */
    @POST("personally/userO2OOrder/deleteOrderById")
    Observable<BaseBean<String>> deleteOrderO2OById(@QueryMap Map<String, Object> map);

    @POST("personally/userO2OOrder/cancelOrder")
    Observable<BaseBean<String>> cancelO2Oorder(@QueryMap Map<String, Object> map);

    @POST("personally/userO2OOrder/addChaseEvaluate")
    Observable<BaseBean<String>> userO2OOrderChaseEvaluate(@QueryMap Map<String, Object> map);

    @POST("personally/userO2OOrder/addEvaluate")
    Observable<BaseBean<String>> userO2OOrderAddEvaluate(@QueryMap Map<String, Object> map);

}
