// Stand-in for JPush's class cn.jpush.android.api.CustomMessage (the JPush push SDK is not served by
// the registry), written from the project's caller PushMessageReceiver, which only logs it: a custom
// (in-app, not shown) message with its text and its extras, public fields as in JPush.
package cn.jpush.android.api;

public class CustomMessage {
  public String message;
  public String extra;

  public CustomMessage(String message, String extra) {
    this.message = message;
    this.extra = extra;
  }

  @Override
  public String toString() {
    return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
  }
}
