/*
 * Binds the nine views of the exchange area, the gift list plus the result card, into an
 * ExchangeAreaFragment's fields and clears them again. inject looks up each view by resource id
 * with findRequiredView and casts it to the field's type. reset nulls all nine fields. The
 * fragment calls reset in onDestroyView, and switchView's delayed task checks for those nulls
 * before touching the list or the card.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ExchangeAreaFragment$$ViewInjector {
  /**
   * Each lookup pairs a resource id with the field's name, which is used in the message if that
   * view is missing from the source.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.myintegral.ExchangeAreaFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcl_gifts, "field 'rclGifts'");
    target.rclGifts = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ll_exchage_result, "field 'llExchageResult'");
    target.llExchageResult = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.exchange_success, "field 'exchangeSuccess'");
    target.exchangeSuccess = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_result_icon, "field 'ivResultIcon'");
    target.ivResultIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_exchange_name, "field 'tvExchangeName'");
    target.tvExchangeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_exchange_time, "field 'tvExchangeTime'");
    target.tvExchangeTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_exchange_code, "field 'tvExchangeCode'");
    target.tvExchangeCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_exchange_date, "field 'tvExchangeDate'");
    target.tvExchangeDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_exchange_address, "field 'tvExchangeAddress'");
    target.tvExchangeAddress = (TextView) view;
  }

  /**
   * After this, any later use of these fields from the fragment sees null rather than a view from
   * a destroyed layout.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.myintegral.ExchangeAreaFragment target) {
    target.rclGifts = null;
    target.llExchageResult = null;
    target.exchangeSuccess = null;
    target.ivResultIcon = null;
    target.tvExchangeName = null;
    target.tvExchangeTime = null;
    target.tvExchangeCode = null;
    target.tvExchangeDate = null;
    target.tvExchangeAddress = null;
  }
}
