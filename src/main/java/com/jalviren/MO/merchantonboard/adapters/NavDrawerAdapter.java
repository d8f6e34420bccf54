/*
 * Shows a list of NavItem entries as navigation-drawer rows in a RecyclerView. onCreateViewHolder
 * inflates rowitem_nav_drawer into a NavViewHolder, and onBindViewHolder fills it with the item's
 * title and an icon picked by position. The list given to the constructor is kept as is, so its
 * size sets the row count.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.R;
import com.jalviren.MO.merchantonboard.model.NavItem;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder> {
    List<NavItem> items = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public NavDrawerAdapter(Context context,List<NavItem> items) {
        this.context = context;
        // Built once from the context and reused for every row that onCreateViewHolder creates.
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
            NavItem navItem = items.get(position);
            holder.titleView.setText(navItem.getTitle());
            // The icon follows the row's position, not the NavItem, so the list order must match.
            // Positions 1, 2, 3 and 7 share the form icon. A position above 8 sets no icon, so a
            // recycled row keeps its old image.
            switch(position){
                case 0:holder.iconView.setImageResource(R.drawable.home); break;
                case 1:holder.iconView.setImageResource(R.drawable.form); break;
                case 2:holder.iconView.setImageResource(R.drawable.form); break;
                case 3:holder.iconView.setImageResource(R.drawable.form); break;
                case 4:holder.iconView.setImageResource(R.drawable.pending); break;
                case 5:holder.iconView.setImageResource(R.drawable.shield);break;
                case 6: holder.iconView.setImageResource(R.drawable.phone);break;
                case 7: holder.iconView.setImageResource(R.drawable.form);break;
                case 8: holder.iconView.setImageResource(R.drawable.logout);break;
                default: break;
            }
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply the layout params while RecyclerView attaches the
        // row itself.
        View view = inflater.inflate(R.layout.rowitem_nav_drawer, parent,false);
        return new NavViewHolder(view);
    }

    /**
     * Finds the title and icon views once, so rebinding a recycled row needs no further lookups.
     */
    class NavViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView iconView;
        public NavViewHolder(View view){
            super(view);
            titleView = view.findViewById(R.id.title);
            iconView = view.findViewById(R.id.drawer_img);
        }
    }
}
