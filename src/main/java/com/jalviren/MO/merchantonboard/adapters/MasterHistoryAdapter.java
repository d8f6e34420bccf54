/*
 * Shows a mixed history of visits and other entries in one list. Each row shows merchant, mobile,
 * submit time and status. Visit entries also show address and store name under the label "Merchant
 * Name"; other types hide those fields and relabel the first one "Merchant Id". A status of
 * "Success" in any letter case shows green and anything else orange, and the remarks block is
 * hidden when there are no remarks. Exceptions during binding are logged, and the view is returned
 * as far as it was filled.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Pojo.MasterHistoryPojo;
import com.jalviren.MO.merchantonboard.R;

import java.util.List;

public class MasterHistoryAdapter extends BaseAdapter {
    private static String logTag = MasterHistoryAdapter.class.getSimpleName();
    /**
     * Kept by reference and read on each call, not copied.
     */
    List<MasterHistoryPojo> masterHistory;
    Context context;
    MasterHistoryRowHolder holder;

    public MasterHistoryAdapter(Context context, List<MasterHistoryPojo> masterHistory) {
        this.masterHistory = masterHistory;
        this.context = context;
    }

    @Override
    public int getCount() {
        return masterHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return masterHistory.get(position);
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
                convertView = inflater.inflate(R.layout.row_item_mst_history, null);
            }

            // The holder is rebuilt and every view is looked up on each bind; nothing is kept with
            // setTag.
            holder = new MasterHistoryRowHolder();
            holder.labelMerchantNameView = convertView.findViewById(R.id.labelHistoryMerchantName);
            holder.merchantNameView = convertView.findViewById(R.id.historyMerchantName);
            holder.merchantMobView = convertView.findViewById(R.id.historyMerchantMob);
            holder.submitTimeView = convertView.findViewById(R.id.historySubmitTime);

            holder.parentAddress = convertView.findViewById(R.id.parentAddress);
            holder.parentStoreName = convertView.findViewById(R.id.parentStoreName);
            holder.parentRemarks = convertView.findViewById(R.id.parentRemarks);

            holder.addressView = convertView.findViewById(R.id.historyAddress);
            holder.storeNameView = convertView.findViewById(R.id.historyStoreName);
            holder.remarksView = convertView.findViewById(R.id.historyRemarks);

            holder.statusView = convertView.findViewById(R.id.historyStatus);

            MasterHistoryPojo history = masterHistory.get(position);
            // Entries other than visits have no address or store name
            if (!"visit".equalsIgnoreCase(history.getType())) {
                holder.parentAddress.setVisibility(View.GONE);
                holder.labelMerchantNameView.setText("Merchant Id");
                holder.parentStoreName.setVisibility(View.GONE);
            } else {
                holder.parentAddress.setVisibility(View.VISIBLE);
                holder.labelMerchantNameView.setText("Merchant Name");
                holder.parentStoreName.setVisibility(View.VISIBLE);
            }

            holder.merchantNameView.setText(history.getMerchantName());
            holder.merchantMobView.setText(history.getMerchantMob());
            holder.submitTimeView.setText(history.getSubmitTime());

            // Adds a space after each comma and drops a trailing comma. For example, " 12,Main
            // St,City, " becomes "12,Main St,City," after trim, then "12, Main St, City, ", and
            // finally "12, Main St, City". A comma that already has a space after it gains a
            // second one. A missing address shows as empty.
            holder.addressView.setText(history.getAddress() == null ? "" : history.getAddress().trim().replaceAll(",", ", ").replaceAll(", $", ""));
            holder.storeNameView.setText(history.getStoreName());
            holder.remarksView.setText(history.getRemarks());

            holder.statusView.setText(history.getStatus());
            // The same null-safe form, so a null status is shown in orange.
            if ("Success".equalsIgnoreCase(history.getStatus()))
                holder.statusView.setTextColor(context.getResources().getColor(R.color.seagreen));
            else
                holder.statusView.setTextColor(context.getResources().getColor(R.color.colorOrange));

            // Visibility is set both ways because a row view can be reused from an entry whose
            // remarks state was different. Missing remarks count as empty.
            if (history.getRemarks() == null || history.getRemarks().isEmpty()) {
                holder.parentRemarks.setVisibility(View.GONE);
            } else
                holder.parentRemarks.setVisibility(View.VISIBLE);

        } catch (NullPointerException | InflateException e) {
            // InflateException is caught together with NullPointerException, and any other
            // exception falls to the next catch; both catches only log.
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
        // This is null if inflation failed before convertView was assigned.
        return convertView;
    }

    static class MasterHistoryRowHolder {
        public TextView labelMerchantNameView, merchantNameView, merchantMobView, submitTimeView, statusView, addressView, storeNameView,
                remarksView;
        public LinearLayout parentAddress, parentStoreName, parentRemarks;
    }
}
