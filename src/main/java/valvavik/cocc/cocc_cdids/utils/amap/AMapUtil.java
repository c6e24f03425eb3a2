/*
 * Static helpers that turn AMap route-search results into display strings and map coordinates.
 * They format distances and durations, convert LatLonPoint values to LatLng singly or as a list,
 * and summarize a BusPath. The path title joins each step's first bus line and any railway trip;
 * the description combines the private station-count and first-station helpers. No state is kept
 * between calls.
 */
package valvavik.cocc.cocc_cdids.utils.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.Doorway;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AMapUtil {



    /**
     * Above 10000 m integer division truncates (15600 gives "15公里"); 1001 to 10000 m shows one
     * decimal (2500 gives "2.5公里", 10000 gives "10.0公里"); 1000 m or less stays in meters.
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter > 10000) // 10 km
        {
            int dis = lenMeter / 1000;
            return dis + "公里";
        }

        if (lenMeter > 1000) {
            float dis = (float) lenMeter / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis);
            return dstr + "公里";
        }

        return lenMeter + "米";
    }

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 把集合体的LatLonPoint转化为集合体的LatLng
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        // Builds a new list in the same order as the input points, converting each through
        // convertToLatLng.
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = AMapUtil.convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    /**
     * long类型时间格式化
     */
    public static String getFriendlyTime(long second) {
        // Exactly 3600 takes the minute branch and gives "60分钟"; above that, leftover seconds are
        // dropped, so 3725 gives "1小时2分钟"; only values under 60 show seconds.
        if (second > 3600) {
            long hour = second / 3600;
            long miniate = (second % 3600) / 60;
            return hour + "小时" + miniate + "分钟";
        }
        if (second >= 60) {
            long miniate = second / 60;
            return miniate + "分钟";
        }
        return second + "秒";
    }

    /**
     * Returns null rather than an empty list when the path or its steps are null; steps without
     * bus lines, such as walking or railway segments, add no title.
     */
    public static ArrayList<String> getBusPathTitles(BusPath busPath) {
        if (busPath == null) {
            return null;
        }
        List<BusStep> steps = busPath.getSteps();
        if (steps == null) {
            return null;
        }
        ArrayList<String> titles = new ArrayList<String>();
        for (BusStep step : steps) {
            if (step.getBusLines().size() <= 0) {
                continue;
            }
            RouteBusLineItem busLine = step.getBusLines().get(0);
            String title = AMapUtil.getSimpleBusLineName(busLine.getBusLineName());
            titles.add(title);
        }
        return titles;
    }

    public static String getBusPathTitle(BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        List<BusStep> steps = busPath.getSteps();
        if (steps == null) {
            return "";
        }
        // Each bus step adds a marker, a space, the simplified line name and a separator; the
        // marker depends on whether the name starts with "地铁". Railway steps add the trip plus
        // departure and arrival stop names.
        StringBuilder title = new StringBuilder();
        for (BusStep step : steps) {
            if (step.getBusLines().size() > 0) {
                RouteBusLineItem busline = step.getBusLines().get(0);
                String titleBusline = AMapUtil.getSimpleBusLineName(busline
                        .getBusLineName());
                title.append(titleBusline.startsWith("地铁") ? getPrefixMetroY() : getPrefixMetroN());
                title.append(" ");
                title.append(titleBusline);
                title.append(" ▸ ");
            }
            if (step.getRailway() != null) {
                RouteRailwayItem rw = step.getRailway();
                title.append(rw.getTrip());
                title.append("(").append(rw.getDeparturestop().getName())
                        .append(" - ").append(rw.getArrivalstop().getName())
                        .append(")");
                title.append(" ▸ ");
            }
        }
        // Strips the trailing separator, so a single line "地铁1号线(A--B)" yields "metroY 地铁1号线"; a
        // builder no longer than the separator gives "".
        return title.length() > " ▸ ".length() ? title.substring(0, title.length() - " ▸ ".length()) : "";
    }

    /**
     * Uses the first step whose first bus line has a departure station, appending the step's
     * entrance name in full-width parentheses when present.
     */
    private static String getBusPathFirstStation(BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        List<BusStep> steps = busPath.getSteps();
        if (steps == null) {
            return "";
        }
        for (BusStep step : steps) {
            if (step.getBusLines().size() <= 0) {
                continue;
            }
            RouteBusLineItem busLine = step.getBusLines().get(0);
            BusStationItem station = busLine.getDepartureBusStation();
            if (station != null) {
                String stationName = station.getBusStationName();
                Doorway doorway = step.getEntrance();
                String doorName = (doorway == null) ? "" : "（" + doorway.getName() + "）";
                return stationName + doorName;
            }
        }
        return "";
    }

    /**
     * For 12 stations and a cost of 2.5 the cast truncates to 2, giving "12站 · 2元 · X 上车"; costs
     * below 1 truncate to 0 and are omitted.
     */
    public static String getBusPathDes(BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        int stationNum = getBusPathStations(busPath);
        int cost = (int) busPath.getCost();
        String firstBusStation = getBusPathFirstStation(busPath);
        StringBuilder des = new StringBuilder();
        des.append(stationNum);
        des.append("站 · ");
        if (cost > 0) {
            des.append(cost);
            des.append("元 · ");
        }
        des.append(firstBusStation).append(" 上车");
        return des.toString();
    }

    public static String getSimpleBusLineName(String busLineName) {
        if (busLineName == null) {
            return "";
        }
        // The greedy pattern removes everything from the first "(" to the last ")", so
        // "1路(火车站--公园)" becomes "1路".
        return busLineName.replaceAll("\\(.*\\)", "");
    }

    private static int getBusPathStations(BusPath busPath) {
        if (busPath == null) {
            return 0;
        }
        List<BusStep> steps = busPath.getSteps();
        if (steps == null || steps.size() == 0) {
            return 0;
        }
        int count = 0;
        for (BusStep step : steps) {
            List<RouteBusLineItem> buslines = step.getBusLines();
            if (buslines != null && buslines.size() > 0) {
                RouteBusLineItem busline = buslines.get(0);
                // Adds one to each line's passed-station number, so two lines with 3 and 5 give
                // 10.
                count += busline.getPassStationNum() + 1;
            }
        }
        return count;
    }

    /**
     * 获取Metro的前缀
     *
     */
    public static String getPrefixMetroN() {
        return "metroN";
    }
    /**
     * Marker placed before line names in getBusPathTitle when the simplified name starts with
     * "地铁"; getPrefixMetroN supplies the marker otherwise.
     */
    public static String getPrefixMetroY() {
        return "metroY";
    }
}
