/*
 * Feedback form: the user enters content and a phone number, both are validated, and they are sent
 * through the application's HTTP client. initView prefills the phone field with the stored UserId
 * when a Token_Key is stored. initListener wires the button to the checks and then to submit().
 * While a request runs, the button is unclickable and a loading dialog shows. A successful
 * response clears the inputs and shows a toast.
 */
package valvavik.cocc.cocc_cdids.activities.tellus;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import rx.Observable;

public class TellUsActivity extends BaseActivity {
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.et_tel)
    EditText etTel;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;

    private Context context;
    /**
     * Kept as a field so the confirm listener in showSuccessDialog can dismiss the dialog it
     * built.
     */
    Dialog dialog;


    protected int getLayoutId() {
        return R.layout.activity_tell_us;
    }

    public void initView() {
        context = TellUsActivity.this;
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.tell_us);
        // Prefills only when a non-empty Token_Key is stored. The UserId goes into the phone
        // field, so it must also pass isMobileNO before it can be sent unchanged.
        if(!StringUtil.isEmpty(SharedPreferencesUtils.getString(this, "Token_Key"))){
            etTel.setText(SharedPreferencesUtils.getString(this, "UserId"));
        }
        ivHeadIcon.setImageResource(R.mipmap.tell_us_icon);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty checks run before the format check. A blank phone therefore gets the
                // "cannot be empty" toast rather than the format error.
                if(TextUtils.isEmpty(etContent.getText().toString()) || TextUtils.isEmpty(etTel.getText().toString())){
                    ToastUtil.showToast(context, "内容和手机号不能为空!");
                    return;
                }
                // Only a non-empty phone that isMobileNO accepts reaches submit().
                if(!CommonUtil.isMobileNO(etTel.getText().toString())){
                    ToastUtil.showToast(context, "手机号格式错误!");
                    return;
                }
                submit();
            }
        });
    }

    private void submit(){
        showLodingDiaolog();
        // Unclickable until onError or onCompleted re-enables it, which blocks duplicate
        // submissions while the request is in flight.
        btnSubmit.setClickable(false);
        MyApplication app = (MyApplication) getApplication();
        Observable<BaseResult> observable = app.getHttpClient().InsertFeedBack(etTel.getText().toString(), etContent.getText().toString());
        observable.subscribe(new SimpleSubscriber<BaseResult>(this) {
            @Override
            public void onNext(BaseResult baseResult) {
                DismissLoadingDialog();

                // With a stored token the phone came from UserId and is kept. Otherwise both
                // fields are cleared for the next entry.
                if(StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))){
                    etTel.setText("");
                }
                etContent.setText("");
                Toast.makeText(context,"提交成功!", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onError(Throwable e) {
                // The inherited error handling runs first, and then the button becomes clickable
                // again so the user can retry.
                super.onError(e);
                btnSubmit.setClickable(true);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // On normal completion the button is re-enabled after the inherited completion
                // handling.
                btnSubmit.setClickable(true);
            }
        });
    }

    /**
     * Builds a translucent dialog from dialog_tellus_success that the back key cannot close. Only
     * its tv_makesure view dismisses it.
     */
    private void showSuccessDialog() {
        dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tellus_success, null);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_makesure);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
