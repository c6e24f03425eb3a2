/*
 * Marks orientation ints in both decoration builders so lint accepts only RecyclerView.HORIZONTAL
 * or RecyclerView.VERTICAL.
 */
package valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration

import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

@IntDef(RecyclerView.HORIZONTAL, RecyclerView.VERTICAL)
@Retention(AnnotationRetention.RUNTIME)
annotation class Orientation
