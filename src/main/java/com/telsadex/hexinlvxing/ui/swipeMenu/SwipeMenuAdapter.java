/*
 * Every ListAdapter method but getView forwards to the wrapped adapter. getView reuses a recycled
 * SwipeMenuLayout only if it was built with the creator in use now: it closes that row's menu and
 * rebinds the inner content through the wrapped adapter. Otherwise it builds a new SwipeMenu with
 * the creator and wraps a fresh content view. Each path stores the position on the layout, which
 * the list reports when a menu button is tapped.
 */
package com.telsadex.hexinlvxing.ui.swipeMenu;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that each row view sits in a SwipeMenuLayout with the menu the
 * list's creator makes. Positions are the wrapped adapter's own.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    /** Gives the creator in use at the moment a row is made. */
    interface MenuSource {
        SwipeMenuCreator getMenuCreator();

        SwipeMenuLayout.OnMenuClickListener getMenuClickListener();
    }

    private final ListAdapter mAdapter;
    private final MenuSource mSource;

    SwipeMenuAdapter(ListAdapter adapter, MenuSource source) {
        mAdapter = adapter;
        mSource = source;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuCreator creator = mSource.getMenuCreator();
        SwipeMenuLayout layout;
        // Creators are compared by identity, so after setMenuCreator every recycled row is rebuilt
        // with the new menu.
        if (convertView instanceof SwipeMenuLayout && ((SwipeMenuLayout) convertView).getCreator() == creator) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled row may still have the previous row's menu open.
            layout.closeMenu();
            // The inner content is offered to the wrapped adapter as its convertView and is
            // swapped in only if a different view comes back.
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            if (content != layout.getContentView()) {
                layout.setContentView(content);
            }
        } else {
            View content = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu();
            // With no creator the menu stays empty.
            if (creator != null) {
                creator.create(menu);
            }
            layout = new SwipeMenuLayout(content, menu, creator, mSource.getMenuClickListener());
        }
        // Set on both paths; this is the wrapped adapter's position, with no head row counted.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the wrapped adapter, so its notifyDataSetChanged reaches the list
        // directly.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types are the wrapped adapter's, so a recycled layout's inner content comes from a
        // row of the same type.
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
