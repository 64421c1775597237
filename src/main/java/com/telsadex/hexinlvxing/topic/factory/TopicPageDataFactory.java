/*
 * Supplies the rows of a personal-centre list page and keeps two of them current with the user's
 * login state. TopicItemCreator builds a fixed, ordered list of OptionItemData entries: a header,
 * dividers, menu entries and an exit row. readItems then wraps each entry in a TopicOptionItem
 * bound to the calling activity. onActivityCreate listens on the encrypted preference store. A
 * change to the login flag refreshes positions 0 and 13, and a change to the head image or
 * nickname refreshes position 0. onActivityResume refreshes positions 0 and 13 each time, and
 * onActivityDestroy removes the listener.
 */
package com.telsadex.hexinlvxing.topic.factory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.topic.item.TopicOptionItem;
import com.telsadex.hexinlvxing.topic.item.TopicOptionItem.OptionItemData;
import com.telsadex.hexinlvxing.utils.LogUtils;
import com.telsadex.hexinlvxing.utils.TripleDES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractListItemCreator;
import elmero.uiframe.datafactory.AbstractMemListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.proto.PageInfo;

public class TopicPageDataFactory extends AbstractMemListDataFactory
{
    private static String TAG = "TopicPageDataFactory";

    /**
     * Public constant that nothing in this class reads.
     */
    public static int LOGIN_CODE = 0x1122;
    SharedPreferences mPreferences;
    /**
     * Held in a field so that onActivityDestroy can unregister the same instance that
     * onActivityCreate registered.
     */
    OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;
    /**
     * These three static keys are shared by every instance, and each onActivityCreate overwrites
     * them. The listener compares incoming keys against them, so they must be set before it is
     * registered.
     */
    private static String mChangedListeningCode = null;
    private static String mHeadListeningCode = null;
    private static String mUserNickName = null;
    
    public TopicPageDataFactory(Activity activity, Collection<?> col)
    {
        super(activity, col);
    }
    
    
    @Override
    public List<AbstractListItemData> readItems()
    {
        // Builds a new list on each call, with one TopicOptionItem per stored entry, in the same
        // order as the entries.
        ArrayList<AbstractListItemData> strs = new ArrayList<AbstractListItemData>();
        
        for (Object m : mListData)
        {
            // Each element of mListData must be an OptionItemData, or the cast throws
            // ClassCastException.
            strs.add(new TopicOptionItem(mCallerActivity, (OptionItemData) m));
        }
        return strs;
    }
    
    public static class TopicItemCreator extends AbstractListItemCreator
    {
        
        public TopicItemCreator(Activity activity)
        {
            super(activity);
        }
        
        @Override
        public Collection<?> createListItems()
        {
            
            // The order of entries fixes the list positions used by the refresh calls in the
            // enclosing factory. Position 0 is the TYPE_TOP header and position 13, the last of
            // the 14 entries, is the NEO_TYPE_EXIT row. Inserting or removing an entry shifts
            // position 13 away from the exit row.
            List<OptionItemData> optionItems = Arrays.asList(new OptionItemData[] {
                                                 new OptionItemData(R.drawable.persen_data_img, null, null, TopicOptionItem.TYPE_TOP)
                                                 ,new OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE)
                                                 ,new OptionItemData(R.drawable.person_data, "我的资料", "hexin://persendata", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(R.drawable.person_collection, "我的收藏", "hexin://personcollection", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(R.drawable.person_integral, "我的积分", "hexin://personintegral", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE)
                                                 ,new OptionItemData(R.drawable.person_mytrip, "我的行程", "hexin://mytrip", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE)
                                                 ,new OptionItemData(R.drawable.person_complain, "服务投诉", "hexin://personcomplaint", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(R.drawable.person_suggest, "我的建议", "hexin://personfeelback", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE)
                                                 ,new OptionItemData(R.drawable.person_help, "使用帮助", "hexin://personhelp", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(R.drawable.person_about, "关于和心旅行", "hexin://personabout", TopicOptionItem.TYPE_NORMAL)
                                                 ,new OptionItemData(0, null, null, TopicOptionItem.NEO_TYPE_EXIT)
                                             });
            
           // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
           // remove entries.
           return optionItems;
        }
        
    }
    
    @Override
    public void onActivityCreate(Bundle savedInstanceState)
    {
        super.onActivityCreate(savedInstanceState);
        
        // Preference keys are stored encrypted, so listen for the encrypted forms
        mChangedListeningCode = TripleDES.encryptAndBase64(UserPreference.user_isLogin);
        
        // Like the login key, these keys are compared in their encrypted, Base64 form, because
        // that is the form the listener receives.
        mHeadListeningCode = TripleDES.encryptAndBase64(UserPreference.user_headImage);
        
        mUserNickName = TripleDES.encryptAndBase64(UserPreference.user_nickname);
        
        mOnSharedPreferenceChangeListener = new OnSharedPreferenceChangeListener()
        {
            
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
            {
                LogUtils.debug(TAG, "onSharedPreferenceChanged:" + key + "...changeLisiteningkey:" + mChangedListeningCode);
                // The cast requires the factory to be hosted by a ListBrowserActivity, or a
                // ClassCastException is thrown on the first preference change.
                ListBrowserActivity aListBrowserActivity = (ListBrowserActivity) mCallerActivity;
                // Login and logout change both the header content and whether the exit row is
                // shown, so positions 0 and 13 are refreshed.
                if (mChangedListeningCode.equals(key))
                {
                    aListBrowserActivity.notifyDataChanged(0);
                    aListBrowserActivity.notifyDataChanged(13);
                }
                else if(mHeadListeningCode.equals(key) || mUserNickName.equals(key))
                {
                    // Head image and nickname are drawn only in the header, so only position 0 is
                    // refreshed.
                    aListBrowserActivity.notifyDataChanged(0);
                }
            }
        };
        
        mPreferences = UserPreference.getEncrpSharedPreferences(mCallerActivity);
        // Registration happens only after all three keys are computed, so the listener never
        // compares against a null key.
        mPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }
    
    @Override
    public void onActivityDestroy()
    {
        // Stops preference callbacks from reaching the destroyed activity.
        if (mPreferences != null)
        {
            // The null check covers a destroy that arrives without onActivityCreate having set
            // mPreferences.
            mPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        }
        super.onActivityDestroy();
    }
    
    @Override
    public void onActivityResume()
    {
        
        // Refreshing on every resume picks up login changes made while another activity was in
        // front, for example after returning from PersonLoginActivity.
        ListBrowserActivity aListBrowserActivity = (ListBrowserActivity) mCallerActivity;
        aListBrowserActivity.notifyDataChanged(0);
        aListBrowserActivity.notifyDataChanged(13);
        super.onActivityResume();
        
    }
    
    @Override
    public PageInfo getPageInfo()
    {
        return null;
    }
    
}
