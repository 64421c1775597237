/*
 * Builds one list row that shows up to two local travel notes side by side, filled from a shared
 * TravelNoteEntity array. getView inflates the row and hands it to updateView, which looks up both
 * halves' views by id and binds entry i to slot i. The two view-count labels are kept in a field
 * so that onClick, which runs later, can refresh the count it has just raised. A tap on a half
 * opens that note's detail page, sends an analytics event, increments the entity's count locally
 * and asks TravelNotesAction to add the count remotely.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalRecommEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

/**
 * 本地人游记列表选项Item提供者
 */
public class LocalPersonTravelNoteListOptionItem extends   AbstractListItemData implements View.OnClickListener{

    Activity mActivity;
    IViewDrawableLoader mImgLoader;
    /**
     * Entries shown in this row: index 0 binds to the first half and index 1 to the second. A null
     * array hides the whole note layout.
     */
    LocalRecommEntity.TravelNoteEntity[] localTravelnotesList;
    private TravelNotesAction travelNotesAction;
    private WebTrendUtils wt=new WebTrendUtils();
    /**
     * Holds the two view-count labels from the most recent updateView call. onClick writes to
     * them, so it depends on updateView having run first.
     */
    TextView[] tv_travalScan = new TextView[2] ;
    /**
     * Creates a separate image loader for this item and registers the analytics helper with the
     * caller activity before any click can call Send.
     */
    public LocalPersonTravelNoteListOptionItem(Activity mCallerActivity,
            LocalRecommEntity.TravelNoteEntity[] localTravelnotesList) {
            super();
            this.mActivity=mCallerActivity;
            this.localTravelnotesList=localTravelnotesList;
            this.mImgLoader = new ViewDrawableLoader(mCallerActivity);
            travelNotesAction = TravelNotesAction.getInstance();
            wt.Create(mActivity);
    }
    @Override
    public View getView(int position, ViewGroup viewGroup) {
        // The parent is passed only for layout params; with attachToRoot false, the returned view
        // is not yet added to it.
        View v=mActivity.getLayoutInflater().inflate(R.layout.item_local_person_travel_note,viewGroup,false);
        updateView(v,position,viewGroup);
        return v;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        // 大图片
        ImageView[] iv_travelNoteBigImg = new ImageView[2];
        // 游记标题
        TextView[] iv_travelName = new TextView[2];
        // 出行日期
        TextView[] tv_travalDate = new TextView[2];
        // 出行时长
        TextView[] tv_travalDuration = new TextView[2];
        // 该游记对应旅人的头像
        CircleImageView[] tv_travalImg = new CircleImageView[2];
        // 该游记对应旅人的名字
        TextView[] tv_travalPassenName = new TextView[2];

        FrameLayout local_ll_travel1 = (FrameLayout) view
                .findViewById(R.id.local_ll_travel1);
        // Both halves share this item as their click listener, and onClick tells them apart by
        // view id.
        local_ll_travel1.setOnClickListener(this);

        FrameLayout local_ll_travel2 = (FrameLayout) view
                .findViewById(R.id.local_ll_travel2);
        local_ll_travel2.setOnClickListener(this);

        LinearLayout travelNote_layout = (LinearLayout) view
                .findViewById(R.id.travelNote_layout);
        iv_travelNoteBigImg[0] = (ImageView) view.findViewById(R.id.iv_travel1);
        iv_travelNoteBigImg[1] = (ImageView) view.findViewById(R.id.iv_travel2);
        iv_travelName[0] = (TextView) view.findViewById(R.id.tv_travel1);
        iv_travelName[1] = (TextView) view.findViewById(R.id.tv_travel2);
        tv_travalDate[0] = (TextView) view.findViewById(R.id.mTvTravelTime);
        tv_travalDate[1] = (TextView) view.findViewById(R.id.mTvTravelTime1);
        tv_travalDuration[0] = (TextView) view
                .findViewById(R.id.mTvTravelDuration);
        tv_travalDuration[1] = (TextView) view
                .findViewById(R.id.mTvTravelDuration1);
        tv_travalScan[0] = (TextView) view.findViewById(R.id.mTvScanTimes1);
        tv_travalScan[1] = (TextView) view.findViewById(R.id.mTvScanTimes2);
        tv_travalImg[0] = (CircleImageView) view.findViewById(R.id.mCiPassenImg1);
        tv_travalImg[1] = (CircleImageView) view.findViewById(R.id.mPassenImg2);
        tv_travalPassenName[0] = (TextView) view.findViewById(R.id.mTvPassenName1);
        tv_travalPassenName[1] = (TextView) view.findViewById(R.id.mTvPassenName2);

        if(localTravelnotesList!=null)
        {
            travelNote_layout.setVisibility(View.VISIBLE);
            // The view arrays have two slots, so the loop relies on the list holding at most two
            // notes.
            for(int i=0;i<localTravelnotesList.length;i++)
            {
                // Image paths in the entity are relative and are prefixed with a fixed image host.
                // loading04 is shown until the image arrives.
                Utils.displayNetworkImage(iv_travelNoteBigImg[i], mImgLoader,
                        R.drawable.loading04, "http://www.travel-images.example"+ localTravelnotesList[i].titleImage, null);
                iv_travelName[i].setText(localTravelnotesList[i].name);
                tv_travalDate[i].setText(localTravelnotesList[i].tripDate);
                tv_travalDuration[i].setText(localTravelnotesList[i].tripDays);
                // The count is rendered with a suffix, so a count of 12 shows as "12 次浏览".
                tv_travalScan[i].setText(localTravelnotesList[i].count+" 次浏览");
                Utils.displayNetworkImage(tv_travalImg[i], mImgLoader,
                        R.drawable.user, "http://www.travel-images.example"+ localTravelnotesList[i].userImage, null);
                // The author's name is shown prefixed with "by ".
                tv_travalPassenName[i].setText("by "+localTravelnotesList[i].userName);
            }
        }
        else
        {
            travelNote_layout.setVisibility(View.GONE);
        }

    }
    /**
     * Callback for the count request. Both outcomes are ignored, so the locally incremented count
     * stays on screen whatever the response.
     */
    private AsyncHandler asyncHandler = new AsyncHandler() {
        private static final long serialVersionUID = 5140786431011563771L;
        public void onSuccess(Object obj) {
        }
        public void onFailure(int statusCode, String response) {
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LocalRecommEntity.TravelNoteEntity travalNoteEntity;
        switch (id) {
        case R.id.local_ll_travel1:
            // The length check keeps the first half inert when the array is empty.
            if(localTravelnotesList!=null&&localTravelnotesList.length>=1)
            {
                travalNoteEntity = localTravelnotesList[0];
                DetailWebViewActivity.actionStartActivity(mActivity, travalNoteEntity.id, travalNoteEntity.name, travalNoteEntity.shareUrl,
                            "journey", travalNoteEntity.titleImage, "本地人游记", travalNoteEntity.intro, 2);
                wt.Send(mActivity.getResources().getString(R.string.native_people),
                        travalNoteEntity.name);
                // The entity itself is incremented, so a later updateView redraws the new value.
                // For example, 12 becomes 13 and the label reads "13次浏览".
                int count = travalNoteEntity.count + 1;
                travalNoteEntity.count = count;
                tv_travalScan[0].setText(count + "次浏览");
                // The remote increment is requested only after the local count and label are
                // updated.
                travelNotesAction.addCount(mActivity,travalNoteEntity.id, true, asyncHandler);
            }
            break;
        case R.id.local_ll_travel2:
            // The second half reacts only when at least two entries exist.
            if(localTravelnotesList!=null&&localTravelnotesList.length>=2)
            {
                travalNoteEntity = localTravelnotesList[1];
                DetailWebViewActivity.actionStartActivity(mActivity, travalNoteEntity.id, travalNoteEntity.name, travalNoteEntity.shareUrl,
                        "journey", travalNoteEntity.titleImage, "本地人游记", travalNoteEntity.intro, 2);
                wt.Send(mActivity.getResources().getString(R.string.native_people),travalNoteEntity.name);
                int count = travalNoteEntity.count + 1;
                travalNoteEntity.count = count;
                tv_travalScan[1].setText(count + "次浏览");
                travelNotesAction.addCount(mActivity,travalNoteEntity.id, true, asyncHandler);
            }
            break;
        default:
            break;
        }

    }
}
