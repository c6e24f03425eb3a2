/*
 * Lays out a horizontal, vertically centred row of line icons with a smaller transfer icon between
 * each pair. The constructor reads the default gap from the styleable attributes. Each
 * RefreshContent call clears the row and rebuilds it from the given resource ids. The transfer
 * icon's pixel height sets the size of every child.
 */
package valvavik.cocc.cocc_cdids.views.route_list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import valvavik.cocc.cocc_cdids.R;

public class TransferStationView extends LinearLayout {
     /**
      * The left margin in pixels for every child after the first. It comes from the layout
      * attribute, or 10 if none is set, and the three-argument overload can replace it.
      */
     private int Iconmargin = 0;
    public TransferStationView(Context context) {
        this(context,null);
    }

    public TransferStationView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray  Typed = context.obtainStyledAttributes(attrs,R.styleable.TransferStationView);
        // Index 0 is the first attribute of the TransferStationView styleable.
        Iconmargin = (int) Typed.getDimension(0,10);
    }

    public void RefreshContent(@DrawableRes int transferIconId,@Size(2) @DrawableRes int[] transfersId){
        RefreshContent(transferIconId,transfersId,Iconmargin);
    }

    public void RefreshContent(@DrawableRes int transferIconId,@Size(2) @DrawableRes int[] transfersId,int Iconmargin){
        removeAllViews();
        // A null or empty array leaves the row empty, because the children were already removed.
        if(transfersId == null||transfersId.length == 0){return;}
        // Interleaves the ids: n icons need 2n-1 slots, so [a, b] with separator t becomes [a, t,
        // b].
        int[]newarry = new int[transfersId.length*2-1];
        for (int i = 0; i < transfersId.length; i++) {
           newarry[i*2] = transfersId[i];
           if(i<transfersId.length - 1){
               newarry[i*2+1]= transferIconId;
           }
        }
        // The bitmap is decoded only to read its height and is then recycled.
        Bitmap pointBitmap = BitmapFactory.decodeResource(getResources(),transferIconId);
        int LineNumberIconHeight = pointBitmap.getHeight();
        pointBitmap.recycle();
        for (int i = 0; i < newarry.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(newarry[i]);
            LinearLayout.LayoutParams layoutParams = null;
            // Even slots hold line icons sized to the full height, and odd slots hold separators
            // at half: height 40 gives 40×40 icons and 20×20 separators.
            if(i%2 ==0){
                layoutParams = new LayoutParams(LineNumberIconHeight, LineNumberIconHeight);
            }else{
                layoutParams = new LayoutParams(LineNumberIconHeight/2,LineNumberIconHeight/2);
            }
            // When there are at least two children, the given margin is also stored, so later
            // two-argument calls reuse it.
            if(i!=0){
                this.Iconmargin = Iconmargin;
                layoutParams.leftMargin = Iconmargin;
            }
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }

    }




}
