/*
 * Builds, for one metro line, an ordered list of station items for a train-location view. Each
 * item holds the station's name and code, the distance to the next station, the line colour, any
 * transfer line with its colour and image, and the trains reported at that station. init reads the
 * station order from a serialised cache keyed by line id and distances from SharedPreferences
 * keyed by joined station names. It reads transfer details from a second serialised cache keyed by
 * station code, colours from the Lines singleton, and train positions from the AtsTrainBean passed
 * in. Items are appended to the list itself, with no clearing, so a second init call on the same
 * object adds a second set.
 */
package valvavik.cocc.cocc_cdids.activities.trainlocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import valvavik.cocc.cocc_cdids.net.response.AtsStationResult;
import valvavik.cocc.cocc_cdids.net.response.AtsTrainBean;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.SerializUtils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw list whose elements are the TrainLocationListItem objects added by init, in the station
 * order of the cached line data.
 */
public class TrainLocationList extends ArrayList {
    private String linId;//线路ID

    /**
     * Null until init has run.
     */
    public String getLinId() {
        return linId;
    }

    private int up_order = 0;

    /**
     * 一个列车位置项
     */
    public static class TrainLocationListItem {

        /**
         * init sets this explicitly for every item, so the default only matters for items built
         * elsewhere.
         */
        private boolean isTransfer = false;
        private String transferline;
        private String station_code;
        /**
         * Kept as the raw string from SharedPreferences; empty for the last station and for pairs
         * with no stored distance.
         */
        private String distance;

        public String getTransferline() {
            return transferline;
        }

        public void setTransferline(String transferline) {
            this.transferline = transferline;
        }

        public boolean isTransfer() {
            return isTransfer;
        }

        public void setTransfer(boolean transfer) {
            isTransfer = transfer;
        }

        private String station_name_cn;//站点名称
        int color;//该站所属线路的颜色
        /**
         * Starts as an empty string rather than null, so items that are not transfer stations
         * return "" from getImageURL.
         */
        String ImageURL ="";
        int TransferColor;//换乘线路颜色
        //换乘线路图标ID
        int TransferIconId;

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        public int getTransferColor() {
            return TransferColor;
        }

        public void setTransferColor(int transferColor) {
            TransferColor = transferColor;
        }

        public int getTransferIconId() {
            return TransferIconId;
        }

        public void setTransferIconId(int transferIconId) {
            TransferIconId = transferIconId;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * Left null by init when no train is reported at the station, so readers must handle null
         * as well as a filled list.
         */
        private List<TrainLocationBean> trainLocation;

        public String getStation_name_cn() {

            return station_name_cn;
        }

        public void setStation_name_cn(String station_name_cn) {
            this.station_name_cn = station_name_cn;
        }

        public String getStation_code() {
            return station_code;
        }

        public void setStation_code(String station_code) {
            this.station_code = station_code;
        }

        public List<TrainLocationBean> getTrainLocation() {
            return trainLocation;
        }

        public void setTrainLocation(List<TrainLocationBean> trainLocation) {
            this.trainLocation = trainLocation;
        }

        //列车位置与站点的关系 一个站点可能有多个列车的位置
        public static class TrainLocationBean {
            /**
             * init copies these values one-to-one from an ATS record; train_id receives the
             * record's train name.
             */
            String arrival_time;
            String begin_station_code;
            private int direction;
            String train_id;
            String TrackName;
            float travel_ratio;
            String updateTime;
            /**
             * The animation fields are never set by init; they start at 0, 0 and false. mPaused is
             * volatile so a write on one thread is seen by reads on another.
             */
            private  long mMovieStart;
            private int mCurrentAnimationTime = 0;
            private volatile boolean mPaused = false;

            public long getmMovieStart() {
                return mMovieStart;
            }

            public void setmMovieStart(long mMovieStart) {
                this.mMovieStart = mMovieStart;
            }

            public int getmCurrentAnimationTime() {
                return mCurrentAnimationTime;
            }

            public void setmCurrentAnimationTime(int mCurrentAnimationTime) {
                this.mCurrentAnimationTime = mCurrentAnimationTime;
            }

            public boolean ismPaused() {
                return mPaused;
            }

            public void setmPaused(boolean mPaused) {
                this.mPaused = mPaused;
            }

            public String getTrackName() {
                return TrackName;
            }

            public void setTrackName(String trackName) {
                TrackName = trackName;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }



            public String getTrain_id() {
                return train_id;
            }

            public void setTrain_id(String train_id) {
                this.train_id = train_id;
            }

            public int getDirection() {
                return direction;
            }

            public void setDirection(int direction) {
                this.direction = direction;
            }

            public String getBegin_station_code() {
                return begin_station_code;
            }

            public void setBegin_station_code(String begin_station_code) {
                this.begin_station_code = begin_station_code;
            }

            public float getTravel_ratio() {
                return travel_ratio;
            }

            public void setTravel_ratio(float travel_ratio) {
                this.travel_ratio = travel_ratio;
            }

            public String getArrival_time() {
                return arrival_time;
            }

            public void setArrival_time(String arrival_time) {
                this.arrival_time = arrival_time;
            }

        }
    }

    /**
     * Fills this list from the caches and the ATS response. On a missing station cache it returns
     * early with linId set and no items added.
     */
    public void init(Context context, String lineID, AtsTrainBean atsNetResponse) {
        linId = lineID;
        SerializUtils atsSerializUtils = new SerializUtils(context, "AtsStation");
        // The line id goes through Integer so that, for example, "01" and "1" both give the key
        // "1". A non-numeric id throws NumberFormatException.
        AtsStationResult.ReturnDataBean atsLineStation = (AtsStationResult.ReturnDataBean) atsSerializUtils.getObject(Integer.valueOf(linId).toString(), AtsStationResult.ReturnDataBean.class);
        if (atsLineStation == null){
            LogUtils.e("列车位置站点信息配置文件不存在");
            return ;
        }
        SerializUtils transferSerializUtils = new SerializUtils(context, "Serializ");
        SharedPreferences distancePrefs = context.getSharedPreferences("QuerySectionDistTime", Context.MODE_PRIVATE);
        // Tracks the position of trainStation in the station list so the following station can be
        // read by index.
        int currentIndext = -1;
        for (AtsStationResult.ReturnDataBean.TrainStationsBean trainStation : atsLineStation.getTrainStations()) {
            TrainLocationListItem listItem = new TrainLocationListItem();
            listItem.setStation_name_cn(trainStation.getStation_name());
            listItem.setStation_code(trainStation.getStation_code());

            currentIndext++;
            // True for every station except the last. For stations "A" then "B", the distance key
            // is "AB".
            if (!(currentIndext >= atsLineStation.getTrainStations().size() - 1)){
                String distance = distancePrefs.getString(trainStation.getStation_name() + atsLineStation.getTrainStations().get(currentIndext + 1).getStation_name(), "");
                listItem.setDistance(distance);//到下一站的距离
                // A missing distance is only logged; the item keeps the empty string.
                if (TextUtils.isEmpty(distance)){
                    LogUtils.e("","没有查询到站间距"+ trainStation.getStation_name() + atsLineStation.getTrainStations().get(currentIndext + 1).getStation_name());
                }
            }else{
                listItem.setDistance("");//终点站没有距离 距离为空
            }

            // The colour of the line as a whole, so every item gets the same value.
            Line stationLine = Lines.getInstance().getLineByLineID(Integer.valueOf(lineID));
            Primary primer = stationLine.getPrimary();
            int color = primer.getColor();
            listItem.setColor(color);

            // Transfer info is keyed by the station code normalised through Integer; a station
            // missing from the cache is treated as non-transfer.
            StationsQueryBean.ReturnDataBean stationBean = (StationsQueryBean.ReturnDataBean) transferSerializUtils.getObject(Integer.valueOf(trainStation.getStation_code()).toString(), StationsQueryBean.ReturnDataBean.class);
            // Only IsTransfer == 1 counts; any other value, or no cached bean, leaves the item
            // non-transfer.
            if (stationBean != null && stationBean.getIsTransfer() == 1) {

                listItem.setTransfer(true);
                String line;
                // With a comma the first code is used, e.g. "2,7" gives "2". Without one, at most
                // the first two characters are kept, e.g. "104" gives "10". The result must parse
                // as an integer for the colour lookup below.
                if (stationBean.getTransferline().contains(",")) {
                    line = stationBean.getTransferline().split(",")[0];
                } else {
                    line = stationBean.getTransferline();
                    if (line.length() > 2)
                        line = line.substring(0, 2);
                }
                listItem.setTransferline(line);
                Line TransferLine = Lines.getInstance().getLineByLineID(Integer.valueOf(line));
                int transfercolor = TransferLine.getPrimary().getColor();
                listItem.setTransferColor(transfercolor);
                // The image URL comes from the bean itself, built from its own transfer line
                // array.
                listItem.setImageURL(stationBean.getTransferURL(stationBean.getTransferLineArray()));
            } else {
                listItem.setTransfer(false);
            }

            //列车位置信息设置
            List<AtsTrainBean.ReturnDataBean> atsByStationID = atsNetResponse.getAtsByStationID(trainStation.getStation_code());
            // For a station with no trains, setTrainLocation is skipped and the item's list stays
            // null.
            if (atsByStationID.size() > 0) {
                List<TrainLocationListItem.TrainLocationBean> liecheweizhi = new ArrayList<>();
                for (AtsTrainBean.ReturnDataBean tem : atsByStationID) {
                    TrainLocationListItem.TrainLocationBean item = new TrainLocationListItem.TrainLocationBean();
                    item.setArrival_time(tem.getArrivalTime());
                    item.setBegin_station_code(tem.getBeginStationCode());
                    item.setDirection(tem.getDirection());
                    item.setTravel_ratio(tem.getTravelRatio());
                    item.setTrain_id(tem.getTrainName());
                    item.setTrackName(tem.getTrackName());
                    item.setUpdateTime(tem.getUpdateTime());
                    liecheweizhi.add(item);
                }
                listItem.setTrainLocation(liecheweizhi);
            }
            // Every station is added, whether or not trains are present, so list positions match
            // the station order.
            add(listItem);
        }
    }
}
