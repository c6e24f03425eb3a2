/*
 * Copies the views of PersonalActivity's layout into its fields and clears them again. inject
 * looks up each of eighteen resource ids in source through the ButterKnife Finder and stores the
 * view on the target, cast to the field's widget type. reset sets those same eighteen fields back
 * to null. inject must run after the layout is in place in source, and the activity's fields must
 * keep the names written here, since they are assigned directly.
 */
package valvavik.cocc.cocc_cdids.activities.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class PersonalActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * with the quoted field name in its message instead of leaving a null field. A view of the wrong
   * class fails at the cast. Fields are filled in the order shown, so a failure partway leaves the
   * earlier fields set.
   */
  public static void inject(ButterKnife.Finder finder, final PersonalActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadicon'");
    target.ivHeadicon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_regist, "field 'tvRegist'");
    target.tvRegist = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_login_regist, "field 'llLoginRegist'");
    target.llLoginRegist = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo'");
    target.llUserInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_integral, "field 'llIntegral'");
    target.llIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_collection, "field 'llCollection'");
    target.llCollection = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_setting, "field 'llSetting'");
    target.llSetting = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_about, "field 'llAbout'");
    target.llAbout = (LinearLayout) view;
    // loginAfter is declared as a plain View, so it is stored without a cast and may be any widget
    // type in the layout.
    view = finder.findRequiredView(source, R.id.login_after, "field 'loginAfter'");
    target.loginAfter = view;
    view = finder.findRequiredView(source, R.id.login_after_user_name, "field 'login_after_user_name'");
    target.login_after_user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_sign, "field 'btn_sign'");
    target.btn_sign = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_avator, "field 'ivAvator'");
    target.ivAvator = (ImageView) view;
    view = finder.findRequiredView(source, R.id.function_switch, "field 'functionSwitch'");
    target.functionSwitch = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_recommand, "field 'llRecommand'");
    target.llRecommand = (LinearLayout) view;
  }

  /**
   * Drops every reference that inject set, in the same order, so the activity no longer holds its
   * views. Any use of these fields afterwards sees null until inject runs again.
   */
  public static void reset(PersonalActivity target) {
    target.ivHeadicon = null;
    target.tvHeader = null;
    target.tvLogin = null;
    target.tvRegist = null;
    target.llLoginRegist = null;
    target.tvUserName = null;
    target.tvSign = null;
    target.llUserInfo = null;
    target.llIntegral = null;
    target.llCollection = null;
    target.llSetting = null;
    target.llAbout = null;
    target.loginAfter = null;
    target.login_after_user_name = null;
    target.btn_sign = null;
    target.ivAvator = null;
    target.functionSwitch = null;
    target.llRecommand = null;
  }
}
