// Stand-in for JPush's class cn.jpush.android.api.CmdMessage (the JPush push SDK is not served by
// the registry), written from the project's caller PushMessageReceiver, which only logs it: the
// result of an SDK command, with its command number, error code and message, public fields as in JPush.
package cn.jpush.android.api;

public class CmdMessage {
  public int cmd;
  public int errorCode;
  public String msg;

  public CmdMessage(int cmd, int errorCode, String msg) {
    this.cmd = cmd;
    this.errorCode = errorCode;
    this.msg = msg;
  }

  @Override
  public String toString() {
    return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
  }
}
