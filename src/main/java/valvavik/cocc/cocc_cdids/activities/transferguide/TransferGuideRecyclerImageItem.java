/*
 * Shows a list of remote images, one per file name. Refresh replaces the names and notifies the
 * list, and each bound row loads the base URL plus its file name through Glide, showing a loading
 * placeholder until the image arrives. Binding also tags the row's root view with its position
 * under the layout id key, which the divider decoration reads to find the last row.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.Constant;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TransferGuideRecyclerImageItem extends RecyclerView.Adapter {

    /**
     * Same value as the tag key used in onBindViewHolder and read back by the item decoration.
     */
    public static final int POSITION_KEY = R.layout.activity_transfer_recycler_image_item;
    private List<String> FileName;
    /**
     * File names are appended to this prefix directly, so it must end with a slash.
     */
    private String BaseURL = Constant.server("http://images.example:10080/TransferGuidance/");
    private Activity Activity;

    public TransferGuideRecyclerImageItem(Activity Context) {
        FileName = new ArrayList<>();
        this.Activity = Context;
    }

    /**
     * Copies the given names into the adapter's own list and redraws every row; an empty list
     * clears the display.
     */
    public void Refresh(List<String> data) {
        FileName.clear();
        FileName.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(Activity).inflate(R.layout.activity_transfer_recycler_image_item, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(root);
        return holder;
    }

    @Override
    public int getItemCount() {
        return FileName.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The position tag lets the item decoration skip the bottom gap for the last row; binding
        // must set it before offsets are measured.
        viewHolder.root.setTag(R.layout.activity_transfer_recycler_image_item, position);

        Glide.with(Activity)
                .load(BaseURL + FileName.get(position))
                .placeholder(R.mipmap.dialog_loading)
                .into(viewHolder.Station);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView Station;

        public MyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            Station = (ImageView) itemView.findViewById(R.id.transfer_guide_station);
        }
    }
}
