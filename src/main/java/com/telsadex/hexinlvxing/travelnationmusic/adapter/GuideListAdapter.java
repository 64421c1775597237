/*
 * Builds the list of spots, each row showing a title, highlights, visit time, thumbnail, a rotated
 * distance label and a nested grid of that spot's audio entries. getView reuses rows through a
 * ViewHolder and colors them in a repeating three-step pattern. It also sizes the two connector
 * lines beside the distance label from the number of audio entries. Each row gets a new
 * AudioAdapter built with the row position as its index, and the caller's click listener is passed
 * down so audio taps reach the same handler. Tapping the row body opens the spot's detail page
 * when the network is up, and shows a toast otherwise.
 */
package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.AudioInfoEntity;
import com.telsadex.hexinlvxing.entity.SmallSpotsBean;
import com.telsadex.hexinlvxing.ui.NoScrollGridView;
import com.telsadex.hexinlvxing.ui.RotateTextView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the holder of the row bound most recently; because it is a field rather than a local,
     * it points at whichever row getView handled last.
     */
    private ViewHolder viewHolder = null;
    private ArrayList<SmallSpotsBean> spotData;
    /**
     * Replaced on each getView call, so only the latest nested adapter is kept here, while each
     * grid keeps its own.
     */
    private AudioAdapter adapter;
    private OnClickListener clicker;

    public GuideListAdapter(Context ctx, ArrayList<SmallSpotsBean> spotData, OnClickListener clicker) {
        context = ctx;
        this.spotData = spotData;
        this.clicker = clicker;
    }

    public int getCount() {
        return spotData == null ? 0 : spotData.size();
    }

    /**
     * Returns the position itself, not the spot bean.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder stored in the view tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_direct, null);
            viewHolder = new ViewHolder();
            viewHolder.d_llayout = (LinearLayout) convertView.findViewById(R.id.d_llayout);
            viewHolder.d_title = (TextView) convertView.findViewById(R.id.tv_item_title);
            viewHolder.tvDistance = (RotateTextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tvTips = (TextView) convertView.findViewById(R.id.tv_item_tips);
            viewHolder.d_image = (ImageView) convertView.findViewById(R.id.iv_item);
            // Sets the thumbnail size through Theme.pix, so the image box has the same size in
            // every row.
            Theme.setViewSize(viewHolder.d_image, Theme.pix(230), Theme.pix(150));
            viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.d_time = (TextView) convertView.findViewById(R.id.d_time);
            viewHolder.d_rlayout = (RelativeLayout) convertView.findViewById(R.id.d_rlayout);
            viewHolder.listView = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview_direct);
            viewHolder.view0 = convertView.findViewById(R.id.line_0);
            viewHolder.view1 = convertView.findViewById(R.id.line_1);
            viewHolder.view2 = convertView.findViewById(R.id.line_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SmallSpotsBean smallSpots = spotData.get(position);
        // Rotates the distance text by 90 degrees so it reads vertically.
        viewHolder.tvDistance.setDegrees(90);
        // The "未知" value is padded with a space on each side; other distance strings are shown as
        // they are.
        if(smallSpots.getDistance().equals("未知")){
            viewHolder.tvDistance.setText(" "+smallSpots.getDistance()+" ");
        }else{
            viewHolder.tvDistance.setText(smallSpots.getDistance());
        }
        // Displayed numbers start at 1, so position 0 is labeled "1".
        viewHolder.tvPosition.setText((position + 1) + "");
        if (position == 0) {
            viewHolder.view0.setBackgroundColor(Color.WHITE);
        }
        // Cycles three backgrounds and line colors by position modulo 3: positions 0, 3 and 6
        // share the first style, and 1, 4 and 7 share the second.
        if (position % 3 == 0) {
            viewHolder.tvPosition.setBackgroundResource(R.drawable.pos1_bg);
            viewHolder.d_rlayout.setBackgroundResource(R.drawable.dashilin_bg_1);
            viewHolder.view1.setBackgroundResource(R.color.color_audiotour_line0);
            viewHolder.view2.setBackgroundResource(R.color.color_audiotour_line0);
        } else if (position % 3 == 1) {
            viewHolder.tvPosition.setBackgroundResource(R.drawable.pos2_bg);
            viewHolder.d_rlayout.setBackgroundResource(R.drawable.dashilin_bg_2);
            viewHolder.view0.setBackgroundResource(R.color.color_audiotour_line0);
            viewHolder.view1.setBackgroundResource(R.color.color_audiotour_line1);
            viewHolder.view2.setBackgroundResource(R.color.color_audiotour_line1);
        } else if (position % 3 == 2) {
            viewHolder.tvPosition.setBackgroundResource(R.drawable.pos3_bg);
            viewHolder.d_rlayout.setBackgroundResource(R.drawable.dashilin_bg_3);
            viewHolder.view0.setBackgroundResource(R.color.color_audiotour_line1);
            viewHolder.view1.setBackgroundResource(R.color.color_audiotour_line2);
            viewHolder.view2.setBackgroundResource(R.color.color_audiotour_line2);
        }
        // The spot's audioList feeds both the height calculation and the nested adapter. It must
        // not be null, because size() is called on it.
        List<AudioInfoEntity> audioList = smallSpots.audioList;
        int audioCount = 0;
        audioCount = audioList.size();
        // measure(0, 0) passes an UNSPECIFIED spec, so the views report their natural size before
        // layout. rlH is only logged, while tvH feeds the line height.
        viewHolder.d_rlayout.measure(0, 0);
        int rlH = viewHolder.d_rlayout.getMeasuredHeight();
        viewHolder.tvDistance.measure(0, 0);
        int tvH = viewHolder.tvDistance.getMeasuredHeight();
        Log.d("ss", rlH + "," + tvH);
        // Line height in dp: with 2 audio entries and tvH 40, hei is (140 + 240 - 76 - 40) / 2 =
        // 132. view1 and view2 are each set to hei / 2 = 66 dp, converted to pixels below.
        int hei = (audioCount * 70 + 240 - 76 - tvH) / 2;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.view1.getLayoutParams();
        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hei / 2, context.getResources().getDisplayMetrics());// 控件的高强制设成hei/2
        viewHolder.view1.setLayoutParams(linearParams);
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewHolder.view2.getLayoutParams();
        linearParams1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hei / 2, context.getResources().getDisplayMetrics());// 控件的高强制设成hei/2
        viewHolder.view2.setLayoutParams(linearParams1);
        // The last row hides the distance label and both lines. The else branch shows them again,
        // because a recycled view may have come from a last row.
        if (position == spotData.size() - 1) {
            viewHolder.tvDistance.setVisibility(View.GONE);
            viewHolder.view1.setVisibility(View.GONE);
            viewHolder.view2.setVisibility(View.GONE);
        } else {
            viewHolder.tvDistance.setVisibility(View.VISIBLE);
            viewHolder.view1.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
        }
        viewHolder.d_title.setText(smallSpots.name);
        viewHolder.tvTips.setText("看点："+smallSpots.kandian);
        viewHolder.d_time.setText("游览时间：" + smallSpots.visitTime);
        // The thumbnail path is appended to a fixed host, with loading04 as the placeholder.
        ImageLoader.getInstance().displayImage("http://www.content-host.example" + smallSpots.thumbnail, viewHolder.d_image, new ImageLoaderOption().getOption(R.drawable.loading04));
        // A new listener is attached on every bind and captures this row's spot, so a recycled
        // view opens the spot it currently shows.
        viewHolder.d_rlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.isNetworkConnected(context)) {
                    DetailWebViewActivity.actionStartActivity(context, smallSpots.id,
                            smallSpots.name, smallSpots.detailUrl, null, null, null, null, 5);
                } else {
                    BaseToast.makeShortToast(context,
                            context.getResources().getString(R.string.check_user_network));
                }
            }
        });
        viewHolder.listView.setFooterDividersEnabled(true);
        // Passing position as num lets the AudioAdapter match a highlighted parent index against
        // this row.
        adapter = new AudioAdapter(context, audioList, clicker, position);
        viewHolder.listView.setAdapter(adapter);
        return convertView;
    }

    private void getHight(int audioNum, int h, int position) {
        if (audioNum > 0) {
            int h2 = h * ((audioNum - 1) * 70 + 40);
            int h1 = h2 - viewHolder.tvDistance.getHeight();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.view1.getLayoutParams();
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h1 / 2, context.getResources().getDisplayMetrics());
            viewHolder.view1.setLayoutParams(linearParams);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) viewHolder.view2.getLayoutParams();
            linearParams1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h1 / 2, context.getResources().getDisplayMetrics());
            viewHolder.view2.setLayoutParams(linearParams1);
            if (position == spotData.size() - 1) {
                viewHolder.tvDistance.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) viewHolder.view1.getLayoutParams();
                linearParams2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h1 + 40, context.getResources().getDisplayMetrics());
                viewHolder.view1.setLayoutParams(linearParams2);
            }
        }

    }

    /**
     * Child views for one row, cached in the row's tag so findViewById runs only when the row is
     * first inflated.
     */
    static class ViewHolder {
        private RotateTextView tvDistance;
        public ImageView d_image;
        public TextView d_title;
        public TextView d_time;
        public TextView tvPosition;
        public TextView tvTips;
        public LinearLayout d_llayout;
        public RelativeLayout d_rlayout;
        public NoScrollGridView listView;
        public View view0;
        public View view1;
        public View view2;
    }

}
