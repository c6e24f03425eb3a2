/*
 * Binds the nine LoginActivity view fields to views found in a source by id, and clears them
 * again. inject looks up each id with findRequiredView, then casts the view to the field's type.
 * The description string given to findRequiredView names the field in the failure raised when the
 * view is absent. reset sets all nine fields back to null so the activity holds no views
 * afterwards.
 */
package valvavik.cocc.cocc_cdids.activities.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    // Each lookup is followed by a cast, so a layout whose view with this id is not a TextView
    // fails here with a ClassCastException.
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_user_tel, "field 'etUserTel'");
    target.etUserTel = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_user_pwd, "field 'etUserPwd'");
    target.etUserPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_regist, "field 'tvRegist'");
    target.tvRegist = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_find_pwd, "field 'tvFindPwd'");
    target.tvFindPwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (Button) view;
    view = finder.findRequiredView(source, R.id.checkbox_remember_pwd, "field 'checkboxRememberPwd'");
    target.checkboxRememberPwd = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.pwd_visible, "field 'pwdVisible'");
    target.pwdVisible = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_regist_tag, "field 'tvRegistTag'");
    target.tvRegistTag = (TextView) view;
  }

  public static void reset(LoginActivity target) {
    target.tvHeader = null;
    target.etUserTel = null;
    target.etUserPwd = null;
    target.tvRegist = null;
    target.tvFindPwd = null;
    target.btnLogin = null;
    target.checkboxRememberPwd = null;
    target.pwdVisible = null;
    target.tvRegistTag = null;
  }
}
