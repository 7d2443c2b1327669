/*
 * Feeds a grid of profile cards from an in-memory list of SearchGridItem entries. Callers fill or
 * replace the list through the add and set methods, and the widget pulls rows through getCount,
 * getItem and getView. For each view it is given or creates, getView fills in the item's texts,
 * starts an Ion image load and applies the shared layout params whose height setItemHeight
 * controls. It inflates the card layout only when there is no recycled view, and caches the bound
 * views in a ViewHolder kept as the view's tag.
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
import briralix.lyn.accentudate.item.SearchGridItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchGridAdapter extends BaseAdapter {
    private List<SearchGridItem> mItems;
    private Context mContext;
    /**
     * Shared by every card. It starts as MATCH_PARENT in both directions and is replaced rather
     * than changed when the item height changes.
     */
    private AbsListView.LayoutParams mImageViewLayoutParams;
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    static class ViewHolder {
        @BindView(R.id.cardLayout)LinearLayout mLinearLayout;
        @BindView(R.id.profile_photo)ImageView mProfilePhoto;
        @BindView(R.id.profile_name)TextView mProfileName;
        @BindView(R.id.age_gender_text)TextView mAgeGenderText;
        @BindView(R.id.location_text)TextView mLocationText;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public SearchGridAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<SearchGridItem>();

        mImageViewLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public void addItem(SearchGridItem item) {
        mItems.add(item);
    }
    
    public void addItems(List<SearchGridItem> items) {
    	mItems.addAll(items);
    }

    /**
     * Keeps the caller's list itself, so later changes by either side, including removeAllItems,
     * act on the same list.
     */
    public void setListItems(List<SearchGridItem> listItems) {
        mItems = listItems;
    }
    
    public List<SearchGridItem> getItems() {
    	return mItems;
    }

    /**
     * Empties the current list in place, one element at a time through its iterator.
     */
    public void removeAllItems() {
        for (Iterator<SearchGridItem> i = mItems.iterator(); i.hasNext(); ) {
            i.next();
            i.remove();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemHeight(int height) {
        // Skipping an unchanged height avoids a needless rebind. Since mItemHeight starts at 0, a
        // first call with 0 also returns here and the cards keep MATCH_PARENT height.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        // Rebinding the visible cells makes each one pick up the new params. For example,
        // setItemHeight(300) gives cards a height of 300 pixels across the full width.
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
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = inflator.inflate(R.layout.profile_card_search, parent, false);
            convertView = localView;
            if (localView != null) {
                holder = new ViewHolder(localView);
                localView.setTag(holder);
	        }
        } else {
            // A recycled view already carries its holder as its tag, so no lookup by id is
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            String imageURL = mItems.get(position).getImageURL();

            holder.mProfileName.setText(mItems.get(position).getProfileName());
            holder.mAgeGenderText.setText(mItems.get(position).getAgeGender());
            holder.mLocationText.setText(mItems.get(position).getLocation());

            Ion.with(holder.mProfilePhoto)
                    .placeholder(R.drawable.loading_450_white)
                    .error(R.drawable.loading_450_white)
                    .load(imageURL);

        	holder.mLinearLayout.setLayoutParams(mImageViewLayoutParams);
        }

        return convertView;
    }

}
