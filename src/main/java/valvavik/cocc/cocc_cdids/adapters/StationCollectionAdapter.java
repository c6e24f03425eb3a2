package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.stationdetail.StationInfoDetailActivity;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.List;

/**
 * Lists saved stations in a RecyclerView, and each row shows a station name and a delete icon.
 * Tapping the name opens StationInfoDetailActivity with the Station passed as a Parcelable extra
 * under the key "station". Tapping the icon only passes the row's position to the OnDeleteListener
 * set through setOnDeleteListener, so removing the item and redrawing are up to that listener. The
 * constructor's list is held directly and shared with the caller.
 */
public class StationCollectionAdapter extends RecyclerView.Adapter<StationCollectionAdapter.ViewHolder> {


    private OnDeleteListener onDeleteListener;
    private Context context;
    private List<Station> collectionList;

    public StationCollectionAdapter(Context context, List<Station> collectionList) {
        this.context = context;
        this.collectionList = collectionList;
    }

    @Override
    public StationCollectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_route_item, parent, false);
        StationCollectionAdapter.ViewHolder viewHolder = new StationCollectionAdapter.ViewHolder(root);
        return viewHolder;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void onBindViewHolder(StationCollectionAdapter.ViewHolder holder, final int position) {
        final Station station = collectionList.get(position);
        // Uses getAppName when getName is null or empty according to StringUtil.isEmpty.
        holder.TextView.setText(!StringUtil.isEmpty(station.getName()) ? station.getName() : station.getAppName());
        // Stores the bound position as a tag, keyed by the layout resource id.
        holder.TextView.setTag(R.layout.collection_route_item, position);
        holder.TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The station was captured at bind time, so the intent carries the item this row
                // showed when it was last bound.
                Intent intent = new Intent(context, StationInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("station",station);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        holder.ImageView.setTag(R.layout.collection_route_item,position);
        holder.ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from bind time to the listener.
                onDeleteListener.delete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return collectionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView TextView;
        ImageView ImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            TextView = (TextView) itemView.findViewById(R.id.textView);
            ImageView = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Callback for the delete icon, which receives the position of the tapped row.
     */
    public interface OnDeleteListener{
        void delete(int position);
    }

}
