/*
 * Two no-argument callbacks that report whether a map load succeeded or failed.
 */
package valvavik.cocc.cocc_cdids.activities.maplines;

public interface MapViewListener {
    void onMapLoadSuccess();

    void onMapLoadFail();
}
