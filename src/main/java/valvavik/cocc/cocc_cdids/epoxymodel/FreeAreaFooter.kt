/*
 * A plain TextView footer for the free-area list, with text and a 16dp top padding.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.content.Context
import android.widget.TextView

import valvavik.cocc.cocc_cdids.extentions.dpToPx

class FreeAreaFooter(context: Context) : TextView(context) {

    fun content(content: CharSequence) {
        // The padding is reapplied on every call, so repeated calls leave the same 16dp top inset.
        setPadding(0, dpToPx(16), 0, 0)
        text = content
    }

}
