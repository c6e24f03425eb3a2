/*
 * Builds the list of congestion records that can be drawn on the map, together with a colour
 * legend and a list of stations under flow limits. InitData is the single entry point: it resets
 * all three collections, fills the legend with fixed entries, resolves each limit record to a
 * Station from the Stations singleton, then resolves each network record to a Line and Section
 * through the Lines singleton and keeps only records that found a section. The list itself is the
 * result, so the returned reference is this object, and the next InitData or clear call empties
 * it.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion;

import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Congestions<V extends StationLimitBean, T extends RealDmyjdQueryBean.ReturnDataBean> extends ArrayList<T> {
    /**
     * Keyed by the padded legend label; a HashMap keeps no order, so code that needs the entries
     * in yjd order (-1 to 4) has to sort by yjd.
     */
    private HashMap<String,DMYJDP> CongestionLegend=new HashMap<>();
    private List<LimitStation> StationLimitList=new ArrayList<>();

    public HashMap<String ,DMYJDP>getCongestionLegend() {
        return CongestionLegend;
    }
    public  Congestions()
    {

    }
    /**
     * fromNetData must not be null, since it is iterated directly; StationLimit may be null, which
     * leaves the limit list empty.
     */
    public List<T> InitData(List<T> fromNetData, V StationLimit) {
        this.clear();
        CongestionLegend.clear();

        Lines Lines1 = Lines.getInstance();
        Line tempLine=null;
        DMYJDP DMYJDP1= new DMYJDP();
        DMYJDP1.Color="#f0f0f0";
        DMYJDP1.yjd=-1;
        DMYJDP1.name="未开通";
        // The key is the flushLeft output, not the raw label, so lookups must pass the same padded
        // text.
        DMYJDP1.name= StringUtil.flushLeft("    ",3L,DMYJDP1.name);
        CongestionLegend.put(DMYJDP1.name,DMYJDP1);

        DMYJDP DMYJDP2= new DMYJDP();
        DMYJDP2.Color="#bfbfbf";
        DMYJDP2.yjd=0;
        DMYJDP2.name="无数据";
        DMYJDP2.name= StringUtil.flushLeft("    ",3L,DMYJDP2.name);
        CongestionLegend.put(DMYJDP2.name,DMYJDP2);

        DMYJDP DMYJDP3= new DMYJDP();
        DMYJDP3.Color="#429C38";
        DMYJDP3.yjd=1;
        DMYJDP3.name="舒适";
        DMYJDP3.name= StringUtil.flushLeft("    ",3L,DMYJDP3.name);
        CongestionLegend.put(DMYJDP3.name,DMYJDP3);


        DMYJDP DMYJDP4= new DMYJDP();
        DMYJDP4.Color="#D9D52B";
        DMYJDP4.yjd=2;
        DMYJDP4.name="轻微";
        DMYJDP4.name= StringUtil.flushLeft("    ",3L,DMYJDP4.name);
        CongestionLegend.put(DMYJDP4.name,DMYJDP4);


        DMYJDP DMYJDP5= new DMYJDP();
        DMYJDP5.Color="#C96D1A";
        DMYJDP5.yjd=3;
        DMYJDP5.name="中度";
        DMYJDP5.name= StringUtil.flushLeft("    ",3L,DMYJDP5.name);
        CongestionLegend.put(DMYJDP5.name,DMYJDP5);


        DMYJDP DMYJDP6= new DMYJDP();
        DMYJDP6.Color="#C4272E";
        DMYJDP6.yjd=4;
        DMYJDP6.name="严重";
        DMYJDP6.name= StringUtil.flushLeft("    ",3L,DMYJDP6.name);
        CongestionLegend.put(DMYJDP6.name,DMYJDP6);


        StationLimitList.clear();
        if(StationLimit!=null&&StationLimit.getReturnData()!=null) {
            List<StationLimitBean.ReturnDataBean> returnData = StationLimit.getReturnData();
            for (StationLimitBean.ReturnDataBean ReturnDataBean1 : returnData) {
                Stations stations= Stations.getInstance();
                Station limitStation = stations.getStationByName(ReturnDataBean1.getStationName());
                if (limitStation != null) {
                    LimitStation mLimitStation = new LimitStation();
                    mLimitStation.setStation(limitStation);
                    try {
                        // If the status is not a number the error is logged and EventType keeps
                        // its default of 0, but the station is still added.
                        mLimitStation.EventType = Integer.valueOf(ReturnDataBean1.getLimitStatus());
                    }
                    catch (NumberFormatException e)
                    {
                        LogUtils.e("限流事件类型不是数字:"+ReturnDataBean1.getLimitStatus());
                    }
                    StationLimitList.add(mLimitStation);
                } else {
                    // Stations not found by name are logged and left out of the limit list.
                    LogUtils.e("" + ReturnDataBean1.getStationName());
                }
            }
        }
        for (T CongestionBean : fromNetData) {
            int lineID = Integer.valueOf(CongestionBean.getLineId());

            // The last resolved line is reused while consecutive records share its code, so input
            // grouped by line needs one lookup per group; after a failed lookup tempLine is null
            // and the next record looks up again.
            if(tempLine==null) {
                tempLine = Lines1.getLineByLineID(lineID);
            }else
            {
                if(tempLine.getCode()!=lineID)
                {
                    tempLine = Lines1.getLineByLineID(lineID);
                }
            }

           // If no line has this id, the record is logged and skipped.
           if (tempLine == null) {
               LogUtils.e(Congestions.class.getSimpleName(), "line not found: " + CongestionBean.toString());
               continue;
           }
           // Begin and end codes go through String.valueOf, and the record's direction picks the
           // up or down track; a record whose section is not found is logged and dropped from the
           // result.
           Section Section           = tempLine.getSectionByCode(String.valueOf(CongestionBean.getBeginCode()),String.valueOf(CongestionBean.getEndCode()), CongestionBean.getDirection());
            if (Section != null) {
                CongestionBean.setRelateSection(Section);
                this.add(CongestionBean);
            } else {
                LogUtils.e(Congestions.class.getSimpleName(), "未查找到关联断面" + CongestionBean.toString());
            }


        }
        return this;
    }

    public List<LimitStation> getStationLimitList() {
        return StationLimitList;
    }

    @Override
    public void clear() {
        StationLimitList.clear();
        super.clear();
    }

    public static class DMYJDP {
        public String Color;
        public float yjd;
        public String name;
    }
    /**
     * Non-static, so each instance holds a reference to its enclosing Congestions; InitData
     * creates one per station found.
     */
    public  class  LimitStation
    {
        Station Station;
        int EventType;

        public valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station getStation() {
            return Station;
        }

        public void setStation(valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station station) {
            Station = station;
        }

        public int getEventType() {
            return EventType;
        }

        public void setEventType(int eventType) {
            EventType = eventType;
        }
    }
}
