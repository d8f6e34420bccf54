package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Activities.UploadFilesActivity;
import com.jalviren.MO.merchantonboard.Activities.UploadRemainingKycFilesActivity;
import com.jalviren.MO.merchantonboard.Activities.VisitActivity;
import com.jalviren.MO.merchantonboard.Pojo.UploadItem;
import com.jalviren.MO.merchantonboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for the document list. mode picks the host that context is cast to: 0 is
 * UploadFilesActivity, 2 is UploadRemainingKycFilesActivity, and any other value is VisitActivity.
 * A context of another type fails at the cast.
 */
public class UploadFilesAdapter extends BaseAdapter {

    List<UploadItem> items; //items
    Context context;
    private int mode = 0;

    // constructor to receive items list
    public UploadFilesAdapter(List<UploadItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public UploadFilesAdapter(List<UploadItem> items, Context context, int mode) {
        this.mode = mode;
        this.items = items;
        this.context = context;
    }

    public ArrayList<UploadItem> getItems() {
        // The cast only succeeds if the list given to the constructor is an ArrayList.
        return (ArrayList<UploadItem>)items;
    }

    /**
     * Marks the row as having an image. Setting status to false swaps its capture button for
     * cancel. position must be a valid index.
     */
    public void attachImage(int position,String path){

            UploadItem item = items.get(position);
            item.setImageSrc(path);
            item.setStatus(false);
            item.setHaveImage(true);

            notifyDataSetChanged();


    }

    //The below function will be used to propagate the previously uploaded images and restore view states
    public void setItems(ArrayList<UploadItem> previousItems){
        // Keeps the caller's list itself, so rows are shared with the caller rather than copied.
        this.items = previousItems;
        notifyDataSetChanged();
    }

    /**
     * Returns the rows that have an image, in list order, as the same objects. The result is empty
     * if none have one.
     */
    public ArrayList<UploadItem> getUploadedItems(){
        ArrayList<UploadItem> uploadedItems = new ArrayList<UploadItem>();
        uploadedItems.clear();
        for (UploadItem item : items){
            if (item.isHaveImage()){
                uploadedItems.add(item);
            }
        }
        return uploadedItems;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //On each Row item, set a TextView to display title of the uploaded file

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");

        if (convertView == null) {//check the status of the convertView
            //convertView is null when no recycled view is available, so a new View is inflated.
            //Added checks for getView() method to recognize null views and inflate them only once so that best performance as well as the memory utilization
            // is achieved
            int itemLayout = R.layout.upload_row_item ;
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(itemLayout, null);
        }

        // The holder is rebuilt and the listeners are re-attached on every bind. This way a
        // recycled view never keeps the item of a previous row.
        holder = new UploadFilesViewHolder();
        ///******Creates view for each item needed on the list item***//////////
        holder.capture = convertView.findViewById(R.id.capture);
        holder.capture.setTypeface(font);

        holder.cancel = convertView.findViewById(R.id.cancel);
        holder.cancel.setTypeface(font);

        holder.imageFor = convertView.findViewById(R.id.imageFor);

        holder.preview = convertView.findViewById(R.id.imgPriview);
        /***********************************************************************/

        final UploadItem item = items.get(position);
        // Stores the current position on the item, so the click handler sends the dialog the row
        // as bound now.
        item.setListItemPosition(position);
        /****************Preview the image********************/
        if(!item.isHaveImage()){
            holder.preview.setVisibility(View.INVISIBLE);

        }else {
            // In mode 0, every bind of a row with an image refreshes the host's upload state.
            if (mode == 0){
                ((UploadFilesActivity)context).refreshUploadState();
            }
            holder.preview.setVisibility(View.VISIBLE);

        }
        /*********************End Preview****************************************/

        //setting the Subtext to the TextView
        holder.imageFor.setText(item.getSubtext());

        ////////***For removing the capture option under the heading of documents..!/////
        if(item.getSubtext().equalsIgnoreCase("List of Documents")){
            holder.capture.setVisibility(View.INVISIBLE);
            holder.cancel.setVisibility(View.INVISIBLE);
            holder.preview.setVisibility(View.INVISIBLE);
        }

        // Other rows: a status of true shows capture and false shows cancel. GONE also frees the
        // hidden button's space.
        else if(item.isStatus()){//true-show cam
            //false-instead of camera-show cancel
            holder.capture.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.GONE);
        }
        else{
            holder.cancel.setVisibility(View.VISIBLE);
            holder.capture.setVisibility(View.GONE);
        }
        // Focusable children inside a ListView row keep the row from receiving item clicks.
        holder.capture.setFocusable(false);
        holder.cancel.setFocusable(false);

        ///On click of Capture option on the ListItem, taking action to capture images
        holder.capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //means user clicked camera button,so capture image.
               if(mode == 0)
                    ((UploadFilesActivity) context).showImageSourceDialog(item.getListItemPosition(), item.getSubtext());
               /////********For Uploading remaining docs***************/
               else if(mode == 2){
                   ((UploadRemainingKycFilesActivity)context).showImageSourceDialog(item.getListItemPosition(), item.getSubtext());
               }else if(((VisitActivity)context).validateForm()) //show dialog only if form validated
                    ((VisitActivity) context).showImageSourceDialog(item.getListItemPosition(), item.getSubtext());
            }
        });
        ///on click of cancel option, resetting the item and refreshing the list
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == 0)
                    ((UploadFilesActivity) context).refreshUploadState();
                // Clears the row's image state, then redraws so capture shows again.
                item.resetObjectState();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }//end getView

    /**
     * Holds only the most recently bound row's views.
     */
    UploadFilesViewHolder holder;

    static class UploadFilesViewHolder {
        TextView capture;
        ImageView preview;
        TextView imageFor;
        TextView cancel;
    }
}
