/*
 * Serves both new-user registration and password reset on one form, with the mode picked from the
 * TAG extra in initView. The mode sets the header, the button text and whether the referee row
 * shows, and later the header text alone decides which request onClick sends. Requests share the
 * application's HttpClient, on which the phone number is set as the register user name before each
 * call. Asking for a verification code starts a 60-second countdown that locks the get-code link
 * until it ends.
 */
package valvavik.cocc.cocc_cdids.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.HttpClient;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.et_user_tel)
    EditText etUserTel;
    @InjectView(R.id.et_user_code)
    EditText etUserCode;
    @InjectView(R.id.et_user_pwd)
    EditText etUserPwd;
    @InjectView(R.id.btn_regist)
    Button btnRegist;
    @InjectView(R.id.tv_get_code)
    TextView tvGetCode;
    @InjectView(R.id.ll_referee)
    LinearLayout llReferee;
    @InjectView(R.id.et_referee)
    EditText etReferee;
    private Context context;
    /**
     * Mode string from the launching intent; it becomes null when the extra is absent, and then no
     * mode branch runs in initView.
     */
    String TAG = "";
    TimeCount timer;
    /**
     * The application object, cast once in initView and used for its shared HttpClient.
     */
    MyApplication MyApplication;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initView() {
        MyApplication = (MyApplication) getApplication();
        context = this;
        TAG = getIntent().getStringExtra("TAG");
        CommonUtil.setBackGroundMode01(this);

        // Only the exact strings regist and findbackpwd select a mode; a null or other value
        // leaves the layout's own header, hint and button text.
        if (TAG != null) {
            if (TAG.equals("regist")) {
                tvHeader.setText(getResources().getString(R.string.regist));
                etUserPwd.setHint(getResources().getString(R.string.please_input_pwd));
                btnRegist.setText(getResources().getString(R.string.regist));
                llReferee.setVisibility(View.VISIBLE);
            } else if (TAG.equals("findbackpwd")) {
                tvHeader.setText(getResources().getString(R.string.forget_pwd));
                etUserPwd.setHint(getResources().getString(R.string.please_input_pwd));
                btnRegist.setText(getResources().getString(R.string.rest_pwd));
                llReferee.setVisibility(View.GONE);
            }
        }
        // Created once per activity: 60000 ms in total with a tick every 1000 ms.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void initListener() {
        tvGetCode.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                if (TextUtils.isEmpty((etUserTel.getText().toString()))) {
                    ToastUtil.showToast(context, "手机号码不能为空");
                    break;
                }
                if (!CommonUtil.isMobileNO(etUserTel.getText().toString())) {
                    ToastUtil.showToast(context, "手机号格式错误");
                    break;
                }
                // The mode is read back from the header text: in regist mode the header holds
                // R.string.regist and code mode 0 is requested, while in findbackpwd mode it holds
                // forget_pwd and mode 1 is requested.
                if (tvHeader.getText().toString().equals(getResources().getString(R.string.regist))) {
                    getCode(0);
                } else {
                    getCode(1);
                }
                break;
            case R.id.btn_regist:
                if (TextUtils.isEmpty((etUserTel.getText().toString()))) {
                    ToastUtil.showToast(context, "手机号码不能为空");
                    break;
                }
                if (!CommonUtil.isMobileNO(etUserTel.getText().toString())) {
                    ToastUtil.showToast(context, "手机号格式错误");
                    break;
                }
                if (TextUtils.isEmpty((etUserPwd.getText().toString()))) {
                    ToastUtil.showToast(context, "密码不能为空");
                    break;
                }
                // Continues only when StringUtil.pwdInvalide returns true; on false this handler
                // stops without a message of its own.
                if (!StringUtil.pwdInvalide(getApplicationContext(), etUserPwd.getText().toString())) {
                    break;
                }
                // The same header test as for the code chooses between creating an account and
                // resetting the password.
                if (tvHeader.getText().toString().equals(getResources().getString(R.string.regist))) {
                    RegisterUser();
                } else {
                    RestPassWord();
                }
                break;
        }
    }


    private void getCode(int useMode) {
        HttpClient httpClient = MyApplication.getHttpClient();
        // The phone number goes onto the shared HttpClient before the request is built, as the
        // calls below take no user name argument.
        httpClient.setRegistUserName(etUserTel.getText().toString());
        Observable<BaseResult> loginResultObservable = httpClient.getValidationCode(useMode);
        loginResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The countdown starts when the request is subscribed, before any reply, so it
                // runs even if the request later fails.
                timer.start();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<BaseResult>(this) {
            @Override
            public void onNext(BaseResult Result) {
                // All result and error handling is left to SimpleSubscriber.
                super.onNext(Result);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void RegisterUser() {
        HttpClient httpClient = MyApplication.getHttpClient();
        httpClient.setRegistUserName(etUserTel.getText().toString());
        // Sends the password, the verification code and the referee text, which may be empty.
        Observable<BaseResult> loginResultObservable = httpClient.RegisterUser(etUserPwd.getText().toString(), etUserCode.getText().toString(), etReferee.getText().toString());
        loginResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<BaseResult>(this) {
            @Override
            public void onNext(BaseResult Result) {
                ToastUtil.showToast(RegistActivity.this, Result.getMessage());
                // A code of 0 means success: the server message is shown in any case, but only
                // then does it open LoginActivity with the registration tag, which shows that
                // screen's registration hint, and close this one.
                if(Result.getCode()==0){
                    Intent intent=new Intent(RegistActivity.this,LoginActivity.class);
                    intent.putExtra(getString(R.string.TAG),getString(R.string.REGIST_TAG));
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The dialog shown on subscribe is closed on both completion and error.
                DismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DismissLoadingDialog();
            }
        });
    }

    private void RestPassWord() {
        HttpClient httpClient = MyApplication.getHttpClient();
        httpClient.setRegistUserName(etUserTel.getText().toString());
        // The argument order here is code then password, the reverse of RegisterUser.
        Observable<BaseResult> loginResultObservable = httpClient.RestPassWord(etUserCode.getText().toString(), etUserPwd.getText().toString());
        loginResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<BaseResult>(this) {
            @Override
            public void onNext(BaseResult Result) {
                ToastUtil.showToast(RegistActivity.this, Result.getMessage());
                if(Result.getCode()==0){
                    // Unlike registration, the login screen is opened without the tag, so its
                    // registration hint stays hidden.
                    Intent intent=new Intent(RegistActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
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
                DismissLoadingDialog();
            }
        });
    }

    /**
     * Drives the get-code link while a code request is pending; for example, 59500 ms remaining
     * shows 59s, since the integer division drops the fraction.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Callbacks check tvGetCode for null, as the injector's reset clears that field while
            // the timer may still be running.
            if (tvGetCode != null) {
                tvGetCode.setText("重新发送");
                tvGetCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (tvGetCode != null) {
                // Each tick keeps the link unclickable, so a new code cannot be requested until
                // onFinish restores it.
                tvGetCode.setClickable(false);
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }
}
