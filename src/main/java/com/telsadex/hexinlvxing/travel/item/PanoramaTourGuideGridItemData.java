/*
 * Binds one panorama-guide entry to a grid cell and drives its play and offline-download actions.
 * updateView tags the cell with the resource id, stores the parent, and sets the download state
 * from SceneMgr.hasRes and a per-resource flag in the "isDownload" preferences. A tap logs an
 * analytics event and opens a dialog whose download label repeats that same state check. Online
 * playback opens an external viewer or DetailWebViewActivity, asking for confirmation on mobile
 * data first. downResource's callbacks look the cell up by tag in the stored parent to show
 * progress, and set or clear the flag.
 */
package com.telsadex.hexinlvxing.travel.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarator.vr.Mgr;
import com.brarator.vr.SceneMgr;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.VrListEntity;
import com.telsadex.hexinlvxing.imgtools.ImageloaderTools;
import com.telsadex.hexinlvxing.travel.factory.PanoramaTourGuidePageDataFactory;
import com.telsadex.hexinlvxing.travel.factory.TourListenPageDataFactory;

import java.util.HashMap;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.ToastUtil;
import elmero.util.Utils;

public class PanoramaTourGuideGridItemData extends AbstractListItemData
        implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance; it is set through setMobileNo and sent as
     * the WT.mobile analytics field.
     */
    static String mobileNo;
    IViewDrawableLoader mImgLoader;
    Activity mActivity;
    VrListEntity vrEntry;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Keyed by String.valueOf(vrResId). True marks a started but unfinished download; onLoading
     * sets it and onSuccess removes it.
     */
    private SharedPreferences mPref;
    /**
     * Captured on each bind so the asynchronous download callbacks can find the cell with
     * findViewWithTag.
     */
    ViewGroup parent;
    private PanoramaTourGuidePageDataFactory factory;
    public float curSize;

    public PanoramaTourGuideGridItemData(PanoramaTourGuidePageDataFactory factory, Activity activity,
            VrListEntity vrEntry, IViewDrawableLoader loader) {
        this.factory = factory;
        mImgLoader = loader;
        mActivity = activity;
        this.vrEntry = vrEntry;
        // Both the preference handle and the image options are created once per item, not on each
        // bind.
        mPref = activity.getSharedPreferences("isDownload", Activity.MODE_PRIVATE);
        mDisplayImageOptions = ImageloaderTools.getDefaultDisplayOptions().build();
    }

    public static void setMobileNo(String mobileno) {
        mobileNo = mobileno;
    }

    /**
     * Logging comes first and its exception is only printed, so a rejected analytics value never
     * blocks the dialog.
     */
    @Override
    public void onClick(View v) {
        try {
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.mobile", mobileNo);
            customData.put("WT.es", "全景导游");
            customData.put("WT.event", "全景导游" + vrEntry.name);
            WebtrendsDataCollector.getInstance().onCustomEvent("/vrGuide", "", customData);
        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
        // The static factory is null-checked because it may not exist yet; when it does, its
        // listen state is reset before the dialog opens.
        if (TourListenPageDataFactory.factory != null) {
            TourListenPageDataFactory.factory.reSetListen();
        }
        showDialog();
    }

    /**
     * The dialog is built on Utils.getRootActivity(mActivity) and is skipped entirely if that
     * returns null.
     */
    private void showDialog() {
        if (Utils.getRootActivity(mActivity) == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                Utils.getRootActivity(mActivity));
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; setting the window content afterwards replaces that layout with the custom
        // one.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.vr_scene_dialog_layout);
        TextView tv_dialog_item_up = (TextView) dialogWindow.findViewById(R.id.tv_dialog_item_up);
        RelativeLayout rl_dialog_item_down = (RelativeLayout) dialogWindow
                .findViewById(R.id.rl_dialog_item_down);
        final TextView tv_dialog_item_down_left = (TextView) dialogWindow
                .findViewById(R.id.tv_dialog_item_down_left);
        TextView tv_dialog_item_down_right = (TextView) dialogWindow
                .findViewById(R.id.tv_dialog_item_down_right);

        // Uses the same order as updateView: a local resource wins, then the unfinished-download
        // flag, then a fresh download. With an empty vrResId the label keeps the layout's text.
        if (!TextUtils.isEmpty(this.vrEntry.vrResId)) {
            // 3、判断资源是否存在，存在则本地播放
            if (SceneMgr.hasRes(this.vrEntry.vrResId)) {
                tv_dialog_item_down_left.setText("本地播放");
            } else
            // 6、检查是否支持续传
            if (mPref
                    .getBoolean(String.valueOf(this.vrEntry.vrResId), false)) {
                tv_dialog_item_down_left.setText("继续下载");
            } else {
                tv_dialog_item_down_left.setText("离线下载");
            }
        }

        // size为0时隐藏下载按钮
        if ("0M".equals(this.vrEntry.size)) {
            rl_dialog_item_down.setVisibility(View.GONE);
        }
        tv_dialog_item_down_right.setText("（3D版，佩戴VR眼镜效果更赞哦）");

        // Play-online handler. On Wi-Fi it opens directly, on mobile data it asks first, and on
        // neither the dialog just closes. openStyle 1 sends vrInfoUrl to an external ACTION_VIEW
        // handler; any other value opens DetailWebViewActivity with mode 6.
        tv_dialog_item_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 3G网判断
                if (com.telsadex.hexinlvxing.utils.Utils.isWifi(mActivity)) {
                    if (vrEntry.openStyle == 1) {
                        Uri uri = Uri.parse(vrEntry.vrInfoUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(intent);
                    } else {
                        DetailWebViewActivity.actionStartActivity(mActivity, vrEntry.id,
                                vrEntry.name, vrEntry.vrInfoUrl, null, null, null, null,
                                6);
                    }
                } else if (com.telsadex.hexinlvxing.utils.Utils.isMoble(mActivity)) {
                    // This local dialog shadows the outer one, so the buttons below dismiss the
                    // confirmation only. setCancelable(false) leaves the two buttons as the only
                    // way out.
                    final AlertDialog dialog = new AlertDialog.Builder(
                            Utils.getRootActivity(mActivity)).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.network_dialog);
                    TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
                    tv_dialog_title.setText("您正在使用2G/3G/4G网络");
                    TextView tv_dialog_message = (TextView) window
                            .findViewById(R.id.tv_dialog_message);
                    tv_dialog_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
                    dialog.setCancelable(false);
                    final Button tv_dialog_ok = (Button) window.findViewById(R.id.tv_dialog_ok);
                    tv_dialog_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 进入web播放
                            if (vrEntry.openStyle == 1) {
                                Uri uri = Uri.parse(vrEntry.vrInfoUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mActivity.startActivity(intent);
                            } else {
                                DetailWebViewActivity.actionStartActivity(mActivity, vrEntry.id,
                                        vrEntry.name, vrEntry.vrInfoUrl, null, null, null, null,
                                        6);
                            }
                            dialog.dismiss();
                        }
                    });
                    final Button tv_dialog_cancel = (Button) window
                            .findViewById(R.id.tv_dialog_cancel);
                    tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Branches on the label text set above, so that text doubles as state. Changing the
        // wording requires changing both places, or taps fall through to no action.
        rl_dialog_item_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (tv_dialog_item_down_left.getText().equals("离线下载")
                        || tv_dialog_item_down_left.getText().equals("继续下载")) {
                    // 下载资源
                    // 1、先判断资源id
                    if (!TextUtils.isEmpty(vrEntry.vrResId)) {
                        // 2、判断网卡状态

                        // 4、WIFI状态
                        if (com.telsadex.hexinlvxing.utils.Utils.isWifi(mActivity)) {
                            downResource();

                        }
                        // 5、2G/3G/4G等移动网络
                        else if (com.telsadex.hexinlvxing.utils.Utils.isMoble(mActivity)) {
                            final AlertDialog dialog = new AlertDialog.Builder(
                                    Utils.getRootActivity(mActivity)).create();
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.network_dialog);
                            TextView tv_dialog_title = (TextView) window
                                    .findViewById(R.id.tv_dialog_title);
                            tv_dialog_title.setText("您正在使用2G/3G/4G网络");
                            TextView tv_dialog_message = (TextView) window
                                    .findViewById(R.id.tv_dialog_message);
                            tv_dialog_message.setText("当前网络状态下载会消耗大量流量，是否继续下载");
                            dialog.setCancelable(false);
                            final Button tv_dialog_ok = (Button) window
                                    .findViewById(R.id.tv_dialog_ok);
                            // On mobile data the confirm button is relabelled to the
                            // continue-download text; downResource starts only after it is
                            // pressed.
                            tv_dialog_ok.setText("继续下载");
                            tv_dialog_ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    downResource();
                                    dialog.dismiss();
                                }
                            });
                            final Button tv_dialog_cancel = (Button) window
                                    .findViewById(R.id.tv_dialog_cancel);
                            tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        ToastUtil.showToast(mActivity, "该视频暂不支持下载！");
                    }
                } else if (tv_dialog_item_down_left.getText().equals("本地播放")) {
                    // Plays the stored resource in the root activity; no network check is needed
                    // here.
                    SceneMgr.play(vrEntry.vrResId, Utils.getRootActivity(mActivity));
                }

            }
        });

    }

    /**
     * Each callback finds the cell tagged with vrResId in the stored parent and wraps it in a
     * fresh VRItemHolder. When the cell is not attached (findViewWithTag returns null), only the
     * preference side effect runs.
     */
    private void downResource() {

        SceneMgr.downRes(vrEntry.vrResId, new Mgr.DownResCallBack() {

            @Override
            public void onSuccess(String res_id) {
                // 重置item的状态为可播放
                View ctView = parent.findViewWithTag(vrEntry.vrResId);
                if (ctView != null) {
                    VRItemHolder vrItemHolder = new VRItemHolder(ctView);
                    vrItemHolder.setState(VRItemHolder.KEY_PLAY);
                }

                // Clearing the flag lets the next bind fall to hasRes and show KEY_PLAY rather
                // than KEY_PAUSE.
                mPref.edit().remove(String.valueOf(vrEntry.vrResId)).commit();
            }

            @Override
            public void onLoading(String res_id, long totalSize, long currentSize, long speed) {
                // The multiplication comes first in long arithmetic, so the percentage is not
                // truncated early. For example, with currentSize 30 and totalSize 120, size is
                // 3000/120 = 25 and fSize is 0.25.
                final int size = (int) (100 * currentSize / totalSize);
                final float fSize = currentSize * 1.0f / totalSize;
                View ctView = parent.findViewWithTag(vrEntry.vrResId);
                if (ctView != null) {
                    VRItemHolder vrItemHolder = new VRItemHolder(ctView);
                    vrItemHolder.setState(VRItemHolder.KEY_DOWNPROGRESS);
                    vrItemHolder.setDownProgress(size, fSize);
                }

                // Written on every progress tick, so an interrupted download later binds as
                // KEY_PAUSE and the dialog offers to continue.
                mPref.edit().putBoolean(String.valueOf(vrEntry.vrResId), true).commit();
            }

            @Override
            public void onFailure(String res_id, String strMsg) {
                View ctView = parent.findViewWithTag(vrEntry.vrResId);
                if (ctView != null) {
                    VRItemHolder vrItemHolder = new VRItemHolder(ctView);
                    vrItemHolder.setState(VRItemHolder.KEY_PAUSE);
                }

            }

            @Override
            public void onFinish(String res_id) {

            }

            @Override
            public void onAdd(String res_id, Boolean isInterrupt) {
                View ctView = parent.findViewWithTag(vrEntry.vrResId);
                if (ctView != null) {
                    VRItemHolder vrItemHolder = new VRItemHolder(ctView);
                    vrItemHolder.setState(VRItemHolder.KEY_DOWNPROGRESS);
                    vrItemHolder.setDownProgress(0, 0f);

                }

            }
        });

    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new view is inflated on every call; all binding happens in updateView.
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.vr_scene_grid_item, parent,
                false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        // Overwritten on every bind; the download callbacks use whichever parent was bound last.
        this.parent = parent;
        // This tag is the lookup key for downResource. If two items share a resource id,
        // findViewWithTag returns the first match.
        view.setTag(vrEntry.vrResId);
        VRItemHolder vrItemHolder = new VRItemHolder(view);
        String vrResId = vrEntry.vrResId;
        // With an empty vrResId the holder's state is not set at all, so the cell keeps whatever
        // state it already had.
        if (!TextUtils.isEmpty(this.vrEntry.vrResId)) {
            // 3、判断资源是否存在，存在则本地播放
            if (SceneMgr.hasRes(this.vrEntry.vrResId)) {
                // KEY_PLAY means the resource is stored locally, KEY_PAUSE means a partial
                // download is flagged, and KEY_DOWN means neither.
                vrItemHolder.setState(VRItemHolder.KEY_PLAY);
            } else {
                // 下载未完成的资源标记为true
                if (mPref.getBoolean(String.valueOf(this.vrEntry.vrResId), false)) {
                    vrItemHolder.setState(VRItemHolder.KEY_PAUSE);
                } else {
                    vrItemHolder.setState(VRItemHolder.KEY_DOWN);
                }

            }
        }

        Log.d("vrResId", "-->" + position + "," + vrResId);

        TextView zipSize = (TextView) view.findViewById(R.id.tv_size);
        ImageView iv_item = (ImageView) view.findViewById(R.id.iv_vr_item);

        TextView tv_item = (TextView) view.findViewById(R.id.tv_vr_item);
        tv_item.getPaint().setFakeBoldText(true);
        // A null size shows as empty text.
        zipSize.setText(this.vrEntry.size == null ? "" : this.vrEntry.size);
        // Names longer than six characters break after the sixth. For example, an eight-character
        // name becomes six characters, a newline, then two; a name of exactly six stays on one
        // line.
        if (vrEntry.name != null && vrEntry.name.length() > 6) {
            String firstLine = vrEntry.name.substring(0, 6);
            String remainText = vrEntry.name.substring(6);
            tv_item.setText(firstLine + "\n" + remainText);
        } else {
            tv_item.setText(vrEntry.name == null ? "" : vrEntry.name);
        }
        // The thumbnail path is appended to a fixed host prefix, and loading uses the options
        // built in the constructor.
        ImageLoader.getInstance().displayImage(
                "http://www.travel-images.example" + vrEntry.thumbnail,
                iv_item, mDisplayImageOptions);
        // The whole cell is the tap target, leading to onClick and the dialog.
        view.setOnClickListener(this);
    }
}
