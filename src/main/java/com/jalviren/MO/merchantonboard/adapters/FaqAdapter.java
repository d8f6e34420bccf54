/*
 * Shows FAQ entries as question-and-answer rows. getView inflates faq_row when no recycled view is
 * given and writes the item's question and answer with "Q. " and "A. " prefixes. The list given to
 * the constructor is kept by reference and read on each call.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.models.FaqItem;

import java.util.ArrayList;

public class FaqAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FaqItem> items;

    public FaqAdapter(Context context, ArrayList<FaqItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faq_row, null);

        }

       // A local holder is made on each bind and nothing is stored on the view, so both TextViews
       // are looked up every time.
       FaqRowHolder holder = new FaqRowHolder();
       holder.questionView = convertView.findViewById(R.id.tv_question);
        holder.answerView = convertView.findViewById(R.id.tv_answer);

        FaqItem item = items.get(position);
        holder.questionView.setText("Q. " + item.question);
        holder.answerView.setText("A. " + item.answer);

        return convertView;
    }

    class FaqRowHolder
    {
        TextView questionView, answerView;
    }

}
