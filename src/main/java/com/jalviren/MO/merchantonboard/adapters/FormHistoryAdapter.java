/*
 * Lists submitted form tickets with their dates, status and comment, and opens an update screen
 * for tickets that are still open. getView fills each row and colours the status green when it
 * starts with "Open" and orange otherwise. Its click listener serializes the ticket to JSON with
 * Gson and passes it as the "formNumber" extra to UpdateFormTicketActivity. setTickets swaps the
 * backing list, but the rows only follow once notifyDataSetChanged is called.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Activities.UpdateFormTicketActivity;
import com.jalviren.MO.merchantonboard.Pojo.Ticket;
import com.jalviren.MO.merchantonboard.R;

import java.util.List;

public class FormHistoryAdapter extends BaseAdapter {
    Context context;
    List<Ticket> tickets;
    HistoryRowHolder holder;

    public FormHistoryAdapter(Context context, List<Ticket> tickets) {
        this.tickets = tickets;
        this.context = context;
    }

    public void setTickets(List<Ticket> tickets) {
        // Replaces the list reference only and does not notify observers.
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_item_form_sent, null);
            }

            // The holder is rebuilt and every view is looked up again on each bind, since nothing
            // is kept with setTag.
            holder = new HistoryRowHolder();
            holder.formNumberView = convertView.findViewById(R.id.historyFormNumber);
            holder.submitDateView = convertView.findViewById(R.id.historySubmitDate);
            holder.modifiedTimeView = convertView.findViewById(R.id.historyModifiedTime);
            holder.statusView = convertView.findViewById(R.id.historyStatus);
            holder.commentView = convertView.findViewById(R.id.historyComment);

            final Ticket ticket = tickets.get(position);
            // The listener is set on the whole row view, replaced on each bind, and captures this
            // row's ticket object.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only open tickets can be updated
                    if (ticket.getStatus().startsWith("Open")) {
                        Intent updateTicketIntent = new Intent(context, UpdateFormTicketActivity.class);
                        // The "formNumber" extra carries the whole ticket as a JSON string, not
                        // just its form number.
                        updateTicketIntent.putExtra("formNumber", (new com.google.gson.Gson()).toJson(ticket));
                        context.startActivity(updateTicketIntent);
                    }
                }
            });
            holder.formNumberView.setText(ticket.getFormNo());
            holder.submitDateView.setText(ticket.getCreated());
            holder.modifiedTimeView.setText(ticket.getModified());

            holder.statusView.setText(ticket.getStatus());
            // This is a prefix match, so any status beginning with "Open", such as "Open -
            // Pending", counts as open.
            if (ticket.getStatus().startsWith("Open"))
                holder.statusView.setTextColor(context.getResources().getColor(R.color.seagreen));
            else
                holder.statusView.setTextColor(context.getResources().getColor(R.color.colorOrange));

            // The comment is parsed as HTML, so its tags render as styling; a null comment shows
            // "NA".
            holder.commentView.setText(ticket.getComment() != null ? Html.fromHtml(ticket.getComment()) : "NA");

        } catch (NullPointerException e) {
            // A null status or a missing view stops binding here and is logged; the partly filled
            // view is still returned.
            Log.e("History", "" + e.toString());
        }
        return convertView;
    }


    static class HistoryRowHolder {
        public TextView formNumberView, submitDateView, statusView, commentView, modifiedTimeView;
    }

}
