/*
 * Binds the edit screen's widgets to the activity's fields, and later clears them again. inject
 * resolves fourteen layout ids against a source object through a ButterKnife finder. It casts each
 * view to the field's widget type and stores it on the activity. reset sets the same fourteen
 * fields back to null. inject must run before the activity touches any of these fields, and after
 * reset they read as null until inject runs again.
 */
package valvavik.cocc.cocc_cdids.activities.userinfo;

import androidx.appcompat.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class UserinfoEditActivity$$ViewInjector {
  /**
   * Each id is looked up with findRequiredView, so a missing view stops binding with an error that
   * names the field given in the quoted text. A view of the wrong type fails at the cast instead.
   * The single view local is reused for every lookup.
   */
  public static void inject(ButterKnife.Finder finder, final UserinfoEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_avator, "field 'ivAvator'");
    target.ivAvator = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_avator, "field 'llAvator'");
    target.llAvator = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_nicheng, "field 'tvNicheng'");
    target.tvNicheng = (AppCompatEditText) view;
    view = finder.findRequiredView(source, R.id.ll_gender, "field 'llGender'");
    target.llGender = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_name, "field 'llName'");
    target.llName = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday'");
    target.tvBirthday = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_birth, "field 'llBirth'");
    target.llBirth = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_passwd, "field 'tvPasswd'");
    target.tvPasswd = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_passwd, "field 'llPasswd'");
    target.llPasswd = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_phonenum, "field 'tvPhonenum'");
    target.tvPhonenum = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = (Button) view;
  }

  /**
   * Clears exactly the fields that inject set, so the activity no longer holds references to the
   * views.
   */
  public static void reset(UserinfoEditActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivAvator = null;
    target.llAvator = null;
    target.tvNicheng = null;
    target.llGender = null;
    target.tvGender = null;
    target.llName = null;
    target.tvBirthday = null;
    target.llBirth = null;
    target.tvPasswd = null;
    target.llPasswd = null;
    target.tvPhonenum = null;
    target.btnSubmit = null;
  }
}
