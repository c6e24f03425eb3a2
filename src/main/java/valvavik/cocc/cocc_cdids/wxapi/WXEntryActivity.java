package valvavik.cocc.cocc_cdids.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torderix.yisdk.pay.CashierHelper;

import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentGuideActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentMethodManagerActivity;

/**
 * WeChat's callback screen (WeChat answers the app at {@code <package>.wxapi.WXEntryActivity}). It
 * receives what a mini program launched by the app returns, and hands it back to the flow that
 * launched it, as set in {@link #whereFrom} just before the launch:
 * <ul>
 * <li>{@link #FROM_LOGIN} (LoginViewModel, WeChat login): the mini program's message is the login
 * token; it goes back to LoginActivity as extras {@code is_from} / {@code we_chat_token}, which its
 * onNewIntent reads to log in with channel "wechat".</li>
 * <li>{@link #FROM_SIGN_GUIDE}, {@link #FROM_SIGN_MAIN}, {@link #FROM_SIGN_MANAGER} (BaseSignActivity, WeChat
 * password-free signing): the mini program's message goes back to that sign page under {@link #EXTRA_SIGN}.</li>
 * <li>{@link #FROM_BWT_YII} (SelectCityDialog, a BwtYii city's ride code): the result goes to the
 * torderix cashier that is waiting for it.</li>
 * </ul>
 * Any other answer (cancelled, other requests) just closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The sign pages (BaseSignActivity.providerPage): the guide, the main screen, the payment methods. */
    public static final int FROM_SIGN_GUIDE = 1;
    public static final int FROM_SIGN_MAIN = 2;
    public static final int FROM_SIGN_MANAGER = 3;
    /** The extra under which a sign page gets the mini program's answer. */
    public static final String EXTRA_SIGN = "we_chat_sign";
    public static final int FROM_LOGIN = 4;
    public static final int FROM_BWT_YII = 6;

    /** Which flow launched the mini program whose answer is awaited; 0 when none. */
    public static int whereFrom = 0;

    /**
     * Set just before a mini program launch. onResp clears it after any mini program answer.
     */
    public static void setWhereFrom(int from) {
        whereFrom = from;
    }

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes WeChat's answer in the intent to onReq or onResp of this activity.
        mApi = WXAPIFactory.createWXAPI(this, MyApplication.getInstance().getWeChatId(), false);
        // An intent that is not WeChat's leaves nothing to handle.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent, so a later getIntent returns WeChat's newest answer.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat does not start requests towards this app.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types skip the routing and leave whereFrom as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // A launch-mini-program answer is a WXLaunchMiniProgram.Resp, so the cast holds for
            // this type.
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            switch (whereFrom) {
                case FROM_LOGIN:
                    // No message means the user left the mini program without logging in.
                    if (!TextUtils.isEmpty(extMsg)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("is_from", true);
                        intent.putExtra("we_chat_token", extMsg);
                        // Back to the login screen below, which gets the token in onNewIntent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    break;
                case FROM_SIGN_GUIDE:
                case FROM_SIGN_MAIN:
                case FROM_SIGN_MANAGER:
                    // Back to the sign page below, which has the server check the signing.
                    if (!TextUtils.isEmpty(extMsg)) {
                        // The page is picked from the same whereFrom value that chose this branch.
                        Class<?> page = whereFrom == FROM_SIGN_GUIDE ? PaymentGuideActivity.class
                                : whereFrom == FROM_SIGN_MAIN ? MainActivity.class : PaymentMethodManagerActivity.class;
                        startActivity(new Intent(this, page).putExtra(EXTRA_SIGN, extMsg)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                    break;
                case FROM_BWT_YII:
                    // The answer goes on even when its message is empty, because the cashier reads
                    // the whole response.
                    CashierHelper.handleWxResponse(resp);
                    break;
                default:
                    break;
            }
            // Cleared so that a later answer with no launch behind it reaches no flow.
            whereFrom = 0;
        }
        // Every answer closes this screen, which sets no content view of its own.
        finish();
    }
}
