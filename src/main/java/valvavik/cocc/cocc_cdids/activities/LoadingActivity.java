/*
 * Splash screen that starts background services, plays a looping GIF, checks the server for a
 * newer app version and then moves to MainActivity. initView starts
 * SystemTimeChangeListenerService and, unless switched off in preferences, MqttService. onStart
 * queries the app version; when a newer build with a download path exists and no download is
 * running, UpdateAppUtils shows the update prompt and calls back into startHome, while every other
 * outcome, including errors, calls startHome directly. startHome waits two seconds before a shared
 * Runnable opens MainActivity, forwards the TAG extra, finishes this screen and stops the GIF.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import androidx.annotation.NonNull;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.AppUpdateResult;
import valvavik.cocc.cocc_cdids.services.MqttService;
import valvavik.cocc.cocc_cdids.services.SystemTimeChangeListenerService;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.DownloadAppUtils;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.UpdateAppUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;

/**
 * 功能:loading界面,检查更新后两秒自动进入首页
 */
public class LoadingActivity extends BaseActivity {

    @InjectView(R.id.loading_bg)
    GifImageView loadingBg;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    public void initView()
    {
        Intent intent = new Intent(this, SystemTimeChangeListenerService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent);
        startMqttService();
        CommonUtil.setBackGroundMode02(this);
        // The extra is looked up by the string resource R.string.TAG but is forwarded later under
        // the literal key "TAG".
        tag = getIntent().getStringExtra(context.getString(R.string.TAG));
        try
        {
            gifDrawable=new GifDrawable(getResources(), R.drawable.loading_bg);
            loadingBg.setImageDrawable(gifDrawable);
            gifDrawable.start();
            gifDrawable.setLoopCount(10000);
        } catch (IOException e)
        {
            // A failure to decode the GIF is only logged, leaving the splash without animation.
            e.printStackTrace();
        }
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {

    }

    @Override
    protected void checkAppStatus() {
    }

    private String tag = "";
    private GifDrawable gifDrawable;

    @Override
    protected void onStart()
    {
        // The version check runs on every onStart, so coming back to this screen before it
        // finishes sends another query.
        super.onStart();
        //检测更新
        final MyApplication application = (MyApplication) getApplication();
        Observable<AppUpdateResult> appUpdateObservable = application.getHttpClient().QueryAppVersion();
        appUpdateObservable.subscribe(new SimpleSubscriber<AppUpdateResult>(this) {
            @Override
            public void onNext(AppUpdateResult appUpdateResult) {
                // A null result also skips the prompt and goes straight to the home screen.
                if (appUpdateResult != null && DownloadAppUtils.downloadUpdateApkId < 0)//如果正在下载就不提示了
                {
                    try {
                        //查询本地应用版本是否是最新版本
                        PackageManager packMgr = getPackageManager();
                        PackageInfo packInfo = packMgr.getPackageInfo(getPackageName(), 0);
                        // The local versionCode is compared with the server's Version_num, for
                        // example local 5 against server 6 prompts an update, while server 5 goes
                        // home.
                        int localVersionCode = packInfo.versionCode;
                        if (appUpdateResult.getReturnData().size() > 0) {
                            // Only the first returned entry is considered; an empty list goes
                            // home.
                            AppUpdateResult.ReturnDataBean returnDataBean = appUpdateResult.getReturnData().get(0);
                            if (returnDataBean.getVersion_num() > localVersionCode && returnDataBean.getDownloadUrl() != null) {
                                String path = "http://updates.transit.example:10080/file/download/" + returnDataBean.getDownloadUrl();
                                UpdateAppUtils.from(LoadingActivity.this)
                                        .serverVersionCode(returnDataBean.getVersion_num())
                                        .serverVersionName(returnDataBean.getVersion())
                                        .apkPath(path)
                                        .isForce(returnDataBean.getMandatory() == 1)
                                        .setUpdateCallBack(new UpdateAppUtils.UpdateCallBack() {
                                            @Override
                                            public void continueNextStep() {
                                                // On this path the home screen is reached only when
                                                // UpdateAppUtils invokes continueNextStep.
                                                startHome();
                                            }
                                        }).update();
                            } else {
                                startHome();
                            }
                        } else {
                            startHome();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure here, such as the package lookup throwing, falls back to the
                        // home screen so the splash never stays stuck.
                        startHome();
                    }
                } else {
                    startHome();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed version query still proceeds home after the usual delay.
                startHome();
            }
        });
    }

    private void startHome() {
        // Each call posts the Runnable again after 2000 ms; every branch of onStart calls it at
        // most once.
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Created during field initialization on the main thread, so the posted Runnable runs on the
     * UI thread.
     */
    Handler handler =new Handler();
    Runnable runnable=new Runnable()
    {
        @Override
        public void run()
        {
            Intent intent=new Intent(LoadingActivity.this,MainActivity.class);
            // The extra is added only when the launching intent carried one.
            if(tag!=null)
            {
                intent.putExtra("TAG",tag);
            }
            startActivity(intent);
            finish();
            gifDrawable.stop();
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 启动mqtt服务
     */
    private void startMqttService() {
        String switchKey = getSharedPreferences("mqtt_switch", MODE_PRIVATE).getString("mqtt_switch_key", "");
        // An empty or "1" switch value starts the service and any other stored value skips it;
        // with a stored token "abc" the topic becomes "limiting-consumer-abc".
        if (StringUtil.isEmpty(switchKey) || switchKey.equals("1")) {
            Intent intent = new Intent(LoadingActivity.this, MqttService.class);
            intent.putExtra("topic", "limiting-consumer-" + SharedPreferencesUtils.getString(context, "Token_Key"));
            startService(intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
