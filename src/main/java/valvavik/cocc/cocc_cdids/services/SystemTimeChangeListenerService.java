/*
 * Sends a "com.service.cocc" broadcast every 5 seconds and registers SystemTimeChangeReceiver for
 * that same action, so the receiver runs on each tick. onCreate starts the loop, and each run
 * schedules the next one. onDestroy cancels the pending run and then asks for the service to start
 * again.
 */
package valvavik.cocc.cocc_cdids.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.Nullable;

import valvavik.cocc.cocc_cdids.broadcast.SystemTimeChangeReceiver;
import valvavik.cocc.cocc_cdids.utils.LogUtils;

public class SystemTimeChangeListenerService extends Service {


    /**
     * Created while the service is constructed on the main thread, so the periodic runnable runs
     * there.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("TAG","监听系统时间服务创建");
        SystemTimeChangeReceiver receiver = new SystemTimeChangeReceiver();//创建广播接收器实例
        IntentFilter filter = new IntentFilter("com.service.cocc");
        registerReceiver(receiver, filter);//注册广播接收器
        //发送广播
        handler.post(runnable);
    }

    @Override
    public void onDestroy() {
        // The pending run is cancelled before the restart request, so the old loop does not keep
        // going beside the new instance's own loop.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        startService(new Intent(this, SystemTimeChangeListenerService.class));

    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent1 = new Intent("com.service.cocc");
            LogUtils.i("TAG","发送广播");
            sendBroadcast(intent1);
            // Each run schedules the next, so the period is 5 s plus the time the broadcast call
            // takes.
            handler.postDelayed(runnable,5000); //每隔5s执行
        }
    };
}
