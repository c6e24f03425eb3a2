// Stand-in for the AMap SDK class com.amap.api.services.help.InputtipsQuery (working replacement
// over the server's stations), written from the project's callers: the keyword of an input-tips
// request. All stations are in the one city, so city and city limit change nothing.
package com.amap.api.services.help;

public class InputtipsQuery {
  final String keyword;
  private boolean cityLimit;

  public InputtipsQuery(String keyword, String city) {
    this.keyword = keyword;
  }

  public void setCityLimit(boolean cityLimit) {
    this.cityLimit = cityLimit;
  }
}
