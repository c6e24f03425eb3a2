// Stand-in for SmartRefreshLayout 1.x's class
// com.scwang.smartrefresh.layout.internal.InternalAbstract (not served by the registry), written
// from the project's callers (widget/recyclerview/CusRefreshHeader): the base of a custom header,
// a RelativeLayout that the SmartRefreshLayout holding it tells of each state change.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout {
  protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
  }
}
