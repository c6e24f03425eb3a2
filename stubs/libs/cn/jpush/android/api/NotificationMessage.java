// Stand-in for JPush's class cn.jpush.android.api.NotificationMessage (the JPush push SDK is not
// served by the registry), written from the project's caller PushMessageReceiver: a notification
// with its id and its extras (a JSON string), public fields as in JPush.
package cn.jpush.android.api;

public class NotificationMessage {
  public int notificationId;
  public String notificationExtras;

  public NotificationMessage(int notificationId, String notificationExtras) {
    this.notificationId = notificationId;
    this.notificationExtras = notificationExtras;
  }

  @Override
  public String toString() {
    return "NotificationMessage{notificationId=" + notificationId + ", notificationExtras='"
        + notificationExtras + "'}";
  }
}
