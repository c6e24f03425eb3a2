package valvavik.cocc.cocc_cdids.widget

/**
 * The looping ViewPager adapter of the adapter package, under the name this package's
 * HomePagerAdapter uses.
 */
typealias LoopVPAdapter<T> = valvavik.cocc.cocc_cdids.adapter.LoopVPAdapter<T>
