/*
 * Backs an expandable list with one database cursor for the groups and one filtered child cursor
 * per group, kept in the same order as the group rows. reload closes the open cursors, queries the
 * groups, then queries each group's items with the current filter; refresh and setFilter run it
 * again and notify the list. Child rows are read from their cursor into CartItem objects on
 * demand, and getChildView picks a status icon and text style from each item's flags. Touches on
 * child text go to the owning CCChecklistActivity, and closeCursors releases every cursor; reload
 * also calls it first.
 */
package com.raltevel.ccchecklist.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevel.ccchecklist.CCChecklistActivity;
import com.raltevel.ccchecklist.R;
import com.raltevel.ccchecklist.data.CartItem;
import com.raltevel.ccchecklist.data.DatabaseHelper;
import com.raltevel.ccchecklist.data.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the cartridge list
 *
 */
public final class ChecklistAdapter extends BaseExpandableListAdapter 
{
    private Context context;
    private DatabaseHelper database;
    /**
     * Null until the first successful queryGroups; closeCursors treats null as nothing to close.
     */
    private Cursor groupCursor = null;
    /**
     * Index i holds the items of group row i; the list is cleared only when the group cursor is
     * closed as well.
     */
    private List<Cursor> childCursors = new ArrayList<>();
    /**
     * Passed unchanged to queryItems; starts as "ALL".
     */
    private String filter;
    private boolean active;
    /**
     * Background set on every group row view when getGroupView binds it.
     */
    private int groupBackground;
    private int childBackground;
    private CCChecklistActivity activity;

    public ChecklistAdapter(Context context, DatabaseHelper database, CCChecklistActivity activity)
    {
        this.filter = "ALL";
        this.active = false;
        this.groupBackground = R.drawable.title;
        this.childBackground = R.color.background;
        this.context = context;
        this.database = database;
        this.activity = activity;
        // Loads the cursors immediately, using the "ALL" filter.
        reload();
    }

    public final void closeCursors()
    {
        // Child cursors are created only after a group cursor exists, so checking groupCursor
        // covers both.
        if(groupCursor != null)
        {
            int size = childCursors.size();
            
            for(int i = 0; i < size; i++) {
            	childCursors.get(i).close();
            }

            groupCursor.close();
            childCursors.clear();
        }
    }

    // Loads the groups and one filtered child cursor per group
    private void reload(){
        try {
        	// Previous cursors are closed first, so each reload replaces them instead of keeping
        	// them open.
        	closeCursors();
        	groupCursor = database.queryGroups();
        	// Walks every group row; for an empty result isAfterLast is true at once and no child
        	// cursors are added.
        	groupCursor.moveToFirst();
        	while(!groupCursor.isAfterLast()) {
        		// Column 0 of a group row is its ID, and every child cursor uses the same filter
        		// string.
        		Cursor cursor = database.queryItems(groupCursor.getInt(0), filter);
        		childCursors.add(cursor);
        		groupCursor.moveToNext();
        	}
        }
        catch (Throwable throwable) {}
    }

    @Override
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    public final void refresh() {
        // Skips the reload once the database is closed, leaving the old cursors in place.
        if(!database.isClosed()) {
        	reload();
            notifyDataSetChanged();
        }
    }

    public final CartItem getCartridge(int groupPosition, int childPosition) {
        CartItem cartridgeItem = new CartItem();
        // An out-of-range group returns a placeholder item named "Not Found" instead of throwing.
        if(groupPosition > childCursors.size() - 1) {
    		cartridgeItem.setName("Not Found");
    		return cartridgeItem;
        }
    	
        Cursor cursor = childCursors.get(groupPosition);
        // Example: with 3 rows, childPosition 4 returns the placeholder.
        if(cursor.getCount() < childPosition) {
        	cartridgeItem.setName("Not Found");
    		return cartridgeItem;
        }
        
        cursor.moveToPosition(childPosition);
        // Columns are read in a fixed order: id, name, then have, want, registered and
        // discontinued, each stored as 1 for true.
        cartridgeItem.setId(cursor.getInt(0));
        cartridgeItem.setName(cursor.getString(1));
        cartridgeItem.setHaveIt(cursor.getInt(2) == 1);
        cartridgeItem.setWantIt(cursor.getInt(3) == 1);
        cartridgeItem.setRegistered(cursor.getInt(4) == 1);
        cartridgeItem.setDiscontinued(cursor.getInt(5) == 1);
        return cartridgeItem;
    }
    
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return getCartridge(groupPosition, childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
    	// Unlike getCartridge, this does no range check; the positions must come from the list
    	// itself.
    	Cursor cursor = childCursors.get(groupPosition);
        cursor.moveToPosition(childPosition);
        return cursor.getInt(0);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
       	// Rows are recycled: a view is inflated only when convertView is null, so every field
       	// below is reset because the view may have shown another item.
       	if(convertView == null) {
       		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       		convertView = layoutInflater.inflate(R.layout.child_layout, null);
       	}
    	TextView textView = (TextView)convertView.findViewById(R.id.tvChild);
    	// Touch events on child text go to the activity, which therefore implements
    	// View.OnTouchListener.
    	textView.setOnTouchListener(activity);
    	textView.setFocusableInTouchMode(true);
    	
    	ImageView statusView = (ImageView)convertView.findViewById(R.id.ImageView01);
    	// Bold is set first, so a recycled view that was italic goes back to bold unless a branch
    	// below changes it.
    	textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	textView.setBackgroundResource(childBackground);
    	CartItem cartridgeItem = getCartridge(groupPosition, childPosition);
    	
        textView.setText(cartridgeItem.getName());
       
        // Icons by branch: have plus registered gives reg, and have alone gives have. Not had but
        // discontinued gives discwant if wanted, else avail, in italics. Wanted gives want, and
        // any other item gives avail in bold. An item that is had and discontinued is also set in
        // italics.
        if(cartridgeItem.isHaveIt()) {
	        if(cartridgeItem.isRegistered()) {
	        	statusView.setImageResource(R.drawable.reg);
	        } else
	        {
	        	statusView.setImageResource(R.drawable.have);
	        }
	        if(cartridgeItem.isDiscontinued()) {
	        	textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	        }
        } else if(cartridgeItem.isDiscontinued()) {
        	textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        	
        	if(!cartridgeItem.isWantIt()) {
        		statusView.setImageResource(R.drawable.avail);
        	} else {
        		statusView.setImageResource(R.drawable.discwant);		
        	}
        } else if(cartridgeItem.isWantIt()) {
        	statusView.setImageResource(R.drawable.want);
        } else {
        	textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        	statusView.setImageResource(R.drawable.avail);
        }

        textView.setClickable(true);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        // Relies on reload having built one child cursor per group row.
        return childCursors.get(groupPosition).getCount();
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return getGroupItem(groupPosition);
    }

    private Group getGroupItem(int groupPosition){
        Group groupItem = new Group();
        // Group columns: 0 is the ID and 1 is the display name.
        groupCursor.moveToPosition(groupPosition);
        groupItem.setId(groupCursor.getInt(0));
        groupItem.setName(groupCursor.getString(1));
        return groupItem;
    }

    @Override
    public final int getGroupCount()
    {
        return groupCursor.getCount();
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        groupCursor.moveToPosition(groupPosition);
        return groupCursor.getInt(0);
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.group_layout, null);
        }
        convertView.setBackgroundResource(groupBackground);
        TextView textView = (TextView)convertView.findViewById(R.id.tvGroup);
        Group groupItem = getGroupItem(groupPosition);
        textView.setText(groupItem.getName());
        return convertView;
    }

    @Override
    public final boolean hasStableIds()
    {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public final void setFilter(String filter){
        // Changing the filter re-queries all child cursors and notifies the list.
        this.filter = filter;
        refresh();
    }

    public final void setGroupBackground(int groupBackground)
    {
        // Does not notify the list; the new background appears as group views are next bound.
        this.groupBackground = groupBackground;
    }

    public final void setChildBackground(int childBackground)
    {
        this.childBackground = childBackground;
    }

}
