/*
 * Connects an UpdateFormTicketActivity to the views of its layout. The constructor looks up eleven
 * required views under the given source view by id, checks each view's class and writes it into
 * the matching activity field. unbind clears those fields again. The two calls must run in that
 * order, and unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalviren.MO.merchantonboard.R;

public class UpdateFormTicketActivity_ViewBinding implements Unbinder {
  private UpdateFormTicketActivity target;

  public UpdateFormTicketActivity_ViewBinding(UpdateFormTicketActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent under source or the view is not of the
    // requested class, and the quoted string names the field in that error. A layout change that
    // drops or retypes any of these ids therefore fails here, when binding starts.
    target.tv_form_ticket_characterCount = Utils.findRequiredViewAsType(source, R.id.tv_form_ticket_characterCount, "field 'tv_form_ticket_characterCount'", TextView.class);
    target.ut_TicketTitle = Utils.findRequiredViewAsType(source, R.id.ut_TicketTitle, "field 'ut_TicketTitle'", TextView.class);
    target.ut_ticketNo = Utils.findRequiredViewAsType(source, R.id.ut_ticketNo, "field 'ut_ticketNo'", TextView.class);
    target.ut_formStatus = Utils.findRequiredViewAsType(source, R.id.ut_formStatus, "field 'ut_formStatus'", TextView.class);
    target.ut_merchantFormNo = Utils.findRequiredViewAsType(source, R.id.ut_merchantFormNo, "field 'ut_merchantFormNo'", TextView.class);
    target.ut_submitTime = Utils.findRequiredViewAsType(source, R.id.ut_submitTime, "field 'ut_submitTime'", TextView.class);
    target.ut_lastModified = Utils.findRequiredViewAsType(source, R.id.ut_lastModified, "field 'ut_lastModified'", TextView.class);
    target.ut_cc_remarks = Utils.findRequiredViewAsType(source, R.id.ut_cc_remarks, "field 'ut_cc_remarks'", TextView.class);
    target.ut_bdeComment = Utils.findRequiredViewAsType(source, R.id.ut_bdeComment, "field 'ut_bdeComment'", EditText.class);
    target.ut_btnSubmit = Utils.findRequiredViewAsType(source, R.id.ut_btnSubmit, "field 'ut_btnSubmit'", Button.class);
    target.ut_btnAttachment = Utils.findRequiredViewAsType(source, R.id.ut_btnAttachment, "field 'ut_btnAttachment'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateFormTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so this object stops referring to the
    // activity, and a repeated unbind hits the check above.
    this.target = null;

    // Nulling every field drops the activity's references to the bound views. Any code that reads
    // these fields after unbind sees null.
    target.tv_form_ticket_characterCount = null;
    target.ut_TicketTitle = null;
    target.ut_ticketNo = null;
    target.ut_formStatus = null;
    target.ut_merchantFormNo = null;
    target.ut_submitTime = null;
    target.ut_lastModified = null;
    target.ut_cc_remarks = null;
    target.ut_bdeComment = null;
    target.ut_btnSubmit = null;
    target.ut_btnAttachment = null;
  }
}
