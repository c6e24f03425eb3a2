// Stand-in for Meiqia's class com.meiqia.meiqiasdk.util.MQConfig (the Meiqia chat SDK is not served
// by the registry and its chat service cannot be reached here), written from the project's callers
// (MeFragment, QrCodeFragment): the SDK's switches and its init, which starts the client's session
// (see MQManager.init).
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {
  /** Voice messages in the conversation screen (the stand-in screen sends text only). */
  public static boolean isVoiceSwitchOpen = true;

  private MQConfig() {
  }

  public static void init(Context context, String appKey, OnInitCallback onInitCallback) {
    MQManager.init(context, appKey, onInitCallback);
  }
}
