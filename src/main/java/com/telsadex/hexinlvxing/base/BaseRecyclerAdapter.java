/*
 * Routes item clicks in a RecyclerView to one listener. Each bound item view is tagged with its
 * adapter position under R.id.recycler_tag and shares a single click handler. That handler reads
 * the tag back and passes the view and position to the registered OnRecyclerViewItemClickListener.
 * Here the create, count and item methods return null or zero.
 */
package com.telsadex.hexinlvxing.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telsadex.hexinlvxing.R;

public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnRecyclerViewItemClickListener mItemClickListener;
    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mItemClickListener != null) {
                // This is the position stored by the last onBindViewHolder for this view.
                int position = (int) v.getTag(R.id.recycler_tag);
                mItemClickListener.onItemClick(v, position);
            }
        }
    };
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is stored on the view so the shared handler can tell items apart without
        // one listener per row.
        holder.itemView.setTag(R.id.recycler_tag, position);
        holder.itemView.setOnClickListener(mItemClick);

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }
    /**
     * 子资源View的Click回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }
}
