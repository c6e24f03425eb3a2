/*
 * Keeps paging state for list view models: the page size starts at 10 and the current page at 1.
 * Each setter passes its assignment to thenNoResult on the check value > 0.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import valvavik.cocc.cocc_cdids.extentions.thenNoResult

open class BasePageViewModel : BaseViewModel() {
    private var mDefaultPageSize = 10

    private var mCurPage = 1

    var pageSize: Int
        get() = mDefaultPageSize
        set(size) {
            (size > 0).thenNoResult { mDefaultPageSize = size }
        }


    var curPage: Int
        get() = mCurPage
        set(value) {
            (value > 0).thenNoResult { mCurPage = value }
        }
}
