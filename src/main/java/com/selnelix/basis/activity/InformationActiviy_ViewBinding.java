/*
 * Connects InformationActiviy to its layout. The constructor looks up each view by id and assigns
 * the activity's fields. It also attaches click listeners to five views, all forwarding to
 * onViewClicked, which tells them apart by id. unbind reverses all of this and can run only once,
 * since it nulls target and a second call throws.
 */
package com.selnelix.basis.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnelix.R;

public class InformationActiviy_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this null state is how a repeated unbind is detected.
   */
  private InformationActiviy target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View btnBackView;

  private View sexRelativeView;

  private View comRelativeView;

  private View riliImgView;

  private View btnOkView;

  public InformationActiviy_ViewBinding(final InformationActiviy target, View view) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type. A layout change therefore fails at bind time rather than as a later
    // null.
    target.attachTxt = Utils.findRequiredViewAsType(view, R.id.attachTxt, "field 'attachTxt'", TextView.class);
    target.realName = Utils.findRequiredViewAsType(view, R.id.realName, "field 'realName'", EditText.class);
    target.sex = Utils.findRequiredViewAsType(view, R.id.sex, "field 'sex'", TextView.class);
    target.email = Utils.findRequiredViewAsType(view, R.id.email, "field 'email'", EditText.class);
    target.employeeNum = Utils.findRequiredViewAsType(view, R.id.employeeNum, "field 'employeeNum'", EditText.class);
    target.certificate = Utils.findRequiredViewAsType(view, R.id.certificate, "field 'certificate'", EditText.class);
    target.companySelect = Utils.findRequiredViewAsType(view, R.id.company_select, "field 'companySelect'", TextView.class);
    target.departName = Utils.findRequiredViewAsType(view, R.id.departName, "field 'departName'", EditText.class);
    target.etNickName = Utils.findRequiredViewAsType(view, R.id.nick_name, "field 'etNickName'", EditText.class);
    target.birthTxt = Utils.findRequiredViewAsType(view, R.id.birth_txt, "field 'birthTxt'", TextView.class);
    target.station = Utils.findRequiredViewAsType(view, R.id.station, "field 'station'", EditText.class);
    target.job = Utils.findRequiredViewAsType(view, R.id.job, "field 'job'", EditText.class);
    target.qq = Utils.findRequiredViewAsType(view, R.id.qq, "field 'qq'", EditText.class);
    target.hobby = Utils.findRequiredViewAsType(view, R.id.hobby, "field 'hobby'", EditText.class);
    target.lifeStory = Utils.findRequiredViewAsType(view, R.id.life_story, "field 'lifeStory'", EditText.class);
    // The description string names the handler method in the error raised if the id is missing.
    btnBackView = Utils.findRequiredView(view, R.id.btn_back, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click has
    // finished dispatching. This guards against a fast double tap, for example on btn_ok calling
    // submitInfo twice.
    btnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    sexRelativeView = Utils.findRequiredView(view, R.id.sex_relative, "method 'onViewClicked'");
    sexRelativeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    comRelativeView = Utils.findRequiredView(view, R.id.com_relative, "method 'onViewClicked'");
    comRelativeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    riliImgView = Utils.findRequiredView(view, R.id.rili_img, "method 'onViewClicked'");
    riliImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnOkView = Utils.findRequiredView(view, R.id.btn_ok, "method 'onViewClicked'");
    btnOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    InformationActiviy target = this.target;
    // A second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.attachTxt = null;
    target.realName = null;
    target.sex = null;
    target.email = null;
    target.employeeNum = null;
    target.certificate = null;
    target.companySelect = null;
    target.departName = null;
    target.etNickName = null;
    target.birthTxt = null;
    target.station = null;
    target.job = null;
    target.qq = null;
    target.hobby = null;
    target.lifeStory = null;

    // Each listener is removed before its reference is dropped, so the view stops calling into the
    // activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    sexRelativeView.setOnClickListener(null);
    sexRelativeView = null;
    comRelativeView.setOnClickListener(null);
    comRelativeView = null;
    riliImgView.setOnClickListener(null);
    riliImgView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
