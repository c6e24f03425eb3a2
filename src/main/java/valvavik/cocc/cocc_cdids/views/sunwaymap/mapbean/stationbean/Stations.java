/*
 * Keeps every map station in one shared Stations object, filled through addElement and searched by
 * a linear scan by code or by name. While adding, it counts the stations that are visible and not
 * disabled, so that count can be read without rescanning the container.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean;

import android.text.TextUtils;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

/**
 * 保存站点集合的类
 * 继承Container抽象容器类
 * singleton
 */

public class Stations extends Container<Station> {

    private static Stations Stations;
    /**
     * Only addElement here changes it; each call with a visible, enabled station adds one, so
     * adding the same station twice counts it twice.
     */
    private int realCount = 0;

    private Stations() {
    }

    /**
     * Double-checked locking takes the lock only while no instance exists, so later calls return
     * the existing object without synchronizing.
     */
    public static Stations getInstance() {
        if (Stations == null) {
            synchronized (Stations.class) {
                if (Stations == null) {
                    Stations = new Stations();
                }
            }
        }
        return Stations;
    }

    public Station getStationByID(int ID) {
        // Returns the first station whose code equals ID, or null if none matches.
        for (int i = 0; i < getContainerLength(); i++) {
            if (getContainerElement(i).getCode() == ID) {
                return getContainerElement(i);
            }
        }
        return null;
    }

    public Station getStationByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < getContainerLength(); i++) {
                if (getContainerElement(i).isVisiable() && !getContainerElement(i).isDisable()) {
                    // The name compared is Name, or appName when Name is null; if both are null,
                    // equals is called on null and throws a NullPointerException.
                    if ((getContainerElement(i).getName() == null ? getContainerElement(i).getAppName() : getContainerElement(i).getName()).equals(name)) {
                        // Stations with code 0 are skipped, so a matching station left at code 0
                        // gives null.
                        if (getContainerElement(i).getCode() != 0) {
                            return getContainerElement(i);
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    public int getStationCountWithoutNoOpen() {
        return realCount;
    }

    @Override
    public void addElement(Station element) {
        if (element.isVisiable() && !element.isDisable()) {
            realCount++;
        }
        super.addElement(element);
    }
}
