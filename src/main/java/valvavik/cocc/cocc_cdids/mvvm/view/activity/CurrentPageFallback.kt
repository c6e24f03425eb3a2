/*
 * A function object that returns -1 each time it is invoked.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

object CurrentPageFallback : () -> Int by {
    -1
}
