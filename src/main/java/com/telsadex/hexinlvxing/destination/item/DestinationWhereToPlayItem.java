/*
 * Shows one go-where entry as a list row and opens its detail page when the row is tapped. getView
 * inflates a new row and hands it to updateView, which fills a given row from the entity and makes
 * this item the click listener of the row's rl_where_to_play layout. onClick then reads the same
 * entity to start DestinationWebViewActivity, with the entry's name as the title and its detailUrl
 * as the page.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.destination.factory.DestinationWebViewActivity;
import com.telsadex.hexinlvxing.entity.DestinationDetailListEntity.GoWhereInfoEntity;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

/**
 * One entry of the "这些都去哪儿" section: picture, name and a short introduction. A tap shows the
 * entry's detail page in the destination web view.
 */
public class DestinationWhereToPlayItem extends AbstractListItemData implements OnClickListener {
    private Activity mActivity;
    private IViewDrawableLoader mImgLoader;
    private GoWhereInfoEntity goWhereInfoEntity;

    /**
     * The activity is used both to inflate rows and to start the detail page; the loader is only
     * handed on to Utils.displayNetworkImage.
     */
    public DestinationWhereToPlayItem(Activity caller, IViewDrawableLoader loader, GoWhereInfoEntity goWhereInfoEntity) {
        this.mActivity = caller;
        this.mImgLoader = loader;
        this.goWhereInfoEntity = goWhereInfoEntity;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_destination_wheretoplay, parent, false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(View convertView, int position, ViewGroup parent) {
        RelativeLayout rl_where_to_play = (RelativeLayout) convertView.findViewById(R.id.rl_where_to_play);
        // The listener is set again on every bind, so a row filled with another entry taps through
        // to this item and not to the one it showed before.
        rl_where_to_play.setOnClickListener(this);
        ImageView iv_where_to_play = (ImageView) convertView.findViewById(R.id.iv_where_to_play);
        TextView tv_where_to_play = (TextView) convertView.findViewById(R.id.tv_where_to_play);
        TextView tv_where_to_play_introduce = (TextView) convertView.findViewById(R.id.tv_where_to_play_introduce);

        // logo is a path on the image host.
        Utils.displayNetworkImage(iv_where_to_play, mImgLoader, R.drawable.loading02,
                "http://www.travel.example" + goWhereInfoEntity.logo, null);
        tv_where_to_play.setText(goWhereInfoEntity.name);
        // The introduction may carry HTML markup; only its text is shown.
        if (TextUtils.isEmpty(goWhereInfoEntity.introduce)) {
            tv_where_to_play_introduce.setText("");
        } else {
            // Calling toString drops the spans that Html.fromHtml builds, so bold text or links in
            // the markup show as plain text.
            tv_where_to_play_introduce.setText(Html.fromHtml(goWhereInfoEntity.introduce).toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row layout's id is handled; a view with any other id falls to default and does
        // nothing.
        switch (v.getId()) {
        case R.id.rl_where_to_play:
            // Without a detail page there is nothing to open.
            if (!TextUtils.isEmpty(goWhereInfoEntity.detailUrl)) {
                Intent intent = new Intent(mActivity, DestinationWebViewActivity.class);
                // The title and page go under the keys "title" and "webUrl"; the detail activity
                // has to read these same keys to get them.
                intent.putExtra("title", goWhereInfoEntity.name);
                intent.putExtra("webUrl", goWhereInfoEntity.detailUrl);
                mActivity.startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
}
