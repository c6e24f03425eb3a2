/*
 * Sets up process-wide services at app start and offers a nearest-station lookup. onCreate applies
 * the chosen language, runs LeakCanary only when debug is true, and starts crash reporting and the
 * location client. It then registers LoadReciver before starting the loader service, so that
 * service's broadcasts can trigger a retry, a warning or the end of the process.
 * RxSearchAroundSubwayStation chains one location request on the shared mlocationClient, a POI
 * search around that point and a match against Stations, and delivers the result to
 * OnSearchSubwaySuccess on the main thread. InitLocationService must run before
 * StartSingleLocation, and getResources resets any font scale other than 1.
 */
package valvavik.cocc.cocc_cdids.config;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.BuildConfig;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.broadcast.UpdateAppReceiver;
import valvavik.cocc.cocc_cdids.net.HttpClient;
import valvavik.cocc.cocc_cdids.utils.LanguageUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.SystemUtils;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torderix.sdk.core.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyApplication extends Application {

    final private static String TAG = MyApplication.class.getSimpleName();
    /**
     * Assigned first thing in onCreate, so getInstance returns null only before that point.
     */
    public static MyApplication instance;
    /**
     * A single switch: when true it enables LeakCanary, the crash reporter's debug flag and,
     * through mockLocation, fixed coordinates in place of real positions.
     */
    public static boolean debug = false;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Registered in onCreate and unregistered in onTerminate.
     */
    LoadReciver loadReceiver;

    AMapLocationListener locationSingleListener ;
    private HttpClient httpClient;


    /**
     * Copied from debug in onCreate and handed to each new location listener when that listener is
     * created.
     */
    private boolean mockLocation = false;

    private BroadcastReceiver LoadeReciver = null;
    /**
     * Counts restarts of the loader service after a destroy broadcast. It is never reset, so the
     * restart limit in LoadReciver applies to the whole process lifetime.
     */
    private int DownloadeRetryCount = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so code called later in onCreate can already reach the
        // application through getInstance.
        instance = this;
        // The language the user chose (else the device's) for the texts taken from the application.
        LanguageUtil.INSTANCE.changeAppLanguage(this, LanguageUtil.INSTANCE.isChinese());
        if (debug) {
            // In LeakCanary's analyzer process this return skips all remaining setup, including
            // crash reporting, location, the receiver and the loader service.
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }
            LeakCanary.install(this);
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", debug);

        UIUitils.InitContect(getApplicationContext());
        // The ride-code SDK's pages are told of foreground/background changes from the first activity.
        AppContext.getInstance().watch(this);

        LogUtils.init(debug, false, 'e', "测试");
        // Creates mlocationClient, which StartSingleLocation and the search chain rely on later.
        InitLocationService();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.erg.railmap.loade.destory");
        filter.addAction("com.erg.railmap.loade.headtailstation_faild");
        filter.addAction("com.erg.railmap.loade.fail");
        filter.addAction(UpdateAppReceiver.FINISHLOADING);
        loadReceiver = new LoadReciver();
        // Registered before startInitService below, so broadcasts from the loader service already
        // have a receiver.
        registerReceiver(loadReceiver, filter);
        startInitService();



        // Listeners read this value only when they are constructed, so changing it later affects
        // only searches started afterwards.
        mockLocation = debug;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // ToastUtil.clear() runs whenever any activity is destroyed; the other lifecycle
                // callbacks do nothing.
                ToastUtil.clear();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded by the code that onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Configures one client for high accuracy with the location cache off and latest-location-once
     * on. The listener is attached later, on each StartSingleLocation call.
     */
    public void InitLocationService() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
    }


    /**
     * Attaches the given listener and starts locating on the client created by
     * InitLocationService. Calling this before InitLocationService would dereference a null
     * mlocationClient.
     */
    public void StartSingleLocation(AMapLocationListener mylocationListener) {
        mlocationClient.setLocationListener(mylocationListener);
        mlocationClient.startLocation();
    }

    /**
     * originalString captures the view's text at call time and is what onFaild receives on every
     * failure path. The returned Subscription lets the caller unsubscribe.
     */
    public Subscription RxSearchAroundSubwayStation(TextView mTextView
            , final OnSearchSubwaySuccess mOnSearchSubwaySuccess) {

        final OnSearchSubwaySuccess listener = mOnSearchSubwaySuccess;
        final String originalString = mTextView.getText().toString();
        // This source emits nothing itself; MyAmapLocationLisener later calls onNext or onError on
        // the subscriber passed in here.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<LatLonPoint>() {
            @Override
            public void call(Subscriber<? super LatLonPoint> subscriber) {
                LogUtils.e("TAG", "top level subscriber call satrt location");
                AMapLocationListener locationListener = new MyAmapLocationLisener(MyApplication.this.getBaseContext(), subscriber, mockLocation);
                StartSingleLocation(locationListener);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        listener.onLocaton();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, LatLonPoint>() {
                    @Override
                    public LatLonPoint call(Throwable throwable) {
                        LogUtils.e("TAG", "onErrorReturn  return null");
                        return null;
                    }
                })
                .flatMap(new Func1<LatLonPoint, Observable<String>>() {
                    @Override
                    public Observable<String> call(final LatLonPoint latLonPoint) {
                        return Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(final Subscriber<? super String> subscriber) {
                                if (latLonPoint == null) {
                                    LogUtils.e("TAG", "flatMap new Obserable Call onError");
                                    subscriber.onError(new RuntimeException("定位失败"));
                                } else {
                                    SearchSubway(latLonPoint, new PoiSearch.OnPoiSearchListener() {
                                        @Override
                                        public void onPoiSearched(PoiResult poiResult, int rCode) {
                                            // Only rCode 1000 is treated as success; any other
                                            // code becomes an error that carries the code.
                                            if (rCode == 1000) {
                                                ArrayList<PoiItem> poiResultPois = poiResult.getPois();
                                                List<PoiItem> Selected = new ArrayList<PoiItem>();

                                                for (PoiItem poiItem : poiResultPois) {
                                                    // The digit check keeps Integer.valueOf from
                                                    // throwing on composite codes. For example, "150500"
                                                    // passes and matches, while "150500|150700" is
                                                    // dropped.
                                                    if (TextUtils.isDigitsOnly(poiItem.getTypeCode())) {
                                                        if (Integer.valueOf(poiItem.getTypeCode()) == 150500) {
                                                            Selected.add(poiItem);
                                                        }
                                                    }
                                                }

                                                if (Selected.size() == 0) {
                                                    subscriber.onError(new RuntimeException("未搜索到结果"));
                                                } else {
                                                    // Selected.get(0) is the nearest match because
                                                    // SearchSubway sorts by distance. The StringUtil
                                                    // result must be a name that Stations knows.
                                                    String subwayName = StringUtil.getCHCharacter(Selected.get(0).getTitle());
                                                    Stations stations = Stations.getInstance();
                                                    Station finedStation = stations.getStationByName(subwayName);
                                                    if (finedStation == null) {
                                                        LogUtils.e("POI结果在配置文件中没有找到", subwayName);
                                                        subscriber.onError(new RuntimeException("POI结果在配置文件中没有找到:" + subwayName));
                                                    } else {
                                                        LogUtils.e("POI 搜索成功");
                                                        // The chain emits exactly one name on success,
                                                        // followed by completion.
                                                        subscriber.onNext(subwayName);
                                                        subscriber.onCompleted();
                                                    }
                                                }
                                            } else {
                                                LogUtils.e("AmapError", "POI Error, ErrCode:"
                                                        + rCode);
                                                subscriber.onError(new RuntimeException("POI Error, ErrCode:"
                                                        + rCode));
                                            }
                                        }

                                        @Override
                                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String name) {
                        LogUtils.e("TAG", "Subscriber onNext" + name);
                        // An empty name is reported as failure with the text the view held when
                        // the search started.
                        if (TextUtils.isEmpty(name)) {
                            if (listener != null)
                                listener.onFaild(originalString);
                        } else if (listener != null) {
                            listener.onSucess(name);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error path ends here: location failure, no matching POI, an
                        // unmatched station name or a POI error code. Each one reports
                        // originalString through onFaild.
                        if (listener != null)
                            listener.onFaild(originalString);
                        e.printStackTrace();
                    }
                });
        return subscription;
    }

    /**
     * Searches POIs of type 150500 with an empty keyword in 成都, sorted by distance, within a 10 *
     * 1000 = 10000 metre bound around the point. The result arrives asynchronously on
     * poiSearchListener.
     */
    public void SearchSubway(LatLonPoint latLonPoint, PoiSearch.OnPoiSearchListener poiSearchListener) {
        String type = "150500";
        String city = "成都";
        PoiSearch.Query query = new PoiSearch.Query("", type, city);
        query.setDistanceSort(true);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 10 * 1000));
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(poiSearchListener);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Third-party SDKs that may start only after the user agreed to the privacy terms.
     */
    public void initThirdSDK() {
        // The same id from getWeChatId is used both to create the API object and to register it.
        WXAPIFactory.createWXAPI(this, getWeChatId(), true).registerApp(getWeChatId());
    }

    public String getWeChatId() {
        return BuildConfig.WECHAT_APP_ID;
    }

    /**
     * Created on first use with the application context and reused for every later call.
     */
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient(getApplicationContext());
        }
        return httpClient;
    }

    public void startInitService() {
        StartService("com.erg.railmap.loade");
    }

    private void StartService(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Setting the package turns the action-only intent into one bound to this app. Android
        // rejects implicit service intents from API 21 onward.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1, for example 1.3, is replaced by a default Configuration, so
        // app text ignores the system font size setting.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            // setToDefaults resets every field of newConfig, not only fontScale, before
            // updateConfiguration applies it.
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its side effect of resetting the font scale.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(loadReceiver);
    }


    /**
     * Bridges one AMap location callback into the Rx subscriber of a single search, optionally
     * replacing the real position with fixed coordinates.
     */
    private static class MyAmapLocationLisener implements AMapLocationListener {

        private Subscriber subscriber;
        private boolean mockLocation;
        private Context context;

        public MyAmapLocationLisener(Context context, Subscriber subscriber, boolean mockLocation) {
            this.subscriber = subscriber;
            this.mockLocation = mockLocation;
            this.context = context;
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location emits nothing, but both references are still dropped below.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    amapLocation.getLocationType();
                    amapLocation.getLatitude();
                    amapLocation.getLongitude();
                    amapLocation.getAccuracy();
                    // When mocking, these fixed coordinates are emitted in place of the device's
                    // position.
                    if (mockLocation) {
                        subscriber.onNext(new LatLonPoint(30.5702183724, 104.0647735044));
                    } else {
                        subscriber.onNext(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
                    }
                } else {
                    // A non-zero error code becomes onError with the code and info, and a toast is
                    // shown using the stored context.
                    subscriber.onError(new RuntimeException("location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo()));

                    ToastUtil.showToast(context, "定位失败");
                }
                // Completion follows both onNext and onError for a non-null location.
                subscriber.onCompleted();
            }
            // Dropping these references after the first callback releases the Subscriber and the
            // Context.
            subscriber = null;
            context = null;
        }
    }

    class LoadReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished-loading broadcast ends the whole process immediately.
            if (intent.getAction().equals(UpdateAppReceiver.FINISHLOADING)) {
                System.exit(0);
            }

            if (intent.getAction().equals("com.erg.railmap.loade.destory")) {
                LogUtils.e("", "服务销毁");
                // The loader is judged incomplete if any of the four preference files is empty. In
                // that case a warning toast is shown and, if a network is connected, the service
                // is restarted. Counts 0, 1, 2 and 3 each allow a restart, so after four restarts
                // later destroy broadcasts only show the toast.
                if (SharedPreferencesUtils.isEmpty(getApplicationContext(), Constant.TimeFlPreferenceName) ||
                        SharedPreferencesUtils.isEmpty(getApplicationContext(), Constant.QuerySectionDistTime) ||
                        SharedPreferencesUtils.isEmpty(getApplicationContext(), Constant.SerializPreferenceName) ||
                        SharedPreferencesUtils.isEmpty(getApplicationContext(), Constant.AtsStationPreferenceName)) {
                    Toast.makeText(getApplicationContext(), "请保持网络畅通,部分功能可能无法使用", Toast.LENGTH_LONG).show();
                    if (SystemUtils.isConnectNetWork(getApplicationContext()) && DownloadeRetryCount < 4) {
                        DownloadeRetryCount++;
                        startInitService();

                    }
                }
            }

            if (intent.getAction().equals("com.erg.railmap.loade.fail")) {
                // Shows the subway_erro text and then exits the process.
                ToastUtil.showToast(getApplicationContext(), MyApplication.this.getResources().getString(R.string.subway_erro));
                System.exit(0);
            }

            if (intent.getAction().equals("com.erg.railmap.loade.headtailstation_faild")) {
                // Shows the net_error text only; the process keeps running.
                ToastUtil.showToast(getApplicationContext(), MyApplication.this.getResources().getString(R.string.net_error));
            }
        }
    }

    /**
     * onLocaton is called when the search is subscribed, onSucess receives a station name that
     * Stations recognised, and onFaild receives the text captured at the start.
     */
    public interface OnSearchSubwaySuccess {
        void onSucess(String name);

        void onFaild(String originalString);

        void onLocaton();
    }
}
