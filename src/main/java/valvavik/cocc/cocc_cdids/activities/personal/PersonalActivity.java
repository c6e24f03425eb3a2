/*
 * Shows the personal page: entries for points, collection, settings, about, function switch and
 * recommendation, plus either a login/register row or a logged-in block with name and avatar.
 * Whether a user counts as logged in is decided by reading the Token_Key string through
 * SharedPreferencesUtils. onResume switches the two blocks on that value and, when a token exists,
 * calls loadAvatar. loadAvatar fetches the user info through the app's HTTP client and fills in
 * the name, then downloads the head image on an io thread and shows it as a circle. onClick opens
 * the matching activity, but turns some entries away with a toast when no token is stored.
 */
package valvavik.cocc.cocc_cdids.activities.personal;

import android.content.Context;
import valvavik.cocc.cocc_cdids.config.Constant;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.CodeDownloadActivity;
import valvavik.cocc.cocc_cdids.activities.about.AboutActivity;
import valvavik.cocc.cocc_cdids.activities.collection.ActivityCollection;
import valvavik.cocc.cocc_cdids.activities.functions.FunctionActivity;
import valvavik.cocc.cocc_cdids.activities.login.LoginActivity;
import valvavik.cocc.cocc_cdids.activities.login.RegistActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MemberCentreActivity;
import valvavik.cocc.cocc_cdids.activities.setting.SettingActivity;
import valvavik.cocc.cocc_cdids.activities.userinfo.UserinfoEditActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.QueryUserinfoResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.FileUtils;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the single click listener for the views registered in initListener, choosing what to
 * open from the clicked view's id.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonalActivity";
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadicon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.tv_login)
    TextView tvLogin;
    @InjectView(R.id.tv_regist)
    TextView tvRegist;
    @InjectView(R.id.ll_login_regist)
    LinearLayout llLoginRegist;
    @InjectView(R.id.tv_user_name)
    TextView tvUserName;
    @InjectView(R.id.tv_sign)
    TextView tvSign;
    @InjectView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @InjectView(R.id.ll_integral)
    LinearLayout llIntegral;
    @InjectView(R.id.ll_collection)
    LinearLayout llCollection;
    @InjectView(R.id.ll_setting)
    LinearLayout llSetting;
    @InjectView(R.id.ll_about)
    LinearLayout llAbout;
    /**
     * Shown only while a token is stored; onResume and the error path of loadAvatar keep it and
     * llLoginRegist in opposite visibility.
     */
    @InjectView(R.id.login_after)
    View loginAfter;
    @InjectView(R.id.login_after_user_name)
    TextView login_after_user_name;
    @InjectView(R.id.btn_sign)
    TextView btn_sign;
    @InjectView(R.id.iv_avator)
    ImageView ivAvator;
    @InjectView(R.id.function_switch)
    LinearLayout functionSwitch;

    @InjectView(R.id.ll_recommand)
    LinearLayout llRecommand;

    /**
     * Assigned in initView and used for intents, toasts and preference reads, so onClick, onResume
     * and loadAvatar rely on initView having run first.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initView() {
        context = this;
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText("我的");
        // The shared header's head icon is hidden on this page; only its title text is used.
        ivHeadicon.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Nine views are wired here, each matching one case of onClick's switch.
        llIntegral.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        ivAvator.setOnClickListener(this);
        functionSwitch.setOnClickListener(this);
        llRecommand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case builds an Intent for its target activity and starts it. An id with no case
        // falls through and starts nothing.
        Intent intent = null;
        switch (v.getId()){
            case R.id.tv_login:
                intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_regist:
                intent = new Intent(context, RegistActivity.class);
                // Register is opened with the extra TAG set to regist, while login is opened with
                // no extras.
                intent.putExtra("TAG","regist");
                startActivity(intent);
                break;
            case R.id.ll_integral:
                // Points, avatar and recommendation each check Token_Key first. An empty value
                // shows the please_login toast and returns before any Intent is built, so nothing
                // is started.
                if (StringUtil.isEmpty(SharedPreferencesUtils.getString(context,"Token_Key"))){
                    ToastUtil.showToast(context,getString(R.string.please_login));
                    return;
                }
                intent = new Intent(context, MemberCentreActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collection:
                intent = new Intent(context, ActivityCollection.class);
                startActivity(intent);
                break;
            case R.id.ll_setting:
                intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about:
                intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_avator:
                if (StringUtil.isEmpty(SharedPreferencesUtils.getString(context,"Token_Key"))){
                    ToastUtil.showToast(context,getString(R.string.please_login));
                    return;
                }
                intent = new Intent(context, UserinfoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.function_switch:
                intent = new Intent(context, FunctionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_recommand:
                if (StringUtil.isEmpty(SharedPreferencesUtils.getString(context,"Token_Key"))){
                    ToastUtil.showToast(context, getResources().getString(R.string.please_login));
                    return;
                }
                intent = new Intent(context, CodeDownloadActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onResume() {
        // The token is read on every resume, so logging in or out in another activity shows up
        // when the user comes back here.
        String token = SharedPreferencesUtils.getString(PersonalActivity.this.getApplication(), "Token_Key");
        String lastloginTime = String.valueOf(SharedPreferencesUtils.getlong(PersonalActivity.this.getApplication(), "LoginTime"));
        if (TextUtils.isEmpty(token)) {
            // An empty token is written back as an empty string, then the login/register row is
            // shown and the logged-in block hidden; with a token the reverse holds.
            SharedPreferencesUtils.SaveData(getApplicationContext(), "Token_Key", "");
            llLoginRegist.setVisibility(View.VISIBLE);
            loginAfter.setVisibility(View.GONE);
        } else {
            llLoginRegist.setVisibility(View.GONE);
            loginAfter.setVisibility(View.VISIBLE);
        }

        // The token is read again through context. loadAvatar runs only with a non-empty token, so
        // a logged-out user starts no request.
        if (!StringUtil.isEmpty(SharedPreferencesUtils.getString(context,"Token_Key"))) {
            loadAvatar();
        }
        // super.onResume runs last, after visibility is set and the request has started.
        super.onResume();
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // QueryPersonalInfo is called with a null argument. The request is subscribed on the main
        // thread and its results arrive there, so the callbacks below can touch views directly.
        MyApplication myApplication = (MyApplication) getApplication();
        Observable<QueryUserinfoResult> userinfoObservable = myApplication.getHttpClient().QueryPersonalInfo(null);
        // doOnSubscribe shows the loading dialog as soon as the subscription starts. onCompleted
        // and onError both dismiss it, so it closes on either outcome.
        Subscription subscription = userinfoObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<QueryUserinfoResult>(context) {
                    @Override
                    public void onNext(QueryUserinfoResult queryUserinfoResult) {
                        // A null result or an empty returnData list changes nothing: the name and
                        // avatar keep their previous contents. Only the first entry of the list is
                        // read.
                        if (queryUserinfoResult != null) {
                            List<QueryUserinfoResult.ReturnDataBean> beanlist = queryUserinfoResult.getReturnData();
                            if (queryUserinfoResult.getReturnData() != null && queryUserinfoResult.getReturnData().size() > 0) {
                                if (!StringUtil.isEmpty(beanlist.get(0).getNickname())) {
                                    login_after_user_name.setText(beanlist.get(0).getNickname());
                                } else {
                                    // Without a nickname, the name falls back to the UserId string
                                    // saved in preferences.
                                    login_after_user_name.setText(SharedPreferencesUtils.getString(getApplicationContext(), "UserId"));
                                }
                                //判断是否用户是否存在头像
                                if (!StringUtil.isEmpty(beanlist.get(0).getHeadimg())) {
                                    // For a non-empty headimg, the download path is joined with
                                    // the headimg value and passed through Constant.server. The
                                    // resulting single URL is decoded into a Bitmap on an io
                                    // thread, and the Bitmap is delivered on the main thread.
                                    Observable.from(new String[]{Constant.server("http://files.transit.example:10080/file/download/" + beanlist.get(0).getHeadimg())})
                                            .map(new Func1<String, Bitmap>() {
                                                @Override
                                                public Bitmap call(String url) {
                                                    Bitmap bitmap = FileUtils.decodeUriAsBitmapFromNet(url);
                                                    return bitmap;
                                                }
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Bitmap>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                // A failed download is ignored, so the avatar keeps
                                                // whatever image it showed before.
                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onNext(Bitmap bitmap) {
                                                    // The bitmap is wrapped in a RoundedBitmapDrawable
                                                    // that is set circular, so the avatar shows as a
                                                    // circle cut from the image.
                                                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                                    drawable.setCircular(true);
                                                    ivAvator.setImageDrawable(drawable);
                                                }
                                            });
                                } else {
                                    // Users with no headimg get the default user_header_icon
                                    // resource.
                                    ivAvator.setImageResource(R.mipmap.user_header_icon);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the token is read again. If it has become empty, the page
                        // switches back to the login/register row. If a token is still stored, the
                        // logged-in block stays visible with the name and avatar unchanged.
                        String token = SharedPreferencesUtils.getString(PersonalActivity.this.getApplication(), "Token_Key");
                        if (TextUtils.isEmpty(token)) {
                            llLoginRegist.setVisibility(View.VISIBLE);
                            loginAfter.setVisibility(View.GONE);
                        }
                        DismissLoadingDialog();
                    }
                });
        // The request's subscription is handed to addSubscription from BaseActivity.
        addSubscription(subscription);
    }
}
