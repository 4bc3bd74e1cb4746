/*
 * Feeds a ListView from a list of NamedCount items, inflating nav_drawer_item rows and filling the
 * title and icon views of each. setItems swaps the whole list and tells the view to redraw.
 */
package com.melvotec.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvotec.share.R;
import com.melvotec.share.model.NamedCount;

import java.util.ArrayList;

/**
 * The navigation drawer's rows: each item's name, with its count as the icon's drawable id.
 */
public final class NavDrawerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts empty so the list shows no rows before setItems is called.
     */
    private ArrayList<NamedCount> mItems = new ArrayList<NamedCount>();

    public NavDrawerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<NamedCount> items) {
        // Keeps the caller's list itself, not a copy, so later edits to it are read on the next
        // redraw.
        mItems = items;
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one and inflates a new one only
        // otherwise.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nav_drawer_item, parent, false);
        }
        NamedCount item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.nav_title)).setText(item.getName());
        ((ImageView) convertView.findViewById(R.id.nav_icon)).setImageResource(item.getCount());
        return convertView;
    }
}
