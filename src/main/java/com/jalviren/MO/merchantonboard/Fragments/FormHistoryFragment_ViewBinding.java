/*
 * Links FormHistoryFragment's two annotated view fields to views in the inflated layout, and
 * clears them again on unbind.
 */
package com.jalviren.MO.merchantonboard.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalviren.MO.merchantonboard.R;

public class FormHistoryFragment_ViewBinding implements Unbinder {
  private FormHistoryFragment target;

  public FormHistoryFragment_ViewBinding(FormHistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has a
    // different type.
    target.ll_status_spinner = Utils.findRequiredViewAsType(source, R.id.ll_status_spinner, "field 'll_status_spinner'", LinearLayout.class);
    target.spinner_status = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field 'spinner_status'", Spinner.class);
  }

  @Override
  public void unbind() {
    FormHistoryFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_status_spinner = null;
    target.spinner_status = null;
  }
}
