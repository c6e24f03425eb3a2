// Stand-in for Meiqia's interface com.meiqia.core.callback.OnInitCallback (the Meiqia chat SDK and
// its chat service are not served here), written from the project's callers (MeFragment,
// QrCodeFragment): the outcome of MQConfig.init, the client id on success or a code and message.
package com.meiqia.core.callback;

public interface OnInitCallback {
  void onSuccess(String clientId);

  void onFailure(int code, String message);
}
