// Stand-in for Meiqia's class com.meiqia.core.MQManager (the Meiqia chat SDK is not served by the
// registry and its chat service cannot be reached here), written from the project's callers
// (MQChatActivity, MeFragment, QrCodeFragment) and MQConfig.init: the client's session with the chat
// service. There is no chat service: init accepts any non-empty app key and gives this process one
// client id; the current conversation is the list of messages the client sent in the conversation
// screen, kept in memory until endCurrentConversation; closeMeiqiaService closes the session, and the
// conversation screen opens it again.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnInitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MQManager {
  /** Code of a failed init: no app key was given. */
  public static final int ERROR_CODE_APPKEY_EMPTY = 19998;

  private static MQManager instance;
  private static String clientId;

  private final List<String> messages = new ArrayList<>();
  private boolean serviceOpen;

  private MQManager() {
  }

  public static synchronized MQManager getInstance(Context context) {
    if (instance == null) instance = new MQManager();
    return instance;
  }

  /** Answers on the main thread, as the SDK does. */
  public static void init(Context context, String appKey, OnInitCallback callback) {
    final boolean ok = !TextUtils.isEmpty(appKey);
    final String id;
    synchronized (MQManager.class) {
      if (ok && clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
      id = clientId;
    }
    if (callback == null) return;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (ok) callback.onSuccess(id);
      else callback.onFailure(ERROR_CODE_APPKEY_EMPTY, "appKey is empty");
    });
  }

  public synchronized void openMeiqiaService() {
    serviceOpen = true;
  }

  public synchronized void closeMeiqiaService() {
    serviceOpen = false;
  }

  /** Adds a message of the client to the current conversation; false while the service is closed. */
  public synchronized boolean sendTextMessage(String text) {
    if (!serviceOpen) return false;
    messages.add(text);
    return true;
  }

  public synchronized List<String> getCurrentMessages() {
    return new ArrayList<>(messages);
  }

  public void endCurrentConversation(OnEndConversationCallback callback) {
    synchronized (this) {
      messages.clear();
    }
    if (callback != null) callback.onSuccess();
  }
}
