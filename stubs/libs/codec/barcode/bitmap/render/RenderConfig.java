// Stand-in for the class codec.barcode.bitmap.render.RenderConfig of an unidentified barcode
// library (not served by the registry), written from the project's callers
// (extentions/StringEx.toShapeCode): how BitMatrixRenderer colours a matrix, set modules black on
// white.
package codec.barcode.bitmap.render;

import android.graphics.Color;

public class RenderConfig {
  final int onColor;
  final int offColor;

  public RenderConfig() {
    this.onColor = Color.BLACK;
    this.offColor = Color.WHITE;
  }
}
