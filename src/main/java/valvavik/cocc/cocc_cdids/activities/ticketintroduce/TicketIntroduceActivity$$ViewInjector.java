/*
 * Binds TicketIntroduceActivity's header icon, header title and ticket web view from a layout
 * source, and clears them on reset.
 */
package valvavik.cocc.cocc_cdids.activities.ticketintroduce;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class TicketIntroduceActivity$$ViewInjector {
  /**
   * All three ids are required. A missing one makes findRequiredView throw with the quoted field
   * name.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.ticketintroduce.TicketIntroduceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.wb_ticket_introduce, "field 'wbTicketIntroduce'");
    target.wbTicketIntroduce = (WebView) view;
  }

  /**
   * Nulls the three view fields. The web view must not be used after this.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.ticketintroduce.TicketIntroduceActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.wbTicketIntroduce = null;
  }
}
