package com.telsadex.hexinlvxing.main.factory;

import android.app.Activity;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.topic.item.TopicOptionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import elmero.uiframe.datafactory.AbstractListItemCreator;
import elmero.uiframe.datafactory.AbstractMemListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.proto.PageInfo;

public class MainSlideMenuFactory extends AbstractMemListDataFactory {
	
	public MainSlideMenuFactory(Activity context, Collection<?> data) {
		super(context, data);
	}

	/**
	 * Builds one TopicOptionItem per element of mListData in iteration order, so the twelve
	 * descriptors from MenuItemCreator give twelve rows. An element that is not an OptionItemData
	 * throws ClassCastException, and an empty collection gives an empty list.
	 */
	@Override
	public List<AbstractListItemData> readItems() {
		
		ArrayList<AbstractListItemData> list = new ArrayList<AbstractListItemData>();
		for (Object obItem : mListData) {
			list.add(new TopicOptionItem(mCallerActivity,
					(TopicOptionItem.OptionItemData) obItem));
		}
		
		return list;
	}

	/**
	 * Returns null, so no page information goes with this in-memory list.
	 */
	@Override
	public PageInfo getPageInfo() {
		return null;
	}
	
	/**
	 * Produces the fixed menu entries. Entries of type TYPE_LINE carry resource 0 and have no
	 * label or link.
	 */
	public static class MenuItemCreator extends AbstractListItemCreator {

		public MenuItemCreator(Activity context) {
			super(context);
		}

		@Override
		public Collection<?> createListItems() {
			
			// Arrays.asList returns a fixed-size list, so callers cannot add entries to it or
			// remove entries from it.
			List<TopicOptionItem.OptionItemData> items = Arrays.asList(
					new TopicOptionItem.OptionItemData(R.drawable.persen_data_img, null, null,
							TopicOptionItem.TYPE_TOP),// 0
					new TopicOptionItem.OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE),// 1
					new TopicOptionItem.OptionItemData(R.drawable.person_data, "我的资料",
							"hexin://persendata", TopicOptionItem.TYPE_NORMAL),// 2
					new TopicOptionItem.OptionItemData(R.drawable.person_collection, "我的收藏",
							"hexin://personcollection", TopicOptionItem.TYPE_NORMAL),// 3
					new TopicOptionItem.OptionItemData(R.drawable.person_integral, "我的积分",
							"hexin://personintegral", TopicOptionItem.TYPE_NORMAL),// 4
					new TopicOptionItem.OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE),// 5
					new TopicOptionItem.OptionItemData(R.drawable.person_complain, "服务投诉",
							"hexin://personcomplaint", TopicOptionItem.TYPE_NORMAL),// 6
					new TopicOptionItem.OptionItemData(R.drawable.person_suggest, "我的建议",
							"hexin://personfeelback", TopicOptionItem.TYPE_NORMAL),// 7
					new TopicOptionItem.OptionItemData(0, null, null, TopicOptionItem.TYPE_LINE),// 8
					new TopicOptionItem.OptionItemData(R.drawable.person_help, "使用帮助",
							"hexin://personhelp", TopicOptionItem.TYPE_NORMAL),// 9
					new TopicOptionItem.OptionItemData(R.drawable.person_about, "关于和心旅行",
							"hexin://personabout", TopicOptionItem.TYPE_NORMAL),// 10
					new TopicOptionItem.OptionItemData(0, null, null, TopicOptionItem.NEO_TYPE_EXIT)// 11
			);
			
			return items;
		}
			
	}

}
