/*
 * Supplies rows for a navigation drawer list from a caller-supplied list of NavDrawerItem. Each
 * row is inflated once from drawer_list_item_count and then filled with the item's icon, title and
 * subtitle, plus a counter only when the item asks for one. The constructor stores the list
 * reference it is given, so later changes to that list show only after the list view is refreshed.
 */
package briralix.lyn.accentudate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import briralix.lyn.accentudate.NavDrawerItem;
import briralix.lyn.accentudate.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
     
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
     
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }
 
    @Override
    public int getCount() {
        return navDrawerItems.size();
    }
 
    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow position rather than item identity.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when the list hands over no recycled row; a reused row keeps its old
        // contents, so every field below is overwritten on each call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item_count, parent, false);
        }
 
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtSubTitle = (TextView) convertView.findViewById(R.id.title_sub);


        TextView txtCounter = (TextView) convertView.findViewById(R.id.counter);

        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());        
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        txtSubTitle.setText(navDrawerItems.get(position).getSubTitle());
         
        // Both branches set visibility because a recycled row may carry the other state; GONE
        // rather than INVISIBLE makes the hidden counter take no space.
        if(navDrawerItems.get(position).getCounterVisibility()){
        	txtCounter.setText(navDrawerItems.get(position).getCount());
        	txtCounter.setVisibility(View.VISIBLE);
        }else{
        	txtCounter.setVisibility(View.GONE);
        }
        
        return convertView;
    }
 
}
