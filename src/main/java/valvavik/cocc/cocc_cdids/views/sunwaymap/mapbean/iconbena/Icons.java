/*
 * Single shared container of Icon elements, created lazily on the first getInstance call.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

/**
 * 图标容器
 * 只允许单例模式
 */

public class Icons extends Container<Icon> {
        private Icons()
        {

        }
    private static Icons Icons;
    /**
     * Creates the instance inside a lock on the class after a second null check.
     */
    public static Icons getInstance(  )
    {
        if (Icons == null) {
            synchronized (Icons.class) {
                if (Icons == null) {
                    Icons=new Icons();
                }
            }
        }
       return Icons;
    }
}
