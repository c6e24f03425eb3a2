package valvavik.cocc.cocc_cdids.mvvm.view.activity

/**
 * 用于Fragment到Activity的生命周期同步
 */
interface Fragment2ActivityLifecycle {

    /**
     * Fragment.onResume
     */
    fun onMResume()

    /**
     * Activity.onBackPressed
     * 子Fragment消费这个返回，自行处理，是否拦截返回的逻辑
     *
     * @return true表示拦截， false不拦截
     */
    fun onMBackPress(): Boolean

    /**
     * Fragment.onPause
     */
    fun onMPause()
}
