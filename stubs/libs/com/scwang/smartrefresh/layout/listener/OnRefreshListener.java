// Stand-in for SmartRefreshLayout 1.x's interface
// com.scwang.smartrefresh.layout.listener.OnRefreshListener (not served by the registry), written
// from the project's callers: called once a pull-down is released past the header.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
  void onRefresh(RefreshLayout refreshLayout);
}
