// Stand-in for JPush's class cn.jpush.android.service.JPushMessageReceiver (the JPush push SDK is
// not served by the registry and its push service cannot be reached here), written from the
// project's subclass PushMessageReceiver: the broadcast receiver through which JPush hands the app
// its messages, notifications and operation results. Nothing arrives from a network: each intent
// handed to it (JPushInterface's ACTION_* with its EXTRA_* keys, e.g. by a test, or the results of
// JPushInterface.setAlias/setTags) is passed on to the callback it names; the callbacks do nothing
// unless the app overrides them.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action == null) return;
    switch (action) {
      case JPushInterface.ACTION_MESSAGE_RECEIVED:
        onMessage(context, new CustomMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE),
            intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
        break;
      case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
        onNotifyMessageArrived(context, notification(intent));
        break;
      case JPushInterface.ACTION_NOTIFICATION_OPENED:
        onNotifyMessageOpened(context, notification(intent));
        break;
      case JPushInterface.ACTION_NOTIFICATION_DISMISSED:
        onNotifyMessageDismiss(context, notification(intent));
        break;
      case JPushInterface.ACTION_NOTIFICATION_CLICK_ACTION:
        onMultiActionClicked(context, intent);
        break;
      case JPushInterface.ACTION_REGISTRATION_ID:
        onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        break;
      case JPushInterface.ACTION_CONNECTION_CHANGE:
        onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        break;
      case JPushInterface.ACTION_COMMAND_RESULT:
        onCommandResult(context, new CmdMessage(intent.getIntExtra(JPushInterface.EXTRA_CMD, 0),
            intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0),
            intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
        break;
      case JPushInterface.ACTION_OPERATOR_RESULT:
        operatorResult(context, intent);
        break;
      default:
        break;
    }
  }

  private static NotificationMessage notification(Intent intent) {
    return new NotificationMessage(intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0),
        intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
  }

  private void operatorResult(Context context, Intent intent) {
    ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
    JPushMessage message = new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
        intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0),
        intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
        tags == null ? null : new LinkedHashSet<>(tags));
    String operator = intent.getStringExtra(JPushInterface.EXTRA_OPERATOR);
    if (JPushInterface.OPERATOR_ALIAS.equals(operator)) {
      onAliasOperatorResult(context, message);
    } else if (JPushInterface.OPERATOR_TAGS.equals(operator)) {
      onTagOperatorResult(context, message);
    } else if (JPushInterface.OPERATOR_CHECK_TAG.equals(operator)) {
      onCheckTagOperatorResult(context, message);
    } else if (JPushInterface.OPERATOR_MOBILE.equals(operator)) {
      onMobileNumberOperatorResult(context, message);
    }
  }

  public void onMessage(Context context, CustomMessage customMessage) {
  }

  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
  }

  public void onMultiActionClicked(Context context, Intent intent) {
  }

  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
  }

  public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
  }

  public void onRegister(Context context, String registrationId) {
  }

  public void onConnected(Context context, boolean connected) {
  }

  public void onCommandResult(Context context, CmdMessage message) {
  }

  public void onTagOperatorResult(Context context, JPushMessage message) {
  }

  public void onCheckTagOperatorResult(Context context, JPushMessage message) {
  }

  public void onAliasOperatorResult(Context context, JPushMessage message) {
  }

  public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
  }
}
