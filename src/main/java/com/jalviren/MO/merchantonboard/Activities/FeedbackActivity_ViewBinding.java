/*
 * Looks up FeedbackActivity's character-count TextView in a root view, assigns it to the activity,
 * and clears it again on unbind.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalviren.MO.merchantonboard.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.tv_characterCount = Utils.findRequiredViewAsType(source, R.id.tv_characterCount, "field 'tv_characterCount'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first one nulls target. Clearing the activity field
    // drops its reference to the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_characterCount = null;
  }
}
