/*
 * Shows live station congestion on the metro map and keeps it current. initView registers a
 * broadcast receiver, sets up the header, and wires the map and the line selector; once the map
 * reports it has loaded, the selector is enabled and the first fetch runs. Each fetch zips a
 * realtime congestion query with a station-limit query into a Congestions object, which redraws
 * the map, the time label and the legend. Later fetches come from a one-minute timer that lives
 * between onResume and onPause, and from the receiver, which acts only after the map has finished
 * loading.
 */
package valvavik.cocc.cocc_cdids.activities.congection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.MapViewListener;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion.Congestions;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;

public class CongectionActivity extends BaseActivity {
    public static final String TAG = CongectionActivity.class.getSimpleName();
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.mapview)
    MapView mapView;
    @InjectView(R.id.station_select_radio_group)
    RadioGroup RadioGroup;
    @InjectView(R.id.map_legend)
    ImageView map_legend;
    //更改数据的广播接收器
    private RefreshReceiver refreshReceiver;
    @InjectView(R.id.time)
    TextView time;
    /**
     * Becomes true after a fetch completes, so the loading dialog appears only until one refresh
     * has succeeded; onError leaves it false.
     */
    private boolean hasShow=false;
    /**
     * A new one is made in every onResume because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private Timer Timer;
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_congection;
    }

    @Override
    public void initView()
    {
        refreshReceiver = new RefreshReceiver();
        // The receiver checks this same resource string again as the intent action.
        IntentFilter intentFilter = new IntentFilter(context.getString(R.string.SHOWNOTIFYRECEIVER));
        this.registerReceiver(refreshReceiver, intentFilter);

        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.congestion_degree);
        ivHeadIcon.setImageResource(R.mipmap.congection);
        // The selector starts unchecked and unclickable; onMapLoadSuccess undoes both once the map
        // can draw masks.
        RadioGroup.clearCheck();
        RadioGroup.setClickable(false);
        mapView.setActivity(this);
        // Stays hidden until onNext has drawn the first congestion data.
        map_legend.setVisibility(View.GONE);
        mapView.setMapViewListener(new MapViewListener()
        {
            @Override
            public void onMapLoadSuccess()
            {
                // Only the selector changes are posted to the UI thread; checking radio_linAll
                // also fires the change listener below, which clears any line mask.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //地铁线路选择控件可以使用
                        RadioGroup.setClickable(true);
                        RadioGroup.check(R.id.radio_linAll);
                    }
                });
                 // This is the first data fetch; later ones come from the timer and the broadcast
                 // receiver.
                 OnMapLodeSuccess();
            }

            @Override
            public void onMapLoadFail()
            {

            }
        });

        RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                // All lines turns the mask off with -1; every other button turns it on for a line
                // number, for example radio_lin2 gives setShowCongestMask(true, 2). An id not
                // listed matches no case and changes nothing.
                switch (checkedId)
                {
                    case R.id.radio_linAll://全部线路
                        mapView.setShowCongestMask(false,-1);
                        break;
                    case R.id.radio_lin1://1号线
                        mapView.setShowCongestMask(true,1);
                        break;
                    case R.id.radio_lin2://2号线
                        mapView.setShowCongestMask(true,2);
                        break;
                    case R.id.radio_lin3://3号线
                        mapView.setShowCongestMask(true,3);
                        break;
                    case R.id.radio_lin4://4号线
                        mapView.setShowCongestMask(true,4);
                        break;
                    case R.id.radio_lin10://10号线
                        mapView.setShowCongestMask(true,7);
                        break;
                    case R.id.radio_lin7://7号线
                        mapView.setShowCongestMask(true,10);
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //每分钟刷新一次状态
        Timer=new Timer();
        // The task runs on the timer's own thread; the first refresh comes 60000 ms after resume
        // and then repeats every 60000 ms, while the initial fetch comes from the map-load
        // callback instead.
        Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OnMapLodeSuccess();
            }
        },60000,60000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops refreshes while the screen is not in the foreground; Timer is set here because
        // onResume always runs before onPause.
        Timer.cancel();
    }

    private void OnMapLodeSuccess()
    {
        LogUtils.e("","刷新拥挤度数据");
        // The catch covers only failures while the chain is being built; errors inside the streams
        // arrive in onError instead.
        try
        {
            MyApplication MyApplication=(MyApplication)getApplication();
            Observable<RealDmyjdQueryBean> RealDmyjdObserverable=MyApplication.getHttpClient().queryRealDmyjd(null);
            // A failed limit query becomes a null item, so zip still emits and the congestion data
            // is drawn without limits; a failed realtime query still ends in onError.
            Observable<StationLimitBean> StationLimitObserverable=MyApplication.getHttpClient().QueryStationLimit()
                                                    .onErrorReturn(new Func1<Throwable, StationLimitBean>()
                                                    {
                                                        @Override
                                                        public StationLimitBean call(Throwable throwable)
                                                        {
                                                            LogUtils.e(throwable.toString());
                                                            return null;
                                                        }
                                                    });

            // zip waits for one item from each query and pairs them; InitData combines the
            // realtime return data with the limit bean, which may be null.
            Subscription Subscription=Observable.zip(RealDmyjdObserverable, StationLimitObserverable, new Func2<RealDmyjdQueryBean, StationLimitBean, Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean>>()
            {
                @Override
                public Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> call(RealDmyjdQueryBean realDmyjdQueryBean, StationLimitBean limitBean)
                {
                    LogUtils.e("当前线程:"+Thread.currentThread().getName());
                    Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> Congestions=new Congestions<>();
                    Congestions.InitData(realDmyjdQueryBean.getReturnData(),limitBean);
                    return Congestions;
                }
            })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnSubscribe sits above subscribeOn, so it runs on the main thread
                            // even when the timer thread starts the fetch.
                            if(!hasShow)
                            showLodingDiaolog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean>>()
                    {
                        @Override
                        public void onCompleted()
                        {
                            hasShow=true;
                            DismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            e.printStackTrace();
                            // The map is hidden on failure, and the next onNext shows it again;
                            // hasShow is left unchanged, so the dialog appears on the next
                            // attempt.
                            mapView.setVisibility(View.INVISIBLE);
                            DismissLoadingDialog();
                        }

                        @Override
                        public void onNext(Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> congestionBeen) {
                            if (mapView.getVisibility()!=View.VISIBLE) {
                                mapView.setVisibility(View.VISIBLE);
                            }
                            // Each refresh resets the selector to all lines, which drops any line
                            // mask the user chose.
                            RadioGroup.check(R.id.radio_linAll);
                            // The label takes the end time of the first entry; with no entries or
                            // an empty end time it is cleared.
                            if(congestionBeen.size()>0&&!TextUtils.isEmpty(congestionBeen.get(0).getEndTime()))
                            {
                                CongectionActivity.this.time.setText("画面表示时间:"+congestionBeen.get(0).getEndTime());
                            }else {
                                CongectionActivity.this.time.setText("");
                            }
                            mapView.ShowCongection(true,congestionBeen,congestionBeen.getCongestionLegend());
                            map_legend.setVisibility(View.VISIBLE);
                        }
                    });//添加该订阅者，方便注销时停止接收服务器数据

            addSubscription(Subscription);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener() {

    }

    class RefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null&&intent.getAction().equals(context.getString(R.string.SHOWNOTIFYRECEIVER)))
            {
                LogUtils.e("接收到推送消息,刷新拥挤度图");
                // Broadcasts that arrive before the map has loaded are ignored, since the load
                // callback performs the first fetch anyway.
                if(mapView==null||!mapView.isMapLoadFinish())
                {
                    return;
                }
                //这里处理拥挤度图片的替换
                OnMapLodeSuccess();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in initView and removed only here, so pushes can still
        // trigger refreshes while the timer is stopped between onPause and onResume.
        super.onDestroy();
        //注销广播接收器,在onDestroy中
        //注销广播
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, before onResume creates the
        // timer.
        mapView.MapDataAvaliable();
    }
}
