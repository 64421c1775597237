/*
 * Binds one spot's audio entries to rows of a nested list, each showing a name and a duration
 * formatted by getTimeFromInt. Every row's clickable area shares one listener supplied by the
 * caller and carries the entry's mp3Url as its tag, so that listener can tell which track was
 * tapped. A row shows the pause icon and starts its wave animation only when parPos equals num and
 * curPos equals that row's position.
 */
package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.AudioInfoEntity;

import java.util.List;

public class AudioAdapter extends BaseAdapter {
    private Context context;
    private int parPos = -1;
    private int curPos = -1;
    private List<AudioInfoEntity> audioList;
    RelativeLayout curLayout;
    private OnClickListener click;
    /**
     * Index of the parent row this adapter was built for; getView compares parPos with it to
     * decide whether a highlighted row belongs to this list.
     */
    private int num;

    public AudioAdapter(Context ctx, List<AudioInfoEntity> audioList, OnClickListener click, int num) {
        context = ctx;
        this.audioList = audioList;
        this.click = click;
        this.num = num;
    }

    @Override
    public int getCount() {
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so nothing from a
        // recycled row carries over into this one.
        View view = View.inflate(context, R.layout.item_direct_audio, null);
        Button btnPlay = (Button) view.findViewById(R.id.btn_play);
        // The button is made non-clickable and non-focusable so taps fall through to rlAudio's
        // listener instead of being consumed by the button.
        btnPlay.setClickable(false);
        btnPlay.setFocusable(false);
        ImageView ivAnim = (ImageView) view.findViewById(R.id.iv_palay_animation);
        TextView audioName = (TextView) view.findViewById(R.id.tv_aduio_name);
        audioName.setText(audioList.get(position).name);
        TextView duration=(TextView)view.findViewById(R.id.tv_aduio_time);
        duration.setText(getTimeFromInt(audioList.get(position).duration));

        RelativeLayout rlAudio = (RelativeLayout) view.findViewById(R.id.rl_item_audio);
        rlAudio.setOnClickListener(click);
        rlAudio.setTag(audioList.get(position).mp3Url);
        if (parPos==num&&curPos==position){
            curLayout = rlAudio;
            btnPlay.setBackgroundResource(R.drawable.aduio_pause);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivAnim.getBackground();
            animationDrawable.start();
        }
        return view;
    }

    /**
     * Formats seconds as zero-padded mm:ss: 125 gives 2 minutes and 5 seconds, so "02:05". Zero or
     * negative input gives "0:00", and minutes are not capped, so 3725 gives "62:05".
     */
    public static String getTimeFromInt(int time){
        if(time<=0){
            return "0:00";
        }
        int minutes=time/60;
        int seconds=time%60;
        String minuteText="";
        if(minutes>=10){
            minuteText=String.valueOf(minutes);
        }else{
            minuteText="0"+String.valueOf(minutes);
        }
        String secondText="";
        if(seconds>=10){
            secondText=String.valueOf(seconds);
        }else{
            secondText="0"+String.valueOf(seconds);
        }
        return minuteText+":"+secondText;
    }

}
