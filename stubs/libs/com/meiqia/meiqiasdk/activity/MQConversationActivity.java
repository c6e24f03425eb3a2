// Stand-in for Meiqia's class com.meiqia.meiqiasdk.activity.MQConversationActivity (the Meiqia chat
// SDK is not served by the registry and its chat service cannot be reached here), written from the
// project's subclass MQChatActivity: the conversation screen, a plain activity. It opens the client's
// session (MQManager), shows a title bar with the "transfer to a human agent" control
// (id redirect_human_tv, declared in the app's res/values/mq_ids.xml), the messages of the current
// conversation and an input line whose text is added to it. With no chat service, no agent answers.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.MQManager;

public class MQConversationActivity extends Activity {
  private LinearLayout messageList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MQManager manager = MQManager.getInstance(this);
    manager.openMeiqiaService();

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);

    LinearLayout titleBar = new LinearLayout(this);
    titleBar.setOrientation(LinearLayout.HORIZONTAL);
    titleBar.setGravity(Gravity.CENTER_VERTICAL);
    int pad = dp(12);
    titleBar.setPadding(pad, pad, pad, pad);
    TextView back = text("<", 18);
    back.setOnClickListener(v -> finish());
    titleBar.addView(back);
    TextView title = text("在线客服", 18);
    title.setGravity(Gravity.CENTER);
    titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    TextView redirectHuman = text("转人工", 15);
    int redirectId = getResources().getIdentifier("redirect_human_tv", "id", getPackageName());
    redirectHuman.setId(redirectId != 0 ? redirectId : View.generateViewId());
    titleBar.addView(redirectHuman);
    root.addView(titleBar);

    ScrollView scroll = new ScrollView(this);
    messageList = new LinearLayout(this);
    messageList.setOrientation(LinearLayout.VERTICAL);
    messageList.setPadding(pad, pad, pad, pad);
    scroll.addView(messageList);
    root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    for (String message : manager.getCurrentMessages()) addMessage(message);

    LinearLayout inputBar = new LinearLayout(this);
    inputBar.setOrientation(LinearLayout.HORIZONTAL);
    inputBar.setPadding(pad, pad, pad, pad);
    EditText input = new EditText(this);
    inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    Button send = new Button(this);
    send.setText("发送");
    send.setOnClickListener(v -> {
      String text = input.getText().toString().trim();
      if (TextUtils.isEmpty(text)) return;
      if (MQManager.getInstance(this).sendTextMessage(text)) {
        addMessage(text);
        input.setText("");
      }
    });
    inputBar.addView(send);
    root.addView(inputBar);

    setContentView(root);
  }

  private void addMessage(String message) {
    TextView view = text(message, 15);
    view.setGravity(Gravity.END);
    messageList.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  private TextView text(String text, int sp) {
    TextView view = new TextView(this);
    view.setText(text);
    view.setTextColor(Color.BLACK);
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    return view;
  }

  private int dp(int dp) {
    return Math.round(dp * getResources().getDisplayMetrics().density);
  }
}
