/*
 * Builds a Retrofit ApiService over OkHttp and adds client headers to each request, including an
 * MD5 signature computed over those headers and the form body together. It also wraps the Rx
 * observables so that non-zero result codes and transport errors turn into mapped exceptions.
 * Subclasses reach the service through getService, which builds the Retrofit instance lazily; if
 * no interceptor was set, getRetrofit installs the default one, which parses the url-encoded body,
 * picks the user id and token by URL suffix, and calls generateHeader. setExtureIntercepter clears
 * the cached Retrofit and service, so a new interceptor takes effect on the next getService call.
 */
package valvavik.cocc.cocc_cdids.net;

import android.content.Context;
import android.os.Environment;

import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.manager.UserInfoManager;
import valvavik.cocc.cocc_cdids.net.exception.ExceptionEngine;
import valvavik.cocc.cocc_cdids.net.exception.ServerException;
import valvavik.cocc.cocc_cdids.utils.DigitalSignature;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class Http<T> {
    private static final String BASE_URL = Constant.server("http://webapp.example:10080/");
    private Retrofit retrofit;
    private ApiService service;
    /**
     * While null, getRetrofit installs the default signing interceptor before building the client.
     */
    private Interceptor ExtureIntercepter=null;
    /**
     * Read only for URLs ending in RegisterUser, RestPassWord or GetValidationCode, and null until
     * setRegistUserName is called.
     */
    private String UserName;
    private Context Context;
    public void setRegistUserName(String userName){
        this.UserName=userName;
    }

    public Http(Context context) {
        this.Context = context;
    }

    public ApiService getService() {
        // The service and the Retrofit instance are cached together; ResetHttp nulls both so that
        // a new interceptor is picked up.
        if (service == null) {
            service = getRetrofit().create(ApiService.class);
        }
        return service;
    }

    /**
     * Computes the same kind of signature as generateHeader but returns only the hash; it uses the
     * system version code for appVersionNo, and the network type comes from the Context field, not
     * the context parameter.
     */
    public String getSign(Context context, Map Body, String userId, String tokenId) {
        Map HeadMap = new HashMap<String, String>();
        HeadMap.put(platformType, "android");
        HeadMap.put(AcceptAPIVersion, "1.0");
        HeadMap.put(mobileBrand, SystemUtils.getPhoneBrand());
        HeadMap.put(appVersionNo, SystemUtils.getSystemVersionCode());
        // The userId and tokenId parameters shadow the static header-name constants, so the
        // constants are reached through the class name.
        HeadMap.put(Http.tokenId, tokenId);
        HeadMap.put(Http.userId, userId);
        HeadMap.put(sign, "p@ssw0rd");
        HeadMap.put(platformVersion, SystemUtils.getSystemVersionCode());
        HeadMap.put(mobileStandard, SystemUtils.getNetworkType(Context));
        HeadMap.put(callTime, "" + System.currentTimeMillis());

        Map All = new HashMap();
        All.putAll(HeadMap);
        // Body entries are added last, so a body key equal to a header name overrides that header
        // value in the signed string.
        All.putAll(Body);
        Set<String> set = All.keySet();
        Iterator it = set.iterator();
        String Sign = "";
        ArrayList<String> sorts = new ArrayList<String>();
        while (it.hasNext()) {
            sorts.add((String) it.next());
        }
        DigitalSignature.SortByName(sorts);
        for (String a : sorts) {
            Sign += "&" + a + "=" + All.get(a);
        }
        // The header part always contributes ten keys, so Sign starts with "&" and is never empty
        // here; dropping the first character turns "&a=1&b=2" into "a=1&b=2".
        Sign = Sign.substring(1);
        Sign = DigitalSignature.EncoderByMd5(Sign);
        return Sign;
    }
    /**
     * Returns an empty string for a null body, and the fixed message text if writing the body
     * throws IOException.
     */
    private static String bodyToString(final RequestBody request) {
        String BodyString="parse RequestBody did not work";
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                BodyString="";
            BodyString= buffer.readUtf8();
        } catch (final IOException e) {
        }
        return BodyString;
    }
    public Map  generateHeader(Map Body, String userId, String tokenId) {
        Map HeadMap = new HashMap<String, String>();
        HeadMap.put(platformType, "android");
        HeadMap.put(AcceptAPIVersion, "1.0");
        HeadMap.put(mobileBrand, SystemUtils.getPhoneBrand());
        HeadMap.put(appVersionNo, String.valueOf(SystemUtils.getAppVersionCode(Context)));
        HeadMap.put(Http.tokenId, tokenId);
        HeadMap.put(Http.userId, userId);
        // The sign entry holds a fixed value while the string is built, so it is part of the
        // hashed input; at the end it is replaced by the hash.
        HeadMap.put(sign, "p@ssw0rd");
        HeadMap.put(platformVersion, SystemUtils.getSystemVersionCode());
        HeadMap.put(mobileStandard, SystemUtils.getNetworkType(Context));
        // callTime is the current time in milliseconds, so two calls with identical input give
        // different signatures.
        HeadMap.put(callTime, "" + System.currentTimeMillis());

        Map All = new HashMap<String, String>();
        All.putAll(HeadMap);
        All.putAll(Body);
        Set<String> set = All.keySet();
        Iterator it = set.iterator();
        String Sign = "";
        ArrayList<String> sorts = new ArrayList<String>();
        while (it.hasNext()) {
            sorts.add((String) it.next());
        }
        DigitalSignature.SortByName(sorts);
        for (String a : sorts) {
            Sign += "&" + a + "=" + All.get(a);
        }
        Sign = Sign.substring(1);

        Sign = DigitalSignature.EncoderByMd5(Sign);
        // Only the returned header map carries the hash; the Body map is read and never changed.
        HeadMap.put(sign, Sign);
        return HeadMap;
    }

    /**
     * 设置额外的拦截器
     */
    protected void setExtureIntercepter(Interceptor ExtureIntercepter) {
        // Clears the cached client objects so that the next getService builds a client with the
        // interceptor chosen here.
        ResetHttp();
        if (ExtureIntercepter != null) {
            this.ExtureIntercepter=ExtureIntercepter;
        }else{
            ExtureIntercepter =new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    //从SharePreferences文件中取出useName和tokenId
                    UserInfoManager UserInfoManager=new UserInfoManager(Context);
                    //如果请求的是文件，就跳过
                    if(chain.request()!=null&&chain.request().body()!=null&&chain.request().body().contentType()!=null) {
                        String type = chain.request().body().contentType().toString();
                        // Multipart and octet-stream bodies are passed on as they are, with no
                        // body parsing and no headers added.
                        if (type.startsWith("multipart/form-data")||type.startsWith("application/octet-stream")) {
                            Request.Builder Builder = chain.request().newBuilder();
                            Request Request=Builder.build();
                            return chain.proceed(Request);
                        }
                    }
                    Request.Builder Builder = chain.request().newBuilder();
                    String bodyString = bodyToString(chain.request().body());
                    String userId="";
                    String tokenId="";
                    Map bodymap = new HashMap<String, String>();
                    // Splits the form body into decoded pairs, e.g. "a=1&b" gives a mapped to "1"
                    // and b mapped to ""; an empty body gives an empty map.
                    if (bodyString.length()>0) {
                        String[] arr = bodyString.split("&");
                        for (String item : arr) {
                            String[] items = item.split("=");
                            if (items.length == 1) {
                                bodymap.put(URLDecoder.decode(items[0].substring(0, items[0].length()),"utf-8"), "");
                            } else {
                                bodymap.put(URLDecoder.decode(items[0],"utf-8"), URLDecoder.decode(items[1],"utf-8"));
                            }
                        }
                    }
                    // URLs ending with any of these names get both the stored token and the stored
                    // user name; other URLs keep empty strings unless one of the suffix checks
                    // below matches.
                    List<String> strlist= new ArrayList<String>();
                    strlist.add("putEquipmentFail");
                    strlist.add("QuerySignInRecord");
                    strlist.add("QueryGiftRecordByMemberId");
                    strlist.add("UserPointsExchangeGift");
                    strlist.add("QueryPointsOther");
                    strlist.add("QueryPointsType");
                    strlist.add("QuerytotalPoints");
                    strlist.add("InsertMemberPoints");
                    strlist.add("QueryMemberPoints");
                    strlist.add("SubscrStation");
                    strlist.add("StationLimitDelete");
                    strlist.add("queryStationLimitSubscr");
                    strlist.add("StationLimitAdd");
                    strlist.add("QueryPersonalInfo");
                    strlist.add("UpdatePersonalInfo");
                    strlist.add("UpdatePersonalPwd");
                    strlist.add("checkin");
                    strlist.add("checkLoginState");
                    for (String item:strlist) {
                        if(chain.request().url().toString().endsWith(item)){
                            tokenId = UserInfoManager.getToken();
                            userId = UserInfoManager.getUserName();
                            break;
                        }
                    }
                    String Url=chain.request().url().toString();
                    // login gets only the stored user name and an empty token; the three
                    // registration-type endpoints use the name from setRegistUserName.
                    if(Url.endsWith("login")){
                        userId = UserInfoManager.getUserName();
                    }
                    else if(Url.endsWith("RegisterUser")||Url.endsWith("RestPassWord")||Url.endsWith("GetValidationCode"))
                    {
                        userId =UserName;
                    }
                    // The signature covers the decoded form fields plus the headers, while the
                    // request body is forwarded unchanged.
                    Map HeaderMap = generateHeader(bodymap, userId, tokenId);
                    LogUtils.e("HEADER",chain.request().url().toString());
                    Iterator iterator = HeaderMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // the token value is not written to the log
                        LogUtils.e("Headers", (String) entry.getKey() + ":" + (Http.tokenId.equals(entry.getKey()) ? "***" : (String) entry.getValue()));
                        Builder.addHeader((String) entry.getKey(), (String) entry.getValue());
                    }
                    Request Request=Builder.build();
                    Response response = chain.proceed(Request);
                    return response;
                }
            };
            this.ExtureIntercepter=ExtureIntercepter;
        }

    }

    private void ResetHttp() {
        retrofit=null;
        service=null;
    }


    private Interceptor getExtureIntercepter() {
        return this.ExtureIntercepter;
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            //默认拦截器
            if (this.ExtureIntercepter == null) {
                // Installs the default interceptor; its ResetHttp call changes nothing here
                // because retrofit is still null.
                setExtureIntercepter(null);
            }
            //日志拦截器
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // Full body logging happens only when MyApplication.debug is set.
            httpLoggingInterceptor.setLevel(MyApplication.debug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            //设置缓存
            File httpCacheDirectory = new File(Environment.getDownloadCacheDirectory(), "cache");
            // 10 * 1024 * 1024 * 2 = 20,971,520 bytes, a 20 MiB response cache.
            Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024 * 2);
            int time = 60;
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor sees each request before the header interceptor adds its headers.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(time, TimeUnit.SECONDS)
                    .readTimeout(time, TimeUnit.SECONDS)
                    .writeTimeout(time, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(httpLoggingInterceptor)
                    .cache(cache);
            if (getExtureIntercepter() != null) {
                builder.addInterceptor(getExtureIntercepter());
            }
            OkHttpClient client = builder.build();


            // The RxJava call adapter lets ApiService methods return Observables, and Gson
            // converts the response bodies.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

        }
        return retrofit;
    }

    /**
     * 设置订阅 和 所在的线程环境
     */
    protected <T extends BaseResult> Observable<T> applySchedulers(Observable<T> responseObservable) {
        // Order matters: map throws ServerException for non-zero codes, then onErrorResumeNext
        // passes that error and any network error through ExceptionEngine.handleException; the
        // work subscribes on the io scheduler and results arrive on the Android main thread.
        return responseObservable.map(new ServerResponseFunc<T>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置订阅 和 所在的线程环境(不带Mainthread监听)
     */
    protected <T extends BaseResult> Observable<T> applySimpleSchedulers(Observable<T> responseObservable) {
        // Same mapping as applySchedulers, but without observeOn, so results arrive on whichever
        // thread emits them.
        return responseObservable.map(new ServerResponseFunc<T>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 服务器返回数据的response
     */
    class ServerResponseFunc<T extends BaseResult> implements Func1<T, T> {

        @Override
        public T call(T httpResult) {
            // Any code other than 0 counts as failure; e.g. code 1 with its message becomes a
            // ServerException carrying both.
            if (httpResult.getCode() != 0) {
                throw new ServerException(httpResult.getCode(),httpResult.getMessage());
            }
            return httpResult;
        }
    }

    /**
     * 异常处理
     */
    class HttpResponseFunc<T> implements Func1<Throwable, Observable<? extends T>> {

        @Override
        public Observable<? extends T> call(Throwable throwable) {
            // Always returns an error observable, so errors are converted and never swallowed.
            return Observable.error(ExceptionEngine.handleException(throwable));
        }
    }

    /**
     * Header names, used both as request header keys and as keys in the signed string.
     */
    public static final String platformType = "platformType";
    public static final String AcceptAPIVersion = "Accept-APIVersion";
    public static final String mobileBrand = "mobileBrand";
    public static final String appVersionNo = "appVersionNo";
    public static final String tokenId = "tokenId";
    public static final String userId = "userId";
    public static final String sign = "sign";
    public static final String callTime = "callTime";
    public static final String mobileStandard = "mobileStandard";
    public static final String platformVersion = "platformVersion";

}
