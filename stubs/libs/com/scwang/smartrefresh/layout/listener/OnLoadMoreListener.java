// Stand-in for SmartRefreshLayout 1.x's interface
// com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (not served by the registry), written
// from the project's callers: called when a pull-up is released past the footer, or the content is
// scrolled to its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
  void onLoadMore(RefreshLayout refreshLayout);
}
