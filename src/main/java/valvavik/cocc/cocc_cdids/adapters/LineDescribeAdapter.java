/*
 * Lists subway line descriptions, each row with an image, a title and content text, and reports
 * row clicks with their position to an OnRecyclerViewItemClick. The adapter itself is the click
 * listener for every row. onBindViewHolder stores the position as a keyed tag on the row view, and
 * onClick reads it back.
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
import valvavik.cocc.cocc_cdids.views.adapter.OnRecyclerViewItemClick;
import valvavik.cocc.cocc_cdids.views.adapter.bean.SubwayLinedescribe;

import java.util.ArrayList;
import java.util.List;

public class LineDescribeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<SubwayLinedescribe> data;
    private Context Context;
    /**
     * Holds only the most recently bound holder; each bind overwrites it.
     */
    private ViewHoder MyViewHoder;
    private OnRecyclerViewItemClick OnRecyclerViewItemClick;

    public LineDescribeAdapter(Context Context, List<SubwayLinedescribe> data) {
        this.data = data;
        this.Context = Context;

    }

    public LineDescribeAdapter(Context Context) {
        this.data = new ArrayList<>();
        this.Context = Context;
    }

    /**
     * Replaces the rows in place without notifying the RecyclerView, so the caller has to call a
     * notify method afterwards for the change to show.
     */
    public void Refrsh(List<SubwayLinedescribe> data) {
        this.data.clear();
        this.data.addAll(data);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SubwayLinedescribe SubwayLinedescribe = data.get(position);
        MyViewHoder = (ViewHoder) holder;
        MyViewHoder.imageView.setImageResource(SubwayLinedescribe.getImag_id());
        MyViewHoder.Title.setText(SubwayLinedescribe.getTitle());
        MyViewHoder.Content.setText(SubwayLinedescribe.getContent());
        MyViewHoder.RootView.setOnClickListener(this);
        // The layout resource id serves as the tag key, which setTag accepts because it is a
        // resource id; onClick reads the position back with the same key.
        MyViewHoder.RootView.setTag(R.layout.station_select_line_item, position);

    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (OnRecyclerViewItemClick != null) {
            OnRecyclerViewItemClick.onItemRecyclerViewItemClicked(v, (Integer) v.getTag(R.layout.station_select_line_item));

        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default view type, so onCreateViewHolder always builds the same kind
        // of holder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View View = LayoutInflater.from(Context).inflate(R.layout.station_select_line_item, parent, false);
        ViewHoder ViewHoder = new ViewHoder(View);
        return ViewHoder;
    }


    class ViewHoder extends RecyclerView.ViewHolder {
        public View RootView;
        public ImageView imageView;
        public TextView Title;
        public TextView Content;

        public ViewHoder(View itemView) {
            super(itemView);
            RootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.station_select_line_item_image);
            Title = (TextView) itemView.findViewById(R.id.station_select_line_item_title);
            Content = (TextView) itemView.findViewById(R.id.station_select_line_item_content);
        }
    }

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick onRecyclerViewItemClick) {
        OnRecyclerViewItemClick = onRecyclerViewItemClick;
    }
}
