/*
 * Builds a section header row in one of four forms chosen by the type given to the constructor.
 * updateView reveals the line and icon for that type, sets the bold title and shows the "watch
 * more" link only for types 3 and 4. onClick reads the same type, and for a tap on that link it
 * launches a local food screen or a local attractions screen.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class SearchViewTitleItemData extends AbstractListItemData implements View.OnClickListener
{
    Activity mActivity;
    ViewInfoEntity mViewInfoEntity;
    IViewDrawableLoader mImgLoader;
    /**
     * Valid values are 1 to 4. Any other value leaves the title and the links as inflated and
     * makes onClick do nothing.
     */
    int mType;
    public SearchViewTitleItemData(IViewDrawableLoader ImgLoader,Activity activity,int type)
    {
        mImgLoader = ImgLoader;
        mActivity = activity;
        mViewInfoEntity=mViewInfoEntity;
        mType=type;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            //--------------mLlWatchMore点击查看更多进入落地页
            case R.id.mLlWatchMore: 
                // Type 3 writes "1" under foodSwitchedCityType before it launches the food screen.
                // Type 4 writes no preference.
                if (mType==3) {
                	UserPreference.setSettingString(mActivity, UserPreference.foodSwitchedCityType, "1");
                    String foodUrl="hexin://localfood";
                    new LaunchUtil(mActivity).launchBrowser("",foodUrl,null ,false);
                }
                // This is a separate if rather than an else, but mType can match only one of the
                // two values, so at most one launch happens.
                if (mType==4) {
                    String url="hexin://localattaction";
                    new LaunchUtil(mActivity).launchBrowser("",url,null ,false);
                }
                break;   
            default:
                break;
        }

    }
    
    @Override
    public View getView(int position, ViewGroup parent) {
        View view = null ;
        view = LayoutInflater.from(mActivity).inflate(R.layout.search_view_title_item, parent,false);

        updateView(view, position, parent);
        return view ;
    }
    
    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        LinearLayout mLlTitleSquare=(LinearLayout)view.findViewById(R.id.mLlTitleSquare);
        Theme.setViewTopMargin(mLlTitleSquare, Theme.pix(40));
        TextView mTvLine1=(TextView)view.findViewById(R.id.mTvLine1);
        TextView mTvLine2=(TextView)view.findViewById(R.id.mTvLine2);
        TextView mTvLine3=(TextView)view.findViewById(R.id.mTvLine3);
        TextView mTvLine4=(TextView)view.findViewById(R.id.mTvLine4);
        
        RelativeLayout mRlImgSquare=(RelativeLayout)view.findViewById(R.id.mRlImgSquare);
        Theme.setViewLeftMargin(mRlImgSquare, Theme.pix(26));
        ImageView mIvTitle1=(ImageView)view.findViewById(R.id.mIvTitle1);
        ImageView mIvTitle2=(ImageView)view.findViewById(R.id.mIvTitle2);
        ImageView mIvTitle3=(ImageView)view.findViewById(R.id.mIvTitle3);
        ImageView mIvTitle4=(ImageView)view.findViewById(R.id.mIvTitle4);
        TextView mTvTitle=(TextView)view.findViewById(R.id.mTvTitle);
        TextView mTvWatchMore=(TextView)view.findViewById(R.id.mTvWatchMore);
        ImageView mIvWatchMore=(ImageView)view.findViewById(R.id.mIvWatchMore);
        Theme.setTextSize(mTvWatchMore, Theme.pix(24));
        Theme.setTextSize(mTvTitle, Theme.pix(30));
        Theme.setViewMargin(mIvWatchMore, Theme.pix(10), 0, Theme.pix(26), 0);
        
        RelativeLayout mRlTextSquare=(RelativeLayout)view.findViewById(R.id.mRlTextSquare);
        Theme.setViewLeftMargin(mRlTextSquare, Theme.pix(20));
        
        LinearLayout mLlWatchMore=(LinearLayout)view.findViewById(R.id.mLlWatchMore);
        // The listener is set for every type. For types 1 and 2 the link is INVISIBLE, which also
        // leaves both launch branches in onClick unmatched.
        mLlWatchMore.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set, so the current flags are kept and this
        // one is added to them.
        mTvTitle.getPaint().setFlags(mTvTitle.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG );//文字加粗
        
        // Only the chosen type's line and icon are made visible. The others keep their state from
        // the freshly inflated layout, because getView never reuses a view.
        if (mType==1) { //景点攻略
            mTvLine1.setVisibility(View.VISIBLE);
            mIvTitle1.setVisibility(View.VISIBLE);
            mTvTitle.setText("景点攻略");
            // INVISIBLE keeps the link's space, so the title sits at the same place as in types 3
            // and 4.
            mLlWatchMore.setVisibility(View.INVISIBLE);
        } else if  (mType==2) { //景点数据
            mTvLine2.setVisibility(View.VISIBLE);
            mIvTitle2.setVisibility(View.VISIBLE);
            mTvTitle.setText("景点数据");
            mLlWatchMore.setVisibility(View.INVISIBLE);
        } else if  (mType==3) { //当地美食
            mTvLine3.setVisibility(View.VISIBLE);
            mIvTitle3.setVisibility(View.VISIBLE);
            mLlWatchMore.setVisibility(View.VISIBLE);
            mTvTitle.setText("当地美食");
        } else if (mType==4) { //当地热门景点
            mTvLine4.setVisibility(View.VISIBLE);
            mIvTitle4.setVisibility(View.VISIBLE);
            mLlWatchMore.setVisibility(View.VISIBLE);
            mTvTitle.setText("当地热门景点");
        }
    }
    
}
