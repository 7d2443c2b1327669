/*
 * Supplies a grid of profile cards from a list of IconTextGridItem objects, each showing a photo
 * loaded by Ion, a name, an age-and-gender line and a location. Callers fill or replace the list
 * and may set a cell height. getView inflates or reuses a card, reads its views from the
 * ViewHolder kept in the view's tag, and applies the shared layout params so every card gets the
 * current height.
 */
package briralix.lyn.accentudate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.item.IconTextGridItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared by all cards; width always fills the cell, and height is MATCH_PARENT until
     * setItemHeight gives a pixel value.
     */
    private AbsListView.LayoutParams mImageViewLayoutParams;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private ArrayList<IconTextGridItem> mItems = new ArrayList<>();

    public ProfileGridAdapter(Context context) {
        this.mContext = context;
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
    }

    /**
     * Neither this nor addItems calls notifyDataSetChanged, so new items appear only once the
     * caller notifies the grid.
     */
    public void addItem(IconTextGridItem item) {
        this.mItems.add(item);
    }

    public void addItems(List<IconTextGridItem> items) {
        this.mItems.addAll(items);
    }

    /**
     * Keeps the caller's list object itself, so changes the caller later makes to it are seen here
     * too.
     */
    public void setListItems(ArrayList<IconTextGridItem> items) {
        this.mItems = items;
    }

    /**
     * Empties the list in place through its iterator; as with addItem, the grid is not notified.
     */
    public void removeAllItems() {
        for (Iterator<IconTextGridItem> iterator = mItems.iterator(); iterator.hasNext(); ) {
            IconTextGridItem item = iterator.next();
            iterator.remove();
        }
    }

    public ArrayList<IconTextGridItem> getmItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int location) {
        return mItems.get(location);
    }

    /**
     * An unchanged height returns early, avoiding new params and a needless redraw; otherwise, for
     * example, setItemHeight(240) makes every card 240 pixels tall on the next layout.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                mItemHeight);
        notifyDataSetChanged();

    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // create a new view
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.profile_card, parent, false);
            if (convertView != null) {
                // Binding once per inflated card and keeping the holder in the tag lets reused
                // cards skip the id lookups.
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = null;
            }
        } else {
            // recycle existing view
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // place text onto the grid
            holder.mProfileName.setText(mItems.get(position).getUserName());
            holder.mAgeGenderText.setText(mItems.get(position).getAgeAndGender());
            holder.mLocationText.setText(mItems.get(position).getLocation());

            // grab the icon to be placed into the grid cell

            Ion.with(holder.mProfilePhoto).placeholder(R.drawable.loading_450_white)
                    .error(R.drawable.loading_450_white).load(mItems.get(position).getImageURL());

            // Applied on every bind, including reused views, so cards made before a height change
            // pick up the new height.
            holder.mLinearLayout.setLayoutParams(mImageViewLayoutParams);
        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        @BindView(R.id.cardLayout)
        LinearLayout mLinearLayout;
        @BindView(R.id.profile_photo)
        ImageView mProfilePhoto;
        @BindView(R.id.profile_name)
        TextView mProfileName;
        @BindView(R.id.age_gender_text)
        TextView mAgeGenderText;
        @BindView(R.id.location_text)
        TextView mLocationText;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }
}
