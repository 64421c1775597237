/*
 * Shows a grid of music tracks, each cell with a thumbnail, title, total time, play button and
 * progress bar. The owner calls update with a parent index, cell position, elapsed and total time
 * strings and a progress value. Later getView calls paint the matching cell from that shared
 * state. Every cell's layout shares one click listener and is tagged with its music file, and
 * binding a cell sends an analytics event with the track name. getCurLayout returns the layout of
 * the last cell that matched the stored state.
 */
package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.MusicEntity;
import com.telsadex.hexinlvxing.ui.RadiusImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MusicGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MusicEntity> mList;
    /**
     * Cell position of the highlighted track; it is set, together with parentPos, only through
     * update.
     */
    private int curPos = -1;
    private String curTime = "00:00";
    private String totalTime = "00:00";
    private int curPb = 0;
    /**
     * Compared with num for the active highlight; the value -2 selects the separate branch in
     * getView that shows the play icon.
     */
    private int parentPos = -1;
    android.view.View.OnClickListener cliker;
    RadiusImage ri = new RadiusImage();
    /**
     * Stays as the last matched layout until another cell matches; it is not cleared when no cell
     * matches.
     */
    LinearLayout curLayout = null;
    int num;
    DisplayImageOptions options;
    public MusicGridViewAdapter(Context mContext, ArrayList<MusicEntity> mList, OnClickListener cliker, int num) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.cliker = cliker;
        this.num = num;
        // Uses loading01 for loading, empty and failed images, and caches images in memory and on
        // disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading01)
                .showImageForEmptyUri(R.drawable.loading01)
                .showImageOnFail(R.drawable.loading01)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(0)).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    public LinearLayout getCurLayout() {
        return curLayout;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("getView", "getView调用" + position + ";" + convertView);
        // A new holder and a new view are made on every call, ignoring convertView, so each cell
        // is rebuilt from the current fields.
        final ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.gridview_item_music, null, false);
        holder.wave = (ImageView) convertView.findViewById(R.id.wave);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.iv = (ImageView) convertView.findViewById(R.id.image);
        holder.btn = (Button) convertView.findViewById(R.id.play);
        // Sets the button background alpha to 200 of 255, which makes it slightly see-through.
        holder.btn.getBackground().setAlpha(200);
        holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
        holder.playtime = (TextView) convertView.findViewById(R.id.playtime);
        holder.totaltime = (TextView) convertView.findViewById(R.id.totaltime);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
        convertView.setTag(holder); // 绑定ViewHolder对象
        if (mList != null) {
            MusicEntity nationdata = mList.get(position);
            holder.iv.setTag(nationdata.getSmallImage());
            ImageLoader.getInstance().displayImage("http://www.content-host.example" + nationdata.getSmallImage(), holder.iv, options);
            if (holder.title != null) {
                // An analytics event is sent every time a cell is bound, so scrolling back to a
                // cell sends it again. A rejected parameter is only printed.
                try {
                    Map<String, String> customData = new HashMap<String, String>();
                    customData.put("WT.es", "随身听");
                    customData.put("WT.event", "随身听 " + nationdata.getName());
                    WebtrendsDataCollector.getInstance().onCustomEvent("/audioGuide", "", customData);
                } catch (IllegalWebtrendsParameterValueException e) {
                    e.printStackTrace();
                }
                holder.title.setText(nationdata.getName());
                // playtime carries num and totaltime carries the position, so code holding these
                // views can recover which grid and cell they belong to.
                holder.playtime.setTag(num);
                holder.totaltime.setTag(position);
                holder.totaltime.setText(getTimeFromInt(nationdata.getDuration()));
                // The non-clickable button lets taps reach the layout's shared listener.
                holder.btn.setClickable(false);
                holder.btn.setFocusable(false);

                holder.layout.setOnClickListener(cliker);
                holder.layout.setTag(nationdata.getMusicFile());
                Log.d("position", parentPos + "," + curPos);
                // Active case: after update(2, 1, "00:30", "03:00", 17), the cell at position 1 in
                // the adapter built with num 2 gets progress 17, the text "00:30", the pause icon
                // and a running wave animation.
                if (parentPos == num && curPos == position) {
                    curLayout = holder.layout;
                    holder.pb.setProgress(curPb);
                    holder.playtime.setText(curTime);
                    holder.btn.setBackgroundResource(R.drawable.pause);
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.wave
                            .getBackground();
                    animationDrawable.start();
                }
                // When parentPos is -2, the cell at curPos shows both stored times and the play
                // icon, without progress or animation.
                if (parentPos == -2 && curPos == position) {
                    curLayout = holder.layout;
                    holder.playtime.setText(curTime);
                    holder.totaltime.setText(totalTime);
                    holder.btn.setBackgroundResource(R.drawable.play);
                }
            }
        }

        return convertView;
    }

    /**
     * Only stores state; nothing is redrawn until the grid calls getView again.
     */
    public void update(int pos1, int pos2, String ftime, String endtime, int pb) {
        parentPos = pos1;
        curPos = pos2;
        curTime = ftime;
        totalTime = endtime;
        curPb = pb;
    }

    class ViewHolder {
        ImageView iv;
        TextView title;
        ImageView wave;
        TextView playtime;
        TextView totaltime;
        Button btn;
        ProgressBar pb;
        LinearLayout layout;
    }

    /**
     * 将秒转化为时间
     */
    public static String getTimeFromInt(int time) {
        // Same format as AudioAdapter: 65 gives "01:05", and zero or negative input gives "0:00".
        if (time <= 0) {
            return "0:00";
        }
        int minutes = time / 60;
        int seconds = time % 60;
        String minuteText = "";
        if (minutes >= 10) {
            minuteText = String.valueOf(minutes);
        } else {
            minuteText = "0" + String.valueOf(minutes);
        }
        String secondText = "";
        if (seconds >= 10) {
            secondText = String.valueOf(seconds);
        } else {
            secondText = "0" + String.valueOf(seconds);
        }
        return minuteText + ":" + secondText;
    }
}
