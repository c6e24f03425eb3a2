/*
 * Fills a fixed list of ten demo rows. Each bound row gets the same station name, a "01" circle
 * label, its position as the time and the launcher icon. It then walks the row's container and
 * gives every ForgroundTextView child an ArrangeDrawable foreground whose icons and tint depend on
 * that child's index modulo 3. Recycled rows reuse the drawable already attached to them instead
 * of creating a new one.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.ArrangeDrawable;
import valvavik.cocc.cocc_cdids.views.CircleTextView;
import valvavik.cocc.cocc_cdids.views.ForgroundTextView;

public class TransferGuideRecyclerViewAdapter extends RecyclerView.Adapter {


    /**
     * Tag key for storing a row's position on its root view, matching the key used in
     * onBindViewHolder.
     */
    public static final int POSITION_KEY = R.layout.activity_transfer_recycler_item;
    private Context Context;

    public TransferGuideRecyclerViewAdapter(Context Context) {
        this.Context = Context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Stores the row position on its root view under the layout id key.
        viewHolder.root.setTag(R.layout.activity_transfer_recycler_item, position);

        // Every row shows the same station name and circle label; only the time text varies, so
        // row 3 shows "3".
        viewHolder.stationName.setText("世纪城");
        viewHolder.cirleText.SetText("01");
        viewHolder.time.setText(String.valueOf(position));
        viewHolder.imageView.setImageResource(R.mipmap.ic_launcher);
        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_END);

        // Only ForgroundTextView children are styled; other views in the container are left as
        // they are.
        for (int i = 0; i < viewHolder.container.getChildCount(); i++) {
            View view = viewHolder.container.getChildAt(i);
            if(view instanceof ForgroundTextView){
                ForgroundTextView forgroundTextView = (ForgroundTextView) view;
                ArrangeDrawable rangeDrawable;
                // A recycled row already has a foreground, which is cast to ArrangeDrawable and
                // changed in place; a fresh row gets a new drawable.
                if(forgroundTextView.getmForgroudDrawable() == null){
                    rangeDrawable = new ArrangeDrawable(Context, null);
                }else {
                    rangeDrawable = ((ArrangeDrawable)forgroundTextView.getmForgroudDrawable());
                }
                // The index picks the style: children 1, 4, 7 get one icon, children 2, 5, 8 get
                // two icons with the same tint, and children 0, 3, 6 get no icons and a
                // transparent tint.
                if(i%3 == 1){
                    rangeDrawable.setResIds(new int[]{R.mipmap.ic_launcher});
                    rangeDrawable.setTint(Color.parseColor("#3b2b7c"));
                } else if(i%3 == 2){
                    rangeDrawable.setResIds(new int[]{R.mipmap.ic_launcher, R.mipmap.ic_launcher});
                    rangeDrawable.setTint(Color.parseColor("#3b2b7c"));
                } else {
                    rangeDrawable.setResIds(null);
                    rangeDrawable.setTint(Color.TRANSPARENT);
                }

                // A new drawable must be attached as the foreground. A reused one is already
                // attached, so it only needs a new layout pass and a redraw to show its new icons.
                if(forgroundTextView.getmForgroudDrawable() == null)
                    forgroundTextView.setForeground(rangeDrawable);
                else {
                    forgroundTextView.requestLayout();
                    forgroundTextView.invalidate();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(Context).inflate(R.layout.activity_transfer_recycler_item, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at ten and does not depend on any data.
        return 10;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView time;
        CircleTextView cirleText;
        TextView stationName;
        ImageView imageView;
        LinearLayout container;

        /**
         * Looks up the row's child views once so that binding does not search the layout again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            time = (TextView) itemView.findViewById(R.id.time);
            cirleText = (CircleTextView) itemView.findViewById(R.id.cirle_text);
            stationName = (TextView) itemView.findViewById(R.id.station_name);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }
}
