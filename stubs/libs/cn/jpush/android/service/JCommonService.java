// Stand-in for JPush's (JCore's) class cn.jpush.android.service.JCommonService (the JPush push SDK
// is not served by the registry), written from the project's subclass PushService: the service JPush
// binds to keep its push connection in the app's process. There is no push connection here, so it
// offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
