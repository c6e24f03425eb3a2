// Stand-in for youth Banner 1.x's interface com.youth.banner.listener.OnBannerClickListener (not
// served by the registry), written from the project's callers: told of a tap on a page, with the
// page's position counted from 1, as 1.x's (older) click listener counts.
package com.youth.banner.listener;

public interface OnBannerClickListener {
  void OnBannerClick(int position);
}
