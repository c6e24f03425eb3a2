package valvavik.cocc.cocc_cdids.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.AppStatusConstant;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the older screens: onCreate checks the app status, sets the layout from getLayoutId,
 * injects the @InjectView fields, then calls initView, initData and initListener in that order.
 * Subscriptions handed to addSubscription are unsubscribed in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    private CompositeSubscription mCompositeSubscription;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Checked before setContentView, so a screen about to close inflates nothing.
        checkAppStatus();
        // checkAppStatus finishes the screen when the app is restarted; nothing is set up then.
        if (isFinishing()) {
            return;
        }
        setContentView(getLayoutId());
        // Needs the content view set first; initView and the rest run after it, so the injected
        // fields are ready for them.
        ButterKnife.inject(this);
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * The process status stays STATUS_FORCE_KILLED until the map data is loaded, so a screen
     * recreated in a new process (after the system killed the old one) starts the app again
     * from its launcher in a new task and closes itself.
     */
    protected void checkAppStatus() {
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusConstant.STATUS_FORCE_KILLED) {
            // Null when the package has no launcher activity; the screen then only finishes.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                // CLEAR_TASK takes effect only together with NEW_TASK; the pair drops the old back
                // stack so the app starts from its entry screen alone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(AppStatusConstant.KEY_HOME_ACTION, AppStatusConstant.ACTION_RESTART_APP);
                startActivity(intent);
            }
            finish();
        }
    }

    public void showLodingDiaolog() {
        // The dialog is built once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // Showing a dialog for a finishing activity can fail with a bad window token.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void DismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void addSubscription(Subscription subscription) {
        // A null subscription is ignored.
        if (subscription == null) {
            return;
        }
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * android:onClick="back" of the header back button.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Hides the soft keyboard opened for the given view.
     */
    public void HideSoftInputFromWindow(View view) {
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        DismissLoadingDialog();
        if (mCompositeSubscription != null) {
            // Once unsubscribed, a CompositeSubscription also unsubscribes at once anything added
            // to it later.
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
