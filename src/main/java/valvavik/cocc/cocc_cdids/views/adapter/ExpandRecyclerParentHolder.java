/*
 * Binds a parent row of the expandable list: the head icon, arrow icon and title come from the
 * ItemBean, and tapping the row toggles the bean's expanded flag. The click first tells the
 * ItemClickListener to show or hide the children, then flips the flag, then animates the arrow
 * through a half turn. Because of this order, the listener still sees the old flag value.
 */
package valvavik.cocc.cocc_cdids.views.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.adapter.bean.ItemBean;

/**
 * 扩展布局 父项 ViewHolder 根据不同的内容布局 父项
 */
public class ExpandRecyclerParentHolder extends BaseViewHolder {
    private View rootView;
    private ImageView HeadIcon;
    private ImageView UpDownIcon;
    private TextView descripbe;
    /**
     * Half-turn angle, used both for the rotation set at bind time and for the click animation.
     */
    private  int RotateDegree = 180;

    public ExpandRecyclerParentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        HeadIcon = (ImageView) rootView.findViewById(R.id.shop_info_item_head_icon);
        UpDownIcon = (ImageView) rootView.findViewById(R.id.shop_info_item_up_down_icon);
        descripbe = (TextView) rootView.findViewById(R.id.shop_info_item_describe);
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.Adapter adapter, final ItemBean itemBean, final ItemClickListener itemClickListener) {
        HeadIcon.setImageResource(itemBean.getHeadIconID());
        UpDownIcon.setImageResource(itemBean.getUpDownIconID());
        descripbe.setText(itemBean.getTitle());
        // Holders are reused, so each bind resets the arrow's angle from the bean's flag, and only
        // when a listener is supplied. An angle of -180 looks the same as the animation's end
        // value of 180, because both are a half turn.
        if (itemClickListener != null) {
            if (itemBean.isExpand()) {
                UpDownIcon.setRotation(-RotateDegree);
            } else {
                UpDownIcon.setRotation(0);
            }
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    if (itemBean.isExpand()) {
                        itemClickListener.onHideChildren(itemBean);
                        itemBean.setExpand(false);
                        rotationExpandIcon( RotateDegree,0);
                    } else {
                        itemClickListener.onExpandChildren(itemBean);
                        itemBean.setExpand(true);
                        rotationExpandIcon(0, RotateDegree);
                    }
                }
            }
        });
    }

    /**
     * Animates the arrow's rotation from one angle to the other over 300 ms with deceleration,
     * setting the rotation on each animation frame. Below API level 11 the call does nothing and
     * the arrow keeps its current angle.
     */
    private void rotationExpandIcon( float from, float to) {
        if(Build.VERSION.SDK_INT >= 11) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    UpDownIcon.setRotation((Float) valueAnimator.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }
    }
}
