/*
 * Binds a list of RestaurantEntity posts to rows of list_food_item. Each row shows the poster's
 * avatar, nickname, level, home region, local badge, time, a food photo, the restaurant name and
 * address, and a set of tags. The list is supplied with setItemList and extended with loadMore,
 * and getCount reports zero until a list is set. getView inflates a row once and caches its child
 * views in a ViewHolder stored as the view tag. On every call it rebinds all fields from the
 * entity at that position, so a recycled row does not keep its previous item's text, and images
 * load through the shared ImageLoader from the site base URL plus the entity's relative path.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.RestaurantEntity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.List;

public class LocalFoodAdapter extends BaseAdapter{
	 public List<RestaurantEntity> dataList;
	 private LayoutInflater inflater;
	 private ViewHolder viewHolder;
	 int currentitem = 0;
	 private Context context;
	 public LocalFoodAdapter(Context context) {
		this.context = context;
	}
	 
	 /**
	  * Keeps the caller's list reference itself, so later changes the caller makes to that list
	  * show up after notifyDataSetChanged.
	  */
	 public void setItemList(List<RestaurantEntity> dataList){
		 this.dataList = dataList;
	 }
	 
	 /**
	  * Appends to the list held from setItemList, so setItemList must first have been given a
	  * non-null list that supports addAll; the caller still has to call notifyDataSetChanged to
	  * refresh the rows.
	  */
	 public void loadMore(List<RestaurantEntity> moreList){
		 this.dataList.addAll(moreList);
	 }

	  
	@Override
	public int getCount() {
		
		// A null list counts as empty so the ListView can be attached before data arrives.
		return dataList == null ? 0 :dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and searched with findViewById; a recycled row gets the
		// same ViewHolder back from its tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_food_item, null);
			viewHolder = new ViewHolder();
			
			
			viewHolder.mCiPassengerImg = (CircleImageView) convertView
					.findViewById(R.id.mCiPassengerImg);

			viewHolder.mTvPassengerNickname = (TextView) convertView
					.findViewById(R.id.mTvPassengerNickname);

			viewHolder.mTvLv = (TextView) convertView.findViewById(R.id.mTvLv);

			viewHolder.mTvFromProv = (TextView) convertView
					.findViewById(R.id.mTvFromProv);

			
			viewHolder.mIvIsLocal = (ImageView) convertView
					.findViewById(R.id.mIvIsLocal);

			viewHolder.mTvPubTime = (TextView) convertView
					.findViewById(R.id.mTvPubTime);

			viewHolder.mIvLocalFoodImg = (ImageView) convertView.findViewById(R.id.mIvLocalFoodImg);
			viewHolder.mTvFoodName = (TextView) convertView.findViewById(R.id.mTvFoodName);
			viewHolder.mTvFoodAddress = (TextView) convertView.findViewById(R.id.mTvFoodAddress);

			viewHolder.mTagList = (TagListView) convertView
					.findViewById(R.id.mTagList);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		RestaurantEntity restaurant_Data = dataList.get(position);
		//用户头像
		String userImgUrl = restaurant_Data.getUserImage();
		viewHolder.mIvLocalFoodImg.setTag(userImgUrl);
		// A null path cancels any load still pending for this recycled view before the default
		// avatar is set, so a late download of the previous item's picture cannot replace it.
		if (userImgUrl != null) {
			ImageLoader.getInstance().displayImage(
					"http://www.anewscenery.com" + userImgUrl,
					viewHolder.mCiPassengerImg,
					new ImageLoaderOption().getOption(R.drawable.loading02));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.mCiPassengerImg);
			viewHolder.mCiPassengerImg.setImageResource(R.drawable.user);
		}

		//本地用户昵称
		String userName = restaurant_Data.getUsername();
		// The literal text "null" and the empty string are treated as missing and show the
		// anonymous-visitor label.
		if ("null".equals(userName) || ("".equals(userName) && userName != null)) {
			viewHolder.mTvPassengerNickname.setText("匿名游客");
		} else {
			viewHolder.mTvPassengerNickname.setText(userName);
		}
		
		//本地用户等级
		String userGrade = restaurant_Data.getLocalUserLevel();
		// A missing level, whether null, empty or the text "null", shows level 1.
		if ("null".equals(userGrade) || "".equals(userGrade) || userGrade == null) {
			viewHolder.mTvLv.setText("1");
		} else {
			viewHolder.mTvLv.setText(userGrade);
		}
		
		//本地用户籍贯
		String userLocate = restaurant_Data.getUserLocate();
		if ("null".equals(userLocate) || "".equals(userLocate) || userLocate == null) {
			viewHolder.mTvFromProv.setText("(未知)");
		} else {
			viewHolder.mTvFromProv.setText(userLocate);
		}
		
		//是否是该地人
		String isLocal = dataList.get(position).getIsLocal();
		// For a local user the badge is shown and the level text is set again from
		// getLocalUserLevel without the defaulting above; any other value, including null, hides
		// the badge but keeps its space, since INVISIBLE is used rather than GONE.
		if("1".equals(isLocal)){
			viewHolder.mIvIsLocal.setVisibility(View.VISIBLE);
			String localUserLevel = dataList.get(position).getLocalUserLevel();
			viewHolder.mTvLv.setText(localUserLevel);
		}else{
			viewHolder.mIvIsLocal.setVisibility(View.INVISIBLE);
		}
		
		//创建时间
		String createTime = dataList.get(position).getCreateTime();
		if (!"null".equals(createTime) && !"".equals(createTime) && createTime != null) {
			viewHolder.mTvPubTime.setText(createTime);
		} else {
			viewHolder.mTvPubTime.setText("");
		}
		
		//美食图片
		String reImgUrl = dataList.get(position).getRestImage();
		viewHolder.mIvLocalFoodImg.setTag(reImgUrl);
		// Same cancel-then-placeholder rule as the avatar, with the loading image as the fallback.
		if (reImgUrl != null) {
			ImageLoader.getInstance().displayImage(
					"http://www.anewscenery.com" + reImgUrl,
					viewHolder.mIvLocalFoodImg,
					new ImageLoaderOption().getOption(R.drawable.loading02));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvLocalFoodImg);
			viewHolder.mIvLocalFoodImg.setImageResource(R.drawable.loading02);
		}
		
		//餐馆名字
		String reName = dataList.get(position).getRestName();
		if ("null".equals(reName) || ("".equals(reName) && reName != null)) {
			viewHolder.mTvFoodName.setText("");
		} else {
			viewHolder.mTvFoodName.setText(reName);
		}
		
		//餐馆地址
		String reAddress = dataList.get(position).getLocation();
		if ("null".equals(reAddress) || ("".equals(reAddress) && reAddress != null)) {
			viewHolder.mTvFoodAddress.setText("(未知)");
		} else {
			viewHolder.mTvFoodAddress.setText(reAddress);
		}
		
		
		/**
		 * 标签
		 */
		List<Tag> mTags = new ArrayList<Tag>();
		// A null getReLabel() becomes "null". Only a non-empty value other than "null" fills the
		// tag list.
		String reLabel = String.valueOf(dataList.get(position).getReLabel());
		if (reLabel.length() > 0 && !"null".equals(reLabel)) {
			viewHolder.mTagList.setVisibility(View.VISIBLE);
			viewHolder.mTagList.setMinimumHeight(0);
			viewHolder.mTagList.setMinimumWidth(0);
			// 标签列表
			boolean hasFullWidthComma = reLabel.contains("，");
			boolean hasSpace = reLabel.contains(" ");
			if (hasFullWidthComma == true) {
				reLabel = reLabel.replace("，", ",");
			}
			if (hasSpace == true) {
				reLabel = reLabel.replace(" ", ",");
			}
			// split drops trailing empty pieces but keeps inner ones, so "a,,b" gives three pieces
			// and the empty middle one gets the no-tag placeholder title; a value made only of
			// commas splits to an empty array and skips setTags.
			String[] label = reLabel.split(",");
			if (label.length > 0) {
				for (int i = 0; i < label.length; i++) {
					Tag tag = new Tag();
					tag.setChecked(false);
					tag.setBackgroundResId(R.drawable.tag_normal_bg);
					// Each tag's id is its index in the split result.
					tag.setId(i);
					tag.setChecked(true);
					if (!"".equals(label[i])) {
						tag.setTitle(label[i]);
					} else {
						tag.setTitle("未设标签");
					}
					mTags.add(tag);
				}
				viewHolder.mTagList.setTags(mTags);
			}
		} else {
			viewHolder.mTagList.setVisibility(View.GONE);
		}
	if (position == 0) {
    	currentitem = 0;
	} else {
	    currentitem = position;
	}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so rebinding avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		
		//本地人头像
		CircleImageView mCiPassengerImg;
		
		//昵称
		TextView mTvPassengerNickname;
		
		//来自哪个省市
		TextView mTvFromProv;
		
		//等级
		TextView mTvLv;
		
		//发布时间
		TextView mTvPubTime;
		
		//是否是当地人
		ImageView mIvIsLocal;
		
		//当地美食图片
		ImageView mIvLocalFoodImg;
		
		//当地美食名称
		TextView mTvFoodName;
		
		//当地美食地址
		TextView mTvFoodAddress;
		
		//标签
		TagListView mTagList;

	}

	
}
