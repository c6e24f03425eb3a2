/*
 * Declares the program's HTTP calls as one Retrofit interface; Retrofit builds the implementation,
 * and each method turns its annotations into a single request. Every call returns an RxJava
 * Observable of ResponseData wrapping the decoded body, and with Retrofit's RxJava adapter nothing
 * is sent until that Observable is subscribed. Paths without a leading slash resolve under the
 * base URL's path, while the few with one, such as "/op/navigations", replace that path from the
 * host root. Methods suffixed Cq send the same fields to cqMetro paths. Methods taking @Url ignore
 * the base path and use the full URL passed in.
 */
package valvavik.cocc.cocc_cdids.http

import io.reactivex.Observable

import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.AdMain
import valvavik.cocc.cocc_cdids.data.ApologyLetter
import valvavik.cocc.cocc_cdids.data.AppConfig
import valvavik.cocc.cocc_cdids.data.ArriveNoticeInfo
import valvavik.cocc.cocc_cdids.data.BwtYiiRegisterBean
import valvavik.cocc.cocc_cdids.data.Category
import valvavik.cocc.cocc_cdids.data.CheckStatus
import valvavik.cocc.cocc_cdids.data.Company
import valvavik.cocc.cocc_cdids.data.ConfigData
import valvavik.cocc.cocc_cdids.data.CqQrCodeData
import valvavik.cocc.cocc_cdids.data.Discount
import valvavik.cocc.cocc_cdids.data.Discover
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.data.ExpressInfo
import valvavik.cocc.cocc_cdids.data.FeedBackList
import valvavik.cocc.cocc_cdids.data.HomeFunction
import valvavik.cocc.cocc_cdids.data.HomeIndex
import valvavik.cocc.cocc_cdids.data.HomeInfo
import valvavik.cocc.cocc_cdids.data.IntegralHistory
import valvavik.cocc.cocc_cdids.data.InviteHistory
import valvavik.cocc.cocc_cdids.data.InvoiceCompany
import valvavik.cocc.cocc_cdids.data.InvoiceDetail
import valvavik.cocc.cocc_cdids.data.InvoiceHistoryRep
import valvavik.cocc.cocc_cdids.data.InvoiceJourneyRep
import valvavik.cocc.cocc_cdids.data.JourneyCompletedCqRep
import valvavik.cocc.cocc_cdids.data.JourneyCompletedRep
import valvavik.cocc.cocc_cdids.data.JourneyUncompleted
import valvavik.cocc.cocc_cdids.data.LineItemCq
import valvavik.cocc.cocc_cdids.data.LostAndFoundData
import valvavik.cocc.cocc_cdids.data.MetroPosition
import valvavik.cocc.cocc_cdids.data.MyCollection
import valvavik.cocc.cocc_cdids.data.MyHistoryTickets
import valvavik.cocc.cocc_cdids.data.MyTicket
import valvavik.cocc.cocc_cdids.data.MyTickets
import valvavik.cocc.cocc_cdids.data.NearbyStation
import valvavik.cocc.cocc_cdids.data.Notice
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.data.RouteReal
import valvavik.cocc.cocc_cdids.data.StationArrive
import valvavik.cocc.cocc_cdids.data.StationDetail
import valvavik.cocc.cocc_cdids.data.StationDetailTransfer
import valvavik.cocc.cocc_cdids.data.StationDistance
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.data.StationPick
import valvavik.cocc.cocc_cdids.data.SubwayNews
import valvavik.cocc.cocc_cdids.data.ThirdLogin
import valvavik.cocc.cocc_cdids.data.TicketStatus
import valvavik.cocc.cocc_cdids.data.Tickets
import valvavik.cocc.cocc_cdids.data.TopStation
import valvavik.cocc.cocc_cdids.data.TravelInvestigation
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.utils.LanguageUtil

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface Api {

    /**
     * 登录
     * platform/users/auth/login
     */
    @POST("platform/users/auth/login")
    @FormUrlEncoded
    fun login(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("type") type: Int
    ): Observable<ResponseData<UserInfo>>

    /**
     * 提交微信信息
     * platform/contract/tenpay/appcallback
     */
    @POST("platform/contract/tenpay/appcallback")
    @FormUrlEncoded
    fun postWxUserInfo(
        @Field("wechatToken") wechatToken: String,
        @Field("openId") openId: String
    ): Observable<ResponseData<UserInfo>>


    /**
     * 获取微信登录签名参数
     * platform/contract/tenpay/loginurl
     */
    @GET("platform/contract/tenpay/loginurl")
    fun getLoginWeChatSign(
    ): Observable<ResponseData<Map<String, String>>>

    /**
     * 微信登录
     */
    @POST("platform/contract/tenpay/applogincallback")
    @FormUrlEncoded
    fun loginWithWeChat(
        @Field("token") token: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 第三方登录回调
     * platform/users/auth/third-login-callback
     */
    @POST("platform/users/auth/third-login-callback")
    @FormUrlEncoded
    fun loginWithThird(
        @Field("code") code: String,
        @Field("channel") channel: String
    ): Observable<ResponseData<ThirdLogin>>

    /**
     * 检查第三方登录是否错误
     * platform/users/user/check-thirdlogin-mobile
     */
    @POST("platform/users/user/check-thirdlogin-mobile")
    @FormUrlEncoded
    fun checkThirdLoginError(
        @Field("type") type: String
    ): Observable<ResponseData<Map<String, Boolean>>>

    /**
     * 注册
     * platform/users/auth/register
     */
    @POST("platform/users/auth/register")
    @FormUrlEncoded
    fun register(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("inviteCode") inviteCode: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 第三方登录注册新用户
     * platform/users/auth/third-register
     */
    @POST("platform/users/auth/third-register")
    @FormUrlEncoded
    fun loginWithNewUser(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("channel") channel: String,
        @Field("thirdUserInfo") thirdUserInfo: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 找回密码
     * platform/users/auth/findpwd
     */
    @POST("platform/users/auth/findpwd")
    @FormUrlEncoded
    fun resetPassword(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): Observable<ResponseData<Any>>


    /**
     * 获取短信验证码
     * platform/users/sms/sendCodeWithCheck
     */
    @POST("platform/users/sms/sendCodeWithCheck")
    @FormUrlEncoded
    fun getSmsCode(
        @Field("mobile") mobile: String,
        @Field("type") type: String,
        @Field("SessionId") sessionId: String,
        @Field("Sig") sig: String,
        @Field("Token") token: String
    ): Observable<ResponseData<Any>>

    /**
     * 获取用户信息
     * platform/users/user/info
     */
    @GET("platform/users/user/info")
    fun getUserInfo(
    ): Observable<ResponseData<UserInfo>>

    /**
     * 获取站点详情
     * op/stations/
     */
    @GET("op/stations/{stationNo}")
    fun getStationDetail(@Path("stationNo") stationNo: String): Observable<ResponseData<StationDetail>>

    /**
     * 获取站点列表
     * op/stations
     */
    @GET("op/stations")
    fun getStationList(
        @Query("lineNo") lineNo: String
    ): Observable<ResponseData<StationPick>>

    /**
     * 获取最近站点
     * op/nearby-stations
     */
    @GET("op/nearby-stations")
    fun getNearbyStation(
        @Query("longitude") longitude : Double,
        @Query("latitude") latitude : Double
    ): Observable<ResponseData<ArrayList<NearbyStation>>>

    /**
     * 获取乘车码种子
     * platform/mlc/opencard
     */
    @FormUrlEncoded
    @POST("platform/mlc/opencard")
    fun getQrCodeSeed(
        @FieldMap map: Map<String, String>
    ): Observable<ResponseData<QrCodeData>>

    /**
     * 获取重庆乘车码种子
     * platform/mlc/cqmetro/opencard
     */
    @FormUrlEncoded
    @POST("platform/mlc/cqmetro/opencard")
    fun getQrCodeSeedCq(
        @Field("dd") dd: String = ""
    ): Observable<ResponseData<CqQrCodeData?>>


    /**
     * 获取站点到站信息
     * op/trains/nearby-station
     */
    @GET("op/trains/nearby-station")
    fun getStationArriveInfo(
        @Query("stationNo") stationNo: String
    ): Observable<ResponseData<StationArrive>>

    /**
     * 到站提醒
     * platform/users/stationremind/get-remind
     */
    @GET("platform/users/stationremind/get-remind")
    fun getArriveNotice(
    ): Observable<ResponseData<ArriveNoticeInfo>>

    /**
     * 开始到站提醒
     * platform/users/stationremind/start
     */
    @FormUrlEncoded
    @POST("platform/users/stationremind/start")
    fun startArriveNotice(
        @Field("data") data: String
    ): Observable<ResponseData<ArriveNoticeInfo>>

    /**
     * 取消到站提醒
     * platform/users/stationremind/delete
     */
    @FormUrlEncoded
    @POST("platform/users/stationremind/delete")
    fun cancelArriveNotice(
        @Field("nothing") nothing: String = ""
    ): Observable<ResponseData<Any>>

    /**
     * 修改用户信息
     * platform/users/user/modify
     */
    @POST("platform/users/user/modify")
    @FormUrlEncoded
    fun modifyUserInfo(@FieldMap map: Map<String, String>): Observable<ResponseData<UserInfo>>

    /**
     * 更换绑定手机
     * platform/users/user/changePhone
     */
    @POST("platform/users/user/changePhone")
    @FormUrlEncoded
    fun updatePhone(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Observable<ResponseData<Any>>

    /**
     * 解约微信免密支付
     * platform/users/payaccount/delete-wechat-account
     */
    @POST("platform/users/payaccount/delete-wechat-account")
    @FormUrlEncoded
    fun releasePaymentWx(
        @Field("dd") dd: String = ""
    ): Observable<ResponseData<String>>

    /**
     * 解约微信免密支付
     * platform/users/cqMetro/payaccount/delete-wechat-account
     */
    @POST("platform/users/cqMetro/payaccount/delete-wechat-account")
    @FormUrlEncoded
    fun releasePaymentWxCq(
        @Field("dd") dd: String = ""
    ): Observable<ResponseData<String>>

    /**
     * 解约支付宝免密支付
     * platform/users/payaccount/delete-alipay-account
     */
    @POST("platform/users/payaccount/delete-alipay-account")
    @FormUrlEncoded
    fun releasePaymentAli(
        @Field("dd") dd: String = ""
    ): Observable<ResponseData<String>>

    /**
     * 解约支付宝免密支付
     * platform/users/cqMetro/payaccount/delete-alipay-account
     */
    @POST("platform/users/cqMetro/payaccount/delete-alipay-account")
    @FormUrlEncoded
    fun releasePaymentAliCq(
        @Field("dd") dd: String = ""
    ): Observable<ResponseData<String>>

    /**
     * 修改默认支付渠道
     * platform/users/payaccount/changePayment
     */
    @POST("platform/users/payaccount/changePayment")
    @FormUrlEncoded
    fun changePayWay(
        @Field("payment") payment: String
    ): Observable<ResponseData<UserInfo>>

        /**
     * 修改默认支付渠道
     * platform/users/cqMetro/payaccount/changePayment
     */
    @POST("platform/users/cqMetro/payaccount/changePayment")
    @FormUrlEncoded
    fun changePayWayCq(
        @Field("payment") payment: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 查询支付渠道配置
     * platform/users/payaccount/payment/
     */
    @GET("platform/users/payaccount/payment/{payment}")
    fun getPaymentMethodDetail(
        @Path("payment") payment : String
    ): Observable<ResponseData<Map<String, String>>>

    /**
     * 查询支付渠道配置
     * platform/users/cqMetro/payaccount/payment/
     */
    @GET("platform/users/cqMetro/payaccount/payment/{payment}")
    fun getPaymentMethodDetailCq(
        @Path("payment") payment : String
    ): Observable<ResponseData<Map<String, String>>>

    /**
     * 检查支付宝协议签署状态
     */
    @GET
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun checkAliPaySignStatus(
        @Url url: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 获取七牛token
     */
    @GET("op/qiniu/uploadToken")
    fun getQiNiuToken(
        @Header("app-token") token : String
    ): Observable<ResponseData<Map<String, String>>>

    /**
     * 获取首页数据
     * op/index
     */
    @GET("op/index")
    fun getHomeIndexData(
    ): Observable<ResponseData<HomeIndex>>

    /**
     * 获取首页功能列表
     * op/navigations
     */
    @GET("/op/navigations")
    fun getHomeFunctions(
        @Query("language") language: String? =LanguageUtil.getCurLanguage()
    ): Observable<ResponseData<ArrayList<HomeFunction>>>

    /**
     * 获取首页资讯
     * op/informations
     */
    @GET("op/informations")
    fun getHomeInfo(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseData<PageData<HomeInfo>>>

    /**
     * 获取地铁新闻
     * op/subwayNews
     */
    @GET("op/subwayNews")
    fun getSubwayNews(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseData<PageData<SubwayNews>>>

    /**
     * 获取通知列表
     */
    @GET
    fun getNoticeList(
        @Url url: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: String
    ): Observable<ResponseData<PageData<Notice>>>

    /**
     * 获取配置信息
     * op/config
     */
    @GET("op/config")
    fun getConfig(): Observable<ResponseData<ArrayList<ConfigData>>>

    /**
     * 意见反馈提交
     * op/feedback
     */
    @FormUrlEncoded
    @POST("op/feedback")
    fun feedBack(
        @Header("app-token") token : String,
        @Field("userId") userId: String,
        @Field("isReply") isReply: Boolean,
        @FieldMap map: MutableMap<String, String>
    ): Observable<ResponseData<Any>>


    /**
     * 意见反馈历史提交
     * op/stationFeedbacks
     */

    @GET("op/stationFeedbacks")
    fun getFeedBackList(
        @Query("userId") userId: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseData<PageData<FeedBackList>>>

    /**
     * 意见反馈类型
     * op/feedback/types
     */
    @GET("op/feedback/types")
    fun getFeedbackTypes(): Observable<ResponseData<ArrayList<String>>>


    /**
     * 站点意见反馈提交
     * op/stationFeedback
     */
    @FormUrlEncoded
    @POST("op/stationFeedback")
    fun stationFeedBack(
        @FieldMap map: MutableMap<String, String>
    ): Observable<ResponseData<Any>>

    /**
     * 评价意见反馈
     * op/stationFeedback/comment
     */
    @FormUrlEncoded
    @POST("op/stationFeedback/comment")
    fun feedBackEvaluation(
        @Field("comment") comment: String,
        @Field("id") userId: Int
    ): Observable<ResponseData<Any>>

    /**
     * 失物招领
     * op/lostProperties
     */
    @FormUrlEncoded
    @POST("op/lostProperties")
    fun getLostAndFound(
        @FieldMap map: Map<String, String>
    ): Observable<ResponseData<PageData<LostAndFoundData>>>

    /**
     * 获取列车位置
     * op/trains/location
     */
    @GET("op/trains/location")
    fun getArrivingTime(
        @Query("lineNo") lineNo: String,
        @Query("direction") direction: String,
        @Query("trainId") trainId: String
    ): Observable<ResponseData<Map<String, String>>>


    /**
     *生活服务信息
     *   op/discovery/categories
     */
    @GET("op/discovery/categories")
    fun getDisCategories(
        @Query("language") language: String = LanguageUtil.getCurLanguage()

    ): Observable<ResponseData<ArrayList<Category?>>>


    /**
     * 组件的网络请求方法，生活服务icon
     */
    @GET("op/discoveries")
    fun getDisData(
        @Query("categoryId") categoryId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("language") language: String = LanguageUtil.getCurLanguage(),

        ): Observable<ResponseData<PageData<Discover>>>

    /**
     * 获取字典
     *  op/app-config
     */
    @GET("op/app-config")
    fun getAppConfig(
        @Query("key") key: String
    ): Observable<ResponseData<ArrayList<AppConfig>>>

    /**
     * 获取重庆站点列表
     * op/cqMetro/stations
     */
    @GET("op/cqMetro/stations")
    fun getStationListCq(): Observable<ResponseData<ArrayList<LineItemCq>?>>

    /**
     * 查询站点到站信息
     *op/trains/direction-nearby-station
     */
    @GET("op/trains/direction-nearby-station")
    fun getArriveInfo(
        @Query("lineNo") lineNo: String,
        @Query("direction") direction: String,
        @Query("stationNo") stationNo: String
    ): Observable<ResponseData<StationArrive>>

    /**
     * 查询所有兑换商品
     *platform/shop/integral-goods
     */
    @GET("platform/shop/integral-goods")
    fun getAllExchangeGoods(
    ): Observable<ResponseData<ArrayList<ExchangeBean>>>

    /**
     * 查询推荐兑换商品
     *platform/shop/recommend-integral-goods
     */
    @GET("platform/shop/recommend-integral-goods")
    fun getRecommendGoods(
    ): Observable<ResponseData<ArrayList<ExchangeBean>>>

    /**
     * 查询兑换商品详情
     * /platform/shop/integral-goods/detail/:id
     */
    @GET("platform/shop/integral-goods/detail/{id}")
    fun getGoodsDetail(@Path("id") id: Int): Observable<ResponseData<ExchangeBean>>

    /**
     *兑换商品
     * platform/shop/integral-goods/exchange/
     */
    @FormUrlEncoded
    @POST("platform/shop/integral-goods/exchange")
    fun exchangeGoods(
        @Field("goodsId") id: Int,
        @Field("stationNo") stationNo: String
    ): Observable<ResponseData<ExchangeResult>>

    /**
     *查询所有商品兑换商品
     * platform/shop/integral-goods/my-exchange-list
     */
    @GET("platform/shop/integral-goods/my-exchange-list")
    fun getAllMyGoods(
    ): Observable<ResponseData<ArrayList<ExchangeResult>>>

    /**
     *查询我的活动奖励
     * platform/users/activity-record/my-records
     */
    @GET("platform/users/activity-record/my-records")
    fun getMyRewards(
    ): Observable<ResponseData<ArrayList<ExchangeResult>>>

    /**
     *查询所兑换商品详情
     * platform/shop/integral-goods/exchange-detail/:id
     */
    @GET("platform/shop/integral-goods/exchange-detail/{id}")
    fun getMyGoodsDetail(
        @Path("id") id: Int
    ): Observable<ResponseData<ExchangeResult>>

    /**
     *
     * 获取微信签约参数
     * platform/contract/tenpay/entrusturl
     */
    @GET("platform/contract/tenpay/entrusturl")
    fun getWechatSignPara(
    ): Observable<ResponseData<Map<String, String>>>

    /**
     * 获取微信签约参数
     * /platform/contract/cqMetro/tenpay/entrusturl
     */
    @GET("platform/contract/cqMetro/tenpay/entrusturl")
    fun getWechatSignParaCq(
    ): Observable<ResponseData<Map<String, String>>>

    /**
     * 获取用户积分信息
     */
    @GET
    fun getIntegralOrCardCount(
        @Url url: String
    ): Observable<ResponseData<Map<String, Int>>>


    /**
     * 获取用户积分历史
     *  /platform/users/user/integral/history
     */
    @GET("platform/users/user/integral/history")
    fun getIntegralHistory(
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<ResponseData<PageData<IntegralHistory>>>

    /**
     * 订单重新扣款
     *  /platform/trips/order-rededuction
     */
    @FormUrlEncoded
    @POST("platform/trips/order-rededuction")
    fun payOrderRetry(
        @Field("tradeNo") tradeNo: String
    ): Observable<ResponseData<Any>>

    /**
     * 签到
     */
    @GET("platform/users/user/sign-in-integral")
    fun checkIn(): Observable<ResponseData<Map<String, Int>>>

    /**
     * 订单真实路径
     *  /platform/trips/order-relation-path
     */
    @FormUrlEncoded
    @POST("platform/trips/order-relation-path")
    fun setSelectedLine(
        @Field("tradeNo") tradeNo: String,
        @Field("path[]") path: MutableList<String>
    ): Observable<ResponseData<Any>>

    /**
     * 相关信息弹窗
     *op/get-important-system-msg
     */
    @GET("op/get-important-system-msg")
    fun getImportantMsg(
        @Query("userId") userId: String
    ): Observable<ResponseData<Notice>>

    /**
     * 致歉信列表
     * op/apologyLetters
     */
    @GET("op/apologyLetters")
    fun getApologyLetterList(
    ): Observable<ResponseData<ArrayList<ApologyLetter>>>

    /**
     *获取线路列车位置
     *op/trains/all-locations
     */
    @GET("op/trains/all-locations")
    fun getMetroPosition(
        @Query("lineNo") lineNo: String
    ): Observable<ResponseData<MetroPosition>>

    /**
     *快车运行信息
     *op/trains/express-train-runInfo
     */
    @GET("op/trains/express-train-runInfo")
    fun getExpressMetroStationList(
        @Query("lineNo") lineNo: String,
        @Query("type") type: Int = 1
    ): Observable<ResponseData<ExpressInfo>>


    /**
     *站点详情专用
     * op/stations/transfer-guid/${stationNo}
     */
    @GET("op/stations/transfer-guid/{stationNo}")
    fun getStationDetailTransfer(
        @Path("stationNo") stationNo: String,
        @Query("lineNo") lineNo: String,
        @Query("endStationNo") endStationNo: String
    ): Observable<ResponseData<StationDetailTransfer>>

    /**
     *活动广告
     *  /platform/activity/activity-points
     */
    @GET("/platform/activity/activity-points")
    fun getActivityAd(
    ): Observable<ResponseData<ArrayList<AdMain>>>


    /**
     *获取线路版本
     *op/stations-list-version
     */
    @GET("op/stations-list-version")
    fun getMetroLineVersion(
    ): Observable<ResponseData<Map<String, String?>>>


    /**
     * 获取间距
     * op/station-distance
     */
    @GET("op/station-distance")
    fun getStationDistance(
        @Query("lineNo") lineNo: String
    ): Observable<ResponseData<ArrayList<StationDistance?>>>

    /**
     * 配置最上面重点站
     * platform/commutingstation/user/commuting-station
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("platform/commutingstation/user/commuting-station")
    fun updateTopStationList(
        @Body body: RequestBody
    ): Observable<ResponseData<Any>>

    /**
     * 获取重点站列表
     * platform/commutingstation/user/commuting-stations
     */
    @GET("platform/commutingstation/user/commuting-stations")
    fun getTopStationList(
    ): Observable<ResponseData<TopStation>>

    /**
     * 校验旧信息
     * /platform/users/user/validate-user-realInfo
     */
    @FormUrlEncoded
    @POST("platform/users/user/validate-user-realInfo")
    fun verifyOldInfo(
        @Field("certName") certName: String,
        @Field("certNo") certNo: String
    ): Observable<ResponseData<Any>>

    /**
     * 开启人脸识别
     * /platform/users/user/openUserFace
     */
    @FormUrlEncoded
    @POST("platform/users/user/openUserFace")
    fun openFace(
        @Field("imageData") imageData: String,
        @Field("certName") certName: String,
        @Field("certNo") certNo: String,
        @Field("address") address: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 关闭人脸识别
     * /platform/users/user/closeUserFace
     */
    @FormUrlEncoded
    @POST("platform/users/user/closeUserFace")
    fun closeFace(
        @Field("random") random: String = ""
    ): Observable<ResponseData<UserInfo>>

    /**
     * 检查是否可以修改人脸
     * /platform/users/user/check-isAllowed-updateUserFace
     */
    @FormUrlEncoded
    @POST("platform/users/user/check-isAllowed-updateUserFace")
    fun checkUpdateFace(
        @Field("voidParam") voidParam: String = ""
    ): Observable<ResponseData<Map<String, Boolean>>>

    /**
     *  修改人脸信息
     * /platform/users/user/updateUserFace
     */
    @FormUrlEncoded
    @POST("platform/users/user/updateUserFace")
    fun updateFace(
        @Field("imageData") imageData: String
    ): Observable<ResponseData<UserInfo>>

    /**
     *  查询最新地图包
     */
    @GET("op/newest-travel-plan-package")
    fun checkLocalMapUpdate(

    ): Observable<ResponseData<Map<String, String>>>

    /**
     *  乘车计划
     *op/travel/trip-planning
     */
    @GET("op/travel/trip-planning")
    fun getTripPlan(
        @Query("startStation") startStationNo: String,
        @Query("endStation") endStationMo: String
    ): Observable<ResponseData<ArrayList<RouteReal>>>

    /**
     *  筛查乘车计划
     *op/travel/reverse-check
     */
    @FormUrlEncoded
    @POST("op/travel/reverse-check")
    fun checkTravelPlan(
        @Field("arravelTime") arravelTime: String,  // 上一站到达时间
        @Field("sections") sections: String
    ): Observable<ResponseData<TravelInvestigation>>

    /**
     *  轨易迅注册
     *   platform/users/cgyx/register
     *
     */
    @FormUrlEncoded
    @POST("platform/users/cgyx/register")
    fun getcgyxRegisterSign(
        @Field("userId") userId: String,
        @Field("cityId") cityId: String
    ): Observable<ResponseData<BwtYiiRegisterBean>>

    /**
     *轨易迅获取签名
     * platform/cgyx/getSignature
     */
    @FormUrlEncoded
    @POST("platform/cgyx/getSignature")
    fun getcgyxSignature(
        @Field("random") random: String,
        @Field("version") version: String,
        @Field("sequence") sequence: String,
        @Field("userId") userId: String
    ): Observable<ResponseData<Map<String, String?>>>


    /**
     * 查询是否为考察模式
     *
     */
    @GET("platform/users/inspector/isInspector")
    fun getInspectorInfo(
    ): Observable<ResponseData<MutableMap<String, Boolean>>>


    /**
     * 已经完成的行程订单
     *
     */
    @GET("platform/trips/completed-trips")
    fun getCompletedJourneyList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<ResponseData<JourneyCompletedRep>>

    /**
     * 已经完成的重庆行程订单
     *
     */
    @GET("platform/trips/cqMetro/completed-trips")
    fun getCompletedJourneyListCq(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<ResponseData<JourneyCompletedCqRep>>

    /**
     * 是否在行程中
     *
     */
    @GET("platform/trips/check-isTriping")
    fun checkInTrip(
        @Query("type") type: String
    ): Observable<ResponseData<Map<String, Boolean>>>

    /**
     * 查询待补登行程状态
     *
     */
    @GET("platform/trips/check-waitrepair-status")
    fun checkUnpaidJourney(
    ): Observable<ResponseData<CheckStatus>>

    /**
     * 查询订单优惠信息
     *
     */
    @GET("platform/trips/orderDiscount")
    fun getDiscountInformation(
        @Query("userId") userId: String = UserManager.instance.user?.userId ?: ""
    ): Observable<ResponseData<Discount>>

    /**
     * 已经开出发票的行程订单
     *
     */
    @GET("platform/trips/invoiceTimes-list")
    fun getInvoiceHistoryList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseData<InvoiceHistoryRep>>

    /**
     * 已经开出发票详情
     *
     */
    @GET("platform/trips/invoiceTimes-detail")
    fun getInvoiceDetail(
        @Query("id") id: Int
    ): Observable<ResponseData<InvoiceDetail>>

    /**
     * 已开发票的公司记录
     *
     */
    @GET("platform/trips/invoiceTimes-records")
    fun getInvoiceDetailCompany(
        @Query("id") id: Int
    ): Observable<ResponseData<ArrayList<InvoiceCompany>>>

    /**
     * 已开发票的订单列表
     *
     */
    @GET("platform/trips/invoiceTimes-tripOrders")
    fun getInvoiceDetailList(
        @Query("userId") userId: String,
        @Query("id") id: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseData<InvoiceJourneyRep>>

    /**
     * 查询历史开票公司
     *  /platform/trips/history-invoice-headers
     */
    @GET("/platform/trips/history-invoice-headers")
    fun getInvoiceCompanyHistory(
        @Query("userId") userId: String
    ): Observable<ResponseData<ArrayList<Company>>>

    /**
     * 可以开具发票的行程订单,
     *platform/trips/without-invoice
     */
    @GET("platform/trips/without-invoice")
    fun getInvoiceJourneyList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseData<InvoiceJourneyRep>>

    /**
     * 查询所有可以开具发票的行程订单,
     *platform/trips/invoice-select-all
     */
    @GET("platform/trips/invoice-select-all")
    fun getInvoiceJourneyAll(
    ): Observable<ResponseData<InvoiceJourneyRep>>

    /**
     * 提交开票
     *
     */
    @FormUrlEncoded
    @POST("platform/trips/invoice-make")
    fun invoice(
        @Field("userId") userId: String,
        @Field("tradeNos") tradeNos: String,
        @Field("type") type: Int,
        @Field("gfName") gfName: String? = null,
        @Field("gfCode") gfCode: String? = null,
        @Field("mobile") mobile: String? = null,
        @Field("email") email: String? = null,
        @Field("gfAddress") gfAddress: String? = null,
        @Field("gfPhone") gfPhone: String? = null,
        @Field("gfBank") gfBank: String? = null,
        @Field("gfAccount") gfAccount: String? = null,
        @Field("remark") remark: String? = null,
        @Field("isSendTripList") isSendTripList: Int

    ): Observable<ResponseData<Any>>

    /**
     * 请求作废小程序码
     *
     */
    @FormUrlEncoded
    @POST("platform/mlc/card/handle-graylist")
    fun handleGrayList(
        @Field("ticketId") ticketId: String
    ): Observable<ResponseData<Any>>

    /**
     * 申请作废小票
     *
     */
    @FormUrlEncoded
    @POST("platform/trips/invoiceTimes-redFlush")
    fun applyForTicketInvalid(
        @Field("id") id: Int
    ): Observable<ResponseData<Any>>

    /**
     * 查询未完成的订单
     *
     */
    @GET("platform/trips/uncompleted-trips")
    fun getUncompletedJourneyList(

    ): Observable<ResponseData<ArrayList<JourneyUncompleted>>>

    /**
     * 查询重庆未完成的订单
     *
     */
    @GET("platform/trips/cqMetro/uncompleted-trips")
    fun getUncompletedJourneyListCq(

    ): Observable<ResponseData<ArrayList<JourneyUncompleted>>>


    /**
     * 补充邀请码
     *
     */
    @FormUrlEncoded
    @POST("platform/users/user/replenish-inviteCode")
    fun inviteCode(
        @Field("inviteCode") inviteCode: String
    ): Observable<ResponseData<UserInfo>>

    /**
     * 查询邀请记录
     *  platform/users/user/invite-history
     */
    @GET("platform/users/user/invite-history")
    fun getInviteHistory(

    ): Observable<ResponseData<ArrayList<InviteHistory>>>

    /**
     * 查询企业邀请码二维码
     *
     */
    @GET("platform/users/user/invite-img")
    fun getInviteImg(
        @Query("startName") startName: String,
        @Query("endName") endName: String

    ): Observable<ResponseData<MutableMap<String, String?>>>

    /**
     * 隐私相关信息
     *
     */
    @GET("platform/users/user/desensitize-user-realInfo")
    fun getRealNameInfo(

    ): Observable<ResponseData<MutableMap<String, String?>>>

    /**
     * 测温人脸实名信息录入（RealNameTypeInModel）：证件姓名、号码、地址，未遮挡与遮挡人脸图片（Base64）。
     * The app's tree names no path for it: this one is the server replacement's.
     */
    @FormUrlEncoded
    @POST("platform/users/user/temperature-face/type-in")
    fun typeInRealNameInfo(
        @Field("name") name: String,
        @Field("cardNo") cardNo: String,
        @Field("address") address: String,
        @Field("imageData") imageData: String,
        @Field("maskImageData") maskImageData: String
    ): Observable<ResponseData<Any>>

    /**
     * 测温人脸实名信息（RealNameManagerModel）：键 "name"。Path of the server replacement, as above.
     */
    @GET("platform/users/user/temperature-face/real-name")
    fun getRealName(): Observable<ResponseData<Map<String, String>>>

    /**
     * 测温人脸图片更新（RealNameUpdateModel），Base64 图片。Path of the server replacement, as above.
     */
    @FormUrlEncoded
    @POST("platform/users/user/temperature-face/update")
    fun updateFaceInfo(
        @Field("imageData") imageData: String
    ): Observable<ResponseData<Any>>

    /**
     * 健康状态（HealthModel），键值表。The app's tree names no path for it: this one is the server
     * replacement's, beside the temperature-face calls above.
     */
    @GET("platform/users/user/temperature-face/health-state")
    fun getHealthState(): Observable<ResponseData<Map<String, String>>>


    /**
     * 支付宝免密支付签约
     * /platform/contract/alipay/paycontractsign
     */
    @GET("platform/contract/alipay/paycontractsign")
    fun getAlipayFreePayAuth(
        @Query("returnUrl") returnUrl: String
    ): Observable<ResponseData<MutableMap<String, String?>>>

    /**
     * 支付宝免密支付签约
     * /platform/contract/cqMetro/alipay/paycontract
     */
    @GET("platform/contract/cqMetro/alipay/paycontract")
    fun getAlipayFreePayAuthCq(
        @Query("returnUrl") returnUrl: String
    ): Observable<ResponseData<MutableMap<String, String?>>>

    /**
     * 实名认证授权码
     *  /platform/contract/alipay/authcodesign
     */
    @GET("platform/contract/alipay/authcodesign")
    fun getAliAuth(
    ): Observable<ResponseData<MutableMap<String, String?>>>


    /**
     * 实名认证
     *  /platform/contract/alipay/realname
     */
    @POST("platform/contract/alipay/realname")
    @FormUrlEncoded
    fun getAlipayRealVerified(
        @Field("authCode") authCode: String,
        @Field("userId") userId: String,
        @Field("thirdLogin") thirdLogin: Int = 0
    ): Observable<ResponseData<UserInfo>>

    /**
     * 查询用车记录
     * /platform/shop/my-history-cards
     */
    @GET("platform/shop/my-history-cards")
    fun getMyTicketsHistory(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("status") status: Int
    ): Observable<ResponseData<MyHistoryTickets>>

    /**
     * 查询正在使用的车票
     *platform/shop/my-cards
     */
    @GET("platform/shop/my-cards")
    fun getMyTickets(): Observable<ResponseData<ArrayList<MyTickets>>>

    /**
     * 查询可用于小程序码库信息,
     * platform/shop/available-card
     */
    @GET("platform/shop/available-card")
    fun getAvailableCards(@Query("type") type: Int): Observable<ResponseData<TicketStatus>>

    /**
     * 查询在售车票,
     * platform/shop/card-goods
     */
    @GET("platform/shop/card-goods")
    fun gitOnlineTickets(): Observable<ResponseData<ArrayList<Tickets>?>>

    /**
     *  发起购票请求
     *  支付宝支付
     * platform/shop/alipay-payment
     *
     */
    @POST("platform/shop/alipay-payment")
    @FormUrlEncoded
    fun getAliPayData(@Field("goodsId") goodsId: String): Observable<ResponseData<String>>


    /**
     *  发起购票请求
     *  微信支付
     * platform/shop/wechat-payment
     *
     */
    @POST("platform/shop/wechat-payment")
    @FormUrlEncoded
    fun getWechatPayData(@Field("goodsId") goodsId: String): Observable<ResponseData<Map<String, String?>>>

    /**
     *  请求微信激活小程序码券
     * /platform/shop/card-activate
     */
    @FormUrlEncoded
    @POST("platform/shop/card-activate")
    fun activationTicket(
        @Field("outTradeNo") outTradeNo: String
    ): Observable<ResponseData<MyTicket>>

    /**
     *  切换正在使用小程序码券
     * /platform/shop/change-default-card
     */
    @FormUrlEncoded
    @POST("platform/shop/change-default-card")
    fun switchUsingTicket(
        @Field("outTradeNo") outTradeNo: String
    ): Observable<ResponseData<Any>>


    /**
     *  等候支付完成
     * /platform/shop/payquery
     */
    @GET("platform/shop/payquery")
    fun getTicketPayResult(
        @Query("outTradeNo") outTradeNo: String
    ): Observable<ResponseData<MyTicket>>

    /**
     *  查询收藏
     * /platform/users/collection/list
     */
    @GET("platform/users/collection/list")
    fun getMyCollectionList(): Observable<ResponseData<PageData<MyCollection>>>

    /**
     *  添加收藏
     * /platform/users/collection/add
     */
    @FormUrlEncoded
    @POST("platform/users/collection/add")
    fun addCollection(
        @Field("type") type: String = "3",
        @Field("stationNos") stationNos: String,
        @Field("stationNames") stationNames: String

    ): Observable<ResponseData<MyCollection>>

    /**
     *  删除收藏
     * /platform/users/collection/delete
     */
    @FormUrlEncoded
    @POST("platform/users/collection/delete")
    fun deleteCollection(
        @Field("collectionId") collectionId: Int

    ): Observable<ResponseData<PageData<MyCollection>>>

    /**
     *  是否收藏
     * /platform/users/collection/is-collection
     */
    @GET("platform/users/collection/is-collection")
    fun isCollected(@Query("stationNo") stationNo: String): Observable<ResponseData<MyCollection>>

    /**
     * 查询欠款状态
     *  /platform/contract/tenpay/query-debt-status
     */
    @GET("platform/contract/tenpay/query-debt-status")
    fun queryDebtStatus(
    ): Observable<ResponseData<Map<String, Any?>>>

    /**
     * 注册开卡
     *  /platform/users/cqMetro/user/register
     */
    @POST("platform/users/cqMetro/user/register")
    @FormUrlEncoded
    fun registerOpenCq(
        @Field("dd") dd: String = ""
    ): Observable<ResponseData<UserInfo>>

    /**
     * 切换消息推送
     * /platform/users/user/push-switch
     */
    @FormUrlEncoded
    @POST("platform/users/user/push-switch")
    fun switchNoticePush(
        @Field("userId") userId: String = ""
    ): Observable<ResponseData<Any>>

    /**
     * 获取用户二维码
     * /platform/users/user/qrcodeCard
     */
    @GET("platform/users/user/qrcodeCard")
    fun getCardCode(
    ): Observable<ResponseData<Map<String, String?>>>


    /**
     * 获取志愿者二维码
     * /platform/users/volunteer/accesscode
     */
    @GET("platform/users/volunteer/accesscode")
    fun getVolunteerCode(
    ): Observable<ResponseData<Map<String, String?>>>

    /**
     * 获取报修告警状态
     * /platform/mlc/check-repair-warning
     */
    @GET("platform/mlc/check-repair-warning")
    fun getRepairWarning(): Observable<ResponseData<Map<String, Boolean?>>>

    /**
     * 推荐报修站点
     * /platform/trips/recommended-repair-station
     */
    @GET("platform/trips/recommended-repair-station")
    fun getRecommendedRepairStation(@Query("actionId") actionId: String): Observable<ResponseData<ArrayList<StationItem>>>

    /**
     * 上报报修
     * /platform/trips/app-repair
     */
    @POST("platform/trips/app-repair")
    @FormUrlEncoded
    fun repairJourney(
        @Field("recordId") recordId: String ,
        @Field("stationId") stationName: String
    ): Observable<ResponseData<Any>>

    /**
     * 上报重庆报修
     * /platform/trips/cqMetro/app-repair
     */
    @POST("platform/trips/cqMetro/app-repair")
    @FormUrlEncoded
    fun repairJourneyCq(
        @Field("recordId") recordId: String,
        @Field("stationNo") stationNo: String,
        @Field("lineNo") stationName: String
    ): Observable<ResponseData<Any>>

    /**
     * 注销是否可用
     * /platform/users/auth/check-account-cancel
     */
    @GET("/platform/users/auth/check-account-cancel")
    fun checkAvailable():Observable<ResponseData<Any>>

    /**
     * 销毁账户
     * /platform/users/auth/account-cancel
     */
    @FormUrlEncoded
    @POST("/platform/users/auth/account-cancel")
    fun destroyAccount(@Field("reason") reason: String):Observable<ResponseData<Any>>
}
