/*
 * Runs the phone-and-password login screen: it restores saved credentials, validates input and
 * sends the login request. On success it stores the returned token, restarts the push service and
 * opens the main screen. BaseActivity's hooks drive setup: initView prepares the shared layout and
 * prefills fields, and initListener makes this activity the click and check listener for its
 * views. onClick routes taps to the register or password-recovery screen or into login, while
 * onCheckedChanged handles password visibility and forgetting the saved password. Shared
 * preferences keep state across runs under the keys UserId, PassWord, Token_Key and LoginTime.
 */
package valvavik.cocc.cocc_cdids.activities.login;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LoginResult;
import valvavik.cocc.cocc_cdids.services.MqttService;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.DigitalSignature;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import rx.Subscription;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes passed to startActivityForResult, one for the registration flow and one for
     * password recovery.
     */
    private final static int REGIST_CODE = 100;
    private final static int FINDBACKPWD_CODE = 101;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.et_user_tel)
    EditText etUserTel;
    @InjectView(R.id.et_user_pwd)
    EditText etUserPwd;
    @InjectView(R.id.tv_regist)
    TextView tvRegist;
    @InjectView(R.id.tv_find_pwd)
    TextView tvFindPwd;
    @InjectView(R.id.btn_login)
    Button btnLogin;
    @InjectView(R.id.checkbox_remember_pwd)
    CheckBox checkboxRememberPwd;
    @InjectView(R.id.pwd_visible)
    CheckBox pwdVisible;
    @InjectView(R.id.tv_regist_tag)
    TextView tvRegistTag;
    /**
     * Set to this activity in initView and used as the context for toasts, preferences and
     * intents, so it is null before initView runs.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initView() {
        this.context = this;
        CommonUtil.setBackGroundMode01(this);
        // The shared layout shows this screen's form in place of the current screen's form and top bar
        findViewById(R.id.ll_login_older).setVisibility(View.VISIBLE);
        for (int id : new int[]{R.id.ll_login_form, R.id.tv_login_register, R.id.view_language}) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_login_close).setVisibility(View.INVISIBLE); // keeps its place, on which the title is centred

        // The registration hint is shown only when the caller passed the REGIST_TAG string under
        // the TAG key, as RegistActivity does after a successful registration; a missing or
        // different value hides it.
        String tag = getIntent().getStringExtra(getString(R.string.TAG));
        if (tag != null) {
            if (tag.equals(getString(R.string.REGIST_TAG))) {
                tvRegistTag.setVisibility(View.VISIBLE);
            } else {
                tvRegistTag.setVisibility(View.GONE);
            }
        } else {
            tvRegistTag.setVisibility(View.GONE);
        }
        tvHeader.setText("登录");
        // Prefill needs both a saved UserId and a saved PassWord; with only the user id stored,
        // for example after logging in with remember unchecked and no earlier saved password, both
        // fields stay empty.
        if (!StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "UserId"))) {
            if (!StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "PassWord"))) {
                etUserTel.setText(SharedPreferencesUtils.getString(context, "UserId"));
                etUserPwd.setText(SharedPreferencesUtils.getString(context, "PassWord"));
            }
        }
    }

    @Override
    protected void initListener() {
        tvRegist.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Both checkboxes share onCheckedChanged, which tells them apart by view id.
        checkboxRememberPwd.setOnCheckedChangeListener(this);
        pwdVisible.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_regist:
                intent = new Intent(context, RegistActivity.class);
                // Both links open RegistActivity, which picks its titles and fields from this TAG
                // extra.
                intent.putExtra("TAG", getString(R.string.REGIST_TAG));
                startActivityForResult(intent, REGIST_CODE);
                break;
            case R.id.tv_find_pwd:
                intent = new Intent(context, RegistActivity.class);
                intent.putExtra("TAG", getString(R.string.FINDBACKPWD_TAG));
                startActivityForResult(intent, FINDBACKPWD_CODE);
                break;
            case R.id.btn_login:
                // Checks run in order and each failure shows a toast and stops; an empty password
                // gets no message and simply sends nothing.
                if (TextUtils.isEmpty((etUserTel.getText().toString()))) {
                    ToastUtil.showToast(context, "手机号码不能为空");
                    break;
                }
                if (!CommonUtil.isMobileNO(etUserTel.getText().toString())) {
                    ToastUtil.showToast(context, "手机号格式错误");
                    break;
                }
                if (!TextUtils.isEmpty(etUserPwd.getText().toString())) {
                    login(etUserTel.getText().toString(), etUserPwd.getText().toString());
                }
                break;
        }
    }


    private void login(final String PUsername,String PPwd) {
        // The loading dialog shown here is dismissed only in onError or onCompleted.
        showLodingDiaolog();
        MyApplication myApplication = (MyApplication) getApplication();
        String pnid = "1";
        final String Username=PUsername;
        final String Pwd=PPwd;
        // Only the encoded password is sent; the raw Pwd is kept in a final local so the callback
        // can store it when remembering is on.
        String passWorld = DigitalSignature.EncoderByMd5(Pwd);
        // The user id is saved before the request, so it is updated even when the login then
        // fails.
        SharedPreferencesUtils.SaveData(getApplicationContext(), "UserId", Username);
        Subscription subscription = myApplication.getHttpClient().Login(pnid, passWorld)
                .subscribe(new SimpleSubscriber<LoginResult>(getApplicationContext()) {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        ToastUtil.showToast(context, "登录成功");
                        // The token is the first element of the result's return data, cast to
                        // String; the push topic below reads it back from preferences, so it must
                        // be saved first.
                        SharedPreferencesUtils.SaveData(getApplicationContext(), "Token_Key", (String) loginResult.getReturnData().get(0));
                        SharedPreferencesUtils.SaveData(getApplicationContext(), "LoginTime", loginResult.getServiceTime());
                        SharedPreferencesUtils.SaveData(getApplicationContext(), "UserId", Username);
                        // The remember checkbox is read when the response arrives, not when the
                        // button was pressed.
                        if (checkboxRememberPwd.isChecked()) {
                            SharedPreferencesUtils.SaveData(getApplicationContext(), "PassWord",  Pwd);
                        }
                        //启动MQTT推送Service获取推送消息
                        Intent intent = new Intent(context, MqttService.class);
                        Log.i("TAG","当前token已更新");
                        // Stops any running instance before starting it again with the topic built
                        // from the token just saved, that is limiting-consumer- followed by that
                        // token.
                        stopService(intent);
                        intent.putExtra("topic","limiting-consumer-" + SharedPreferencesUtils.getString(context,"Token_Key"));
                        startService(intent);
                        MainActivity.goMainActivity(LoginActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both end callbacks call the superclass first, keeping SimpleSubscriber's
                        // own handling, then close the dialog opened at the start of login.
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        DismissLoadingDialog();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.pwd_visible:
                if (isChecked) {
                    // The plain text class without the password variation shows the characters;
                    // adding TYPE_TEXT_VARIATION_PASSWORD masks them again.
                    etUserPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.checkbox_remember_pwd:
                // Unchecking deletes the stored password at once; checking stores nothing until
                // the next successful login saves it.
                if (!isChecked) {
                    SharedPreferencesUtils.Remove(context, "PassWord");
                }
                break;
        }
    }
}
