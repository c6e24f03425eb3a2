// Stand-in for Meiqia's class com.meiqia.meiqiasdk.imageloader.MQImage (the Meiqia chat SDK is not
// served by the registry), written from the project's callers (MeFragment, QrCodeFragment): holds the
// image loader the SDK's screens use
// (the stand-in conversation screen shows text only).
package com.meiqia.meiqiasdk.imageloader;

public final class MQImage {
  private static MQImageLoader imageLoader;

  private MQImage() {
  }

  public static synchronized void setImageLoader(MQImageLoader loader) {
    imageLoader = loader;
  }
}
