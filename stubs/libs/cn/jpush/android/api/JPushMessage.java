// Stand-in for JPush's class cn.jpush.android.api.JPushMessage (the JPush push SDK is not served by
// the registry), written from the project's caller PushMessageReceiver: the result of an alias or
// tag operation, with its sequence, error code (0 = success), alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
  private final int sequence;
  private final int errorCode;
  private final String alias;
  private final Set<String> tags;

  public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags) {
    this.sequence = sequence;
    this.errorCode = errorCode;
    this.alias = alias;
    this.tags = tags;
  }

  public int getSequence() {
    return sequence;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getAlias() {
    return alias;
  }

  public Set<String> getTags() {
    return tags;
  }

  @Override
  public String toString() {
    return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias='" + alias
        + "', tags=" + tags + '}';
  }
}
