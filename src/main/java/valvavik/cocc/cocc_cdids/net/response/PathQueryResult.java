/*
 * Models a route-query response as a list of candidate routes and picks one of them by a chosen
 * strategy. Each route carries the stations it passes and the line IDs it rides. getPath() is the
 * hub for each route: it sums distance, time and congestion over the stations and stores each
 * station's running time, which triggers the first- and last-train check in ViastationsBean. It
 * then flags boarding stations at risk and draws one android Path per line from map geometry in
 * the Lines singleton. The path colors and line width are recomputed right after.
 * getReturnData(RouteStratage) ranks routes on totals that only getPath() writes, so each route's
 * getPath() should run before a route is selected.
 */
package valvavik.cocc.cocc_cdids.net.response;

import android.graphics.Path;

import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.utils.DateUtils;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.views.route_list.RouteStratage;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Node;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathQueryResult extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * Returns the route with the lowest primary metric for the strategy, breaking ties by a
     * secondary metric, or null when returnData is empty. TRANSFER ranks by tansferCount then
     * totalTime, SOFT by averageCongestion then totalTime, and TIME by totalTime then
     * tansferCount. The metrics come from fields that getPath() fills, so a route whose totals
     * were never computed compares as 0.
     */
    public ReturnDataBean getReturnData(RouteStratage routeStratage) {
        ReturnDataBean bean = null;
        if (getReturnData().size() > 0) {
            // select[k] holds the primary metric of route k, in the same order as returnData, so
            // positions map straight back to routes.
            List<Integer> select = new ArrayList<>();
            switch (routeStratage) {
                case TRANSFER:
                    for (ReturnDataBean item :
                            getReturnData()) {
                        select.add(item.getTansferCount());
                    }
                    break;
                case SOFT:
                    for (ReturnDataBean item :
                            getReturnData()) {
                        select.add(item.getAverageCongestion());
                    }
                    break;
                case TIME:
                    for (ReturnDataBean item :
                            getReturnData()) {
                        select.add(item.getTotalTime());
                    }
                    break;
            }
            Integer min = Collections.min(select);
            // SecondSelect first collects the indexes of every route tied at the minimum; e.g.
            // select [2,1,1] with min 1 gives [1,2].
            List<Integer> SecondSelect = new ArrayList<>();
            int k = 0;
            for (Integer i :
                    select
                    ) {
                if (i.intValue() == min.intValue()) {
                    SecondSelect.add(k);
                }
                k++;
            }

            // With a tie, the tied routes are copied in order and SecondSelect is reused for their
            // secondary metric. Continuing the example, secondary values [30,25] give minimum 25
            // at position 1, i.e. route 2 of returnData. indexOf takes the first occurrence, so a
            // tie on both metrics goes to the earliest route.
            if (SecondSelect.size() > 1) {
                List<ReturnDataBean> SecondReturnData = new ArrayList<>(SecondSelect.size());
                for (k = 0; k < SecondSelect.size(); k++) {
                    SecondReturnData.add(getReturnData().get(SecondSelect.get(k)));//得到了只有在指标相同的情况下的二次排序比较
                }
                SecondSelect.clear();
                switch (routeStratage) {
                    case TRANSFER:
                        for (ReturnDataBean item :
                                SecondReturnData) {
                            SecondSelect.add(item.getTotalTime());
                        }
                        break;
                    case SOFT:
                        for (ReturnDataBean item :
                                SecondReturnData) {
                            SecondSelect.add(item.getTotalTime());
                        }
                        break;
                    case TIME:
                        for (ReturnDataBean item :
                                SecondReturnData) {
                            SecondSelect.add(item.getTansferCount());
                        }
                        break;
                }
                int secondMin = Collections.min(SecondSelect);
                int indext = SecondSelect.indexOf(secondMin);
                bean = SecondReturnData.get(indext);
            } else {
                // Only one route holds the minimum here, so indexOf finds it.
                int indext = select.indexOf(min);
                bean = getReturnData().get(indext);
            }
        }
        return bean;
    }

    /**
     * One candidate route. The JSON fields are filled from the response; the rest are derived and
     * cached by getPath(), getPathColor(), getLineWidth() and getStationList(), which return the
     * stored results after their first successful build.
     */
    public static class ReturnDataBean {
        /**
         * dest_station_name : string
         * ori_station_name : string
         * refDistance : 0
         * refFee : 0
         * refStationCount : 0
         * refTime : 0
         * routeNum : 0
         * viaLine : string
         * viaTransfer : string
         * viastations : [{"distance":0,"dmyjd":0,"isHead":0,"isTail":0,"isTransfer":0,"stationCode":"string","stationNum":0,"timeuse":0}]
         */
        int averageCongestion;
        /**
         * These, like averageCongestion above, start at 0 and are written by getPath(); totalTime
         * is in the same units as timeuse.
         */
        int totalTime;
        int totalDistance;
        int tansferCount;
        private String dest_station_name;
        private String ori_station_name;
        private int refDistance;
        private int refFee;
        private int refStationCount;
        private int refTime;
        private int routeNum;
        private String viaLine;
        private String viaTransfer;
        /**
         * Stations of the route in travel order, each flagged as head, tail or transfer; getPath()
         * rewrites some of these flags.
         */
        private List<ViastationsBean> viastations;
        /**
         * One Path per line ID of viaLine, in the same order; empty means getPath() has not built
         * it yet.
         */
        private List<Path> PathList = new ArrayList<>();
        /**
         * Cached per-path colors; stays null until getPathColor() runs with a non-empty PathList.
         */
        private int[] colorArray = null;
        private List<Station> StationList = new ArrayList<>();
        /**
         * Cached line width; 0 means not yet computed.
         */
        private int LineWidth = 0;
        /**
         * Set by getPath() when a boarding station may miss, or has missed, its last train.
         */
        private boolean isMayMiss = false;
        private boolean MayOrMust = false;//如果设置了可能末班车 判断为设置确定为末班车 MustMissed方向 ，true代表已经错过 ,false代表可能错过
        /**
         * Set by getPath() when a boarding station's first train leaves more than 10 minutes after
         * the estimated arrival.
         */
        private boolean MayOrMustFistSubway = false;

        /**
         * Builds and caches everything derived from viastations; synchronized so concurrent
         * callers do not fill PathList twice. Whenever PathList is non-empty the cached list is
         * returned, so the totals, flags and station flags are computed only on the first
         * successful build.
         */
        public synchronized List<Path> getPath() {
            if (PathList.size() != 0) {
                return PathList;
            } else {
                isMayMiss = false;
                MayOrMust = false;
                MayOrMustFistSubway = false;
                int dmyjd = 0;
                int distance = 0;
                int tm = 0;
                // tansferCount is set to the number of line IDs in viaLine, e.g. "01,03" gives 2.
                tansferCount = getVialineIDS().length;
                for (int i = 0; i < getViastations().size(); i++) {
                    ViastationsBean viastationsBean = getViastations().get(i);
                    dmyjd += viastationsBean.dmyjd;
                    distance += viastationsBean.getDistance();
                    // A timeuse of -1 adds nothing to the time sum.
                    if (viastationsBean.getTimeuse() != -1) {
                        tm += viastationsBean.getTimeuse();
                    }
                    // For two consecutive transfer stations, the second one's feedtime is added to
                    // the running time.
                    if (viastationsBean.getIsTransfer() == 1) {
                        //当前为换乘车站
                        if (i + 1 < viastations.size()) {
                            ViastationsBean nextStation = viastations.get(i + 1);
                            if (nextStation.getIsTransfer() == 1) {
                                //下一个为同时为换乘车站
                                tm += nextStation.getFeedtime();
                            }
                        }
                    }
                    // Stores the running time up to this station; the setter also runs the first-
                    // and last-train check, so it has to follow the sums above.
                    viastationsBean.setTimeFromStart(tm);
                }
                // Integer average of dmyjd, truncated: a sum of 7 over 3 stations gives 2.
                averageCongestion = (int) (dmyjd * 1.0f / getViastations().size());
                totalDistance = distance;
                totalTime = tm;
                // Checks the station where each leg is boarded: a head station itself, or, for a
                // transfer station, the next station when that one is head or transfer. A negative
                // missTime means the last train has already gone (MayOrMust), while 0 to 10
                // minutes means it may be missed. The first-train check uses the transfer station
                // itself, and i++ skips the paired station.
                for (int i = 0; i < getViastations().size(); i++) {
                    ViastationsBean via = getViastations().get(i);
                    if (via.getIsHead() == 1) {
                        if (via.maymissLast()) {
                            isMayMiss = true;
                            if (via.getMissTime() < 0) {
                                MayOrMust = true;
                                LogUtils.e(via.getStationCode() + "已经错过末班车");
                            } else {
                                LogUtils.e(via.getStationCode() + "可能错过末班车");
                            }
                        }
                        if (via.isMaymissFirst()) {
                            MayOrMustFistSubway = true;
                            LogUtils.e(via.getStationCode() + "可能错过首班车");
                        }
                    } else if (via.getIsTransfer() == 1) {
                        ViastationsBean viastationsBean = getViastations().get(i + 1);
                        if (viastationsBean.isHead == 1 || viastationsBean.isTransfer == 1) {
                            if (viastationsBean.maymissLast()) {
                                isMayMiss = true;
                                if (viastationsBean.getMissTime() < 0) {
                                    MayOrMust = true;
                                    LogUtils.e(viastationsBean.getStationCode() + "已经错过末班车");
                                } else {
                                    LogUtils.e(viastationsBean.getStationCode() + "可能错过末班车");
                                }
                            }
                        }
                        if (via.isMaymissFirst()) {
                            MayOrMustFistSubway = true;
                            LogUtils.e(via.getStationCode() + "可能错过首班车");
                        }
                        i++;
                    }
                }
                // Collects the endpoints of each leg so that entries 2i and 2i+1 bound the stretch
                // ridden on the i-th line ID.
                Lines lines = Lines.getInstance();
                List<ViastationsBean> TurnningStationList = new ArrayList<>();
                for (int j = 0; j < getViastations().size(); j++) {
                    ViastationsBean viastation = getViastations().get(j);
                    if (viastation.getIsHead() == 1 || viastation.getIsTail() == 1 || viastation.getIsTransfer() == 1) {
                        // A station that is both tail and transfer is split in two. A shallow
                        // clone kept as transfer only goes first, and the original, now tail only,
                        // goes second. A head-and-transfer station is split the other way round.
                        // The originals in viastations keep the changed flags.
                        if (viastation.getIsTail() == 1 && viastation.getIsTransfer() == 1) {
                            try {
                                LogUtils.e("同时既是tail又是transfer" + viastation.toString());
                                ViastationsBean TailPre = (ViastationsBean) viastation.clone();
                                viastation.setIsTransfer(0);
                                TailPre.setIsTail(0);
                                TurnningStationList.add(TailPre);
                                TurnningStationList.add(viastation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (viastation.getIsHead() == 1 && viastation.getIsTransfer() == 1) {
                            try {
                                LogUtils.e("同时既是head又是transfer" + viastation.toString());
                                ViastationsBean HeadNext = (ViastationsBean) viastation.clone();
                                viastation.setIsTransfer(0);
                                HeadNext.setIsHead(0);
                                TurnningStationList.add(viastation);
                                TurnningStationList.add(HeadNext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            TurnningStationList.add(viastation);
                        }
                    }
                }
                // For each line, cuts viastations from the leg's start to its end inclusive and
                // asks that line's Primary for the map sections covering it.
                int[] LineDIS = getVialineIDS();
                for (int i = 0; i < LineDIS.length; i++) {
                    Line line = lines.getLineByLineID(LineDIS[i]);
                    Primary primary = line.getPrimary();
                    // A clone is never in viastations, so it is located by its station code.
                    List<ViastationsBean> sublist = getViastations().subList(indexOfStation(TurnningStationList.get(i * 2)), indexOfStation(TurnningStationList.get(i * 2 + 1)) + 1);
                    List<Section> SectionList = primary.getSubSectionInPrimary(sublist);
                    Path path = new Path();
                    for (int j = 0; j < SectionList.size(); j++) {
                        Section section = SectionList.get(j);
                        Path subPath = new Path();
                        if (section.getContainerLength() < 3) {
                            //少于三个节点时直接连成直线
                            subPath.moveTo(section.getContainerElement(0).getX(), section.getContainerElement(0).getY());
                            subPath.lineTo(section.getContainerElement(1).getX(), section.getContainerElement(1).getY());
                        } else {
                            // The first node starts the subpath and anchor nodes add straight
                            // segments. A control node adds a quadratic curve ending at the
                            // following node, which l++ then skips, and any other node type is
                            // joined with a line.
                            for (int l = 0; l < section.getContainerLength(); l++) {
                                Node node = section.getContainerElement(l);
                                float nodex = node.getX();
                                float nodey = node.getY();
                                if (l == 0) {
                                    subPath.moveTo(nodex, nodey);
                                } else if (node.getType() == Node.Type.anchor) {
                                    subPath.lineTo(nodex, nodey);
                                } else if (node.getType() == Node.Type.control) {
                                    Node nodeContro = section.getContainerElement(l + 1);
                                    float nodeControx = nodeContro.getX();
                                    float nodeControy = nodeContro.getY();
                                    subPath.quadTo(nodex, nodey, nodeControx, nodeControy);
                                    l++;
                                } else {
                                    subPath.lineTo(nodex, nodey);
                                }
                            }
                        }
                        // Subpaths of all sections are merged into one Path for this line.
                        path.addPath(subPath);
                    }
                    PathList.add(path);
                }
                // Clearing the color and width caches before recomputing them keeps both in step
                // with the new PathList.
                colorArray = null;
                LineWidth = 0;

                getLineWidth();
                getPathColor();
                return PathList;
            }
        }

        /**
         * Finds a station's position in viastations. indexOf compares by identity, since
         * ViastationsBean does not override equals, so a clone is not found. The method then falls
         * back to the first station with the same code, and returns -1 only when no code matches.
         */
        private int indexOfStation(ViastationsBean station) {
            int index = getViastations().indexOf(station);
            if (index == -1) {
                for (int k = 0; k < getViastations().size(); k++) {
                    if (getViastations().get(k).getStationCode().equals(station.getStationCode())) {
                        return k;
                    }
                }
            }
            return index;
        }

        /**
         * Returns a neighbour of current in viastations. A clone from TurnningStationList is first
         * resolved to the other entry with the same code. A tail station gives the previous
         * station. A transfer gives the next station if its code shares the first two characters
         * with current's, otherwise the previous one. Any other station gives the next.
         */
        private ViastationsBean getNearNext(ViastationsBean current, List<ViastationsBean> TurnningStationList) {
            //当前站
            int indext = getViastations().indexOf(current);
            if (indext == -1) {
                //未找到
                int cloneIndext = TurnningStationList.indexOf(current);//是不是拷贝来的
                if (cloneIndext != -1) {
                    for (ViastationsBean org : TurnningStationList) {
                        if (org != current) {
                            if (org.getStationCode().equals(current.getStationCode())) {
                                indext = getViastations().indexOf(org);
                                break;
                            }
                        }
                    }
                }
            }
            if (current.getIsTail() == 1) {
                indext--;
            } else if (current.getIsTransfer() == 1) {
                int nextTransfer = indext + 1;
                // A transfer at the end of the list returns itself.
                if (nextTransfer > getViastations().size() - 1) {
                    LogUtils.e("路径下标Indext", current.toString());
                    return getViastations().get(indext);
                }
                ViastationsBean next = getViastations().get(nextTransfer);
                if (next.getStationCode().substring(0, 2).equals(current.getStationCode().substring(0, 2))) {
                    indext++;
                } else {
                    indext--;
                }
            } else {
                indext++;
            }

            // A negative index, such as a tail at position 0, is clamped to the first station.
            if (indext < 0) {
                LogUtils.e("路径下标Indext", current.toString());
                indext = 0;
            }
            return getViastations().get(indext);
        }


        /**
         * Returns one color per path, taken from the Primary of the line at the same index in
         * viaLine. With an empty PathList it returns null and tries again on the next call.
         */
        public int[] getPathColor() {
            if (colorArray != null) {
                return colorArray;
            } else {
                Lines lines = Lines.getInstance();
                int[] LineDIS = getVialineIDS();
                if (PathList.size() > 0) {
                    colorArray = new int[PathList.size()];
                    for (int i = 0; i < PathList.size(); i++) {
                        colorArray[i] = lines.getLineByLineID(LineDIS[i]).getPrimary().getColor();
                    }
                }
                return colorArray;
            }
        }

        /**
         * Maps each station code, parsed as an integer, to the first Station in the Stations
         * singleton with that code, by linear search. Codes with no match are skipped, so the list
         * can be shorter than viastations. A non-numeric code makes Integer.valueOf throw
         * NumberFormatException. The result is cached once non-empty.
         */
        public synchronized List<Station> getStationList() {
            if (StationList.size() != 0) {
                return StationList;
            } else {
                Stations stations = Stations.getInstance();
                for (ReturnDataBean.ViastationsBean viastation : getViastations()) {
                    int StationCode = Integer.valueOf(viastation.getStationCode());
                    for (int i = 0; i < stations.getContainerLength(); i++) {
                        if (StationCode == stations.getContainerElement(i).getCode()) {
                            StationList.add(stations.getContainerElement(i));
                            break;
                        }
                    }
                }
                return StationList;
            }
        }

        /**
         * The width comes from the total weight of the first line in viaLine only; while it is 0
         * it is recomputed on each call.
         */
        public int getLineWidth() {
            if (LineWidth > 0) {
                return LineWidth;
            } else {
                int[] ViaLineDIS = getVialineIDS();
                if (ViaLineDIS != null) {
                    LineWidth = Lines.getInstance().getLineByLineID(ViaLineDIS[0]).getTotalWeight();
                }
                return LineWidth;
            }
        }

        /**
         * Parses viaLine into line IDs, recomputed on every call. The count (length + 1) / 3
         * assumes two-character IDs separated by single commas: "01,03,10" has length 8, so 9 / 3
         * = 3 IDs, parsed to [1, 3, 10].
         */
        public int[] getVialineIDS() {
            int[] LineIDArrray = new int[(getViaLine().length() + 1) / 3];
            String[] lines = getViaLine().split(",");
            for (int i = 0; i < LineIDArrray.length; i++) {
                LineIDArrray[i] = Integer.valueOf(lines[i]);
            }
            return LineIDArrray;
        }

        /**
         * This flag and the two below stay false until getPath() has run.
         */
        public boolean isMayMiss() {
            return isMayMiss;
        }

        public boolean isMayOrMust() {
            return MayOrMust;
        }

        public boolean isMayOrMustFistSubway() {
            return MayOrMustFistSubway;
        }

        public int getAverageCongestion() {
            return averageCongestion;
        }

        public void setAverageCongestion(int averageCongestion) {
            this.averageCongestion = averageCongestion;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public int getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(int totalDistance) {
            this.totalDistance = totalDistance;
        }

        public int getTansferCount() {
            return tansferCount;
        }

        public void setTansferCount(int tansferCount) {
            this.tansferCount = tansferCount;
        }

        public String getOri_station_name() {
            return ori_station_name;
        }

        public void setOri_station_name(String ori_station_name) {
            this.ori_station_name = ori_station_name;
        }

        public String getDest_station_name() {
            return dest_station_name;
        }

        public void setDest_station_name(String dest_station_name) {
            this.dest_station_name = dest_station_name;
        }

        public int getRouteNum() {
            return routeNum;
        }

        public void setRouteNum(int routeNum) {
            this.routeNum = routeNum;
        }

        public String getViaLine() {
            return viaLine;
        }

        public void setViaLine(String viaLine) {
            this.viaLine = viaLine;
        }

        public String getViaTransfer() {
            return viaTransfer;
        }

        public void setViaTransfer(String viaTransfer) {
            this.viaTransfer = viaTransfer;
        }

        public int getRefFee() {
            return refFee;
        }

        public void setRefFee(int refFee) {
            this.refFee = refFee;
        }

        public int getRefDistance() {
            return refDistance;
        }

        public void setRefDistance(int refDistance) {
            this.refDistance = refDistance;
        }

        public int getRefStationCount() {
            return refStationCount;
        }

        public void setRefStationCount(int refStationCount) {
            this.refStationCount = refStationCount;
        }

        public int getRefTime() {
            return refTime;
        }

        public void setRefTime(int refTime) {
            this.refTime = refTime;
        }

        public List<ViastationsBean> getViastations() {
            return viastations;
        }

        public void setViastations(List<ViastationsBean> viastations) {
            this.viastations = viastations;
        }

        /**
         * One station on the route. It is shallow-cloneable so getPath() can split a station that
         * ends one leg and starts another. timeuse and timeFromStart are treated as minutes, since
         * setTimeFromStart multiplies them by 60 * 1000 to get milliseconds.
         */
        public static class ViastationsBean implements Cloneable {
            /**
             * distance : 0
             * dmyjd : 0
             * isHead : 0
             * isTail : 0
             * isTransfer : 0
             * stationCode : string
             * stationNum : 0
             * timeuse : 0
             */

            private String dirRemark = "";
            private int distance;
            private int timeuse;
            private int dmyjd;
            private int stationNum;
            private String stationCode;
            private int isHead;
            private int isTail;
            private int isTransfer;
            private String station_name_cn;
            private int feedtime;
            private String first_time;
            private String last_time;
            private boolean maymissLast = false;
            private boolean maymissFirst = false;//只检测自运营时间早的首班车
            /**
             * Milliseconds until the last train, or until the first train when the last one is not
             * at risk; set by setTimeFromStart.
             */
            private long missTime;
            /**
             * Minutes from the route start up to this station, as summed by getPath().
             */
            private int timeFromStart;

            @Override
            public String toString() {
                return "ViastationsBean{" +
                        ", stationNum=" + stationNum +
                        ", stationCode='" + stationCode + '\'' +
                        ", isHead=" + isHead +
                        ", isTail=" + isTail +
                        ", isTransfer=" + isTransfer +
                        ", distance=" + distance +
                        ", timeuse=" + timeuse +
                        ", station_name_cn='" + station_name_cn + '\'' +
                        ", dmyjd=" + dmyjd +
                        ", feedtime=" + feedtime +
                        ", first_time='" + first_time + '\'' +
                        ", last_time='" + last_time + '\'' +
                        ", maymissLast=" + maymissLast +
                        ", maymissFirst=" + maymissFirst +
                        ", missTime=" + missTime +
                        ", timeFromStart=" + timeFromStart +
                        '}';
            }

            public String getStation_name_cn() {
                return station_name_cn;
            }

            public void setStation_name_cn(String station_name_cn) {
                this.station_name_cn = station_name_cn;
            }

            public boolean isMaymissFirst() {
                return maymissFirst;
            }

            public void setMaymissFirst(boolean maymissFirst) {
                this.maymissFirst = maymissFirst;
            }

            public long getMissTime() {
                return missTime;
            }

            public void setMissTime(long missTime) {
                this.missTime = missTime;
            }

            public String getDirRemark() {
                return dirRemark;
            }

            public void setDirRemark(String dirRemark) {
                this.dirRemark = dirRemark;
            }

            /**
             * True when the last train leaves at most 10 minutes after arrival, or has already
             * left.
             */
            public boolean maymissLast() {
                return maymissLast;
            }

            public String getFirst_time() {
                return first_time;
            }

            public void setFirst_time(String first_time) {
                this.first_time = first_time;
            }

            public String getLast_time() {
                return last_time;
            }

            public void setLast_time(String last_time) {
                this.last_time = last_time;
            }


            public int getFeedtime() {
                return feedtime;
            }

            public void setFeedtime(int feedtime) {
                this.feedtime = feedtime;
            }

            public int getTimeFromStart() {
                return timeFromStart;
            }

            /**
             * Besides storing the time, recomputes the last- and first-train fields when both
             * timetable strings are set; otherwise those fields keep their values.
             */
            public void setTimeFromStart(int timeFromStart) {
                this.timeFromStart = timeFromStart;
                if (last_time != null && first_time != null) {
                    try {
                        long currentTime = DateUtils.getCurrentTime();//-5h=18000000
                        // Adds one day (86,400,000 ms) to a time below -18,000,000 ms (-5 h). The
                        // same shift is applied to the last train below, but not to the first
                        // train.
                        if (currentTime<-18000000l){
                            currentTime+=86400000l;
                        }
                        long lastSubway = DateUtils.getLong(getLast_time());
                        if (lastSubway<-18000000l){
                            lastSubway+=86400000l;
                        }
                        // Arrival is now plus (timeFromStart - timeuse) minutes, e.g. 20 and 3
                        // give now + 17 minutes.
                        long arriveTime = currentTime + timeFromStart * 60 * 1000 - getTimeuse() * 60 * 1000;
                        long tolerant = 10 * 60 * 1000l;
                        // With the 10-minute margin, a last train 8 minutes after arrival sets
                        // maymissLast. One 5 minutes before arrival gives missTime -300000, which
                        // getPath() reports as already missed. Exactly 0 sets the flag but counts
                        // only as a possible miss in getPath().
                        missTime = lastSubway - arriveTime;
                        maymissLast = false;
                        if (missTime <= 0) {
                            maymissLast = true;
                        } else if (missTime <= tolerant) {
                            maymissLast = true;
                        }
                        // Only when the last train is not at risk is missTime replaced by the gap
                        // to the first train. maymissFirst is set when that train leaves more than
                        // 10 minutes after arrival. When maymissLast is true, maymissFirst keeps
                        // its earlier value.
                        if (!maymissLast) {
                            long firsSubway = DateUtils.getLong(getFirst_time());
                            missTime=firsSubway-arriveTime;
                            maymissFirst=false;
                            if(missTime>tolerant){
                                maymissFirst = true;
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure is logged and swallowed, leaving whatever fields were
                        // assigned before it.
                        LogUtils.e(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            public int getDistance() {
                return distance;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }

            public int getTimeuse() {
                return timeuse;
            }

            public void setTimeuse(int timeuse) {
                this.timeuse = timeuse;
            }

            public int getDmyjd() {
                return dmyjd;
            }

            public void setDmyjd(int dmyjd) {
                this.dmyjd = dmyjd;
            }

            public int getStationNum() {
                return stationNum;
            }

            public void setStationNum(int stationNum) {
                this.stationNum = stationNum;
            }

            public String getStationCode() {
                return stationCode;
            }

            public void setStationCode(String stationCode) {
                this.stationCode = stationCode;
            }

            public int getIsHead() {
                return isHead;
            }

            public void setIsHead(int isHead) {
                this.isHead = isHead;
            }

            public int getIsTail() {
                return isTail;
            }

            public void setIsTail(int isTail) {
                this.isTail = isTail;
            }

            public int getIsTransfer() {
                return isTransfer;
            }

            public void setIsTransfer(int isTransfer) {
                this.isTransfer = isTransfer;
            }

            /**
             * Object.clone gives a shallow copy that shares the string fields. The copy has its
             * own identity, so indexOf on viastations does not find it.
             */
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        }
    }
}
