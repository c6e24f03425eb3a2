// Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdate (plain stand-in), written from
// the project's callers: a change of camera position, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
  private final UnaryOperator<CameraPosition> change;

  CameraUpdate(UnaryOperator<CameraPosition> change) {
    this.change = change;
  }

  CameraPosition apply(CameraPosition current) {
    return change.apply(current);
  }
}
