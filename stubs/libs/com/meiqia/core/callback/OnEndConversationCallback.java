// Stand-in for Meiqia's interface com.meiqia.core.callback.OnEndConversationCallback (the Meiqia chat
// SDK and its chat service are not served here), written from the project's callers (MeFragment,
// QrCodeFragment, which pass none): the outcome of MQManager.endCurrentConversation.
package com.meiqia.core.callback;

public interface OnEndConversationCallback {
  void onSuccess();

  void onFailure(int code, String message);
}
