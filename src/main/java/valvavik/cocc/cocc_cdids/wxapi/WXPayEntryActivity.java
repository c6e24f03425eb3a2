package valvavik.cocc.cocc_cdids.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.OnlineTicketsDetailsActivity;

/**
 * WeChat Pay's callback screen (WeChat answers a payment at {@code <package>.wxapi.WXPayEntryActivity}). The
 * result code of a payment (0 paid, -1 failed, -2 cancelled) goes back to the ticket purchase page below as
 * the extra {@code we_chat_ERROR_CODE}, which its onNewIntent reads.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the same WeChat id as WXEntryActivity. handleIntent calls onResp with the
        // payment answer.
        mApi = WXAPIFactory.createWXAPI(this, MyApplication.getInstance().getWeChatId(), false);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent, so getIntent returns the newest payment answer.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Nothing is handled here, and the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only payment answers are passed on. CLEAR_TOP with SINGLE_TOP brings the existing
            // purchase page back to the top, and the code arrives there through onNewIntent.
            startActivity(new Intent(this, OnlineTicketsDetailsActivity.class)
                    .putExtra("we_chat_ERROR_CODE", resp.errCode)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }
}
