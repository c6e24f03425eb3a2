/*
 * Holds one page of results: a nullable list plus the total count.
 */
package valvavik.cocc.cocc_cdids.http

import java.util.ArrayList

data class PageData<D>(var list:ArrayList<D>?, var total:Int)
