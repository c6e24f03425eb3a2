/*
 * Runs the app's start-up loading on an IntentService worker thread. It downloads the rail network
 * map XML into the app's files directory, stores station equipment as JSON, then merges four
 * remote queries and writes each result into shared preferences or a serialized store, announcing
 * each outcome by broadcast. When the merged stream ends, whether normally or with an error, the
 * map XML is parsed into the shared Lines, Stations, Icons and MetaData singletons, unless Lines
 * already holds elements. onHandleIntent waits on a latch until that step has run, and the parse
 * widens static coordinate bounds that ParseData copies into MetaData at the end.
 */
package valvavik.cocc.cocc_cdids.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Xml;

import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.HttpClient;
import valvavik.cocc.cocc_cdids.net.response.AtsStationResult;
import valvavik.cocc.cocc_cdids.net.response.QuerySectionDistTime;
import valvavik.cocc.cocc_cdids.net.response.StationEquipment;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.utils.FileIOUtils;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.SerializUtils;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.MetaData;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena.Icon;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena.Icons;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Down;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Node;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Up;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Lable;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * IntentService handles queued intents one at a time on its own worker thread, so the blocking
 * Retrofit calls and the latch wait below do not run on the main thread.
 */
public class ApplicationInitService extends IntentService {
    /**
     * An {@link IntentService} subclass for handling asynchronous task requests in
     * a service on a separate handler thread.
     * <p/>
     */

    public static final String ACTION_INIT = "com.erg.railmap.loade";
    /**
     * Sent by ParseData once the whole XML has been read into the singletons; the fail action
     * below is sent when any exception escapes parsing.
     */
    public static final String ACTION_MAPLOADSUCCESS = "com.erg.railmap.loade.success";
    public static final String ACTION_MAPLOADEFAIL = "com.erg.railmap.loade.fail";
    /**
     * Sent from onDestroy, which runs after the worker has finished its queued intents.
     */
    public static final String ACTION_DESTORY = "com.erg.railmap.loade.destory";
    /**
     * Each query handler sends its own SUCESS or FAILD action; the handlers that receive an object
     * pick FAILD when that object is null.
     */
    public static final String ACTION_REQUEST_HEADTAILSTATION_FAILD = "com.erg.railmap.loade.headtailstation_faild";
    public static final String ACTION_REQUEST_QueryATSStationInfo_FAILD = "com.erg.railmap.loade.querystastationinfo_faild";
    public static final String ACTION_REQUEST_QuerySectionDistTime_FAILD = "com.erg.railmap.loade.querysectiondisttime_faild";
    public static final String ACTION_REQUEST_QueryAllStationInfo_FAILD = "com.erg.railmap.loade.queryallstationinfo_faild";
    public static final String ACTION_REQUEST_QueryAllStationInfo_SUCESS = "com.erg.railmap.loade.queryallstationinfo_sucess";
    public static final String ACTION_REQUEST_HEADTAILSTATION_SUCESS = "com.erg.railmap.loade.headtailstation_sucess";
    public static final String ACTION_REQUEST_QueryATSStationInfo_SUCESS = "com.erg.railmap.loade.queryatsstationinfo_sucess";
    public static final String ACTION_REQUEST_QuerySectionDistTime_SUCESS = "com.erg.railmap.loade.querysectiondisttime_sucess";


    /**
     * The string passed to super names the worker thread that IntentService creates.
     */
    public ApplicationInitService() {
        super("ApplicationInitService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The broadcast is sent after super.onDestroy(), so listeners hear of it only as the
        // service is shutting down.
        Intent intent = new Intent(ACTION_DESTORY);
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //从后台下载路网图配置文件
        downLoadSubwayMapXML();
        // Both downloads run synchronously before the merged queries start, so a freshly written
        // subwaymap.xml is on disk before ParseData can read it.
        queryAllStationEquipment();
        MyApplication application = (MyApplication) getApplication();
        HttpClient httpClient = application.getHttpClient();
        // The count is one, and onCompleted alone counts it down; onError calls onCompleted, so
        // either ending releases the wait below.
        final CountDownLatch latch = new CountDownLatch(1);
        // mergeDelayError holds back any error until all four sources finish, so one failed
        // request does not stop the others from delivering results through onNext; afterwards
        // onError runs instead of onCompleted and still loads the map from the saved file or asset.
        Observable mergedObserable = Observable.mergeDelayError(httpClient.searchTimeFL().observeOn(Schedulers.io()),
                httpClient.QuerySectionDistTime().observeOn(Schedulers.io()),
                httpClient.OnePathSearch().observeOn(Schedulers.io()),
                httpClient.QueryAtsTrainStations().observeOn(Schedulers.io()));

        // Because each source is observed on an RxJava io thread, these callbacks do not run on
        // the worker thread; that is why the method blocks on the latch instead of returning.
        Subscription subscription = mergedObserable.
                subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A non-empty Lines means the map was parsed earlier in this process, so
                        // parsing is skipped and the status is set to 2, the same value ParseData
                        // sets on success.
                        if (Lines.getInstance().getContainerLength() > 0) {
                            LogUtils.e("App 状态为正常,不需要解析配置文件");
                            AppStatusManager.getInstance().setAppStatus(2);
                        } else {
                            ParseData(getApplicationContext());
                        }
                        // The countdown comes after ParseData returns, so the worker does not move
                        // on until the map has been loaded or has failed.
                        latch.countDown();
                        LogUtils.e("onCompleted完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Routing errors through onCompleted means a failed query still leads to
                        // map loading and still releases the latch.
                        onCompleted();
                        e.printStackTrace();
                        LogUtils.e("下载数据异常" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The merged stream carries objects of several types, so each is sent by
                        // instanceof to the handler that stores it; an object that matches none of
                        // the four types is dropped.
                        if (o instanceof TimeFLResult) {
                            SearchTimeFl((TimeFLResult) o);
                            LogUtils.e("时刻表站点信息数据完成----");
                        }
                        if (o instanceof QuerySectionDistTime) {
                            QuerySectionDistTime((QuerySectionDistTime) o);
                            LogUtils.e("站间距下载数据完成----");

                        }
                        if (o instanceof StationsQueryBean) {
                            QueryAllStationInfo((StationsQueryBean) o);
                            LogUtils.e("车站信息下载数据完成----");
                        }
                        if (o instanceof AtsStationResult) {
                            QueryTrainStations((AtsStationResult) o);
                            LogUtils.e("ATS站点信息下载数据完成----");
                        }
                    }
                });
        try {
            // On interruption the exception is only logged and the method carries on to cancel the
            // subscription.
            latch.await();
        } catch (InterruptedException e) {
            LogUtils.e(e.toString());
        }
        // Cancels the subscription if it is still active, as it can be after an interrupted wait,
        // so late results are not handled after the intent is done.
        if(!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        LogUtils.e("IntentService完成----");
    }

    private void downLoadSubwayMapXML() {

        MyApplication application = (MyApplication) getApplication();
        // Synchronous Retrofit call; it runs on the worker thread and does not use RxJava.
        Call<ResponseBody> responseBodyObservable = application.getHttpClient().downSubwayMapXML();
        try {
            Response<ResponseBody> response = responseBodyObservable.execute();
            // On an unsuccessful response or an IOException nothing is written here, so ParseData
            // uses whatever file is already present, or the bundled asset.
            if (response != null && response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                // This path must match the one ParseData checks first: the files directory plus
                // "/subwaymap.xml".
                boolean isSuccess = FileIOUtils.writeFileFromIS(getFilesDir().getAbsolutePath() + "/subwaymap.xml", inputStream);
                LogUtils.e("文件写入isSuccess" + isSuccess);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The facilities of every station, kept for the station screens and lists that read them.
     */
    private void queryAllStationEquipment() {
        MyApplication application = (MyApplication) getApplication();
        try {
            // Both query arguments are empty strings; the whole body is serialized with Gson and
            // committed synchronously.
            Response<StationEquipment> response = application.getHttpClient().queryAllStationEquipment("", "").execute();
            // The stored JSON is replaced only on a successful response with a body, so a failed
            // call leaves the previous copy in place.
            if (response.isSuccessful() && response.body() != null) {
                getSharedPreferences(Constant.ALLSTATIONEQUIPMENT, Context.MODE_PRIVATE).edit()
                        .putString(Constant.ALLEQUIPMENT, new Gson().toJson(response.body())).commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询ATS系统所有车站的信息
     *
     * @param stationsBean
     */
    private void QueryTrainStations(AtsStationResult stationsBean) {
        // Results go into the serialized store named "AtsStation", separate from the "Serializ"
        // store used for station details.
        SerializUtils serializUtils = new SerializUtils(getApplicationContext(), "AtsStation");
        if (stationsBean != null) {
            List<AtsStationResult.ReturnDataBean> StationInfoLsit = stationsBean.getReturnData();
            // The store is cleared before the loop, so afterwards it holds only the entries from
            // this response.
            serializUtils.clear();
            for (AtsStationResult.ReturnDataBean info : StationInfoLsit) {
                // The key is the line code passed through Integer.valueOf and back to text;
                // entries with the same line code share one key.
                serializUtils.setObject(Integer.valueOf(info.getLine_code()).toString(), info);
            }
            Intent faild = new Intent(ACTION_REQUEST_QueryATSStationInfo_SUCESS);
            sendBroadcast(faild);
        } else {
            Intent faild = new Intent(ACTION_REQUEST_QueryATSStationInfo_FAILD);
            sendBroadcast(faild);
        }
    }

    /**
     * 查询ATS系统所有车站的信息
     */
    private void QueryTrainStations() {
        // Fetches the ATS stations itself and stores them the same way as the method above; any
        // exception, including one from a null body or list, sends the FAILD action.
        SerializUtils serializUtils = new SerializUtils(getApplicationContext(), "AtsStation");
        MyApplication application = (MyApplication) getApplication();
        Call<AtsStationResult> call = application.getHttpClient().QueryAtsTrainStations(null);
        try {
            Response<AtsStationResult> execute = call.execute();
            // When the response is not successful, no broadcast of either kind is sent.
            if (execute != null && execute.isSuccessful()) {
                AtsStationResult stationsBean = execute.body();
                List<AtsStationResult.ReturnDataBean> StationInfoLsit = stationsBean.getReturnData();
                serializUtils.clear();
                for (AtsStationResult.ReturnDataBean info : StationInfoLsit) {
                    serializUtils.setObject(Integer.valueOf(info.getLine_code()).toString(), info);
                }
                Intent faild = new Intent(ACTION_REQUEST_QueryATSStationInfo_SUCESS);
                sendBroadcast(faild);
            }
        } catch (Exception e) {
            LogUtils.e("", "QueryTrainStations异常");
            Intent faild = new Intent(ACTION_REQUEST_QueryATSStationInfo_FAILD);
            sendBroadcast(faild);
            e.printStackTrace();
        }
    }

    public void QueryAllStationInfo(StationsQueryBean stationsBean) {
        // Station details are kept in the serialized store named "Serializ", keyed by station
        // code.
        SerializUtils serializUtils = new SerializUtils(getApplicationContext(), "Serializ");
        if (stationsBean != null) {
            List<StationsQueryBean.ReturnDataBean> StationInfoLsit = stationsBean.getReturnData();
            SharedPreferences sp = getApplicationContext().getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            serializUtils.clear();
            for (StationsQueryBean.ReturnDataBean info : StationInfoLsit) {
                // The English name is copied from the pinyin of the map station with the same
                // code, so only stations already present in the Stations singleton get one; in
                // onHandleIntent these results can arrive before onCompleted parses the map.
                Station station = Stations.getInstance().getStationByID(Integer.valueOf(info.getStationCode()));
                if (station != null) {
                    info.setStationNameEN(station.getPinyin());
                }
                serializUtils.setObject(Integer.valueOf(info.getStationCode()).toString(), info);
            }
            // The server's service time and the IsStaionInfoUpdate flag are saved with the list,
            // so readers can tell when the station list was last refreshed.
            sp.edit().putLong("StationInfoUpdateTime", stationsBean.getServiceTime()).commit();
            SharedPreferencesUtils.SaveData(getApplicationContext(), "IsStaionInfoUpdate", true);
            Intent faild = new Intent(ACTION_REQUEST_QueryAllStationInfo_SUCESS);
            sendBroadcast(faild);
        } else {
            Intent faild = new Intent(ACTION_REQUEST_QueryAllStationInfo_FAILD);
            sendBroadcast(faild);
        }
    }

    public void QueryAllStationInfo() {
        // Performs the OnePathSearch call itself, then stores the result exactly as the overload
        // above does; an unsuccessful response sends no broadcast.
        SerializUtils serializUtils = new SerializUtils(getApplicationContext(), "Serializ");
        MyApplication application = (MyApplication) getApplication();
        Call<StationsQueryBean> call = application.getHttpClient().OnePathSearch("", "");
        try {
            Response<StationsQueryBean> execute = call.execute();
            if (execute != null && execute.isSuccessful()) {
                StationsQueryBean stationsBean = execute.body();
                List<StationsQueryBean.ReturnDataBean> StationInfoLsit = stationsBean.getReturnData();
                SharedPreferences sp = getApplicationContext().getSharedPreferences("SharedPreferences",
                        Context.MODE_PRIVATE);
                serializUtils.clear();
                for (StationsQueryBean.ReturnDataBean info : StationInfoLsit) {
                    Station station = Stations.getInstance().getStationByID(Integer.valueOf(info.getStationCode()));
                    if (station != null) {
                        info.setStationNameEN(station.getPinyin());
                    }
                    serializUtils.setObject(Integer.valueOf(info.getStationCode()).toString(), info);
                }
                sp.edit().putLong("StationInfoUpdateTime", stationsBean.getServiceTime()).commit();
                SharedPreferencesUtils.SaveData(getApplicationContext(), "IsStaionInfoUpdate", true);
                Intent faild = new Intent(ACTION_REQUEST_QueryAllStationInfo_SUCESS);
                sendBroadcast(faild);
            }
        } catch (Exception e) {
            LogUtils.e("", "QueryAllStationInfo异常");
            Intent faild = new Intent(ACTION_REQUEST_QueryAllStationInfo_FAILD);
            sendBroadcast(faild);
            e.printStackTrace();
        }
    }

    /**
     * @param distTime
     * @function 查询所有车站站间距
     */
    private void QuerySectionDistTime(QuerySectionDistTime distTime) {
        // Distances are kept as strings in the preferences file "QuerySectionDistTime", under the
        // key origin name followed by destination name.
        SharedPreferences equipmentSp = getSharedPreferences("QuerySectionDistTime", Context.MODE_PRIVATE);
        if (distTime != null) {
            List<QuerySectionDistTime.ReturnDataBean> returnData = distTime.getReturnData();
            // The old pairs are cleared first, so sections missing from this response do not
            // linger.
            equipmentSp.edit().clear().commit();
            for (QuerySectionDistTime.ReturnDataBean item : returnData) {
                try {
                    // The distance is floored to a whole number before storing: "1234.7" gives
                    // 1234 and is stored as "1234", while "-0.5" gives -1.
                    float distnce = Float.valueOf(item.getDistance());
                    Integer Integer1 = (int) Math.floor(distnce);
                    equipmentSp.edit()
                            .putString(item.getO_station_name() + item.getD_station_name(),
                                    String.valueOf(Integer1))
                            .commit();
                } catch (NumberFormatException e) {
                    // A value that is not a number is logged and skipped, and the loop goes on
                    // with the next section.
                    LogUtils.e(item.getO_station_name() + item.getD_station_name() + "----->" + "断面距离是非法数字");
                }
            }
            // SUCESS is sent even if some items were skipped as invalid numbers.
            Intent faild = new Intent(ACTION_REQUEST_QuerySectionDistTime_SUCESS);
            sendBroadcast(faild);
        } else {
            Intent faild = new Intent(ACTION_REQUEST_QuerySectionDistTime_FAILD);
            sendBroadcast(faild);
        }
    }

    /**
     * @function 查询所有车站站间距
     */
    private void QuerySectionDistTime() {
        // Fetches section distances itself and stores them with the same keys and flooring as the
        // overload above.
        SharedPreferences equipmentSp = getSharedPreferences("QuerySectionDistTime", Context.MODE_PRIVATE);
        MyApplication myApplication = (MyApplication) getApplication();

        Call<QuerySectionDistTime> call = myApplication.getHttpClient().QuerySectionDistTime(null);
        try {
            Response<QuerySectionDistTime> response = call.execute();
            // A null response sends nothing; only a response that is present but unsuccessful
            // sends the FAILD action.
            if (response != null) {
                if (response.isSuccessful()) {
                    QuerySectionDistTime distTime = response.body();
                    List<QuerySectionDistTime.ReturnDataBean> returnData = distTime.getReturnData();
                    equipmentSp.edit().clear().commit();
                    for (QuerySectionDistTime.ReturnDataBean item : returnData) {
                        try {
                            float distnce = Float.valueOf(item.getDistance());
                            Integer Integer1 = (int) Math.floor(distnce);
                            equipmentSp.edit()
                                    .putString(item.getO_station_name() + item.getD_station_name(),
                                            String.valueOf(Integer1))
                                    .commit();
                        } catch (NumberFormatException e) {
                            LogUtils.e(item.getO_station_name() + item.getD_station_name() + "----->" + "断面距离是非法数字");
                        }
                    }
                    Intent faild = new Intent(ACTION_REQUEST_QuerySectionDistTime_SUCESS);
                    sendBroadcast(faild);
                } else {
                    Intent faild = new Intent(ACTION_REQUEST_QuerySectionDistTime_FAILD);
                    sendBroadcast(faild);
                }
            }
        } catch (IOException e) {
            LogUtils.e("", "QuerySectionDistTime异常");
            Intent faild = new Intent(ACTION_REQUEST_HEADTAILSTATION_FAILD);
            sendBroadcast(faild);
            e.printStackTrace();
        }
    }

    private void SearchTimeFl(TimeFLResult timeFLResult) {
        // The first and last train data is stored as one JSON string under "TimeFL" in
        // "TimeFlPreference".
        SharedPreferences sp = getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE);
        if (timeFLResult != null) {
            Gson gson = new Gson();
            // The current time is stamped into the result before serializing, so readers can tell
            // how old the stored copy is.
            timeFLResult.setDate(System.currentTimeMillis());
            // Clearing and putting are two separate commits, so for a short time the preferences
            // hold no TimeFL entry.
            sp.edit().clear().commit();
            sp.edit().putString("TimeFL", gson.toJson(timeFLResult)).commit();
            Intent faild = new Intent(ACTION_REQUEST_HEADTAILSTATION_SUCESS);
            sendBroadcast(faild);
        } else {
            Intent faild = new Intent(ACTION_REQUEST_HEADTAILSTATION_FAILD);
            sendBroadcast(faild);
        }
    }

    /*
    *
    * 首末站信息查询
    * */
    private void SearchTimeFl() {
        // Fetches the first and last train data itself and stores it the same way as the overload
        // above.
        SharedPreferences sp = getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE);
        MyApplication myApplication = (MyApplication) getApplication();

        Call<TimeFLResult> call = myApplication.getHttpClient().searchTimeFL(null);
        try {
            Response<TimeFLResult> resultResponse = call.execute();
            if (resultResponse != null) {
                if (resultResponse.isSuccessful()) {
                    Gson gson = new Gson();
                    TimeFLResult timeFLResult = resultResponse.body();
                    timeFLResult.setDate(System.currentTimeMillis());
                    sp.edit().clear().commit();
                    // resultResponse.body() returns the same object that was stamped two lines up,
                    // so the JSON includes the date.
                    sp.edit().putString("TimeFL", gson.toJson(resultResponse.body())).commit();
                    Intent faild = new Intent(ACTION_REQUEST_HEADTAILSTATION_SUCESS);
                    sendBroadcast(faild);
                } else {
                    Intent faild = new Intent(ACTION_REQUEST_HEADTAILSTATION_FAILD);
                    sendBroadcast(faild);
                }
            }
        } catch (IOException e) {
            LogUtils.e("", "SearchTimeFl异常");
            Intent faild = new Intent(ACTION_REQUEST_HEADTAILSTATION_FAILD);
            sendBroadcast(faild);
            e.printStackTrace();
        }
    }

    /**
     * Sends a bare broadcast that carries only the given action and no extras.
     */
    private void SendBroadCast(String action) {
        Intent faild = new Intent(action);
        sendBroadcast(faild);
    }

    /**
     * Running bounds of every x and y read by InitIcon, InitNode and InitStation; they are static
     * and are not reset by ParseData, so they hold values across every parse in the process.
     */
    static float maxx = Float.MIN_VALUE;
    static float maxy = Float.MIN_VALUE;
    static float minx = Float.MAX_VALUE;
    static float miny = Float.MAX_VALUE;

    /**
     * 解析路网图配置文件
     */
    public static void ParseData(Context context) {
        try {
            InputStream inputStream;
            File file = new File(context.getFilesDir() + "/subwaymap.xml");
            // The downloaded file takes precedence; the asset is used only when no file exists at
            // that path.
            if (file.exists()) {
                LogUtils.e("从SD卡读取路网图配置文件");
                inputStream = new FileInputStream(file);
            } else {
                LogUtils.e("从asset读取路网图配置文件");
                inputStream = context.getAssets().open("subwaymap.xml");
            }
            XmlPullParser parser = Xml.newPullParser();//由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(inputStream, "UTF-8");//设置输入流 并指明编码方式
            int eventcoed = parser.getEventType();

            // These locals hold the most recently opened element of each kind; children check them
            // for null before being created and are attached to them at END_TAG.
            Lines allLines = null;
            Line line = null;
            Primary primary = null;
            Section section = null;
            Node node = null;
            Stations allStations = null;
            Station station = null;
            Lable lable = null;
            Icons allIcons = null;
            MetaData metaData = null;
            while (eventcoed != XmlPullParser.END_DOCUMENT) {
                switch (eventcoed) {
                    // The parser begins at START_DOCUMENT, so the singletons are fetched before
                    // any tag is seen; new elements are appended to whatever they already contain.
                    case XmlPullParser.START_DOCUMENT:
                        //配置文件头部分
                        metaData = MetaData.getInstance();
                        allLines = Lines.getInstance();
                        allStations = Stations.getInstance();
                        allIcons = Icons.getInstance();
                        break;
                    case XmlPullParser.START_TAG:
                        //路网图站点信息
                        if ("line".equals(parser.getName())) {
                            line = new Line();
                            InitLine(parser, line);
                        }

                        // A primary, up or down element is read only inside a line that has been
                        // seen, since it is attached to that line when it closes.
                        if ("primary".equals(parser.getName()) && line != null) {
                            primary = new Primary();
                            InitPrimay(parser, primary);
                        }

                        if ("up".equals(parser.getName()) && line != null) {
                            // Up and Down are kinds of Primary and share the primary variable, so
                            // sections nest in the same way under any of the three.
                            primary = new Up();
                            InitPrimay(parser, primary);
                        }
                        if ("down".equals(parser.getName()) && line != null) {
                            primary = new Down();
                            InitPrimay(parser, primary);
                        }
                        if ("section".equals(parser.getName()) && primary != null) {
                            section = new Section();
                            InitSection(parser, section);
                        }
                        // A node is created only while a section is open, since section is set
                        // back to null when a section closes.
                        if ("node".equals(parser.getName()) && section != null) {
                            node = new Node();
                            InitNode(parser, node);
                        }
                        if ("station".equals(parser.getName()) && allStations != null) {
                            station = new Station();
                            InitStation(parser, station);
                        }
                        // A label belongs to the most recent station, even after that station has
                        // closed.
                        if ("label".equals(parser.getName()) && station != null) {
                            lable = new Lable();
                            InitLable(parser, lable);
                        }
                        // The icon is stored at its start tag, since InitIcon's nextText call
                        // moves the parser on to the icon's END_TAG.
                        if ("icon".equals(parser.getName()) && allIcons != null) {
                            Icon icon = new Icon();
                            InitIcon(parser, icon);
                            // This replaces any color that InitIcon read from the attributes, so
                            // every icon is stored in black.
                            icon.setColor(Color.BLACK);
                            allIcons.addElement(icon);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // At each END_TAG the finished object is appended to its parent: a line to
                        // Lines, a section to its primary, a node to its section, and so on.
                        if ("line".equals(parser.getName()))
                            allLines.addElement(line);
                        if ("primary".equals(parser.getName()) || "up".equals(parser.getName())
                                || "down".equals(parser.getName()) && line != null)
                            line.addElement(primary);
                        // Setting section back to null stops nodes that appear after the section
                        // closes from being created or attached.
                        if ("section".equals(parser.getName()) && primary != null) {
                            primary.addElement(section);
                            section = null;
                        }
                        if ("node".equals(parser.getName()) && section != null)
                            section.addElement(node);
                        if ("station".equals(parser.getName()) && allStations != null) {
                            // A code below 100 is scaled by 100: code 7 becomes 700 and code 0
                            // stays 0, while 123 is left unchanged.
                            if (station.getCode() < 100) {
                                //站点编码小于100表示没有线路标识
                                station.setCode(station.getCode() * 100);
                            }
                            allStations.addElement(station);
                        }
                        if ("label".equals(parser.getName()) && station != null) {
                            station.addElement(lable);
                        }
                        break;
                    default:
                        break;
                }
                eventcoed = parser.next();
            }
            // The bounds are copied only after the whole document has been read, so they cover
            // every coordinate seen.
            metaData.setMaxX(maxx);
            metaData.setMaxY(maxy);
            metaData.setMinx(minx);
            metaData.setMiny(miny);
            // The success broadcast goes through the application context, and the status is set to
            // 2 only after it has been sent.
            Intent intent = new Intent(ApplicationInitService.ACTION_MAPLOADSUCCESS);
            context.getApplicationContext().sendBroadcast(intent);

            AppStatusManager.getInstance().setAppStatus(2);
        } catch (Exception e) {
            Intent intent = new Intent(ApplicationInitService.ACTION_MAPLOADEFAIL);
            context.getApplicationContext().sendBroadcast(intent);
            e.printStackTrace();
        }
    }

    /**
     * Reads an icon's attributes in any order: an empty optional value gets a default, and x and y
     * widen the static bounds. It ends by reading the element's text as the description.
     */
    private static void InitIcon(XmlPullParser xmlPullParser, Icon icon) throws IOException, XmlPullParserException {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("type".equals(name)) {
                // Any type other than "label" or "sprite" is stored as an image.
                if ("label".equals(value))
                    icon.setType(Icon.Type.label);
                else if ("sprite".equals(value))
                    icon.setType(Icon.Type.sprite);
                else
                    icon.setType(Icon.Type.image);
            } else if ("fontSize".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    icon.setFontSize(0);
                } else {
                    icon.setFontSize(Integer.valueOf(value));
                }
            } else if ("color".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    icon.setColor(Color.WHITE);
                } else {
                    // The value is hex without a leading '#', for example "FF0000", which becomes
                    // "#FF0000" for Color.parseColor.
                    icon.setColor(Color.parseColor("#" + value));
                }
            } else if ("rotate".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    icon.setRotate(0);
                } else {
                    icon.setRotate(Integer.valueOf(value));
                }
            } else if ("x".equals(name)) {
                // x and y have no empty check, so an empty value throws NumberFormatException and
                // aborts the whole ParseData run.
                int x = Integer.valueOf(value);
                icon.setX(x);
                minx = Math.min(minx, x);
                maxx = Math.max(maxx, x);
            } else if ("y".equals(name)) {
                int y = Integer.valueOf(value);
                icon.setY(y);
                miny = Math.min(miny, y);
                maxy = Math.max(maxy, y);
            } else if ("alpha".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    icon.setAlpha(1f);
                } else {
                    // Alpha is parsed as a float, so a fractional value such as "0.5" is accepted,
                    // as primary alpha is.
                    icon.setAlpha(Float.valueOf(value));
                }
            } else if ("weight".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    icon.setWeight(0);
                } else {
                    icon.setWeight(Integer.valueOf(value));
                }
            } else if ("appcolor".equals(name)) {
                // Unlike the other color attributes, appcolor has no empty check, so an empty
                // value makes parseColor throw.
                icon.setAppcolor(Color.parseColor("#" + value));
            }
        }
        // nextText returns the element's text and leaves the parser on the icon's END_TAG.
        icon.setDescription(xmlPullParser.nextText());
    }

    /**
     * Only code and name are read; any other attribute on a line is ignored, and a code that is
     * not an integer throws.
     */
    private static void InitLine(XmlPullParser xmlPullParser, Line line) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("code".equals(name)) {
                line.setCode(Integer.valueOf(value));
            } else if ("name".equals(name)) {
                line.setName(value);
            }
        }
    }

    /**
     * None of these attributes has an empty check, so a blank color, alpha or weight throws and
     * ends the parse.
     */
    private static void InitPrimay(XmlPullParser xmlPullParser, Primary primary) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("color".equals(name)) {
                primary.setColor(Color.parseColor("#" + value));
            } else if ("alpha".equals(name)) {
                primary.setAlpha(Float.valueOf(value));
            } else if ("weight".equals(name)) {
                primary.setWeight(Integer.valueOf(value));
            }
        }
    }

    /**
     * The begin and end codes are kept as strings, as written in the XML.
     */
    private static void InitSection(XmlPullParser xmlPullParser, Section section) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("beginCode".equals(name)) {
                section.setBeginCode(value);
            } else if ("endCode".equals(name)) {
                section.setEndCode(value);
            } else if ("name".equals(name)) {
                section.setName(value);
            }
        }
    }

    /**
     * A type other than "anchor" or "control" leaves the node's type unset; x and y widen the
     * static bounds, as for icons and stations.
     */
    private static void InitNode(XmlPullParser xmlPullParser, Node node) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("type".equals(name)) {
                if (value.equals("anchor")) {
                    node.setType(Node.Type.anchor);
                } else if (value.equals("control")) {
                    node.setType(Node.Type.control);
                }
            } else if ("x".equals(name)) {
                int x = Integer.valueOf(value);
                node.setX(x);
                minx = Math.min(minx, x);
                maxx = Math.max(maxx, x);
            } else if ("y".equals(name)) {
                int y = Integer.valueOf(value);
                miny = Math.min(miny, y);
                maxy = Math.max(maxy, y);
                node.setY(y);
            }
        }
    }

    /**
     * Reads a station's attributes into the Station in any order; coordinates widen the static
     * bounds, and list-valued attributes are split on commas.
     */
    private static void InitStation(XmlPullParser xmlPullParser, Station station) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("code".equals(name)) {

                if (TextUtils.isEmpty(value)) {
                    // An empty code becomes 0, which ParseData's scaling of codes below 100 leaves
                    // at 0.
                    station.setCode(0);
                } else {
                    station.setCode(Integer.valueOf(value));
                }

            } else if ("name".equals(name)) {
                station.setName(value);
            } else if ("appName".equals(name)) {
                station.setAppName(value);
            } else if ("pinyin".equals(name)) {
                station.setPinyin(value);
            } else if ("visible".equals(name)) {
                // Boolean.valueOf yields true only for "true" in any letter case; every other
                // value, including an empty one, gives false.
                station.setVisiable(Boolean.valueOf(value));
            } else if ("disabled".equals(name)) {
                station.setDisable(Boolean.valueOf(value));
            } else if ("color".equals(name)) {
                // A comma list such as "FF0000,00FF00" sets colors to both entries and color to
                // the first; a single value sets only color.
                if (value.contains(",")) {
                    String[] colorArry = value.split(",");
                    int[] colors = new int[colorArry.length];
                    for (int j = 0; j < colorArry.length; j++) {
                        colors[j] = Color.parseColor("#" + colorArry[j]);
                    }
                    station.setColors(colors);
                    station.setColor(Color.parseColor("#" + colorArry[0]));
                } else {
                    station.setColor(Color.parseColor("#" + value));
                }
            } else if ("fillColor".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    station.setFillColor(Color.WHITE);
                } else {
                    station.setFillColor(Color.parseColor("#" + value));
                }
            } else if ("radius".equals(name)) {
                station.setRadios(Integer.valueOf(value));
            } else if ("x".equals(name)) {
                int x = Integer.valueOf(value);
                station.setX(x);
                minx = Math.min(minx, x);
                maxx = Math.max(maxx, x);
            } else if ("y".equals(name)) {
                int y = Integer.valueOf(value);
                station.setY(y);
                miny = Math.min(miny, y);
                maxy = Math.max(maxy, y);
            } else if ("istransfer".equals(name)) {
                station.setIstransfer(Boolean.valueOf(value));
            } else if ("transferLine".equals(name)) {
                // "1,3" gives the array [1, 3] and "2" gives [2]; any entry that is not an integer
                // throws.
                String[] v;
                if (value.contains(",")) {
                    v = value.split(",");
                } else {
                    v = new String[]{value};
                }
                int[] v_int = new int[v.length];
                for (int j = 0; j < v_int.length; j++) {
                    v_int[j] = Integer.valueOf(v[j]);
                }
                station.setTransferLine(v_int);
            } else if ("transColor".equals(name)) {
                // Each comma-separated entry is parsed as a hex color in the same way, for example
                // "FF0000,00FF00" gives two colors.
                String[] v;
                if (value.contains(",")) {
                    v = value.split(",");
                } else {
                    v = new String[]{value};
                }
                int[] v_int = new int[v.length];
                for (int j = 0; j < v_int.length; j++) {
                    v_int[j] = Color.parseColor("#" + v[j]);
                }
                station.setTransColor(v_int);
            }
        }
    }

    /**
     * Every attribute is optional here: an empty value is skipped and the Lable keeps whatever
     * value it already had, while a non-empty value that will not parse still throws.
     */
    private static void InitLable(XmlPullParser xmlPullParser, Lable lable) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            String name = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i);
            if ("top".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setTop(Integer.valueOf(value));
                }
            } else if ("bottom".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setBottom(Integer.valueOf(value));
                }
            } else if ("left".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setLeft(Integer.valueOf(value));
                }
            } else if ("right".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setRight(Integer.valueOf(value));
                }
            } else if ("rotate".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setRotate(Integer.valueOf(value));
                }
            } else if ("fontSize".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setFont(Integer.valueOf(value));
                }
            } else if ("color".equals(name)) {
                if (!TextUtils.isEmpty(value)) {
                    lable.setColor(Color.parseColor("#" + value));
                }
            }
        }
    }
}
