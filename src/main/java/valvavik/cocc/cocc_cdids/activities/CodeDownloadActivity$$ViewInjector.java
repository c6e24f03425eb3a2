/*
 * Binds the views of CodeDownloadActivity from its layout into the activity's fields, and clears
 * them again. inject looks up each id through the given finder on the source and casts the view to
 * the field's widget type. reset sets the same six fields to null so the views are no longer held.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class CodeDownloadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.CodeDownloadActivity target, Object source) {
    View view;
    // Each lookup is required: the quoted text names the field in the error raised when the id is
    // missing, and the cast assumes the layout uses the matching widget class.
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'");
    target.ivShare = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_code_download, "field 'ivCodeDownload'");
    target.ivCodeDownload = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_person_id, "field 'tvPerson'");
    target.tvPerson = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = (LinearLayout) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.CodeDownloadActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivShare = null;
    target.ivCodeDownload = null;
    target.tvPerson = null;
    target.llContent = null;
  }
}
