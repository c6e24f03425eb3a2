// Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiSearch (working replacement
// over the server's stations), written from the project's callers. The places it knows are the
// server's metro stations, each of type code 150500: a search keeps the stations whose name holds
// the keyword (an empty keyword keeps all) and whose type fits the category, within the bound's
// radius when one is set, nearest first when distance sorting is on, one page of them. The answer
// comes on the main thread to the listener set at that time, with rCode 1000, or an empty result
// and an error code when the stations cannot be had.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServerStations;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
  public interface OnPoiSearchListener {
    void onPoiSearched(PoiResult result, int rCode);

    void onPoiItemSearched(PoiItem item, int rCode);
  }

  public static class Query {
    final String queryString;
    final String category;
    int pageSize = 20;
    int pageNum = 1;
    boolean distanceSort;
    boolean cityLimit;
    LatLonPoint location;

    public Query(String query, String category, String city) {
      this.queryString = query;
      this.category = category;
    }

    public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
    }

    // Pages count from 1.
    public void setPageNum(int pageNum) {
      this.pageNum = pageNum;
    }

    public void setDistanceSort(boolean distanceSort) {
      this.distanceSort = distanceSort;
    }

    public void setLocation(LatLonPoint location) {
      this.location = location;
    }

    public LatLonPoint getLocation() {
      return location;
    }

    // All the stations are in the one city, so city and city limit change nothing.
    public boolean getCityLimit() {
      return cityLimit;
    }

    public void setCityLimit(boolean cityLimit) {
      this.cityLimit = cityLimit;
    }

    // An empty category takes every type; otherwise one of its "|"-separated codes must be the
    // subway code or a leading part of it ("15", "1505", "150500").
    boolean takesSubway() {
      if (category == null || category.isEmpty()) {
        return true;
      }
      for (String code : category.split("\\|")) {
        String c = code.trim();
        if (!c.isEmpty() && ServerStations.SUBWAY_TYPE_CODE.startsWith(c)) {
          return true;
        }
      }
      return false;
    }
  }

  public static class SearchBound {
    final LatLonPoint center;
    final int radiusInMeters;

    public SearchBound(LatLonPoint center, int radiusInMeters) {
      this.center = center;
      this.radiusInMeters = radiusInMeters;
    }
  }

  private final Query query;
  private SearchBound bound;
  private OnPoiSearchListener listener;

  public PoiSearch(Context context, Query query) {
    this.query = query;
  }

  public void setOnPoiSearchListener(OnPoiSearchListener listener) {
    this.listener = listener;
  }

  public void setBound(SearchBound bound) {
    this.bound = bound;
  }

  public void searchPOIAsyn() {
    final Query q = query;
    final SearchBound b = bound;
    ServerStations.query(stations -> {
      // Distances are measured from the bound's centre, or else from the query's location.
      LatLonPoint centre = b != null ? b.center : q.location;
      ArrayList<PoiItem> found = new ArrayList<>();
      if (q.takesSubway()) {
        for (ServerStations.Station s : stations) {
          if (!s.matches(q.queryString)) {
            continue;
          }
          int distance = centre == null ? -1 : Math.round(ServerStations.distance(centre, s.point));
          if (b != null && distance > b.radiusInMeters) {
            continue;
          }
          PoiItem item = new PoiItem(s.id, s.point, s.title(), s.lineList());
          item.setTypeCode(ServerStations.SUBWAY_TYPE_CODE);
          item.setDistance(distance);
          found.add(item);
        }
      }
      if (q.distanceSort && centre != null) {
        found.sort(Comparator.comparingInt(PoiItem::getDistance));
      }
      int size = Math.max(1, q.pageSize);
      int from = Math.min(found.size(), (Math.max(1, q.pageNum) - 1) * size);
      int to = Math.min(found.size(), from + size);
      return new PoiResult(q, new ArrayList<>(found.subList(from, to)));
    }, (result, rCode) -> {
      OnPoiSearchListener current = listener;
      if (current != null) {
        current.onPoiSearched(result, rCode);
      }
    });
  }
}
