// Not an AMap SDK class: the shared part of the stand-ins for the AMap search SDK
// (com.amap.api.services.*), which are a working replacement over the metro stations of the
// project's server replacement. It fetches GET <metro.server>stub/amap/stations on a background
// thread, lets the caller compute its answer from the stations there, and hands answer and result
// code to the caller on the main thread. On failure the answer is computed from no stations and
// comes with an error code.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class ServerStations {
  // AMap's type code of a subway station.
  public static final String SUBWAY_TYPE_CODE = "150500";

  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private ServerStations() {
  }

  public static final class Station {
    public final String id;
    public final String name;
    public final LatLonPoint point;
    public final List<String> lines;

    Station(String id, String name, LatLonPoint point, List<String> lines) {
      this.id = id;
      this.name = name;
      this.point = point;
      this.lines = lines;
    }

    // The name followed by "(地铁站)", as AMap titles metro stations.
    public String title() {
      return name + "(地铁站)";
    }

    // The lines as AMap lists them for a station, e.g. "1号线;2号线".
    public String lineList() {
      StringBuilder sb = new StringBuilder();
      for (String line : lines) {
        if (sb.length() > 0) {
          sb.append(';');
        }
        sb.append(lineName(line));
      }
      return sb.toString();
    }

    // An empty keyword matches every station; otherwise the keyword must be part of the title or
    // of "<name>地铁站", so "天府", "天府广场站" and "天府广场地铁站" all find 天府广场.
    public boolean matches(String keyword) {
      return keyword == null || keyword.isEmpty() || title().contains(keyword)
          || (name + "地铁站").contains(keyword);
    }
  }

  // "1" becomes "1号线"; a line id that is not a number stays as it is.
  public static String lineName(String line) {
    return line.matches("\\d+") ? line + "号线" : line;
  }

  // Great-circle distance in metres.
  public static float distance(LatLonPoint a, LatLonPoint b) {
    double lat1 = Math.toRadians(a.getLatitude());
    double lat2 = Math.toRadians(b.getLatitude());
    double dLat = lat2 - lat1;
    double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return (float) (2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
  }

  public static <T> void query(Function<List<Station>, T> answer, BiConsumer<T, Integer> deliver) {
    new Thread(() -> {
      List<Station> stations;
      int code;
      try {
        stations = fetch();
        code = AMapException.CODE_AMAP_SUCCESS;
      } catch (Exception e) {
        stations = Collections.emptyList();
        code = AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION;
      }
      T result = answer.apply(stations);
      int rCode = code;
      MAIN.post(() -> deliver.accept(result, rCode));
    }, "amap-search").start();
  }

  private static List<Station> fetch() throws Exception {
    String base = System.getProperty("metro.server");
    if (base == null || base.isEmpty()) {
      throw new IOException("metro.server is not set");
    }
    if (!base.endsWith("/")) {
      base += "/";
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(base + "stub/amap/stations").openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      String body;
      try (InputStream in = connection.getInputStream()) {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      JSONArray array = new JSONArray(body);
      List<Station> stations = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject o = array.getJSONObject(i);
        List<String> lines = new ArrayList<>();
        JSONArray l = o.optJSONArray("lines");
        if (l != null) {
          for (int j = 0; j < l.length(); j++) {
            lines.add(l.getString(j));
          }
        }
        stations.add(new Station(o.getString("id"), o.getString("name"),
            new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")), lines));
      }
      return stations;
    } finally {
      connection.disconnect();
    }
  }
}
