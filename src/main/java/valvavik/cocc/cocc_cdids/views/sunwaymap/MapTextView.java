/*
 * Inflates the zoom_text layout into itself and sizes it at once in the constructor, so the view
 * already has fixed bounds before it is attached anywhere.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import valvavik.cocc.cocc_cdids.R;

/**
 * view to show text
 *
 */
public class MapTextView extends RelativeLayout{

	public MapTextView(Context paramContext) {
		super(paramContext);
		View localView = LayoutInflater.from(getContext()).inflate(R.layout.zoom_text, this);
		localView.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Measuring with zero and UNSPECIFIED lets the content take its natural wrap-content size;
		// the layout call then places it at the origin, so its measured width and height can be
		// read right away.
		localView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		localView.layout(0, 0, localView.getMeasuredWidth(), localView.getMeasuredHeight());
	}

}
