/*
 * Backs a ListView with items that subclasses draw into one shared row layout through bindView and
 * setText. setData swaps the list and redraws. getView inflates a row only when Android has none
 * to reuse, then binds both the item and a click handler each time, so a reused row always reports
 * its current position.
 */
package com.valnonor.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown in valnonor_list_item rows, each filled by bindView. A click on a row goes
 * to the OnItemClickListener with the row's position.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Never null, because setData turns null into an empty list, so getCount and getItem need no
     * null check.
     */
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseListAdapter adapter, View v, int position);
    }

    /** A null list empties the adapter. */
    public void setData(List<T> data) {
        // The caller's list is kept as it is, so later changes to it show once
        // notifyDataSetChanged runs again.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused row still holds the old item's text, so bindView must set every field it fills.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(MResource.getLayoutId(parent.getContext(), "valnonor_list_item"), parent, false);
        }
        bindView(convertView, getItem(position));
        // A new handler is set on each bind because a reused row may now stand at another
        // position; the listener field is read at click time, so a listener set after drawing
        // still applies.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseListAdapter.this, v, position);
                }
            }
        });
        return convertView;
    }

    protected abstract void bindView(View row, T item);

    protected void setText(View row, String name, String text) {
        ((TextView) row.findViewById(MResource.getId(row.getContext(), name))).setText(text);
    }
}
