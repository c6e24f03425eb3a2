/*
 * Lists stations along a train's route, one row per TrainLocationList item, from an internal list
 * that Refersh replaces wholesale. Binding shows the Chinese station name. For transfer stations
 * it also shows an image fetched by URL with Glide, plus a local transfer icon, and non-transfer
 * rows hide all transfer views.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.trainlocation.TrainLocationList;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.views.TransferTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TrainLocationRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Rows whose view type equals this are skipped in onBindViewHolder; getItemViewType defers to
     * the base class.
     */
    public static final int ViewType = 1;
    /**
     * Layout inflated for each row; the same id also serves as the tag key under which each row's
     * position is stored.
     */
    public  static int POSITIONTAG = R.layout.train_location;
    private Context Context;
    private List<TrainLocationList.TrainLocationListItem> data;

    private boolean isShowName = false;

    public TrainLocationRecyclerAdapter(android.content.Context context) {
        this.Context = context;
        this.data = new ArrayList<>();
    }

    public boolean isShowName() {
        return isShowName;
    }

    public void setShowName(boolean showName) {
        isShowName = showName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(this.Context).inflate(POSITIONTAG, parent, false);
        return  new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ViewType) {
            return;
        }

        MyViewHolder myHolder = (MyViewHolder) holder;
        // The row position is stored on the root view under the layout id, so it can be read back
        // from the view later.
        myHolder.rootview.setTag(R.layout.train_location, position);
        TrainLocationList.TrainLocationListItem item = this.data.get(position);
        // All three transfer views are hidden so that rows recycled from transfer stations show
        // nothing extra.
        if (!item.isTransfer()) {
            myHolder.TransferTextView.setVisibility(View.GONE);
            myHolder.RightImage.setVisibility(View.GONE);
            myHolder.TransferImageView.setVisibility(View.GONE);
        } else {
            myHolder.TransferImageView.setVisibility(View.VISIBLE);
            LogUtils.e(item.getImageURL());
            Glide.with(myHolder.TransferImageView.getContext()).load(item.getImageURL()).into(myHolder.TransferImageView);
            myHolder.RightImage.setImageResource(item.getTransferIconId());
            // The custom marker is given both line colors but stays GONE below; the network image
            // and RightImage are the views shown.
            myHolder.TransferTextView.setUpDownVisable(true);
            myHolder.TransferTextView.SetLeftColor(item.getColor());
            myHolder.TransferTextView.SetRightColor(item.getTransferColor());
            myHolder.TransferTextView.setVisibility(View.GONE);
            myHolder.RightImage.setVisibility(View.VISIBLE);
        }
        myHolder.TextView.setText(item.getStation_name_cn());
    }

    /**
     * Items are copied into the adapter's own list, so later additions or removals in the passed
     * list do not reach the rows.
     */
    public void Refersh(TrainLocationList data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the live list; changing it bypasses notifyDataSetChanged, so the caller must notify
     * the adapter.
     */
    public List<TrainLocationList.TrainLocationListItem> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView RightImage;
        private TextView TextView;
        private TransferTextView TransferTextView;
        private ImageView TransferImageView;
        private View rootview;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            rootview = itemView;
            RightImage = (ImageView) itemView.findViewById(R.id.train_location_right_image);
            TextView = (TextView) itemView.findViewById(R.id.train_location_station_name);
            TransferTextView = (TransferTextView) itemView.findViewById(R.id.train_location_custom_transfer);
            TransferImageView = (ImageView) itemView.findViewById(R.id.train_location_custom_transfer_form_net);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {


        public EmptyViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
