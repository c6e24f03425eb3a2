/*
 * Binds the seven widgets of the password-change screen to the activity's fields, and clears them
 * again. inject looks up each view id in the source through the finder and casts it to the field's
 * type, so the layout must hold every one of these ids with a matching widget class. reset sets
 * the same fields back to null.
 */
package valvavik.cocc.cocc_cdids.activities.userinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ModifyPwdActivity$$ViewInjector {
  /**
   * The quoted field names are only descriptions, which the finder uses when a required view is
   * missing.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.userinfo.ModifyPwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_old_pwd, "field 'tvOldPwd'");
    target.tvOldPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_re_new_pwd, "field 'tvReNewPwd'");
    target.tvReNewPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_new_pwd, "field 'tvNewPwd'");
    target.tvNewPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = (Button) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.userinfo.ModifyPwdActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.tvOldPwd = null;
    target.tvReNewPwd = null;
    target.tvNewPwd = null;
    target.btnSubmit = null;
  }
}
