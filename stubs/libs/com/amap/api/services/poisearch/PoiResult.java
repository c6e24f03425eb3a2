// Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiResult (working replacement
// over the server's stations), written from the project's callers: one page of a PoiSearch, with
// the query it answers (the same object the search was made with).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public final class PoiResult {
  private final PoiSearch.Query query;
  private final ArrayList<PoiItem> pois;

  PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
    this.query = query;
    this.pois = pois;
  }

  public PoiSearch.Query getQuery() {
    return query;
  }

  public ArrayList<PoiItem> getPois() {
    return pois;
  }

  // All stations are in the one city, so no other city is ever suggested.
  public List<SuggestionCity> getSearchSuggestionCitys() {
    return new ArrayList<>();
  }
}
