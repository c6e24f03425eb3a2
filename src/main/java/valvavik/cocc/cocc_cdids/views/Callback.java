/*
 * Single-method listener that passes an integer index to its implementer.
 */
package valvavik.cocc.cocc_cdids.views;

public interface Callback {
    //用于回调数值的变化
    void callback(int index);
}
