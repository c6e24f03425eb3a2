/*
 * Binds a PassengerIntrauctionActivity's header icon, header title and WebView fields to the views
 * with matching ids in the given source, each lookup required; reset sets all three fields back to
 * null.
 */
package valvavik.cocc.cocc_cdids.activities.passengerintrauction;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class PassengerIntrauctionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PassengerIntrauctionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    // The found view is cast unchecked, so the view with id webview must be a WebView or the cast
    // throws ClassCastException.
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) view;
  }

  public static void reset(PassengerIntrauctionActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.webview = null;
  }
}
