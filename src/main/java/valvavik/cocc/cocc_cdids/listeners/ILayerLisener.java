/*
 * Callback contract through which a zoom Matrix is handed to a listener.
 */
package valvavik.cocc.cocc_cdids.listeners;

import android.graphics.Matrix;

/**
 *  Matrix传递接口
 */
public interface ILayerLisener {
    void ZoomMatrix(Matrix matrix);
}
