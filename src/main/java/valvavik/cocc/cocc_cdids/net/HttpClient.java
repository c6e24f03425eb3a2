/*
 * Adapts the service object returned by the inherited getService() to the ApiService interface,
 * with one override per endpoint. Most methods forward their arguments in order and pass the
 * resulting Observable through the inherited applySchedulers, so callers get a stream whose
 * threading the parent has already set; two use applySimpleSchedulers instead. Methods that return
 * a Retrofit Call hand it back untouched, so sending it, and on which thread, is up to the caller.
 * Several overrides that take an Object forward null instead, and the three download methods set
 * or skip threading themselves.
 */
package valvavik.cocc.cocc_cdids.net;

import android.content.Context;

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
import valvavik.cocc.cocc_cdids.utils.LogUtils;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Declares no fields, so every method looks up the service through getService() at call time and
 * relies on Http for the client, interceptors and scheduler helpers.
 */
public class HttpClient extends Http implements ApiService {


    /**
     * The Context goes straight to Http; this class keeps no reference of its own.
     */
    public HttpClient(Context context) {
        super(context);
    }

    /**
     * Observable form of this query; the overload further down that takes an Object returns a raw
     * Call under the same service name.
     */
    @Override
    public Observable<QuerySectionDistTime> QuerySectionDistTime() {
        return applySchedulers(getService().QuerySectionDistTime());
    }

    @Override
    public Observable<AtsStationResult> QueryAtsTrainStations() {
        return applySchedulers(getService().QueryAtsTrainStations());
    }

    @Override
    public Observable<TimeFLResult> searchTimeFL() {
        return applySchedulers(getService().searchTimeFL());
    }

    @Override
    public Observable<StationsQueryBean> OnePathSearch() {
        return applySchedulers(getService().OnePathSearch());
    }

    /**
     * Wrapped by applySimpleSchedulers rather than applySchedulers; queryRealDmyjd is the only
     * other method here that uses that helper.
     */
    @Override
    public Observable<StationLimitBean> QueryStationLimit() {
        return applySimpleSchedulers(getService().QueryStationLimit());
    }

    @Override
    public Observable<BaseResult> logOut() {
        return applySchedulers(getService().logOut());
    }

    /**
     * The value passed as stationCode is the one the service receives for its stationName
     * parameter; only argument order links the two.
     */
    @Override
    public Observable<LimitInfoInside> queryLimitByStation(@Field("stationName") String stationCode) {
        return applySchedulers(getService().queryLimitByStation(stationCode));
    }

    /**
     * The argument named stationName is forwarded as the line code, in the same position the
     * service expects it.
     */
    @Override
    public Observable<FlbusOperaResult> QueryOperatByLineCode(@Field("lineCode") String stationName) {
        return applySchedulers(getService().QueryOperatByLineCode(stationName));
    }

    @Override
    public Observable<NoticeResult> queryNoticeBoardInfo() {
        return applySchedulers(getService().queryNoticeBoardInfo());
    }

    @Override
    public Observable<ExchangeStationResult> queryExchangeStation() {
        return applySchedulers(getService().queryExchangeStation());
    }

    @Override
    public Observable<BaseResult> checkLoginState2() {
        return applySchedulers(getService().checkLoginState2());
    }

    /**
     * Unlike checkLoginState2, the Call comes back unwrapped: nothing is sent until the caller
     * runs execute or enqueue, and execute blocks the calling thread until the response arrives.
     */
    @Override
    public Call<BaseResult> checkLoginState() {
        return getService().checkLoginState();
    }


    /**
     * The caller owns the ResponseBody from this Call and has to read or close it, or the
     * underlying connection stays held.
     */
    @Override
    public Call<ResponseBody> downSubwayMapXML() {
        return getService().downSubwayMapXML();
    }

    @Override
    public Observable<BaseResult> RegisterUser(@Field("password") String userPwd, @Field("validationCode") String code, @Field("recommend_id") String recommend_id) {
        return applySchedulers(getService().RegisterUser(userPwd, code, recommend_id));
    }

    @Override
    public Observable<LoginResult> Login(@Field("pnId") String pnid, @Field("userPwd") String userPwd) {
        return applySchedulers(getService().Login(pnid, userPwd));
    }

    /**
     * Overload of the no-argument OnePathSearch under the same name, but taking line and station
     * codes and returning a Call so it can be run synchronously.
     */
    @Override
    public Call<StationsQueryBean> OnePathSearch(@Field("lineCode") String linecode, @Field("stationCode") String stationCode) {
        return getService().OnePathSearch(linecode, stationCode);
    }

    @Override
    public Observable<PathQueryResult> queryPath(String currentStation, String gotoStation) {
        return applySchedulers(getService().queryPath(currentStation, gotoStation));
    }

    /**
     * Skips applySchedulers: both subscription and delivery happen on the RxJava io scheduler, so
     * subscribers get the body on a background thread and must switch threads themselves before
     * touching any views.
     */
    @Override
    public Observable<ResponseBody> dowLoadFile(@Url String url) {
        return getService().dowLoadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * direction travels as an int while the ids stay strings; all four values are forwarded in the
     * order received.
     */
    @Override
    public Observable<TimetableQureyResulet> queryTimetable(@Field("line_Id") String line_id, @Field("start_station_id") String start_station_id,
                                                            @Field("dest_station_id") String dest_station_id, @Field("direction") int direction) {
        return applySchedulers(getService().queryTimetable(line_id, start_station_id, dest_station_id, direction));
    }

    @Override
    public Observable<EquipmentTypeQueryResulet> queryEquipmentType(@Field("deviceCode") String euipment_code) {
        return applySchedulers(getService().queryEquipmentType(euipment_code));
    }

    @Override
    public Observable<EquipmentRepairReportResult> submitEquipmentFail(@Field("deviceCode") String deviceCode, @Field("failureCode") String failCode,
                                                                       @Field("failureDescription") String failDes) {
        return applySchedulers(getService().submitEquipmentFail(deviceCode, failCode, failDes));
    }

    /**
     * The Object here is forwarded as is, as it also is in queryStationTempLimitGet; most other
     * Object-taking overrides in this class ignore their argument.
     */
    @Override
    public Observable<LimitStationResult> queryStationNormalLimitGet(@Query("") Object o) {
        return applySchedulers(getService().queryStationNormalLimitGet(o));
    }

    @Override
    public Observable<LimitStationResult> queryStationTempLimitGet(@Query("") Object o) {
        return applySchedulers(getService().queryStationTempLimitGet(o));
    }

    @Override
    public Observable<BaseResult> StationLimitDelete(@Field("stationName") String station_id) {
        return applySchedulers(getService().StationLimitDelete(station_id));
    }

    @Override
    public Observable<BaseResult> stationLimitAdd(@Field("stationName") String comment) {
        return applySchedulers(getService().stationLimitAdd(comment));
    }

    /**
     * params is not forwarded: the service is always called with null, so whatever the caller
     * passes has no effect on the request.
     */
    @Override
    public Observable<LimitStationResult> queryLimitStation(@Field("") Object params) {
        return applySchedulers(getService().queryLimitStation(null));
    }

    /**
     * Call-returning overload of searchTimeFL; params is ignored and null forwarded, and the Call
     * must still be executed or enqueued by the caller.
     */
    @Override
    public Call<TimeFLResult> searchTimeFL(@Field("") Object params) {
        return getService().searchTimeFL(null);
    }

    @Override
    public Call<StationEquipment> queryAllStationEquipment(@Field("line_code") String lineCode, @Field("station_code") String station_code) {
        return getService().queryAllStationEquipment(lineCode, station_code);
    }

    @Override
    public Observable<StationEquipment> queryStationEuipment(@Field("line_code") String linecode, @Field("station_code") String stationcode) {
        return applySchedulers(getService().queryStationEuipment(linecode, stationcode));
    }

    @Override
    public Observable<FltimeInside> queryStationTimeInside(@Field("station_name_cn") String stationName) {
        return applySchedulers(getService().queryStationTimeInside(stationName));
    }

    /**
     * ids is ignored and null forwarded; like QueryStationLimit, the stream is wrapped by
     * applySimpleSchedulers.
     */
    @Override
    public Observable<RealDmyjdQueryBean> queryRealDmyjd(Object ids) {
        return applySimpleSchedulers(getService().queryRealDmyjd(null));
    }

    /**
     * Adds no behaviour and keeps protected access; all interceptor handling stays in Http.
     */
    @Override
    protected void setExtureIntercepter(Interceptor ExtureIntercepter) {
        super.setExtureIntercepter(ExtureIntercepter);
    }


    @Override
    public Observable<ShopinfoBank> BankServiceBranchSearch(@Field("line_code") String lineCode) {
        return applySchedulers(getService().BankServiceBranchSearch(lineCode));
    }

    @Override
    public Observable<ShopInfoTFTBean> TFTServiceNetworkSearch(@Field("line_code") String lineCode) {
        return applySchedulers(getService().TFTServiceNetworkSearch(lineCode));
    }

    @Override
    public Observable<ShopinfoBean> StationShopsSearch(@Field("line_code") String lineCode, @Field("station_code") String
            station_code) {
        return applySchedulers(getService().StationShopsSearch(lineCode, station_code));
    }

    /**
     * params is dropped and null forwarded; the no-argument QuerySectionDistTime above is the
     * Observable form of the same service call.
     */
    @Override
    public Call<QuerySectionDistTime> QuerySectionDistTime(@Field("") Object params) {
        return getService().QuerySectionDistTime(null);
    }

    /**
     * Returned with no scheduler applied, so the request runs on whatever thread subscribes;
     * callers must choose threads themselves, unlike dowLoadFile which fixes both to io.
     */
    @Override
    public Observable<ResponseBody> downLoadeAPP(@Path("packageName") String packageName) {
        return getService().downLoadeAPP(packageName);
    }

    @Override
    public Observable<AtsTrainBean> QueryAtsTrain(@Field("lineId") String line_code) {
        return applySchedulers(getService().QueryAtsTrain(line_code));
    }

    /**
     * Same threading as downLoadeAPP: no scheduler is applied, and the package name is passed
     * through for the path.
     */
    @Override
    public Observable<ResponseBody> downLoadeAPPByPost(@Path("packageName") String packageName) {
        return getService().downLoadeAPPByPost(packageName);
    }

    @Override
    public Observable<TranslateGuidInsideBean> queryTransGuidInside(@Field("line_code") String currentLineId, @Field("station_code") String
            staionId) {
        return applySchedulers(getService().queryTransGuidInside(currentLineId, staionId));
    }

    @Override
    public Observable<BaseResult> RestPassWord(@Field("validationCode") String validationCode, @Field("password") String password) {
        return applySchedulers(getService().RestPassWord(validationCode, password));
    }

    @Override
    public Observable<BaseResult> getValidationCode(@Field("userMode") int userMode) {
        return applySchedulers(getService().getValidationCode(userMode));
    }

    /**
     * voids is ignored and null forwarded; the returned Call is not sent until the caller executes
     * or enqueues it.
     */
    @Override
    public Call<AtsStationResult> QueryAtsTrainStations(@Field("") Object voids) {
        return getService().QueryAtsTrainStations(null);
    }

    /**
     * voids is ignored and null forwarded; queryOperat below reaches the same result type through
     * a separate service method with no argument.
     */
    @Override
    public Observable<QueryOperatResult> queryOperatInfo(@Query("") Object voids) {
        return applySchedulers(getService().queryOperatInfo(null));
    }

    @Override
    public Observable<QueryOperatResult> queryOperat() {
        return applySchedulers(getService().queryOperat());
    }

    /**
     * voids is ignored and null forwarded, so the points total depends only on what the service
     * itself sends.
     */
    @Override
    public Observable<TotalPont> QuerytotalPoints(@Field("") Object voids) {
        return applySchedulers(getService().QuerytotalPoints(null));
    }

    /**
     * The argument named type is what the service receives for its summary parameter.
     */
    @Override
    public Observable<BaseResult> InsertMemberPoints(@Field("summary") String type) {
        return applySchedulers(getService().InsertMemberPoints(type));
    }

    @Override
    public Observable<BaseResult> InsertFeedBack(@Field("phone") String phone, @Field("content") String content) {
        return applySchedulers(getService().InsertFeedBack(phone, content));
    }

    /**
     * The five filters are forwarded in this order; swapping time and endTime here would silently
     * swap the date range sent.
     */
    @Override
    public Observable<QueryLost> QueryLostInfo(@Field("station_name") String staionName, @Field("start_time") String time, @Field("end_time") String
            endTime, @Field("subject") String subject, @Field("searchArticle") String search) {
        // Logs every filter before the request; string concatenation prints a null filter as the
        // text null, for example subject:null, which helps tell null from empty.
        LogUtils.e("staionName:" + staionName + "  start_time:" + time + "   endTime:" + endTime + "  subject:" + subject + "  search:" + search);
        return applySchedulers(getService().QueryLostInfo(staionName, time, endTime, subject, search));
    }

    @Override
    public Observable<SignRecordBean> QuerySignInRecord() {
        return applySchedulers(getService().QuerySignInRecord());
    }

    @Override
    public Observable<DeviceFaultResult> QueryDeviceFault(@Field("type_code") String euipmentType) {
        return applySchedulers(getService().QueryDeviceFault(euipmentType));
    }

    @Override
    public Observable<StationOutSideBean> queryStationOutsideInfo(@Field("stationName") String stationCode) {
        return applySchedulers(getService().queryStationOutsideInfo(stationCode));
    }

    /**
     * QueryMemberPoints, QueryPointsType and QueryPointsOther all take the same createTime string
     * and differ only in the service method and result type.
     */
    @Override
    public Observable<PointRecord> QueryMemberPoints(@Field("createTime") String callTime) {
        return applySchedulers(getService().QueryMemberPoints(callTime));
    }

    @Override
    public Observable<PointRecordNum> QueryPointsType(@Field("createTime") String callTime) {
        return applySchedulers(getService().QueryPointsType(callTime));
    }

    @Override
    public Observable<PointUseRecord> QueryPointsOther(@Field("createTime") String callTime) {
        return applySchedulers(getService().QueryPointsOther(callTime));
    }

    @Override
    public Observable<GiftsResult> QueryAllGifts() {
        return applySchedulers(getService().QueryAllGifts());
    }

    /**
     * giftId, stationCode and callTime are forwarded in that order.
     */
    @Override
    public Observable<ExchangeRecordResult> ExchangeGift(@Field("giftID") String giftId, @Field("stationName") String stationCode, @Field
            ("exchangeDate") String callTime) {
        return applySchedulers(getService().ExchangeGift(giftId, stationCode, callTime));
    }

    /**
     * params is ignored and null forwarded, so the record query is sent without any argument from
     * the caller.
     */
    @Override
    public Observable<ExchangeRecordResult> QueryGiftRecordByMemberId(@Field("") Object params) {
        return applySchedulers(getService().QueryGiftRecordByMemberId(null));
    }

    @Override
    public Observable<AppUpdateResult> QueryAppVersion() {
        return applySchedulers(getService().QueryAppVersion());
    }

    @Override
    public Observable<LinesInfoResult> getLinesInfo() {
        return applySchedulers(getService().getLinesInfo());
    }

    /**
     * params is ignored and null forwarded, like the other Object-taking queries.
     */
    @Override
    public Observable<QueryUserinfoResult> QueryPersonalInfo(@Field("") Object params) {
        return applySchedulers(getService().QueryPersonalInfo(null));
    }

    /**
     * gender is an int while the other profile fields are strings; all four are forwarded in the
     * order received.
     */
    @Override
    public Observable<BaseResult> UpdatePersonalInfo(@Field("nickname") String nickName, @Field("gender") int gender, @Field("birthday") String
            birthday, @Field("headImage") String headImage) {
        return applySchedulers(getService().UpdatePersonalInfo(nickName, gender, birthday, headImage));
    }

    @Override
    public Observable<BaseResult> UpdatePersonalPwd(@Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd) {
        return applySchedulers(getService().UpdatePersonalPwd(oldPwd, newPwd));
    }

    /**
     * The multipart part is forwarded exactly as the caller built it, so its form name, file name
     * and media type all come from that Part.
     */
    @Override
    public Observable<UploadImageResult> upload(@Part MultipartBody.Part multiFile) {
        return applySchedulers(getService().upload(multiFile));
    }

    /**
     * The argument is dropped and null forwarded, as in the other Object-taking methods.
     */
    @Override
    public Observable<BaseResult> sigIn(@Field("") Object o) {
        return applySchedulers(getService().sigIn(null));
    }

    @Override
    public Observable<LosingGoodsParam> queryLostGoodsParam() {
        return applySchedulers(getService().queryLostGoodsParam());
    }
}
