package valvavik.cocc.cocc_cdids.activities.trainlocation;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

/**
 * Provides static methods for injecting a {@link TrainLocationActivity} object.
 */
public class TrainLocationActivity$$ViewInjector {

    /**
     * Injects the views annotated in the specified {@link TrainLocationActivity} object.
     *
     * @param finder The view finder that is used by ButterKnife internally.
     * @param target The {@link TrainLocationActivity} object that holds the views.
     * @param source The source object to use with the finder to locate the views.
     * @see butterknife.ButterKnife
     */
    public static void inject(final ButterKnife.Finder finder, final TrainLocationActivity target,
            Object source) {
        View view;
        // findRequiredView throws if the id is absent from the layout, so each of these views must
        // exist in activity_train_location.
        view = finder.findRequiredView(source, R.id.station_select_radio_group,
                "field 'stationSelectRadioGroup'");
        target.stationSelectRadioGroup = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
        target.ivHeadIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
        target.ivHome = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_tuli, "field 'ivTuli'");
        target.ivTuli = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_up, "field 'tvUp'");
        target.tvUp = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_down, "field 'tvDown'");
        target.tvDown = (ImageView) view;
        view = finder.findRequiredView(source, R.id.rcl_location, "field 'rclLocation'");
        target.rclLocation = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_update, "field 'iv_update' and method 'ShowName'");
        target.iv_update = (ImageView) view;
        // Routes taps on iv_update to ShowName, the five-tap toggle. It is the only click binding
        // made here; iv_tuli gets its listener in initView.
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                        View p0) {
                    target.ShowName(p0);
                }
            });
    }


    /**
     * Nulls every injected view. ShowName's listener stays attached to the view, so a tap that
     * arrives after reset would call ShowName, whose rclLocation is now null.
     */
    public static void reset(TrainLocationActivity target) {
        target.stationSelectRadioGroup = null;
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.ivHome = null;
        target.ivTuli = null;
        target.tvUp = null;
        target.tvDown = null;
        target.rclLocation = null;
        target.time = null;
        target.iv_update = null;
    }
}
