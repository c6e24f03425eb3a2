/*
 * Base RxJava subscriber for results that extend BaseResult: each result is logged and its message
 * shown as a short toast, and errors become either a toast or, for login codes, a cleared login.
 */
package valvavik.cocc.cocc_cdids.net;

import android.content.Context;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.manager.UserInfoManager;
import valvavik.cocc.cocc_cdids.net.exception.ApiException;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import rx.Subscriber;

public abstract class SimpleSubscriber<T extends BaseResult> extends Subscriber<T> {
    protected Context context;

    public SimpleSubscriber(Context context){
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNext(T t) {
        LogUtils.e("OKHttp",t.toString());
        Toast.makeText(context,t.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The range check is inclusive: code 103 clears the stored login and asks the user to log
        // in, while 101 or 105 shows the exception's display message. Other Throwables only print
        // a stack trace and show no toast.
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            // codes 102..104 mean the login is no longer valid
            if(exception.getCode() <= 104 && exception.getCode() >= 102)
            {
                UserInfoManager manager = new UserInfoManager(context);
                manager.clearLoginInfo();
                ToastUtil.showToast(context,context.getString(R.string.please_login));
            }else {
                ToastUtil.showToast(context, exception.getDisplayMessage());
            }
        } else {
            e.printStackTrace();
        }
    }
}
