// Stand-in for the AMap SDK class com.amap.api.services.help.Inputtips (working replacement over
// the server's stations), written from the project's callers: the tips for a keyword are the
// server's stations whose names hold it; an empty keyword gets no tips. They come on the main
// thread with code 1000, or none and an error code when the stations cannot be had.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.ServerStations;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
  public interface InputtipsListener {
    void onGetInputtips(List<Tip> tips, int rCode);
  }

  private final InputtipsQuery query;
  private InputtipsListener listener;

  public Inputtips(Context context, InputtipsQuery query) {
    this.query = query;
  }

  public void setInputtipsListener(InputtipsListener listener) {
    this.listener = listener;
  }

  public void requestInputtipsAsyn() {
    final String keyword = query.keyword;
    ServerStations.query(stations -> {
      List<Tip> tips = new ArrayList<>();
      if (keyword != null && !keyword.isEmpty()) {
        for (ServerStations.Station s : stations) {
          if (s.matches(keyword)) {
            tips.add(new Tip(s.id, s.point, s.title(), s.lineList()));
          }
        }
      }
      return tips;
    }, (tips, rCode) -> {
      InputtipsListener current = listener;
      if (current != null) {
        current.onGetInputtips(tips, rCode);
      }
    });
  }
}
