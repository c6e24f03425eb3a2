// Stand-in for JPush's class cn.jpush.android.api.JPushInterface (the JPush push SDK is not served by
// the registry and its push service cannot be reached here), written from the project's callers
// (MainActivity, PushMessageReceiver): setAlias, setTags and the extra key of a notification button.
// There is no push server: setting an alias or tags always succeeds, and the result (error code 0,
// with the alias or tags set) is handed to the app's JPushMessageReceiver as JPush does, by a
// broadcast to the app's own package.
// The ACTION_* and EXTRA_* keys below are the intents that receiver understands: a message, a
// notification (arrived, opened, dismissed, button clicked), a registration id, a connection change,
// a command or an operation result handed to it (by a test, say) is passed on to its callbacks.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
  public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
  public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
  public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
  public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
  public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
  public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
  public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
  public static final String ACTION_COMMAND_RESULT = "cn.jpush.android.intent.COMMAND_RESULT";
  public static final String ACTION_OPERATOR_RESULT = "cn.jpush.android.intent.OPERATOR_RESULT";

  public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
  public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
  public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
  public static final String EXTRA_NOTIFICATION_ACTION_EXTRA = "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA";
  public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
  public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
  public static final String EXTRA_CMD = "cn.jpush.android.CMD";
  public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
  /** Operation of an ACTION_OPERATOR_RESULT: one of OPERATOR_TAGS, OPERATOR_CHECK_TAG, OPERATOR_ALIAS, OPERATOR_MOBILE. */
  public static final String EXTRA_OPERATOR = "cn.jpush.android.OPERATOR";
  public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
  public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
  public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";

  public static final String OPERATOR_TAGS = "tags";
  public static final String OPERATOR_CHECK_TAG = "check_tag";
  public static final String OPERATOR_ALIAS = "alias";
  public static final String OPERATOR_MOBILE = "mobile";

  private JPushInterface() {
  }

  /** Sets this device's alias; the result comes to the receiver's onAliasOperatorResult. */
  public static void setAlias(Context context, int sequence, String alias) {
    send(context, operatorResult(OPERATOR_ALIAS, sequence).putExtra(EXTRA_ALIAS, alias));
  }

  /** Replaces this device's tags; the result comes to the receiver's onTagOperatorResult. */
  public static void setTags(Context context, int sequence, Set<String> tags) {
    ArrayList<String> set = tags == null ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(tags));
    send(context, operatorResult(OPERATOR_TAGS, sequence).putStringArrayListExtra(EXTRA_TAGS, set));
  }

  private static Intent operatorResult(String operator, int sequence) {
    return new Intent(ACTION_OPERATOR_RESULT)
        .putExtra(EXTRA_OPERATOR, operator)
        .putExtra(EXTRA_SEQUENCE, sequence)
        .putExtra(EXTRA_ERROR_CODE, 0);
  }

  private static void send(Context context, Intent intent) {
    if (context == null) return;
    context.sendBroadcast(intent.setPackage(context.getPackageName()));
  }
}
