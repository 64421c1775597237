/*
 * Feeds a list screen with the detail of one attraction and handles its title-bar actions. On
 * create, the title bar is wired and, for a logged-in user, the collect state is fetched.
 * getRequestEntity posts the viewId extra, and readItems converts the reply into rows while saving
 * the id, name, summary, image and share path that the collect and share buttons use later.
 * isCollect starts false and is set by the state check and by the add or delete replies; it
 * decides whether a tap adds or deletes, and each change also swaps the del_collection icon.
 */
package com.telsadex.hexinlvxing.searchattraction.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.entity.LocalAttractionDetailEntity;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewDataItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewFoodItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewFourItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewGonglueItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewGradeItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewGuideItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewHotViewItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewRecommendBannerItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewSpaceItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewTitleItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewTopItemData;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.UniformErrorException;

/**
 * Builds the attraction detail page for the "viewId" extra: photo header, the four service tiles,
 * the way there, rating, the current banner, strategy, attraction data, local foods and nearby
 * attractions. It also drives the title bar's back, share and collect buttons; the collected state
 * is held in isCollect and mirrored by the del_collection icon.
 */
public class SearchViewPageDataFactory extends AbstractJsonListDataFactory implements View.OnClickListener {
    /**
     * Created once in init and handed to every row that loads pictures, so they share one loader.
     */
    protected IViewDrawableLoader mImgLoader;
    TextView ibt_title;
    ImageView del_collection;
    UserAction userAction;
    /**
     * Read at create and again on each resume, then sent with every collect request.
     */
    String userId;
    /**
     * Starts as the intent extra and is replaced by the id in the reply, so collect calls made
     * after loading use the server's id.
     */
    String viewId;
    String name;
    String description;
    String image;
    String url;
    /**
     * Only changed by the collect-state check and the add and delete replies; a tap adds when
     * false and deletes when true.
     */
    private boolean isCollect = false;

    public SearchViewPageDataFactory(Activity context) {
        super(context);
        init();
    }

    public SearchViewPageDataFactory(Activity context, Collection<?> data) {
        super(context, data);
        init();
    }

    /**
     * Called from both constructors after super has set mCallerActivity, since the loader is built
     * from it.
     */
    protected void init() {
        mImgLoader = new ViewDrawableLoader(mCallerActivity);
    }

    @Override
    public void onClick(View v) {
        // Back closes the page, and share and collect go to their helpers; all three ids are
        // registered in initTitle.
        switch (v.getId()) {
        case R.id.ibt_rlayout:
            mCallerActivity.finish();
            break;
        case R.id.del_share:
            shareButton();
            break;
        case R.id.del_collection:
            collectionButton();
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Read again on each resume so that a login made from this page is used by collect.
        userId = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_id);
    }

    /**
     * Finds the title-bar views, sizes the two action icons and registers the click targets. It
     * then reads the user and attraction ids before asking for the collect state, which needs
     * both.
     */
    private void initTitle() {
        RelativeLayout ibt_rlayout = (RelativeLayout) mCallerActivity.findViewById(R.id.ibt_rlayout);
        ImageView del_share = (ImageView) mCallerActivity.findViewById(R.id.del_share);
        del_collection = (ImageView) mCallerActivity.findViewById(R.id.del_collection);
        Theme.setViewSize(del_collection, Theme.pix(36), Theme.pix(36));
        Theme.setViewSize(del_share, Theme.pix(36), Theme.pix(36));
        Theme.setViewMargin(del_share, Theme.pix(30), 0, Theme.pix(26), 0);
        ibt_title = (TextView) mCallerActivity.findViewById(R.id.ibt_title);
        ibt_rlayout.setOnClickListener(this);
        del_collection.setOnClickListener(this);
        del_share.setOnClickListener(this);
        userId = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_id);
        viewId = getViewIdExtra();
        // Runs before the detail reply arrives, so it uses the id from the intent rather than the
        // one later read from the reply.
        checkCollectState();
    }

    /**
     * The launcher copies the attraction id into the "viewId" extra; null when it is absent.
     */
    private String getViewIdExtra() {
        Intent intent = mCallerActivity.getIntent();
        return intent == null ? null : intent.getStringExtra("viewId");
    }

    @Override
    public HttpEntity getRequestEntity(String url, int curpageno) {
        HttpEntity requestHttpEntity = null;
        try {
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            // The extra is read again here rather than taken from the viewId field, which
            // readItems may have replaced.
            pairList.add(new BasicNameValuePair("viewId", getViewIdExtra()));
            requestHttpEntity = new UrlEncodedFormEntity(pairList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestHttpEntity;
    }

    @Override
    public List<AbstractListItemData> readItems(JsonObjectReader reader)
            throws UniformErrorException, IOException, Exception {
        LocalAttractionDetailEntity detailEntity = new LocalAttractionDetailEntity();
        reader.readObject(detailEntity);
        // Only the entity is used from the wrapper, and a missing one produces no detail rows.
        final ViewInfoEntity entity = detailEntity.entity;

        List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
        if (entity != null) {
            // readItems runs on the loader thread, so the title is set on the UI thread.
            mCallerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ibt_title != null) {
                        ibt_title.setText(entity.getName());
                    }
                }
            });
            // These fields feed the collect and share buttons.
            viewId = entity.getId();
            // Before a reply sets them these are null; shareButton then falls back to the app
            // name, while collect passes them on as they are.
            name = entity.getName();
            description = entity.getResume();
            image = entity.getViewImage();
            url = entity.getShareUrl4BD();

            // The fixed rows come first in this order: photo header, four tiles, the way there, a
            // spacer and the rating. The remaining sections are added only when the reply carries
            // their data.
            datalist.add(new SearchViewTopItemData(mImgLoader, mCallerActivity, entity));
            datalist.add(new SearchViewFourItemData(mImgLoader, mCallerActivity, entity));
            datalist.add(new SearchViewGuideItemData(mCallerActivity, 1, entity.getLat(), entity.getLon(),
                    entity.getName()));
            datalist.add(new SearchViewSpaceItemData(mCallerActivity));
            datalist.add(new SearchViewGradeItemData(mImgLoader, mCallerActivity, entity.getGradeMap(),
                    entity.getGrade(), entity.getId()));
            // The banner row needs only a non-null list, so unlike foods and nearby views an empty
            // list still adds it.
            if (entity.getLocalBanners() != null) {
                datalist.add(new SearchViewRecommendBannerItemData(mImgLoader, mCallerActivity,
                        entity.getLocalBanners()));
            }
            // Each section title row gets a section number from 1 to 4 and goes just before its
            // content row, so a skipped section drops both.
            datalist.add(new SearchViewTitleItemData(mImgLoader, mCallerActivity, 1));
            datalist.add(new SearchViewGonglueItemData(mImgLoader, mCallerActivity, entity));
            if (entity.getViewData() != null) {
                datalist.add(new SearchViewTitleItemData(mImgLoader, mCallerActivity, 2));
                datalist.add(new SearchViewDataItemData(mImgLoader, mCallerActivity, entity.getViewData(),
                        entity.getLat(), entity.getLon()));
            }
            // Foods and nearby attractions need a non-empty list; a null or empty one skips the
            // title as well.
            if (entity.getLocalFoodList() != null && entity.getLocalFoodList().size() > 0) {
                datalist.add(new SearchViewTitleItemData(mImgLoader, mCallerActivity, 3));
                datalist.add(new SearchViewFoodItemData(mImgLoader, mCallerActivity, entity.getLocalFoodList()));
            }
            if (entity.getLocalViewsList() != null && entity.getLocalViewsList().size() > 0) {
                datalist.add(new SearchViewTitleItemData(mImgLoader, mCallerActivity, 4));
                datalist.add(new SearchViewHotViewItemData(mImgLoader, mCallerActivity, entity));
            }
        }
        // A reply without an attraction still shows one row, the no-match placeholder.
        if (datalist.size() == 0) {
            datalist.add(new NoMatchPackageListItemData(mCallerActivity));
        }
        return datalist;
    }

    @Override
    public ListDownToBottomHintItem createBottomHint() {
        // No bottom hint is added below the rows.
        return null;
    }

    /**
     * Handles the startup check. A true result marks the attraction collected and shows the filled
     * icon; a false result or a failure keeps the default not-collected state.
     */
    private AsyncHandler checkStateAsyncHandler = new AsyncHandler() {
        private static final long serialVersionUID = -2047583919205712614L;

        @Override
        public void onSuccess(Object mData) {
            CollectStateEntity data = (CollectStateEntity) mData;
            if (data.getResult()) {
                isCollect = true;
                del_collection.setImageResource(R.drawable.tab_icon_already_collect_2x);
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
        }
    };

    /**
     * A logged-out user gets no check, which leaves userAction null until the first collect tap
     * creates it.
     */
    private void checkCollectState() {
        if (UserPreference.getIsLogin(mCallerActivity)) {
            userAction = UserAction.getInstance();
            userAction.checkCollectState(mCallerActivity, userId, viewId, true, checkStateAsyncHandler);
        }
    }

    /**
     * Collect needs a login. When logged out, the user gets a toast and the login page; when
     * logged in, isCollect picks add or delete.
     */
    private void collectionButton() {
        if (UserPreference.getIsLogin(mCallerActivity)) {
            if (userAction == null) {
                userAction = UserAction.getInstance();
            }
            if (!isCollect) {
                addCollection();
            } else {
                deleteCollection();
            }
        } else {
            BaseToast.makeShortToast(mCallerActivity,
                    mCallerActivity.getResources().getString(R.string.please_login_first));
            startActivity(new Intent(mCallerActivity, PersonLoginActivity.class));
        }
    }

    /**
     * A failure leaves isCollect and the icon unchanged and only shows the server's message.
     */
    private void deleteCollection() {
        userAction.DeleteCollect(mCallerActivity, userId, viewId, "view",
                mCallerActivity.getResources().getString(R.string.attraction), true, new AsyncHandler() {
                    private static final long serialVersionUID = 6152640711802360394L;

                    @Override
                    public void onSuccess(Object mData) {
                        // The cancel toast goes through the application instance, while the add
                        // toasts use the activity.
                        isCollect = false;
                        del_collection.setImageResource(R.drawable.tab_icon_collect_2x);
                        BaseToast.makeShortToast(TraverApplication.getInstance(),
                                mCallerActivity.getResources().getString(R.string.has_cancel_collection));
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        BaseToast.makeShortToast(TraverApplication.getInstance(), strMsg);
                    }
                });
    }

    /**
     * Sends the fields saved by readItems with the type "view" and the attraction string resource
     * as its label.
     */
    private void addCollection() {
        userAction.AddCollect(mCallerActivity, userId, viewId, "view", name, description,
                mCallerActivity.getResources().getString(R.string.attraction), image, url, true, new AsyncHandler() {
                    private static final long serialVersionUID = -7371250493846130283L;

                    @Override
                    public void onSuccess(Object mData) {
                        isCollect = true;
                        del_collection.setImageResource(R.drawable.tab_icon_already_collect_2x);
                        BaseToast.makeShortToast(mCallerActivity,
                                mCallerActivity.getResources().getString(R.string.collection_success));
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // The attraction is already in the collection
                        isCollect = errorNo == URLConstant.CollectionState;
                        // Any other error code leaves isCollect false, and the icon is redrawn
                        // from it in both cases.
                        del_collection.setImageResource(isCollect ? R.drawable.tab_icon_already_collect_2x
                                : R.drawable.tab_icon_collect_2x);
                        BaseToast.makeShortToast(mCallerActivity, strMsg);
                    }
                });
    }

    /**
     * Opens the sharing screen with a ShareInfo. The link is the fixed prefix followed by the
     * saved share path, or the prefix alone when no path was read; a missing name or summary falls
     * back to the app name.
     */
    private void shareButton() {
        Intent intent = new Intent(mCallerActivity, WXEntryActivity.class);
        Bundle bundle = new Bundle();
        ShareInfo shareInfo = new ShareInfo("http://www.scenic-guide.example/api" + (url != null ? url : ""),
                name != null ? name : mCallerActivity.getResources().getString(R.string.app_name));
        shareInfo.summary = description != null ? description
                : mCallerActivity.getResources().getString(R.string.app_name);
        bundle.putSerializable("shareinfo", shareInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
