/*
 * Lists saved merchant-form drafts and lets the user reopen or discard them. getView fills each
 * row with the draft number, date, merchant name and first mobile number. Tapping the row writes
 * the form number into the static selectedFormNumber and then starts ContentOneActivity; no extra
 * is put on that intent. Tapping the discard area asks for confirmation, then deletes the draft
 * through MerchantDbHelper, removes it from the list given to the constructor and redraws.
 * Exceptions while binding are logged, and the view is returned as far as it was filled.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Activities.ContentOneActivity;
import com.jalviren.MO.merchantonboard.Pojo.MerchantPOJO;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.database.MerchantDbHelper;

import java.util.ArrayList;

public class DraftAdapter extends BaseAdapter {
    private static String logTag = "DraftAdapter";
    /**
     * Static, so it is shared by all instances and outlives any one adapter; it starts empty and
     * keeps the last tapped form number.
     */
    public static String selectedFormNumber = "";
    private ArrayList<MerchantPOJO> drafts;
    private DraftRowHolder holder;
    private Context context;
    /**
     * One helper is created per adapter, from the same context that is used for inflating rows and
     * starting activities.
     */
    private MerchantDbHelper draftRepository;

    public DraftAdapter(ArrayList<MerchantPOJO> drafts, Context context) {
        this.drafts = drafts;
        this.context = context;
        this.draftRepository = new MerchantDbHelper(context);
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    @Override
    public Object getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the list view only hands back a recycled view
        // that last showed the same position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_item_draft, null);
            }

            // The holder is not kept with setTag, so every row view is looked up again on each
            // bind.
            holder = new DraftRowHolder();

            holder.parentLayout = convertView.findViewById(R.id.parentLLView);
            holder.draftNumberView = convertView.findViewById(R.id.draftNumber);
            holder.draftDateView = convertView.findViewById(R.id.draftDate);
            holder.merchantNameView = convertView.findViewById(R.id.draftMerchantName);
            holder.merchantMobileView = convertView.findViewById(R.id.draftMerchantMobile);
            holder.discardLayout = convertView.findViewById(R.id.draftDiscard);

            final MerchantPOJO merchant = drafts.get(position);
            holder.draftNumberView.setText(merchant.getFormNumber());
            holder.draftDateView.setText(merchant.getDraftDate());
            holder.merchantNameView.setText(merchant.getNameOfMerchant());
            // Only the first of the pipe-separated mobile numbers is shown
            holder.merchantMobileView.setText(merchant.getMobile().split("\\|")[0]);

            holder.parentLayout.setFocusable(false);
            holder.discardLayout.setFocusable(false);

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The form number is written before the activity starts; a later tap on
                    // another row overwrites it.
                    selectedFormNumber = merchant.getFormNumber();
                    Intent intent = new Intent(context, ContentOneActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.discardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new android.support.v7.app.AlertDialog.Builder(context).setIcon(R.drawable.wrong)
                            .setTitle("Discard").setMessage("Draft Number : " + merchant.getFormNumber())
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The database row is deleted first, then the list entry;
                                    // remove(Object) drops the first element equal to merchant,
                                    // and merchant is the very object taken from this list.
                                    draftRepository.deleteDraft(merchant);
                                    drafts.remove(merchant);
                                    // Redraws the list, so the discarded row disappears and the
                                    // later drafts move up one position.
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("No", null).show();
                }
            });

        } catch (NullPointerException e) {
            // Both catches only log, so the row is still returned even if some of its fields were
            // not filled.
            Log.e(logTag, "" + e.toString());
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // This is one more than the number of drafts, so every type returned by getItemViewType
        // stays below the count, as the adapter contract requires.
        return drafts.size() + 1;
    }


    static class DraftRowHolder {
        public TextView draftNumberView, draftDateView, merchantNameView, merchantMobileView;
        public LinearLayout parentLayout, discardLayout;
    }

}
