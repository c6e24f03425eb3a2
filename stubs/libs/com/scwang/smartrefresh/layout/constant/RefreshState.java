// Stand-in for SmartRefreshLayout 1.x's class com.scwang.smartrefresh.layout.constant.RefreshState
// (not served by the registry), written from the project's callers. Only the states the stand-in
// SmartRefreshLayout passes through: idle, pulling, released, refreshing or loading, finishing.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
  None,
  PullDownToRefresh,
  PullUpToLoad,
  PullDownCanceled,
  PullUpCanceled,
  ReleaseToRefresh,
  ReleaseToLoad,
  Refreshing,
  Loading,
  RefreshFinish,
  LoadFinish
}
