// Stand-in for the AMap SDK class com.amap.api.services.route.Doorway (working replacement over
// the server's stations), written from the project's callers: a station entrance or exit. The
// server's stations carry no doorways, so the route replacement makes none (BusStep's entrance
// and exit are null).
package com.amap.api.services.route;

public class Doorway {
  private final String name;

  Doorway(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
