// Stand-in for Meiqia's class com.meiqia.meiqiasdk.util.MQIntentBuilder (the Meiqia chat SDK is not
// served by the registry), written from the project's callers (MeFragment, QrCodeFragment): builds
// the intent that opens the conversation screen (the given MQConversationActivity subclass), in a
// new task when the context is no activity.
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {
  private final Context context;
  private final Intent intent;

  public MQIntentBuilder(Context context, Class<? extends MQConversationActivity> clazz) {
    this.context = context;
    this.intent = new Intent(context, clazz);
  }

  public Intent build() {
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }
}
