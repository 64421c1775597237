/*
 * Builds one list row that shows up to three hot attractions taken from a ViewInfoEntity's local
 * list, each slot with an image, a name, a score and a distance from the user's stored location.
 * getView inflates a new layout and hands it to updateView, which sizes the child views, fills the
 * slots in list order and hides the slots that have no entry. The same object listens for clicks
 * on the three images, and onClick turns the tapped image id into a list index and starts the
 * detail screen with that entry's id under "viewId". Both methods read the list stored by the
 * constructor, by positions 0 to 2.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.ui.RoundRectImageView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class SearchViewHotViewItemData extends AbstractListItemData implements View.OnClickListener
{
    Activity mActivity;
    /**
     * Read by position in both updateView and onClick, so the order of this list is the order of
     * the slots on screen.
     */
    List<ViewInfoEntity> mViewInfoEntityList;
    ViewInfoEntity mViewInfoEntity;
    IViewDrawableLoader mImgLoader;
    
    public SearchViewHotViewItemData(IViewDrawableLoader ImgLoader,Activity activity,ViewInfoEntity mViewInfo)
    {
        mImgLoader = ImgLoader;
        mActivity = activity;
        mViewInfoEntity=mViewInfo;
        // Only the entity's localViewsList reference is kept for display, and every slot's text
        // and image come from it.
        mViewInfoEntityList=mViewInfo.localViewsList;
    }
    
    @Override
    public void onClick(View v)
    {
        // A new LaunchUtil is made on each click and is used only to build the launch intent from
        // a title, a scheme target, the bundle and false.
        LaunchUtil lu = new LaunchUtil(mActivity);
        switch (v.getId())  {
            
            // Index 0 is read without a size check, as updateView also does when it builds the
            // header.
            case R.id.mIvView1: //点击第一张图片跳转到景点详情页
                Bundle bun1 = new Bundle();
                bun1.putString("viewId", mViewInfoEntityList.get(0).id);
                Intent intent1 = lu.getLaunchIntent("景点详情页", "hexin://searchviewdetail", bun1, false);
                mActivity.startActivity(intent1);
                
                break;

            case R.id.mIvView2: //点击第二张图片跳转到景点详情页
                
                // The size check stops get(1) from throwing IndexOutOfBoundsException, so with a
                // list of size 1 a tap on the second image does nothing.
                if(mViewInfoEntityList.size()>=2)
                {
                Bundle bun2 = new Bundle();
                bun2.putString("viewId", mViewInfoEntityList.get(1).id);
                Intent intent2 = lu.getLaunchIntent("景点详情页", "hexin://searchviewdetail", bun2, false);
                mActivity.startActivity(intent2); 
                }
                break;
                
            case R.id.mIvView3: //点击第三张图片跳转到景点详情页
                
                // With a list of size 2 this check fails and a tap on the third image starts
                // nothing.
                if(mViewInfoEntityList.size()>=3)
                    {
                    Bundle bun3 = new Bundle();
                    bun3.putString("viewId", mViewInfoEntityList.get(2).id);
                    Intent intent3 = lu.getLaunchIntent("景点详情页", "hexin://searchviewdetail", bun3, false);
                    mActivity.startActivity(intent3); 
                    }
                    break;
            default:    
                break;

        }
        
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Each call inflates a fresh layout and reuses no view. Passing parent with attachToRoot
        // false gives the layout parameters from the parent but returns the view unattached.
        View view = null ;
        view = LayoutInflater.from(mActivity).inflate(R.layout.search_view_hot_view_item, parent,false);

        updateView(view, position, parent);
        return view ;
    }
    
    @Override
    public void updateView(View view, int position, ViewGroup parent) {
         // These arrays have three slots and the loop below indexes them by list position, so the
         // loop stops after three entries.
         RoundRectImageView[] mIvView = new RoundRectImageView[3] ;
        TextView[] mTvView=new TextView[3];
        TextView[] mTvScore=new TextView[3];
        TextView[] mTvdistance=new TextView[3];
        
        // Sizes and margins in this method all go through Theme.pix before they are applied.
        LinearLayout mLlAll=(LinearLayout)view.findViewById(R.id.mLlAll);
        Theme.setViewMargin(mLlAll, 0, Theme.pix(30), 0, Theme.pix(40));
         RelativeLayout mRl=(RelativeLayout)view.findViewById(R.id.mRl);
        Theme.setViewSize(mRl, Theme.pix(228), ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout mRl1=(RelativeLayout)view.findViewById(R.id.mRl1);
        RelativeLayout mRl2=(RelativeLayout)view.findViewById(R.id.mRl2);
        RelativeLayout mRl3=(RelativeLayout)view.findViewById(R.id.mRl3);
       LinearLayout mLlView1=(LinearLayout)view.findViewById(R.id.mLlView1);
       LinearLayout mLlView2=(LinearLayout)view.findViewById(R.id.mLlView2);
       LinearLayout mLlView3=(LinearLayout)view.findViewById(R.id.mLlView3);
       LinearLayout mLl1=(LinearLayout)view.findViewById(R.id.mLl1);
       LinearLayout mLl2=(LinearLayout)view.findViewById(R.id.mLl2);
       LinearLayout mLl3=(LinearLayout)view.findViewById(R.id.mLl3);
       TextView tv_must_eat_top=(TextView)view.findViewById(R.id.tv_must_eat_top);
       Theme.setTextSize(tv_must_eat_top, Theme.pix(24));
       Theme.setViewTopMargin(tv_must_eat_top, Theme.pix(25));
       // The first entry's ranking alone decides the header. A non-null value is shown after the
       // fixed prefix, and null hides the header with GONE so it takes no space.
       if (mViewInfoEntityList.get(0).ranking!=null) {
           tv_must_eat_top.setText("必游top"+mViewInfoEntityList.get(0).ranking);
      	} else {
      		tv_must_eat_top.setVisibility(View.GONE);
      	}
      
        Theme.setViewSize(mRl1, Theme.pix(218), Theme.pix(218));
        Theme.setViewSize(mRl2, Theme.pix(218), Theme.pix(218));
        Theme.setViewSize(mRl3, Theme.pix(218), Theme.pix(218));
        mIvView[0] = (RoundRectImageView)view.findViewById(R.id.mIvView1);
        mIvView[1] = (RoundRectImageView)view.findViewById(R.id.mIvView2);
        mIvView[2] = (RoundRectImageView)view.findViewById(R.id.mIvView3);
        // All three images get this listener even when their slots end up hidden, and onClick's
        // size checks cover the slots that have no entry.
        mIvView[0].setOnClickListener(this);
        mIvView[1].setOnClickListener(this);
        mIvView[2].setOnClickListener(this);
        
        mTvView[0] = (TextView)view.findViewById(R.id.mTvView1);
        
        mTvView[1] = (TextView)view.findViewById(R.id.mTvView2);
        mTvView[2] = (TextView)view.findViewById(R.id.mTvView3);
        mTvScore[0] = (TextView)view.findViewById(R.id.mTvScore1);
        mTvScore[1] = (TextView)view.findViewById(R.id.mTvScore2);
        mTvScore[2] = (TextView)view.findViewById(R.id.mTvScore3);
        
        TextView mTv1=(TextView)view.findViewById(R.id.mTv1);
        TextView mTv2=(TextView)view.findViewById(R.id.mTv2);
        TextView mTv3=(TextView)view.findViewById(R.id.mTv3);
        TextView mTv4=(TextView)view.findViewById(R.id.mTv4);
        TextView mTv5=(TextView)view.findViewById(R.id.mTv5);
        TextView mTv6=(TextView)view.findViewById(R.id.mTv6);
        mTvdistance[0] = (TextView)view.findViewById(R.id.mTvdistance1);
        mTvdistance[1] = (TextView)view.findViewById(R.id.mTvdistance2);
        mTvdistance[2] = (TextView)view.findViewById(R.id.mTvdistance3);
        
        Theme.setTextSize(mTvdistance[0], Theme.pix(22));
        Theme.setTextSize(mTvdistance[1], Theme.pix(22));
        Theme.setTextSize(mTvdistance[2], Theme.pix(22));
        Theme.setViewMargin(mTvdistance[0], 0, Theme.pix(18), Theme.pix(20), Theme.pix(18));
        Theme.setViewMargin(mTvdistance[1], 0, Theme.pix(18), Theme.pix(20), Theme.pix(18));
        Theme.setViewMargin(mTvdistance[2], 0, Theme.pix(18), Theme.pix(20), Theme.pix(18));
        
        Theme.setTextSize(mTvView[0], Theme.pix(26));
        Theme.setTextSize(mTvView[1], Theme.pix(26));
        Theme.setTextSize(mTvView[2], Theme.pix(26));
        
        Theme.setViewTopMargin(mTvView[0], Theme.pix(20));
        Theme.setViewTopMargin(mTvView[1], Theme.pix(20));
        Theme.setViewTopMargin(mTvView[2], Theme.pix(20));
        Theme.setViewTopMargin(mLl1, Theme.pix(20));
        Theme.setViewTopMargin(mLl2, Theme.pix(20));
        Theme.setViewTopMargin(mLl3, Theme.pix(20));
        Theme.setTextSize(mTvScore[0], Theme.pix(22));
        Theme.setTextSize(mTvScore[1], Theme.pix(22));
        Theme.setTextSize(mTvScore[2], Theme.pix(22));
        
        Theme.setTextSize(mTv1, Theme.pix(22));
        Theme.setTextSize(mTv2, Theme.pix(22));
        Theme.setTextSize(mTv3, Theme.pix(22));
        Theme.setTextSize(mTv4, Theme.pix(22));
        Theme.setTextSize(mTv5, Theme.pix(22));
        Theme.setTextSize(mTv6, Theme.pix(22));
        
        Theme.setViewMargin(mTvScore[0], Theme.pix(10), 0, Theme.pix(10), 0);
        Theme.setViewMargin(mTvScore[1], Theme.pix(10), 0, Theme.pix(10), 0);
        Theme.setViewMargin(mTvScore[2], Theme.pix(10), 0, Theme.pix(10), 0);
       
       // The stored location is read once per update as two strings, and the distance below is
       // shown only when both are non-empty.
       String strlocalLatitude = UserPreference.getSettingString(mActivity,
               UserPreference.loc_Latitude);
       String strlocalLongitude = UserPreference.getSettingString(mActivity,
               UserPreference.loc_Longitude);
       
      //公共的景点名，景点评分，距离用for循环取
       if (mViewInfoEntityList!=null) {
           // Fills one slot per entry, up to three. Slots past the list size are hidden further down.
           for (int i = 0; i < mViewInfoEntityList.size() && i < mIvView.length; i++)
           {
               mTvView[i].setText(mViewInfoEntityList.get(i).name);
               // The pattern "0.0" always gives one decimal place: a grade of 5 shows as "5.0" and
               // 4.36 shows as "4.4".
               DecimalFormat df=new DecimalFormat("0.0");
               mTvScore[i].setText(df.format(mViewInfoEntityList.get(i).grade));
                 //距离(当前定位的经纬度和地点经纬度)
               if ((strlocalLatitude.length()>0 && strlocalLongitude.length()>0)
                       && mViewInfoEntityList.get(i).lat.length()>0
                       && mViewInfoEntityList.get(i).lon.length()>0){
                       
                   // A string that is not a number makes parseDouble throw NumberFormatException,
                   // which leaves updateView at this point.
                   Double targetLatitude=Double.parseDouble(mViewInfoEntityList.get(i).lat);
                   Double targetLongitude=Double.parseDouble(mViewInfoEntityList.get(i).lon);
                   Double localLatitude=Double.parseDouble(strlocalLatitude);
                   Double localLongitude=Double.parseDouble(strlocalLongitude);
                 
                   // The raw value from getDistance is passed through parse2Km, and the unit
                   // suffix is added when the text is set.
                   String strDistance  = GetDistance.parse2Km(GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude));
                   mTvdistance[i].setText(strDistance+"km");
               } else {
                   mTvdistance[i].setText("");
               }
               // Each entry's viewImage is appended to a fixed host prefix, and loading04 shows
               // while the image loads.
               Utils.displayNetworkImage(mIvView[i], mImgLoader, R.drawable.loading04, "http://www.travel-images.example"+mViewInfoEntityList.get(i).viewImage, null);
               
           }
           
           // With one entry, slots 2 and 3 are made INVISIBLE rather than GONE, so they keep their
           // space and the first slot stays where it is.
           if (mViewInfoEntityList.size() ==1) {
           	mRl2.setVisibility(View.INVISIBLE);
           	mRl3.setVisibility(View.INVISIBLE);
           	mTvView[1].setVisibility(View.INVISIBLE);
           	mTvView[2].setVisibility(View.INVISIBLE);
           	mLl2.setVisibility(View.INVISIBLE);
           	mLl3.setVisibility(View.INVISIBLE);
           	
           }
           // With two entries only slot 3 is hidden. With three or more, every slot shows and
           // entries after the third are not drawn.
           if (mViewInfoEntityList.size() ==2) {
               	
               	mRl3.setVisibility(View.INVISIBLE);
               	mTvView[2].setVisibility(View.INVISIBLE);
               	mLl3.setVisibility(View.INVISIBLE);
               	
               }

       }else{
           // A null list leaves the row with its sizes applied but with no content.
           return;
       }

    }
    
}
