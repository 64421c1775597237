/*
 * Starts a scene-list fetch as soon as its activity is created, without waiting for any user
 * action. onActivityCreate asks for the newest list type through downList_InitData. That method
 * picks a time string, which it either restores from or saves to a private preference file, and
 * passes it with a fixed count of ten to SceneMgr.downList.
 */
package com.telsadex.hexinlvxing.travel.factory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.json.stream.JsonObjectReader;
import com.brarator.vr.Mgr;
import com.brarator.vr.SceneBean;
import com.brarator.vr.SceneMgr;
import com.telsadex.hexinlvxing.travel.item.VRSceneGridItemData;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.proto.UniformErrorException;

public class VRScenePageDataFactory extends AbstractJsonListDataFactory {

    /**
     * Serves as both the preference file name and the single key read and written inside that
     * file.
     */
    private static final String KeyTime = "SceneInitData";

    public VRScenePageDataFactory(Activity callertask, Collection col) {
        super(callertask, col);
    }

    public VRScenePageDataFactory(Activity callertask) {
        super(callertask);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // The initial fetch runs on every activity creation, always with the Newest list type.
        downList_InitData(Mgr.DownListType.Newest.value());
    }

    @Override
    public List<AbstractListItemData> readItems(JsonObjectReader stream)
            throws UniformErrorException, IOException, Exception {
        return null;

    }

    /**
     * When offline and a time was stored earlier, the stored string is reused. Otherwise the
     * current value from Utils.getCurExpired_time is saved and used. So a later offline start
     * repeats the last online request's time.
     */
    private void downList_InitData(int downType) {
        String strTime = Utils.getCurExpired_time();
        int nCount = 10;
        // 获取Preferences
        SharedPreferences preferences = mCallerActivity.getSharedPreferences(KeyTime,
                Context.MODE_PRIVATE);
        // Both conditions must hold to reuse the stored value. With the key missing, or with a
        // network present, the branch below overwrites it.
        if (preferences.contains(KeyTime) && !Utils.isNetworkConnected(this.mCallerActivity)) {
            strTime = preferences.getString(KeyTime, strTime);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KeyTime, strTime);
            // commit writes synchronously, so the saved time is on disk before the request below
            // is issued.
            editor.commit();
        }

        // The InitData operation with a count of ten asks for the first page only; the time string
        // chosen above goes along as the request's time parameter.
        SceneMgr.downList(downType, Mgr.DownOpType.InitData.value(), nCount, strTime, new SceneMgr.DownListCallBack() {

            @Override
            public void onResult(List<SceneBean> result) {
                // A null result is ignored; each non-null SceneBean is wrapped in a
                // VRSceneGridItemData bound to the caller activity.
                if (result != null) {
                    List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
                    for (SceneBean sceneBean : result) {
                        datalist.add(new VRSceneGridItemData(mCallerActivity, sceneBean));
                    }
                }
            }
        });
    }
}
