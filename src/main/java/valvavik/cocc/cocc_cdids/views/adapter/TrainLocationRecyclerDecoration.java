/*
 * Draws a moving train-position overlay on top of a RecyclerView of stations. The constructor
 * decodes two GIF resources into Movie objects and reads the track bar width. For each visible
 * row, onDrawOver paints a coloured bar on the left and on the right, places animated train icons
 * along them by direction and travel ratio, optionally labels the trains, and writes a distance
 * caption. It ends by invalidating the RecyclerView, so the drawing repeats and the GIFs advance.
 * The adapter must be a TrainLocationRecyclerAdapter whose row views carry their position under
 * POSITIONTAG.
 */
package valvavik.cocc.cocc_cdids.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.trainlocation.TrainLocationList;
import valvavik.cocc.cocc_cdids.adapters.TrainLocationRecyclerAdapter;
import valvavik.cocc.cocc_cdids.net.response.AtsTrainBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TrainLocationRecyclerDecoration extends RecyclerView.ItemDecoration {
    /**
     * One Paint is shared by the bars, labels and captions. The caption step sets its text size to
     * 12sp and its stroke to 0 without restoring them, so every label drawn after the first
     * caption uses those settings instead of the constructor's.
     */
    private Paint paint = new Paint();
    private Context context;
    private RectF LeftRect,RightRect;
    private Bitmap Up, Down;
    private Movie upMovie,downMovie;
    private List<AtsTrainBean.ReturnDataBean> data;
    /**
     * Width of the bars and train icons in pixels, read from a dimension resource.
     */
    int rectWidth;

    public TrainLocationRecyclerDecoration(Context context, int color) {
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(30);
        paint.setStrokeWidth(4);
        this.context = context;
        LeftRect = new RectF();
        RightRect = new RectF();
        rectWidth = (int) context.getResources().getDimension(R.dimen.train_location_direction_train_width);
        byte[] gifBytes = getGiftBytes(R.raw.train_location_up);
        upMovie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
        gifBytes = getGiftBytes(R.raw.train_location_down);
        downMovie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
    }
    /**
     * Reads a raw resource fully into memory in 1 KB chunks. If a read fails, the error is printed
     * and the bytes read so far are returned. The stream is closed in either case.
     */
    private byte[] getGiftBytes(int id) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = context.getResources().openRawResource(id);
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buffer, 0, 1024)) != -1)
                baos.write(buffer, 0, len);
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return baos.toByteArray();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        TrainLocationRecyclerAdapter adapter = (TrainLocationRecyclerAdapter) parent.getAdapter();
        // Draws only when the adapter reports view type 0 for the first position. Otherwise the
        // whole overlay is skipped and no redraw is requested.
        if (adapter.getItemViewType(0) == 0) {
            List<TrainLocationList.TrainLocationListItem> data = adapter.getData();
            super.onDrawOver(canvas, parent, state);
            int width = parent.getWidth();
            int leftStart = (int) context.getResources().getDimension(R.dimen.train_location_direction_text_width);
            // The right bar mirrors the left one. For example, a 1080px-wide list with a 200px
            // label column and 40px bars puts the left bar at 200–240 and the right bar at
            // 840–880.
            int rightStart = width - leftStart - rectWidth;
            // This pass indexes data by the position tag the adapter stores on each view.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View item = parent.getChildAt(i);
                Integer position = (Integer) item.getTag(TrainLocationRecyclerAdapter.POSITIONTAG);
                TrainLocationList.TrainLocationListItem dataItem = data.get(position);
                paint.setColor(dataItem.getColor());
                canvas.save();
                canvas.drawRect(leftStart, item.getTop(), (float) rectWidth + leftStart, item.getBottom(), paint);
                canvas.drawRect(rightStart, item.getTop(), (float) rectWidth + rightStart, item.getBottom(), paint);
                canvas.restore();
            }
            // Trains are drawn only after every row's bars are done. This way, an icon that has
            // moved into a neighbouring row is not painted over by that row's bar.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View item = parent.getChildAt(i);
                // The second pass uses the same position tag.
                Integer position = (Integer) item.getTag(TrainLocationRecyclerAdapter.POSITIONTAG);
                TrainLocationList.TrainLocationListItem dataItem = data.get(position);
                if ( dataItem.getTrainLocation() != null &&   dataItem.getTrainLocation().size() > 0) {
                    int middle = (item.getTop() + item.getBottom()) / 2;
                    // The icon fills the bar width (the factor is 1, so margin is 0) and keeps the
                    // GIF's aspect ratio. For example, a 40px bar and an 80×120 GIF give a scale
                    // of 0.5 and a 60px-tall icon centred on the row's middle.
                    float rectwidth=(float) rectWidth*1;
                    float  sclae=rectwidth/upMovie.width();
                    int imageHeight = (int) (upMovie.height() * sclae);
                    int margin=(int)((rectWidth-rectwidth)/2);
                    int trainRightStart=rightStart+margin;
                    int trainLeftStart=leftStart+margin;

                    // Line height used to place the track name under the train id: descent minus
                    // the negative top metric.
                    int Fontheight= (int) (paint.getFontMetrics().descent- paint.getFontMetrics().top);

                    for (TrainLocationList.TrainLocationListItem.TrainLocationBean trainLocationBean : dataItem.getTrainLocation()) {
                        canvas.save();
                        // Direction 2 uses the left bar and moves the icon down by the travel
                        // ratio times the row height. Any other direction uses the right bar and
                        // moves the icon up. With a 100px row and a ratio of 0.5, the icon centre
                        // lands on the row's bottom or top edge.
                        int move = item.getBottom() - item.getTop();
                        if (trainLocationBean.getDirection() == 2) {
                            LeftRect.set(trainLeftStart, middle - imageHeight / 2,  trainLeftStart +rectwidth, imageHeight / 2 + middle);
                            LeftRect.offset(0, move * trainLocationBean.getTravel_ratio());
                            if(adapter.isShowName())
                            {
                                paint.setColor(Color.BLACK);
                                // Left-side labels start two icon widths to the right of the bar's
                                // left edge. The train id sits at the icon's bottom and the track
                                // name one line below it.
                                canvas.drawText(trainLocationBean.getTrain_id(), leftStart+LeftRect.width()*2, LeftRect.bottom, paint);
                                canvas.drawText(trainLocationBean.getTrackName(), leftStart+LeftRect.width()*2, LeftRect.bottom + Fontheight, paint);
                            }
                            // The frame time loops through the GIF by taking uptime modulo the up
                            // movie's duration. A ratio of exactly 0 or 1 pins the time to the
                            // first frame.
                            int dur = upMovie.duration();
                            int time = (int) (SystemClock.uptimeMillis() % dur);
                            if(trainLocationBean.getTravel_ratio() == 0 || trainLocationBean.getTravel_ratio()==1 )
                                time=0;
                            downMovie.setTime(time);
                            canvas.save();
                            float scale=LeftRect.width()/upMovie.width();
                            // A Movie draws at its own pixel size, so the canvas is scaled about
                            // the rect's top-left corner to fit the bar width.
                            canvas.scale(scale,scale,LeftRect.left,LeftRect.top);
                            downMovie.draw(canvas,LeftRect.left,LeftRect.top);
                            canvas.restore();

                        } else {
                            RightRect.set(trainRightStart, middle - imageHeight / 2,  trainRightStart +rectwidth,
                                    imageHeight / 2 + middle);
                            RightRect.offset(0, -move * trainLocationBean.getTravel_ratio() );
                            if(adapter.isShowName())
                            {
                                paint.setColor(Color.BLACK);
                                // Right-side labels are shifted left by the track name's measured
                                // width plus two icon widths, so the track name ends two icon
                                // widths left of the right bar.
                                int Textwith=(int) paint.measureText(trainLocationBean.getTrackName());
                                canvas.drawText(trainLocationBean.getTrain_id(), rightStart -RightRect.width()*2-Textwith, RightRect.bottom, paint);
                                canvas.drawText(trainLocationBean.getTrackName(), rightStart -RightRect.width()*2-Textwith, RightRect.bottom + Fontheight, paint);
                            }
                            int dur = upMovie.duration();
                            int time = (int) (SystemClock.uptimeMillis() % dur);
                            if(trainLocationBean.getTravel_ratio() == 0 || trainLocationBean.getTravel_ratio()==1 )
                                time=0;
                            upMovie.setTime(time);
                            canvas.save();
                            float scale=RightRect.width()/upMovie.width();
                            canvas.scale(scale,scale,RightRect.left,RightRect.top);
                            upMovie.draw(canvas,RightRect.left,RightRect.top);
                            canvas.restore();
                        }
                        canvas.restore();
                    }
                }
                // 画距离文字
                paint.setColor(context.getResources().getColor(R.color.grey));
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
                paint.setStrokeWidth(0);
                paint.setFakeBoldText(false);
                String distance;
                // A null or empty distance draws an empty string. Otherwise the value gets an "m"
                // suffix and is centred horizontally, with its baseline on the row's bottom edge.
                if (!TextUtils.isEmpty(dataItem.getDistance())) {
                    distance = dataItem.getDistance() + "m";
                } else {
                    distance = "";
                }
                canvas.drawText(distance, (item.getWidth() - paint.measureText(distance)) / 2, item.getBottom(), paint);
            }
            // Requesting another draw from inside the draw keeps onDrawOver running every frame.
            // That advances the GIF frames and picks up new train positions.
            parent.invalidate();
        }

    }


    /**
     * Adds no extra spacing around rows, so the overlay draws inside the rows' own bounds.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
