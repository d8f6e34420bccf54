/*
 * Connects a VisitActivity to its layout. The constructor looks up the one required TextView by id
 * and stores it in tv_visit_characterCount, and unbind clears the field. A second unbind throws
 * IllegalStateException.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalviren.MO.merchantonboard.R;

public class VisitActivity_ViewBinding implements Unbinder {
  private VisitActivity target;

  public VisitActivity_ViewBinding(VisitActivity target, View source) {
    this.target = target;

    // A layout without this id, or with a view that is not a TextView, fails here, when binding
    // starts.
    target.tv_visit_characterCount = Utils.findRequiredViewAsType(source, R.id.tv_visit_characterCount, "field 'tv_visit_characterCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_visit_characterCount = null;
  }
}
