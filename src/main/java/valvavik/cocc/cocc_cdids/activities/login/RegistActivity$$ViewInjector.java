/*
 * Binds the eight RegistActivity view fields to views found in a source by id, and clears them
 * again. inject fetches each view with findRequiredView, whose description string names the field
 * when the view is missing, and casts it to the field's type. reset sets every one of the eight
 * fields to null, which is why RegistActivity's timer checks tvGetCode for null.
 */
package valvavik.cocc.cocc_cdids.activities.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class RegistActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegistActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_user_tel, "field 'etUserTel'");
    target.etUserTel = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_user_code, "field 'etUserCode'");
    target.etUserCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_user_pwd, "field 'etUserPwd'");
    target.etUserPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_regist, "field 'btnRegist'");
    target.btnRegist = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
    target.tvGetCode = (TextView) view;
    // The referee row is bound as a LinearLayout so RegistActivity can show or hide the whole row
    // by mode.
    view = finder.findRequiredView(source, R.id.ll_referee, "field 'llReferee'");
    target.llReferee = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_referee, "field 'etReferee'");
    target.etReferee = (EditText) view;
  }

  public static void reset(RegistActivity target) {
    target.tvHeader = null;
    target.etUserTel = null;
    target.etUserCode = null;
    target.etUserPwd = null;
    target.btnRegist = null;
    target.tvGetCode = null;
    target.llReferee = null;
    target.etReferee = null;
  }
}
