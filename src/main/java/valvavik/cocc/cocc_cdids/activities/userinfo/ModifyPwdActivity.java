/*
 * Lets the user change a password. The submit button checks the three inputs in order and stops at
 * the first rule that fails, showing a toast; only input that passes every check reaches submit.
 * submit sends the old and new password through the application's HTTP client. It shows a loading
 * dialog while the call runs and closes the screen once a result arrives.
 */
package valvavik.cocc.cocc_cdids.activities.userinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ModifyPwdActivity extends BaseActivity {
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_old_pwd)
    EditText tvOldPwd;
    @InjectView(R.id.tv_re_new_pwd)
    EditText tvReNewPwd;
    @InjectView(R.id.tv_new_pwd)
    EditText tvNewPwd;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    public void initView() {
        // context is set here and is later used by the toasts and by the subscriber, so the click
        // handler relies on initView having run.
        context = this;
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText("修改密码");
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(tvOldPwd.getText().toString())) {
                    ToastUtil.showToast(context, "请输入原密码");
                } else if (StringUtil.isEmpty(tvNewPwd.getText().toString())) {
                    ToastUtil.showToast(context, "请输入新密码");
                } else if (StringUtil.isEmpty(tvReNewPwd.getText().toString())) {
                    ToastUtil.showToast(context, "请再次输入新密码");
                } else if (!tvNewPwd.getText().toString().equals(tvReNewPwd.getText().toString())) {

                    // The two new-password fields must match exactly, including case and spaces;
                    // only then is StringUtil.pwdInvalide consulted.
                    ToastUtil.showToast(context, "两次输入结果不一致");
                } else if (StringUtil.pwdInvalide(getApplicationContext(), tvNewPwd.getText().toString())) {

                    // submit runs only when pwdInvalide returns true; this handler shows no
                    // message of its own for a false result.
                    submit();

                }
            }
        });

    }

    private void submit() {

        MyApplication myApplication = ((MyApplication) getApplication());

        // The values are read from the fields at the moment of sending, after every check above
        // has passed.
        Observable<BaseResult> observable = myApplication.getHttpClient().UpdatePersonalPwd(tvOldPwd.getText().toString(), tvNewPwd.getText().toString());

        // doOnSubscribe shows the dialog at the moment of subscription, before the request goes
        // out.
        Subscription subScription = observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {

                showLodingDiaolog();

            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<BaseResult>(context) {
                    // A result closes the screen, and the super call keeps SimpleSubscriber's own
                    // handling of it.
                    @Override
                    public void onNext(BaseResult baseResult) {
                        super.onNext(baseResult);

                        finish();

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The dialog is dismissed on completion and on error alike, so both ways
                        // the call can end clear it.
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DismissLoadingDialog();
                    }
                });

        addSubscription(subScription);

    }
}
