// Stand-in for SmartRefreshLayout 1.x's interface com.scwang.smartrefresh.layout.api.RefreshLayout
// (not served by the registry), written from the project's callers: the calls they make on the
// layout, and the type the listeners and headers receive it as.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
  RefreshLayout setEnableRefresh(boolean enabled);

  RefreshLayout setEnableLoadMore(boolean enabled);

  RefreshLayout setOnRefreshListener(OnRefreshListener listener);

  RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

  RefreshLayout finishRefresh();

  RefreshLayout finishRefresh(boolean success);

  RefreshLayout finishLoadMore();

  RefreshLayout finishLoadMoreWithNoMoreData();

  RefreshLayout resetNoMoreData();

  RefreshState getState();
}
