/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit interface. Retrofit builds an
 * implementation at runtime, resolves each relative path such as api/login against its base URL,
 * and encodes the arguments according to their parameter annotations. Methods marked
 * FormUrlEncoded send their Field arguments as an application/x-www-form-urlencoded body, Query
 * arguments go into the URL, and Path arguments fill placeholders in the path. Methods returning
 * rx.Observable need an RxJava 1 call adapter registered on the Retrofit instance, and the request
 * starts only when something subscribes. Methods returning Call start nothing until execute or
 * enqueue is called. Several paths are declared twice, once for each return style or argument
 * list.
 */
package valvavik.cocc.cocc_cdids.net;

import valvavik.cocc.cocc_cdids.net.response.AppUpdateResult;
import valvavik.cocc.cocc_cdids.net.response.AtsStationResult;
import valvavik.cocc.cocc_cdids.net.response.AtsTrainBean;
import valvavik.cocc.cocc_cdids.net.response.DeviceFaultResult;
import valvavik.cocc.cocc_cdids.net.response.EquipmentRepairReportResult;
import valvavik.cocc.cocc_cdids.net.response.EquipmentTypeQueryResulet;
import valvavik.cocc.cocc_cdids.net.response.ExchangeRecordResult;
import valvavik.cocc.cocc_cdids.net.response.ExchangeStationResult;
import valvavik.cocc.cocc_cdids.net.response.FlbusOperaResult;
import valvavik.cocc.cocc_cdids.net.response.FltimeInside;
import valvavik.cocc.cocc_cdids.net.response.GiftsResult;
import valvavik.cocc.cocc_cdids.net.response.LimitInfoInside;
import valvavik.cocc.cocc_cdids.net.response.LimitStationResult;
import valvavik.cocc.cocc_cdids.net.response.LinesInfoResult;
import valvavik.cocc.cocc_cdids.net.response.LoginResult;
import valvavik.cocc.cocc_cdids.net.response.LosingGoodsParam;
import valvavik.cocc.cocc_cdids.net.response.NoticeResult;
import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;
import valvavik.cocc.cocc_cdids.net.response.PointRecord;
import valvavik.cocc.cocc_cdids.net.response.PointRecordNum;
import valvavik.cocc.cocc_cdids.net.response.PointUseRecord;
import valvavik.cocc.cocc_cdids.net.response.QueryLost;
import valvavik.cocc.cocc_cdids.net.response.QueryOperatResult;
import valvavik.cocc.cocc_cdids.net.response.QuerySectionDistTime;
import valvavik.cocc.cocc_cdids.net.response.QueryUserinfoResult;
import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.ShopInfoTFTBean;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBank;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBean;
import valvavik.cocc.cocc_cdids.net.response.SignRecordBean;
import valvavik.cocc.cocc_cdids.net.response.StationEquipment;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.net.response.TimetableQureyResulet;
import valvavik.cocc.cocc_cdids.net.response.TotalPont;
import valvavik.cocc.cocc_cdids.net.response.TranslateGuidInsideBean;
import valvavik.cocc.cocc_cdids.net.response.UploadImageResult;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Each method maps one endpoint, and its return type picks the calling style. A Call is run by its
 * caller, either synchronously with execute or asynchronously with enqueue. An Observable fits
 * RxJava chains; with the standard RxJava adapter, a non-2xx status reaches onError as an
 * HttpException and a network failure as an IOException. Overloads share a name but differ in
 * parameters, and often in return style as well, as OnePathSearch does.
 */
public interface ApiService {

    /**
     * 按线路和车站查询站点信息
     */
    @FormUrlEncoded
    @POST("api/getStationsInfo")
    Call<StationsQueryBean> OnePathSearch(
            @Field("lineCode") String lineCode,
            @Field("stationCode") String stationCode);

    /***
     * 获取所有线路站点
     */
    @POST("api/getStationsInfo")
    Observable<StationsQueryBean> OnePathSearch();

    /**
     * POST variant of the package download. The packageName value replaces the {packageName}
     * segment and is URL-encoded by default. Streaming makes Retrofit hand back the ResponseBody
     * without buffering it into memory, so the subscriber must read the bytes from its stream and
     * close the body when done. downLoadeAPP requests the same path with GET.
     */
    @POST("api/refreshPack/{packageName}")
    @Streaming
    Observable<ResponseBody> downLoadeAPPByPost(@Path("packageName") String packageName);


    /**
     * 所有线路信息
     */
    @POST("api/getLinesInfo")
    Observable<LinesInfoResult> getLinesInfo();

    /**
     * 登陆接口
     *
     * @param pnId
     * @param userPwd
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<LoginResult> Login(
            @Field("pnId") String pnId,
            @Field("userPwd") String userPwd);

    /**
     * 退出登陆
     */
    @POST("api/logout")
    Observable<BaseResult> logOut();


    /**
     * app升级
     */
    @POST("api/QueryAppVersion")
    Observable<AppUpdateResult> QueryAppVersion();


    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("api/RestPassWord")
    Observable<BaseResult> RestPassWord(
            @Field("validationCode") String validationCode,
            @Field("password") String password
    );

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("api/GetValidationCode")
    Observable<BaseResult> getValidationCode(@Field("userMode") int userMode
    );

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/UpdatePersonalPwd")
    Observable<BaseResult> UpdatePersonalPwd(
            @Field("oldPwd") String oldPwd,
            @Field("newPwd") String newPwd
    );

    /**
     * 积分兑换礼品
     */
    @FormUrlEncoded
    @POST("api/UserPointsExchangeGift")
    Observable<ExchangeRecordResult> ExchangeGift(
            @Field("giftID") String giftID,
            @Field("stationName") String stationName,
            @Field("exchangeDate") String exchangeDate

    );

    /**
     * 更新个人信息
     */
    @FormUrlEncoded
    @POST("api/UpdatePersonalInfo")
    Observable<BaseResult> UpdatePersonalInfo(
            @Field("nickname") String nickname,
            @Field("gender") int gender,
            @Field("birthday") String birthday,
            @Field("headImage") String headImage
    );

    /**
     * 查询个人信息
     */
    @FormUrlEncoded
    @POST("api/QueryPersonalInfo")
    Observable<QueryUserinfoResult> QueryPersonalInfo(
            @Field("") Object object
    );


    /**
     * 所有兑换物品信息
     */
    @GET("api/QueryAllGifts")
    Observable<GiftsResult> QueryAllGifts(
    );

    /**
     * 查询会员兑换记录
     */
    @FormUrlEncoded
    @POST("api/QueryGiftRecordByMemberId")
    Observable<ExchangeRecordResult> QueryGiftRecordByMemberId(
            @Field("") Object object
    );

    /**
     * 获得 所有换乘车站
     */
    @GET("api/queryExchangeStation")
    Observable<ExchangeStationResult> queryExchangeStation(

    );

    /**
     * 获得 所有抢修设备类型信息
     */
    @FormUrlEncoded
    @POST("api/queryEquipmentType")
    Observable<EquipmentTypeQueryResulet> queryEquipmentType(@Field("deviceCode") String deviceCode);

    /**
     * 故障现象索查询
     */
    @FormUrlEncoded
    @POST("api/QueryDeviceFault")
    Observable<DeviceFaultResult> QueryDeviceFault(@Field("type_code") String typeCode);

    /**
     * 提交故障报修
     */
    @FormUrlEncoded
    @POST("api/putEquipmentFail")
    Observable<EquipmentRepairReportResult> submitEquipmentFail(@Field("deviceCode") String deviceCode,
                                                                @Field("failureCode") String failureCode,
                                                                @Field("failureDescription") String failureDescription
    );

    /**
     * 车站站外信息查询
     */
    @FormUrlEncoded
    @POST("api/stationOutInfo")
    Observable<StationOutSideBean> queryStationOutsideInfo(@Field("stationName") String stationName);

    /**
     * 设备查询
     */
    @FormUrlEncoded
    @POST("api/queryEquipment")
    Observable<StationEquipment> queryStationEuipment(@Field("line_code") String lineCode, @Field("station_code") String stationCode);


    /**
     * 设备查询（同步调用）
     */
    @FormUrlEncoded
    @POST("api/queryEquipment")
    Call<StationEquipment> queryAllStationEquipment(@Field("line_code") String lineCode, @Field("station_code") String stationCode);


    /**
     * 换乘指南查询
     */
    @FormUrlEncoded
    @POST("api/QueryTransferGuide")
    Observable<TranslateGuidInsideBean> queryTransGuidInside(@Field("line_code") String lineCode, @Field("station_code") String stationCode);


    /**
     * 站内时刻查询
     */
    @FormUrlEncoded
    @POST("api/InStationTimeFlSearch")
    Observable<FltimeInside> queryStationTimeInside(@Field("station_name_cn") String stationNameCn);


    /**
     * 运营动态查询（带参数）
     */
    @GET("api/QueryOperatDynamic")
    Observable<QueryOperatResult> queryOperatInfo(@Query("") Object object);


    /**
     * 运营动态查询
     */
    @GET("api/QueryOperatDynamic")
    Observable<QueryOperatResult> queryOperat(
    );


    /**
     * 时刻表查询
     */
    @FormUrlEncoded
    @POST("api/TimeFlSearch")
    Observable<TimetableQureyResulet> queryTimetable(
            @Field("line_Id") String lineId,
            @Field("start_station_id") String startStationId,
            @Field("dest_station_id") String destStationId,
            @Field("direction") int direction
    );


    /**
     * 时刻表参数查询
     */
    @POST("api/TimeFlParamSearch")
    Observable<TimeFLResult> searchTimeFL(
    );


    /**
     * Call-returning overload of searchTimeFL for the same path. Unlike the Observable version it
     * is form-encoded and takes an argument, and the caller runs it with execute or enqueue. Java
     * tells the two apart by their parameter lists alone, because return types never distinguish
     * overloads.
     */
    @FormUrlEncoded
    @POST("api/TimeFlParamSearch")
    Call<TimeFLResult> searchTimeFL(@Field("") Object object);


    /**
     * 区间距离及时间查询
     */
    @FormUrlEncoded
    @POST("api/QuerySectionDistTime")
    Call<QuerySectionDistTime> QuerySectionDistTime(@Field("") Object object);

    /**
     * 区间距离及时间查询 不需传递任何参数
     */
    @POST("api/QuerySectionDistTime")
    Observable<QuerySectionDistTime> QuerySectionDistTime();


    /**
     * 路径查询
     */
    @FormUrlEncoded
    @POST("api/queryPath")
    Observable<PathQueryResult> queryPath(@Field("ori_station_name") String oriStationName,
                                          @Field("dest_station_name") String destStationName
    );


    /**
     * 失物招领参数查询
     */
    @POST("api/queryLostGoods")
    Observable<LosingGoodsParam> queryLostGoodsParam(
    );


    /**
     * 失物信息查询
     */

    @FormUrlEncoded
    @POST("api/QueryLostInfo")
    Observable<QueryLost> QueryLostInfo(
            @Field("station_name") String stationName,
            @Field("start_time") String start_time,
            @Field("end_time") String end_time,
            @Field("dropArticle") String dropArticle,
            @Field("searchArticle") String searchArticle
    );


    /**
     * Form-encoded POST to api/realDmyjdSearch that emits the parsed RealDmyjdQueryBean to
     * subscribers. Like the other single-Object methods here, its argument is annotated with an
     * empty field name.
     */
    @FormUrlEncoded
    @POST("api/realDmyjdSearch")
    Observable<RealDmyjdQueryBean> queryRealDmyjd(@Field("") Object object

    );


    /**
     * 公告栏信息查询
     */
    @GET("api/queryNoticeBoardInfo")
    Observable<NoticeResult> queryNoticeBoardInfo(

    );

    /**
     * 注册用户
     */
    @FormUrlEncoded
    @POST("api/RegisterUser")
    Observable<BaseResult> RegisterUser(@Field("password") String password,
                                        @Field("validationCode") String validationCode,
                                        @Field("recommend_id") String recommendId);


    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/InsertFeedBack")
    Observable<BaseResult> InsertFeedBack(@Field("phone") String phone,
                                          @Field("content") String content);

    /**
     * Observable form of the login-state check. Subscribing sends the POST with no body parameters
     * and emits the BaseResult, which suits RxJava chains. checkLoginState below hits the same
     * path but returns a Call.
     */
    @POST("api/checkLoginState")
    Observable<BaseResult> checkLoginState2(
    );

    /**
     * Call form of the same check, for code that must block for the answer. execute runs the
     * request on the calling thread, so it must not be invoked on Android's main thread, where
     * network access throws NetworkOnMainThreadException.
     */
    @POST("api/checkLoginState")
    Call<BaseResult> checkLoginState(
    );

    //添加车站限流订阅
    @FormUrlEncoded
    @POST("api/StationLimitAdd")
    Observable<BaseResult> stationLimitAdd(
            @Field("stationName") String stationName
    );

    //按优先级查询所有限流信息
    @GET("api/queryAllLimitByPriority")
    Observable<StationLimitBean> QueryStationLimit(
    );

    /**
     * 车站限流订阅列表
     */
    @FormUrlEncoded
    @POST("api/queryStationLimitSubscr")
    Observable<LimitStationResult> queryLimitStation(@Field("") Object object);

    //    普通限流列表
    @GET("api/queryNormalLimit")
    Observable<LimitStationResult> queryStationNormalLimitGet(@Query("") Object object);

    //    临时限流列表
    @GET("api/queryTemporaryLimit")
    Observable<LimitStationResult> queryStationTempLimitGet(@Query("") Object object);

    //天府通服务网点查询
    @FormUrlEncoded
    @POST("api/TFTServiceNetworkSearch")
    Observable<ShopInfoTFTBean> TFTServiceNetworkSearch(
            @Field("line_code") String line_code
    );

    //车站商铺查询
    @FormUrlEncoded
    @POST("api/StationShopsSearch")
    Observable<ShopinfoBean> StationShopsSearch(@Field("line_code") String line_code,
                                                @Field("station_code") String station_code
    );


    //银行网点查询
    @FormUrlEncoded
    @POST("api/BankServiceBranchSearch")
    Observable<ShopinfoBank> BankServiceBranchSearch(
            @Field("line_code") String line_code
    );

    //删除车站限流订阅
    @FormUrlEncoded
    @POST("api/StationLimitDelete")
    Observable<BaseResult> StationLimitDelete(@Field("stationName") String stationName
    );


    //按车站查询限流信息
    @FormUrlEncoded
    @POST("api/queryLimitByStation")
    Observable<LimitInfoInside> queryLimitByStation(@Field("stationName") String stationName
    );

    //签到
    @FormUrlEncoded
    @POST("api/checkin")
    Observable<BaseResult> sigIn(@Field("") Object object
    );


    //签到记录
    @POST("api/QuerySignInRecord")
    Observable<SignRecordBean> QuerySignInRecord(
    );

    //查询会员积分
    @FormUrlEncoded
    @POST("api/QuerytotalPoints")
    Observable<TotalPont> QuerytotalPoints(
            @Field("") Object obj
    );

    //查询会员积分记录
    @FormUrlEncoded
    @POST("api/QueryMemberPoints")
    Observable<PointRecord> QueryMemberPoints(
            @Field("createTime") String createTime
    );


    //新增会员积分记录
    @FormUrlEncoded
    @POST("api/InsertMemberPoints")
    Observable<BaseResult> InsertMemberPoints(
            @Field("summary") String summary
    );


    //查询会员积分类型记录
    @FormUrlEncoded
    @POST("api/QueryPointsType")
    Observable<PointRecordNum> QueryPointsType(
@Field("createTime") String createTime
    );

    //查询会员积分其他记录
    @FormUrlEncoded
    @POST("api/QueryPointsOther")
    Observable<PointUseRecord> QueryPointsOther(
            @Field("createTime") String createTime
    );


    /**
     * Parameterless Observable query of the ATS train stations. It has no FormUrlEncoded, so the
     * POST goes out without form fields.
     */
    @POST("api/QueryTrainStations")
    Observable<AtsStationResult> QueryAtsTrainStations(
    );

    /**
     * Call overload of the same station query, form-encoded with a single Object argument. A
     * Retrofit Call can be executed only once, so a repeat request needs clone first.
     */
    @FormUrlEncoded
    @POST("api/QueryTrainStations")
    Call<AtsStationResult> QueryAtsTrainStations(
            @Field("") Object obj
    );

    /**
     * ATS 地图接口
     *
     * @param lineId 列车运行信息查询
     */
    @FormUrlEncoded
    @POST("api/QueryAtsTrain")
    Observable<AtsTrainBean> QueryAtsTrain(@Field("lineId") String lineId);


    /**
     * Downloads from a caller-supplied address. The Url argument replaces the relative path, and
     * an absolute URL replaces the base URL's host as well. Streaming leaves the bytes unbuffered,
     * so a large file can be copied to storage piece by piece, but the ResponseBody must be closed
     * after reading.
     */
    @GET
    @Streaming
    Observable<ResponseBody> dowLoadFile(@Url String url);

    /**
     * GET of the subway map XML, returned as a Call and streamed rather than buffered. The caller
     * owns the ResponseBody and reads it with byteStream or charStream. Response.body() is null
     * when the HTTP status is not successful, so that case must be checked first.
     */
    @GET("api/subwaymap/xml ")
    @Streaming
    Call<ResponseBody> downSubwayMapXML();


    /**
     * GET counterpart of downLoadeAPPByPost for the same refreshPack path, with the same path
     * substitution and streaming rules.
     */
    @GET("api/refreshPack/{packageName}")
    @Streaming
    Observable<ResponseBody> downLoadeAPP(@Path("packageName") String packageName);

    /**
     * Multipart POST to file/upload. The MultipartBody.Part carries its own form-data name, file
     * name and RequestBody, so the caller builds it, for example with
     * MultipartBody.Part.createFormData, before calling. On success the parsed UploadImageResult
     * is emitted.
     */
    @Multipart
    @POST("file/upload")
    Observable<UploadImageResult> upload(@Part MultipartBody.Part file);

    /**
     * Form-encoded POST that sends lineCode as its only field and emits the parsed
     * FlbusOperaResult.
     */
    @FormUrlEncoded
    @POST("api/QueryOperatByLineCode")
    Observable<FlbusOperaResult> QueryOperatByLineCode(@Field("lineCode") String lineCode);
}
