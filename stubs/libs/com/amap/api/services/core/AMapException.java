// Stand-in for the AMap SDK class com.amap.api.services.core.AMapException (part of the working
// search replacement over the server's stations), written from the project's callers: the result
// codes the search callbacks carry.
package com.amap.api.services.core;

public class AMapException extends Exception {
  public static final int CODE_AMAP_SUCCESS = 1000;
  // The SDK's code for an unreachable host; the replacement answers it when the metro.server
  // property is unset or the station request fails.
  public static final int CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION = 1804;
}
