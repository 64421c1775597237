/*
 * Fills a grid of NationMusic_Data cells and marks the one that is playing, using playback state
 * that update() stores before it refreshes the grid. num identifies this adapter. A cell is drawn
 * as active only when parentPos equals num, or equals -2, which draws it with the play icon
 * instead of pause. Taps are handled by the listener given to the constructor, attached to each
 * cell's layout. That layout's tag holds the music file, the playtime tag holds num and the
 * totaltime tag holds the position, so the listener can tell which grid and cell was tapped.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.Jsondata.NationMusic_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.RadiusImage;

import java.util.ArrayList;

public class MusicGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int curPos = -1;
	private String curTime = "00:00";
	private String totalTime = "00:00";
	private int curPb = 0;
	private int parentPos = -1;
	private ArrayList<NationMusic_Data> mList;
	private ImageDownload imagedown;
	RadiusImage ri = new RadiusImage();
	/**
	 * Layout of the active cell, recorded while getView draws it; null until the first active cell
	 * is drawn.
	 */
	LinearLayout curlayout = null;
	/**
	 * Identifier of this adapter, compared with parentPos to decide whether the current track
	 * belongs to this grid.
	 */
	int num;
	
	View.OnClickListener cliker;
	
	public MusicGridViewAdapter(Context context, ArrayList<NationMusic_Data> list,View.OnClickListener listener,int i){
		 mContext = context;
		 mList = list;
		 this.cliker=listener;
		 this.num=i;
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
	
	public LinearLayout getCurLayout(){
		return curlayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a fresh cell is inflated on every call, so no state from an
		// earlier cell can carry over into this one.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_music, null, false);
	
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.iv = (ImageView) view.findViewById(R.id.image);
		holder.wave = (ImageView) view.findViewById(R.id.wave);
		holder.btn = (Button) view.findViewById(R.id.play);
		holder.pb = (ProgressBar) view.findViewById(R.id.pb);
		holder.playtime = (TextView) view.findViewById(R.id.playtime);
		holder.totaltime = (TextView) view.findViewById(R.id.totaltime);
		holder.layout = (LinearLayout) view.findViewById(R.id.layout);
		

	
		
	
		view.setTag(holder);

		if (mList != null) {
			NationMusic_Data nationdata = mList.get(position);

			imagedown = new ImageDownload();
			
			ImageLoader.getInstance().displayImage(
					"http://www.travel-app.example" + nationdata.getSmallImage(),holder.iv, 
					new ImageLoaderOption().getOption(R.drawable.loading01));
			
			if (holder.title != null) {
				holder.title.setText(nationdata.getName());

				// These tags let the shared listener recover the grid number and cell position
				// from the tapped cell's views.
				holder.playtime.setTag(num);
								
				holder.totaltime.setTag(position);
				
				
                /*由于每次点击下一首或者上一首的时候，但一个Item被点击后，UI就会有变化
                 * 说明此app需要进行界面刷新，而由于每个添加进来的是与每个item右相同的button,所以
                 * 每个button单击后都会去改变对于底部播放器的图片不见面刷新，所以需要将native自己的button
                 * 变成非点击的，而将LinearLayout添加一个监听，单击后可以执行播放动作
                 */
				holder.btn.setClickable(false);
				holder.btn.setFocusable(false);
				
				holder.layout.setOnClickListener(cliker);
				
				//将音乐文件地址存为tag
	
				 holder.layout.setTag(nationdata.getMusicFile());

				// Example: after update(2, 5, "01:10", "03:40", 30) the adapter built with num 2
				// draws cell 5 with progress 30, those times, the pause icon and the wave
				// animation. Adapters with another num draw no active cell.
				if( parentPos == num && curPos == position){
					curlayout = holder.layout;
					  holder.pb.setProgress(curPb);
					  holder.playtime.setText(curTime);
					  holder.totaltime.setText(totalTime);
					  
					  holder.btn.setBackgroundResource(R.drawable.pause);
					  
					
					  //设置动画，播放
					    AnimationDrawable animationDrawable = (AnimationDrawable) holder.wave.getBackground();
				        // The wave view's background must be an AnimationDrawable for the cast
				        // just before this start to succeed; otherwise it throws
				        // ClassCastException.
				        animationDrawable.start();

				
				}
				// With parentPos -2 the grid number is not checked, so every adapter updated this
				// way marks its cell at curPos, with the play icon and without starting the wave.
				if(parentPos ==-2&& curPos == position){
				  curlayout = holder.layout;
				  holder.pb.setProgress(curPb);
				  holder.playtime.setText(curTime);
				  holder.totaltime.setText(totalTime);
				  
				  holder.btn.setBackgroundResource(R.drawable.play);
				
				}
			}
		}

		return view;
	}
 
	

	
	private class ViewHolder {
		ImageView iv;
		TextView title;
		Button btn;
		ProgressBar pb; 
		TextView playtime;
		TextView totaltime;
		ImageView wave;
		LinearLayout layout;
	}

	
	
	/**
	 * Records the playback state (grid number or -2, cell position, elapsed and total time text,
	 * progress) and redraws so getView applies it.
	 */
	public void update(int pos1,int pos2,String ftime,String endtime,int pb){
		parentPos = pos1;
		curPos = pos2;
		curTime = ftime;
		totalTime = endtime;
		curPb = pb;
		notifyDataSetChanged();
	}
}
