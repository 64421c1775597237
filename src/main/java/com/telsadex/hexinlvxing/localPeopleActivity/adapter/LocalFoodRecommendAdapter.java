/*
 * Binds RelatedRests restaurants to food_detail_item rows with a logo, name, star rating, comment
 * count, address and distance from the user. The constructor reads the saved latitude and
 * longitude once from UserPreference, so every row's distance is measured from that stored point
 * for the adapter's lifetime. getView reuses recycled rows through a ViewHolder kept as the view
 * tag, looks up the child views on each call and fills them from the item at that position. The
 * data is replaced wholesale with setDataList.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.RelatedRests;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;

import java.util.ArrayList;
import java.util.List;

public class LocalFoodRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<RelatedRests> dataList = new ArrayList<RelatedRests>();
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	//定义两个成员变量，用来保存本地定位坐标 
	private String strlocalLatitude,strlocalLongitude;
	public LocalFoodRecommendAdapter(Context mContext) {
		this.mContext = mContext;

		// 得到本地坐标
		strlocalLatitude = UserPreference.getSettingString(mContext, UserPreference.loc_Latitude);
		strlocalLongitude = UserPreference.getSettingString(mContext, UserPreference.loc_Longitude);
		
	}

	public List<RelatedRests> getDataList() {
		return dataList;
	}

	public void setDataList(List<RelatedRests> dataList) {

		this.dataList = dataList;
	}

	@Override
	public int getCount() {

		return dataList == null ? 0 : dataList.size();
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
		if (convertView == null) {
			// The holder is created empty at inflation, and the findViewById calls below fill its
			// fields on every bind, for new and recycled rows alike.
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.food_detail_item, parent,
					false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.restImage = (ImageView) convertView
				.findViewById(R.id.titleImage);
		viewHolder.restName = (TextView) convertView.findViewById(R.id.name);
		viewHolder.grade = (RatingBar) convertView.findViewById(R.id.rate);
		viewHolder.commentCount = (TextView) convertView
				.findViewById(R.id.count);
		viewHolder.address = (TextView) convertView.findViewById(R.id.address);
		viewHolder.distance = (TextView) convertView
				.findViewById(R.id.distance);
		//根据手机分辨率动态设置ImageView的大小
		Theme.setViewSize(viewHolder.restImage, Theme.pix(180), Theme.pix(180));
		
		String imageUrl = dataList.get(position).getRestLogo();
		// Only a path that is non-null, non-empty and not the text "null" is loaded; otherwise any
		// pending load is cancelled, the tag cleared and the placeholder shown, so a recycled row
		// does not keep the previous logo.
		if (!"null".equals(imageUrl) && !"".equals(imageUrl) && imageUrl != null) {
		viewHolder.restImage.setTag(imageUrl);
		ImageLoader.getInstance().displayImage(
				"http://www.anewscenery.com" + imageUrl,
				viewHolder.restImage,
				new ImageLoaderOption().getOption(R.drawable.loading04));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.restImage);
			viewHolder.restImage.setTag(null);
			viewHolder.restImage.setImageResource(R.drawable.loading04);
		}

		String restName = dataList.get(position).getRestName();
		viewHolder.restName.setText(restName);

		float userGrade = dataList.get(position).getGrade();
		viewHolder.grade.setRating(userGrade);

		String commentCount = Integer.toString(dataList.get(position)
				.getCommentCount());
		// Integer.toString never returns an empty string, so the comment-count text is always set;
		// a count of 0 still shows as a count sentence.
		if (commentCount.length() > 0) {
			viewHolder.commentCount.setText("已有" + commentCount + "人评价");
		}

		// getLocation, getLat and getLon must not return null here, since toString is called on
		// each result.
		String location = dataList.get(position).getLocation().toString();
		viewHolder.address.setText(location);
		// 得到该餐馆的 纬度 经度
		String strtLatitude = dataList.get(position).getLat().toString();
		String strtLongitude = dataList.get(position).getLon().toString();
		// Distance is shown only when both the stored and the restaurant coordinates are
		// non-empty; each must then parse as a number, or parseDouble throws
		// NumberFormatException. Otherwise the distance text is cleared so a recycled row does not
		// show a stale value.
		if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0
				&& strtLatitude.length() > 0 && strtLongitude.length() > 0) {
			Double targetLatitude = Double.parseDouble(strtLatitude);
			Double targetLongitude = Double.parseDouble(strtLongitude);
			Double localLatitude = Double.parseDouble(strlocalLatitude);
			Double localLongitude = Double.parseDouble(strlocalLongitude);
			// 计算出 距离 localLatitude localLongitude targetLatitude targetLongitude
			String strDistance = GetDistance.parse2Km(GetDistance.getDistance(
					localLatitude, localLongitude, targetLatitude,
					targetLongitude));
			viewHolder.distance.setText(strDistance + "km");
		} else {
			viewHolder.distance.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		/* 餐馆图片 */
		private ImageView restImage;
		/* 餐馆名称 */
		private TextView restName;
		/* 餐馆评级 */
		private RatingBar grade;
		/* 评论数 */
		private TextView commentCount;
		/* 地址 */
		private TextView address;
		/* 距离 */
		private TextView distance;
	}

}
