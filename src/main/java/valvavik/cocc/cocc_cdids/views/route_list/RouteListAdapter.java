/*
 * Shows one path-query result as a vertical list of stations, or a single placeholder row when
 * there are none. RefereshData stores the station catalogue, copies and filters the result's
 * stations, resets the out-of-service state and refreshes the list. Each bind matches the row's
 * station code against the catalogue to get a name and line colour. It then sets the elapsed time,
 * walking time, direction and stop count, the marker drawn by RouteHeadView, the line icon and the
 * out-of-service banner. The banner fields are shared across binds, so a row's banner depends on
 * which rows were bound before it.
 */
package valvavik.cocc.cocc_cdids.views.route_list;

import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter {
    private List<Station> StationList = null;
    private Context Context;
    private PathQueryResult.ReturnDataBean ReturnDataBean ;
    /**
     * Holds the rows actually shown, filled only by RefereshData.
     */
    private List<PathQueryResult.ReturnDataBean.ViastationsBean> ViastationsBeanList = new ArrayList<>();
    /**
     * The value 1 marks the placeholder; real rows use the base adapter's type, which is 0 by
     * default.
     */
    private final int EmptyType = 1;
    /**
     * The position of the last row found out of service, or -1 since the last RefereshData.
     * Binding sets it, and it hides the full banner on later rows.
     */
    private int lastSubwayPosition = -1;
    private boolean HasSetMissLastSubway = false;

    public RouteListAdapter(Context Context) {
        this.Context = Context;
    }

    @Override
    public int getItemViewType(int position) {
       // With no rows, every position reports the placeholder type, which matches the count of 1
       // from getItemCount.
       return ViastationsBeanList.size() <= 0 ? EmptyType : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder Holder;
        if (viewType == EmptyType) {
            View view = LayoutInflater.from(Context).inflate(R.layout.tip_empty, parent, false);
            Holder = new MyEmptyHolder(view);
        } else {
            View itemView = LayoutInflater.from(Context).inflate(R.layout.route_list_item, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(itemView);
            Holder = viewHolder;
        }

        return Holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have nothing to bind.
        if (getItemViewType(position) != EmptyType) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            PathQueryResult.ReturnDataBean.ViastationsBean returnDataBean = ViastationsBeanList.get(position);
            Station CurrentStation = null;
            // A linear search of the catalogue. Integer.valueOf throws NumberFormatException for a
            // non-numeric code. If no station matches, CurrentStation stays null and the title is
            // not set.
            for (int i = 0; i < StationList.size(); i++) {
                if (StationList.get(i).getCode() == Integer.valueOf(returnDataBean.getStationCode())) {
                    CurrentStation = StationList.get(i);
                    String StationName = CurrentStation.getName().trim();
                    if (TextUtils.isEmpty(StationName)) {
                        viewHolder.Title.setText(CurrentStation.getAppName());
                    } else {
                        viewHolder.Title.setText(CurrentStation.getName());
                    }
                    break;
                }
            }
            String time = "    ";
            if (returnDataBean.getIsHead() == 1) {
                time = " 开始";
            } else {
                // A previous row exists only after position 0, so position 0 not flagged as head
                // keeps the blank time.
                if (position > 0 && position -1< ViastationsBeanList.size()) {
                    PathQueryResult.ReturnDataBean.ViastationsBean preBean = ViastationsBeanList.get(position - 1);
                    // The time shown is the previous row's minutes from start, padded to two
                    // columns: 5 becomes " 5分钟".
                    time = String.format("%2d", preBean.getTimeFromStart()) + "分钟";
                }
            }
            viewHolder.Time.setText(time);
            // Walking time appears only on transfer rows with a non-zero feed time.
            if (returnDataBean.getIsTransfer() == 1&&returnDataBean.getFeedtime()!=0) {
                viewHolder.feedTime.setText("步行约"+returnDataBean.getFeedtime() + "分钟");
            } else {
                viewHolder.feedTime.setText("");
            }

            String dirction = "    ";
            // Only head and transfer rows get a direction. The stop count is the distance to the
            // next tail or transfer row: a head at 0 with the next transfer at 4 shows "4站". The
            // text is set only if that row's station is in the catalogue.
            if (returnDataBean.getIsHead() == 1 || returnDataBean.getIsTransfer() == 1) {
                int indext = nextTorS(position);
                if (indext != -1) {
                    PathQueryResult.ReturnDataBean.ViastationsBean ViastationsBean = ViastationsBeanList.get(indext);
                    for (int i = 0; i < StationList.size(); i++) {
                        if (StationList.get(i).getCode() == Integer.valueOf(ViastationsBean.getStationCode())) {
                            String StationName = StationList.get(i).getName().trim();
                            if (TextUtils.isEmpty(StationName)) {
                                StationName = StationList.get(i).getAppName();
                            }
                            dirction = returnDataBean.getDirRemark() + "         " + (indext - position) + "站";
                            break;
                        }
                    }
                }


            }
            viewHolder.Direction.setText(dirction);
            // A head row draws only the lower line and the start image; a tail row draws only the
            // upper line and the end image. Each line is coloured with this station's colour.
            if (returnDataBean.getIsHead() == 1) {
                viewHolder.RouteHeadView.setDrawUp(false);
                viewHolder.RouteHeadView.setDrawDown(true);
                viewHolder.RouteHeadView.setImage(BitmapFactory.decodeResource(Context.getResources(), R.mipmap.route_list_start));
                if (CurrentStation != null) {
                    viewHolder.RouteHeadView.setDownLineColor(CurrentStation.getColor());
                }
            } else if (returnDataBean.getIsTail() == 1) {
                viewHolder.RouteHeadView.setDrawUp(true);
                viewHolder.RouteHeadView.setDrawDown(false);
                viewHolder.RouteHeadView.setImage(BitmapFactory.decodeResource(Context.getResources(), R.mipmap.route_list_end));
                if (CurrentStation != null) {
                    viewHolder.RouteHeadView.setUpLineColor(CurrentStation.getColor());
                }
            } else {
                // Middle rows draw both lines, showing the transfer image or, for plain stations,
                // a circle in the station colour.
                viewHolder.RouteHeadView.setDrawDown(true);
                viewHolder.RouteHeadView.setDrawUp(true);
                if (returnDataBean.getIsTransfer() == 1) {
                    viewHolder.RouteHeadView.setImage(BitmapFactory.decodeResource(Context.getResources(), R.mipmap.route_list_transfer));
                } else {
                    if (CurrentStation != null)
                        viewHolder.RouteHeadView.setCircleColor(CurrentStation.getColor());
                }

                if (CurrentStation != null) {
                    viewHolder.RouteHeadView.setDownLineColor(CurrentStation.getColor());
                }
                // Returning here at position 0 also skips the line icon and banner steps below for
                // this row.
                if (position == 0) {
                    return;
                }
                // The upper line takes the previous row's station colour, so the segment arriving
                // here matches the line just travelled.
                PathQueryResult.ReturnDataBean.ViastationsBean lastReturnDataBean = ViastationsBeanList.get(position - 1);
                for (int i = 0; i < StationList.size(); i++) {
                    if (StationList.get(i).getCode() == Integer.valueOf(lastReturnDataBean.getStationCode())) {
                        Station LatItemStation = StationList.get(i);
                        viewHolder.RouteHeadView.setUpLineColor(LatItemStation.getColor());
                        break;
                    }
                }
            }

            if (returnDataBean.getIsHead() == 1 || returnDataBean.getIsTransfer() == 1) {
                // The first two characters of the station code give the line number, and LineIcon
                // is indexed from 0: code "0315" gives 3, so index 2. A code shorter than two
                // characters throws.
                int LineId = Integer.valueOf(returnDataBean.getStationCode().substring(0, 2)) - 1;
                viewHolder.Image.setVisibility(View.VISIBLE);
                viewHolder.Image.setImageResource(Constant.LineIcon[LineId]);
            } else {
                viewHolder.Image.setVisibility(View.INVISIBLE);
            }
            // The banner is hidden when an earlier bind recorded an out-of-service row above this
            // one. It is also hidden when this row is not a head or transfer row flagged as
            // possibly missing the first or last train.
            if ((lastSubwayPosition >= 0 && position > lastSubwayPosition )||!((returnDataBean.getIsHead() == 1 || returnDataBean.getIsTransfer() == 1 )
                    &&(returnDataBean.maymissLast()||returnDataBean.isMaymissFirst()))) {
                    viewHolder.MissLastSubway.setVisibility(View.GONE);

            }else{
                viewHolder.MissLastSubway.setVisibility(View.VISIBLE);
                viewHolder.MissLastSubway_title.setVisibility(View.VISIBLE);
                // A positive miss time shows the may-miss-last-train text; zero or less counts as
                // out of service and records this position.
                if(returnDataBean.maymissLast()){
                    if (returnDataBean.getMissTime()>0) {
                        viewHolder.MissLastSubway_title.setText("可能错过末班车");
                    }else{
                        viewHolder.MissLastSubway_title.setText("线路不在运营时间");
                        HasSetMissLastSubway = true;
                        lastSubwayPosition = position;
                    }
                }
                // Checked after maymissLast, so a first-train flag always leaves the
                // out-of-service text and records the position.
                if(returnDataBean.isMaymissFirst()){
                    viewHolder.MissLastSubway_title.setText("线路不在运营时间");
                    HasSetMissLastSubway = true;
                    lastSubwayPosition = position;
                }

                viewHolder.MissLastSubway_First.setText(returnDataBean.getFirst_time());
                viewHolder.MissLastSubway_last.setText(returnDataBean.getLast_time());
            }
            // After an out-of-service row, each later head or transfer row shows the banner's
            // first and last times. The title is INVISIBLE rather than GONE, so its space is kept.
            if(HasSetMissLastSubway&&position>lastSubwayPosition&&(returnDataBean.getIsHead() == 1 || returnDataBean.getIsTransfer() == 1)){
                viewHolder.MissLastSubway.setVisibility(View.VISIBLE);
                viewHolder.MissLastSubway_title.setVisibility(View.INVISIBLE);
                viewHolder.MissLastSubway_title.setText("线路不在运营时间");
                viewHolder.MissLastSubway_First.setText(returnDataBean.getFirst_time());
                viewHolder.MissLastSubway_last.setText(returnDataBean.getLast_time());
            }
        }
    }

    /**
     * Scans forward from the row after position for the first tail or transfer row and returns its
     * index, or -1 if there is none.
     */
    private int nextTorS(int position) {
        for (int i = position + 1; i < ViastationsBeanList.size(); i++) {
            PathQueryResult.ReturnDataBean.ViastationsBean ViastationsBean = ViastationsBeanList.get(i);
            if (ViastationsBean.getIsTail() == 1 || ViastationsBean.getIsTransfer() == 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Never returns less than 1, which leaves room for the placeholder row.
        return ViastationsBeanList.size() > 0 ? ViastationsBeanList.size() : 1;
    }

    /**
     * ReturnData and its station list must be non-null; the catalogue given here serves every
     * later bind.
     */
    public void RefereshData(List<Station> StationList, PathQueryResult.ReturnDataBean ReturnData) {
        this.StationList = StationList;
        this.ReturnDataBean  = ReturnData;
        ViastationsBeanList.clear();
        ViastationsBeanList.addAll(ReturnData.getViastations());
        ArrayList<PathQueryResult.ReturnDataBean.ViastationsBean> removeList = new ArrayList<>();
        // Head and tail rows are kept. A transfer row is queued for removal and the row after it
        // is skipped: in [head, A, T1, T2, B, tail], T1 is dropped, T2 is kept unchecked and B is
        // checked next.
        for (int i = 0; i < ViastationsBeanList.size(); i++) {
            PathQueryResult.ReturnDataBean.ViastationsBean via = ViastationsBeanList.get(i);
            if(via.getIsHead()==1|| via.getIsTail()==1){
                continue;
            }
            if(via.getIsTransfer()==1){
                removeList.add(ViastationsBeanList.get(i));
                i = i + 1;
            }

        }
        ViastationsBeanList.removeAll(removeList);
        // Resetting here keeps a new result from inheriting the previous result's banner state.
        HasSetMissLastSubway = false;
        lastSubwayPosition = -1;
        notifyDataSetChanged();


    }

    /**
     * Caches the row's child views once per holder. The three banner texts are looked up inside
     * the banner group.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public RouteHeadView RouteHeadView;
        public TextView Time,Title,Direction,feedTime,MissLastSubway_First,MissLastSubway_last,MissLastSubway_title;
        public ImageView Image;
        public ViewGroup MissLastSubway;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.RouteHeadView = (RouteHeadView) itemView.findViewById(R.id.route_list_head);
            Time = (TextView) itemView.findViewById(R.id.route_list_time);
            Title = (TextView) itemView.findViewById(R.id.route_list_stationName);
            Direction = (TextView) itemView.findViewById(R.id.route_list_direction);
            this.Image = (ImageView) itemView.findViewById(R.id.route_list_line_icon);
            feedTime = (TextView) itemView.findViewById(R.id.feed_time);
            MissLastSubway = (ViewGroup) itemView.findViewById(R.id.route_list_miss_last_subway);
            MissLastSubway_First = (TextView) MissLastSubway.findViewById(R.id.route_list_miss_last_subway_first);
            MissLastSubway_last = (TextView) MissLastSubway.findViewById(R.id.route_list_miss_last_subway_last);
            MissLastSubway_title = (TextView) MissLastSubway.findViewById(R.id.route_list_miss_last_subway_title);
        }
    }

    /**
     * Wraps the tip_empty layout and binds nothing.
     */
    class MyEmptyHolder extends RecyclerView.ViewHolder{

        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }


}
