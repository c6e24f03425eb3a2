/*
 * Settings screen where the user clears cached data, checks for an app update, logs out and turns
 * push messages on or off. initView, initData and initListener override BaseActivity hooks.
 * initView must run before initListener, because it restores the push switch while no listener is
 * set and creates the context, preferences and service intent the handlers use. The push switch
 * state is kept in the "mqtt_switch" preferences file and decides whether MqttService is started
 * or stopped. Network calls come from the application's HTTP client as Observables, and
 * SimpleSubscriber subclasses handle their results.
 */
package valvavik.cocc.cocc_cdids.activities.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.CodeDownloadActivity;
import valvavik.cocc.cocc_cdids.activities.functions.FunctionActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.manager.UserInfoManager;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.AppUpdateResult;
import valvavik.cocc.cocc_cdids.services.MqttService;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.DataCleanManager;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.utils.UpdateAppUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 这是设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Package-private so SettingActivity$$ViewInjector in this package can assign it during
     * inject.
     */
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadicon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.ll_message_notice)
    LinearLayout llMessageNotice;
    @InjectView(R.id.imageView2)
    ImageView imageView2;
    @InjectView(R.id.ll_reset)
    LinearLayout llReset;
    @InjectView(R.id.btn_logout)
    Button btnLogout;
    @InjectView(R.id.sw_function)
    Switch swFunction;

    /**
     * Preferences file used only for the push switch, holding mqtt_switch_key as "1" or "0".
     */
    private SharedPreferences sp;
    private Context context;
    /**
     * A single intent for both starting and stopping MqttService, so a topic extra put on it stays
     * for later starts.
     */
    Intent servieIntent;
    @InjectView(R.id.ll_update)
    LinearLayout llUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);

        servieIntent = new Intent(this, MqttService.class);

        ivHeadicon.setVisibility(View.GONE);
        // The current settings screen's rows of the shared layout
        for (int id : new int[]{R.id.item_account_manager, R.id.item_default_start_page, R.id.fl_setting_notice, R.id.item_go_rank}) {
            // findViewById returns null for an id that is not in the layout, so each of these ids
            // must exist in activity_setting or this line throws.
            findViewById(id).setVisibility(View.GONE);
        }
        context = this;
        tvHeader.setText(R.string.setting);

        sp = getSharedPreferences("mqtt_switch", Context.MODE_PRIVATE);
        // A missing or empty value counts as on, so push starts enabled on first launch. Only a
        // value other than "1", such as "0", leaves the switch off.
        String flag = sp.getString("mqtt_switch_key", "");
        if (StringUtil.isEmpty(flag) || flag.equals("1")) {
            // The listener is not yet registered here, so restoring the saved state neither shows
            // a toast nor starts or stops the service.
            swFunction.setChecked(true);
        } else {
            swFunction.setChecked(false);
        }

        // The logout button is offered only while a login token is stored.
        if (!StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))) {
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
        }

        // Logs only whether a token exists, masking its value as "***".
        Log.i("TAG", "当前token：" + (StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key")) ? "" : "***"));

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        btnLogout.setOnClickListener(this);
        llReset.setOnClickListener(this);
        swFunction.setOnCheckedChangeListener(this);
        llUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout://退出登录
                logOut();
                break;
            case R.id.function_switch://功能开关

                startActivity(new Intent(context, FunctionActivity.class));
                break;
            case R.id.ll_recommand:
                // A stored token is required before opening the download screen.
                if (StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))) {
                    ToastUtil.showToast(context, getResources().getString(R.string.please_login));
                } else {
                    startActivity(new Intent(context, CodeDownloadActivity.class));
                }
                break;
            case R.id.ll_reset://缓存清除
                // On failure the stack trace is printed and no toast is shown.
                try {
                    DataCleanManager.clearAllCache(this);
                    ToastUtil.showToast(context, "缓存清除成功!");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_update:
                // Blocks repeated taps while a version query is running. onNext and onError make
                // the row clickable again.
                llUpdate.setClickable(false);
                MyApplication myApplication = (MyApplication) getApplication();
                Observable<AppUpdateResult> AppUpdateResult = myApplication.getHttpClient().QueryAppVersion();
                AppUpdateResult.subscribe(new SimpleSubscriber<AppUpdateResult>(this) {
                    @Override
                    public void onNext(AppUpdateResult appUpdateResult) {
                        // Only the first entry of the returned list is used, and an empty list
                        // means the app is up to date.
                        if (appUpdateResult != null && appUpdateResult.getReturnData().size() > 0) {
                            // A mandatory value of 1 marks the update as forced; any other value,
                            // such as 0, leaves it optional.
                            UpdateAppUtils
                                    .from(SettingActivity.this)
                                    .serverVersionCode(appUpdateResult.getReturnData().get(0).getVersion_num())
                                    .serverVersionName(appUpdateResult.getReturnData().get(0).getVersion())
                                    .apkPath("http://update.transit.example:10080/" + appUpdateResult.getReturnData().get(0).getDownloadUrl())
                                    .isForce(appUpdateResult.getReturnData().get(0).getMandatory() == 1)
                                    .update();
                        } else {
                            ToastUtil.showToast(SettingActivity.this, "已是最新版本");

                        }
                        llUpdate.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        llUpdate.setClickable(true);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * 注销登录
     */
    private void logOut() {

        // Logs out in four steps: it shows the loading dialog on subscribe, calls the logout
        // request, and on success clears the stored login and restarts MqttService. It then opens
        // the main screen. onCompleted or onError closes the dialog.
        MyApplication myApplication = (MyApplication) getApplication();
        Observable<BaseResult> logoutObservable = myApplication.getHttpClient().logOut();

        // doOnSubscribe sits above subscribeOn(mainThread), so the dialog is shown on the main
        // thread.
        Subscription subscription = logoutObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<BaseResult>(context) {
            @Override
            public void onNext(BaseResult baseResult) {

                //清除登录信息
                UserInfoManager userInfoManager = new UserInfoManager(context);
                userInfoManager.clearLoginInfo();

                //重启MQTT服务
                Intent intent = new Intent(context, MqttService.class);
                // Stopping and then starting the service makes it start again after the login data
                // is cleared. This intent carries no topic extra, unlike servieIntent.
                stopService(intent);
                startService(intent);


                MainActivity.goMainActivity(SettingActivity.this);

            }

            @Override
            public void onCompleted() {
                DismissLoadingDialog();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DismissLoadingDialog();
            }

        });

        // The subscription is registered with the base activity through addSubscription.
        addSubscription(subscription);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (isChecked) {//开
            ToastUtil.showToast(context, "开始接收推送消息");
            // The topic is the fixed prefix followed by the stored token, so a token "abc" gives
            // "limiting-consumer-abc".
            servieIntent.putExtra("topic", "limiting-consumer-" + SharedPreferencesUtils.getString(context, "Token_Key"));
            startService(servieIntent);
            // clear wipes every key in the mqtt_switch file before the new value is written. Two
            // separate commits leave the file holding only mqtt_switch_key, "1" here.
            sp.edit().clear().commit();
            sp.edit().putString("mqtt_switch_key", "1").commit();

        } else {//关
            ToastUtil.showToast(context, "关闭接收推送消息");
            // Stops the service with the same intent used to start it.
            stopService(servieIntent);
            sp.edit().clear().commit();
            // Storing "0" keeps the switch off on the next initView, since only an empty value or
            // "1" turns it on.
            sp.edit().putString("mqtt_switch_key", "0").commit();
        }
    }
}
