package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.MusicEntity;
import com.telsadex.hexinlvxing.ui.NoScrollGridView;

import java.util.ArrayList;

/**
 * Music list grouped by nation: each row shows the nation's name and a grid of its tracks. The
 * row's index is the grid adapter's parent number, which update() uses to mark the playing track.
 */
public class TimelineAdapterMusic extends BaseAdapter {
    /**
     * The groups shown, one per nation. The caller clears it before a first-page load.
     */
    public ArrayList<ArrayList<MusicEntity>> arraylist;
    private Context context;
    private View.OnClickListener cliker;
    /** Grid adapters of the bound rows, by row position, so update() reaches the playing one. */
    private ArrayList<MusicGridViewAdapter> gridAdapters = new ArrayList<MusicGridViewAdapter>();
    private int parentPos = -1;
    private int curPos = -1;
    private String curTime = "00:00";
    private String totalTime = "00:00";
    private int curPb = 0;

    public TimelineAdapterMusic(Context context, ArrayList<ArrayList<MusicEntity>> arraylist,
            View.OnClickListener cliker) {
        this.context = context;
        this.arraylist = arraylist == null ? new ArrayList<ArrayList<MusicEntity>>() : arraylist;
        this.cliker = cliker;
    }

    /**
     * Appends the groups of a loaded page; null is ignored. It does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<ArrayList<MusicEntity>> data) {
        if (data != null) {
            arraylist.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_nationmusic, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nation = (TextView) convertView.findViewById(R.id.nation);
            viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview);
            viewHolder.view = convertView.findViewById(R.id.view_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArrayList<MusicEntity> data = arraylist.get(position);
        // The side line grows 118 dp per track, so it runs along the whole grid.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.view.getLayoutParams();
        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.size() * 118,
                context.getResources().getDisplayMetrics());
        viewHolder.view.setLayoutParams(linearParams);

        MusicGridViewAdapter gridViewAdapter = new MusicGridViewAdapter(context, data, cliker, position);
        gridViewAdapter.update(parentPos, curPos, curTime, totalTime, curPb);
        while (gridAdapters.size() <= position) {
            gridAdapters.add(null);
        }
        gridAdapters.set(position, gridViewAdapter);
        viewHolder.gridview.setAdapter(gridViewAdapter);
        viewHolder.nation.setText(data.isEmpty() ? "" : data.get(0).nations);
        return convertView;
    }

    /**
     * Records the playing track: pos1 is the group (row) index, pos2 the track in that group, then
     * the elapsed and total time texts and the progress. The bound grids redraw with it.
     */
    public void update(int pos1, int pos2, String ftime, String endtime, int pb) {
        parentPos = pos1;
        curPos = pos2;
        curTime = ftime;
        totalTime = endtime;
        curPb = pb;
        for (MusicGridViewAdapter gridViewAdapter : gridAdapters) {
            if (gridViewAdapter != null) {
                gridViewAdapter.update(pos1, pos2, ftime, endtime, pb);
                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    static class ViewHolder {
        View view;
        TextView nation;
        NoScrollGridView gridview;
    }
}
