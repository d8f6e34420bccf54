/*
 * Shows a checklist of feedback materials and records each tick on the material object itself.
 * Each row shows a material name and a checkbox. The box's state is read from the object's
 * selected flag and written back to it, so a tick survives row recycling. getSelectedMaterialIds
 * walks the list and collects the ids of the ticked materials in list order.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Activities.FeedbackActivity;
import com.jalviren.MO.merchantonboard.Pojo.FeedbackJalvirenMaterialsDTO;
import com.jalviren.MO.merchantonboard.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMaterialsAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackJalvirenMaterialsDTO> materials;
    private MaterialRowHolder holder;

    /**
     * Takes a FeedbackActivity but stores it only as a plain Context.
     */
    public FeedbackMaterialsAdapter(List<FeedbackJalvirenMaterialsDTO> materials, FeedbackActivity context) {
        this.materials = materials;
        this.context = context;
    }

    /**
     * Builds a new list on each call; the list is empty when nothing is ticked or there are no
     * materials.
     */
    public ArrayList<Short> getSelectedMaterialIds(){
        ArrayList<Short> materialIdList = new ArrayList<>();
        for (int i=0; i<materials.size(); i++) {
            if(materials.get(i).isSelected())
                materialIdList.add(materials.get(i).getMaterialId());
        }
        return materialIdList;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type; getViewTypeCount below keeps these values in range.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_item_feedback_checkbox, null);
            // The holder is made once per inflated view and kept with setTag, so a reused view
            // skips the findViewById lookups.
            holder = new MaterialRowHolder();
            holder.materialName = convertView.findViewById(R.id.textView1);
            holder.checkBox = convertView.findViewById(R.id.cbBox);
            convertView.setTag(holder);
        } else {
            holder = (MaterialRowHolder) convertView.getTag();
        }
        holder.materialName.setText(materials.get(position).getMaterialName());
        // setChecked runs before the new listener is attached, and an OnClickListener fires only
        // on user taps, so restoring the state here never writes back to the model.
        holder.checkBox.setChecked(materials.get(position).isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // On a tap, the listener reads the entry at the captured position and copies the
                // box's new checked state into it.
                FeedbackJalvirenMaterialsDTO material = materials.get(position);
                material.setSelected(checkBox.isChecked());
            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the item count, so every position-based type is in range.
        return getCount() + 1;
    }

    static class MaterialRowHolder {
        public TextView materialName;
        public CheckBox checkBox;
    }

}
