/*
 * Grid item for one VR scene. updateView shows the scene title and a preview image, taking the
 * preview from an in-memory LRU cache. On a miss it shows a default bitmap while
 * SceneMgr.downPreview fetches the raw bytes. The scene's publishPanoId also serves as the view
 * tag, which lets the download callback find, through the parent, the cell still showing that
 * scene, and skip the update if none does. Each item builds its own cache and decodes its own
 * default bitmap in the constructor, so a preview cached by one item is not seen by another.
 */
package com.telsadex.hexinlvxing.travel.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarator.vr.Mgr;
import com.brarator.vr.SceneBean;
import com.brarator.vr.SceneMgr;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.uiframe.item.AbstractListItemData;

public class VRSceneGridItemData extends AbstractListItemData {
    private Activity mActivity;
    private LruMemoryCache mMemoryCache;
    private SceneBean sceneBean;

    /**
     * Capacity is compared against the sum of sizeOf results, so it counts in the same kilobyte
     * units.
     */
    private static final int MAX_MEMSIZE = 8*1024*1024;

    private Bitmap mBmpDefault = null;

    public VRSceneGridItemData(Activity activity, SceneBean sceneBean){
        super();
        mMemoryCache=new LruMemoryCache(MAX_MEMSIZE);
        mActivity = activity;
        this.sceneBean = sceneBean;
        mBmpDefault = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.loading01);
    }

    @Override
    public View getView(int position, ViewGroup parent){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.vr_scene_grid_item, parent, false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(final View view,int position, final ViewGroup parent){
        ImageView ivVR = (ImageView)view.findViewById(R.id.iv_vr_item);
        TextView vRName = (TextView)view.findViewById(R.id.tv_vr_item);

        // The tag must be set before the download starts, because the callback locates its target
        // cell by this tag. Rebinding a view overwrites the tag, so a late result for the old
        // scene no longer matches it.
        view.setTag(sceneBean.publishPanoId);
        String PanoId = view.getTag().toString();

        // A hit reuses the decoded preview. A miss starts a download, and another bind before that
        // download finishes starts a further request.
        Bitmap bmp = mMemoryCache.getBitmapFromMemCache(PanoId);
        if(bmp == null){
            SceneMgr.downPreview(PanoId, new Mgr.DownFileCallBack() {
                @Override
                public void onResult(String res_id, byte[] rawdata) {
                    // If decoding yields null, the default image stays in place and nothing is
                    // cached.
                    Bitmap bmp = Utils.genBitmapFromData(rawdata,0,0);

                    // the view may have been recycled for another scene meanwhile
                    View ctView = parent.findViewWithTag(res_id);
                    if(bmp != null && ctView != null){
                        ImageView img = (ImageView)ctView.findViewById(R.id.iv_vr_item);
                        // The bitmap is cached only when a matching view still exists, so a
                        // preview that arrives after its cell has moved to another scene is
                        // decoded and then dropped.
                        mMemoryCache.addBitmapToMemoryCache(res_id, bmp);
                        img.setImageBitmap(bmp);
                    }
                }
            });
            ivVR.setImageBitmap(mBmpDefault);
        }else{
            ivVR.setImageBitmap(bmp);
        }

        vRName.setText(sceneBean.title);
    }

    private class LruMemoryCache extends LruCache<String,Bitmap>{
        public LruMemoryCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes entries in kilobytes. For example, a 512x512 ARGB_8888 bitmap takes 1,048,576
            // bytes and counts as 1024.
            return bitmap.getByteCount()/1024;
        }

        public void addBitmapToMemoryCache(String key, Bitmap bitmap){
            // An existing entry wins, and a second bitmap for the same key is discarded. The
            // lookup also marks the key as recently used.
            if(getBitmapFromMemCache(key) == null){
                put(key,bitmap);
            }
        }

        public Bitmap getBitmapFromMemCache(String key){
            return get(key);
        }
    }
}
