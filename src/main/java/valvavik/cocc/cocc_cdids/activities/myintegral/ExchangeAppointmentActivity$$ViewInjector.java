/*
 * Binds the five views of the appointment screen into an ExchangeAppointmentActivity's fields and
 * clears them again. inject finds each view by resource id in the source with findRequiredView and
 * casts it to the field's declared type. reset sets the same five fields back to null so the
 * activity stops referring to those views.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ExchangeAppointmentActivity$$ViewInjector {
  /**
   * The string passed with each lookup names the field, so a missing view can be reported against
   * that field.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.myintegral.ExchangeAppointmentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.rcl_select_station_appointment, "field 'rclSelectStationAppointment'");
    target.rclSelectStationAppointment = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_exchange_time, "field 'tvExchangeTime'");
    target.tvExchangeTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = (Button) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.myintegral.ExchangeAppointmentActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.rclSelectStationAppointment = null;
    target.tvExchangeTime = null;
    target.btnSubmit = null;
  }
}
