/*
 * Callback reporting whether a load ended in failure or in success.
 */
package valvavik.cocc.cocc_cdids.listeners;

public interface OnLoadFinishListener {
    void onFailed();

    void onSucess();
}
