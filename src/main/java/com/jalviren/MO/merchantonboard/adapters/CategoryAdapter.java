/*
 * Binds a list of FAQ categories to list rows and sends a tap on a row to another screen. getView
 * inflates category_row when no recycled view is given, writes the category name in a font loaded
 * from the app assets, and attaches a click listener. For most ids the listener starts FaqActivity
 * with the category id as an extra; for the one special id it starts ViewPdfActivity. The list
 * passed to the constructor is kept by reference and read on each call, not copied.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Activities.FaqActivity;
import com.jalviren.MO.merchantonboard.Activities.ViewPdfActivity;
import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.models.FaqCategory;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FaqCategory> categories;
    /**
     * Replaced on every getView call and only used within that call.
     */
    private CategoryRowHolder holder;

    public CategoryAdapter(Context context, ArrayList<FaqCategory> categories){
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_row, null);

        }

       // A new holder is made on each bind and the views are looked up again each time, because
       // the holder is never stored on the view with setTag.
       holder = new CategoryRowHolder();
       holder.nameView = convertView.findViewById(R.id.tv_category_name);
        holder.rowLayout = convertView.findViewById(R.id.rl_category_row);

        FaqCategory category = categories.get(position);
        holder.nameView.setText(category.categoryName);
        // The typeface is loaded from assets on every bind; createFromAsset throws if the
        // "fonts/Raleway-ExtraLight.ttf" asset is missing.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),"fonts/Raleway-ExtraLight.ttf");
        holder.nameView.setTypeface(customFont);
        // The listener captures position and reads the list again when tapped, so it acts on
        // whatever entry is at that index at tap time.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category id "99999" opens the PDF viewer instead of the FAQ list
                if(!categories.get(position).categoryId.equals("99999"))
                {
                    String categoryId = categories.get(position).categoryId;
                    Intent intent = new Intent(context, FaqActivity.class);
                    // The id travels under the extra key "selected_category_id", so the receiving
                    // screen has to read that same key.
                    intent.putExtra("selected_category_id", categoryId);
                    context.startActivity(intent);
                }
                else
                {
                    // The PDF screen is started with no extras.
                    Intent intent = new Intent(context, ViewPdfActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private class CategoryRowHolder
    {
        TextView nameView;
        RelativeLayout rowLayout;
    }

}
