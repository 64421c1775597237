/*
 * Fills a list row for each Users item with a title, a local-person field, a time, an image, a
 * star rating and the distance from the device's saved position. Each getView call reloads the
 * device latitude and longitude from the "location" shared preferences through setLocation. It
 * then passes them with the row's own coordinates to Distance, whose result in meters is shown in
 * kilometres. A zero coordinate on either side, or a missing row coordinate, shows the
 * location-failure text instead.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.install.Users;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.text.DecimalFormat;
import java.util.List;

public class FoodActivity_DetialPageBaseAdapter extends BaseAdapter {
	private Context context;
	private ImageDownload imageDownLoad;// 图片加载类

	private LayoutInflater inflater;
	private SharedPreferences sp;
	/**
	 * Coordinates of the row being bound, parsed in getView and overwritten for every row.
	 */
	private double targetLo;
	private double targetLa;
	private List<Users> items;// 主列表数据

	String StrLatitude = null;
	String StrLongitude = null;
	/**
	 * Device position set by setLocation; it is 0.0 when nothing is stored, and getView treats 0.0
	 * as unknown.
	 */
	private double Latitude;
	private double Longitude;

	public FoodActivity_DetialPageBaseAdapter(Context context,
			List<Users> items) {
		// The caller's list is kept by reference, so getCount and getView read whatever the caller
		// has put in it.
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder holder;
		if (convertView == null) {
			// The inflater is created only when a new row has to be inflated; recycled rows skip
			// this.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.foodactivity_detailpage_item, null);
			// 1,得到各个控件的对象
			holder = new ViewHolder();
			holder.contextTextView1 = (TextView) convertView
					.findViewById(R.id.mTvAttrTitle); // 主标题
			holder.localperson = (TextView) convertView
					.findViewById(R.id.mTvAttrfrom);// 本地人
			holder.contextTextView2 = (TextView) convertView
					.findViewById(R.id.mTvAttrtime); // 发布时间

			holder.contextimageImageView = (ImageView) convertView
					.findViewById(R.id.mIvAttrImg);

			holder.contextTextView3 = (TextView) convertView
					.findViewById(R.id.mTvAttrKM);// 距离我的公里数

			holder.mRbAttrRating = (RatingBar) convertView
					.findViewById(R.id.ratingbar);// 星星

			// 2,为convertView设置tag标记 此依据item的样式而定
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 3.为控件设置资源，即给他们赋值
		imageDownLoad = new ImageDownload();
		String path = items.get(position).getImageString();
		holder.contextimageImageView.setTag(path);
		imageDownLoad
				.getImage(context, holder.contextimageImageView, path, 0);

		holder.contextTextView1.setText(items.get(position).getTitle());
		holder.localperson.setText(items.get(position).getLocalperson());
		holder.contextTextView2.setText(items.get(position).getContent());

		String userGrade = items.get(position).getContent2();// 获取星星数
		// An empty grade clears the rating bar to zero stars. A grade that is not a number makes
		// parseFloat throw NumberFormatException.
		if (userGrade.length() > 0) {
			float f = Float.parseFloat(userGrade);// 字符串转换为float
			holder.mRbAttrRating.setRating(f);
		} else {
			holder.mRbAttrRating.setRating(0);
		}

		// 距离

		setLocation();

		// setLocation has just reloaded the device position. Both strings must be non-null, and a
		// non-numeric one makes parseDouble throw NumberFormatException.
		String lon = items.get(position).getLon();
		String lat = items.get(position).getLat();
		if (lon != null && lat != null) {
			targetLa = Double.parseDouble(lat);
			targetLo = Double.parseDouble(lon);

			// #.# keeps at most one decimal: 2345.6 m becomes 2.3456 and shows as 2.3km, while
			// 3000 m shows as 3km.
			DecimalFormat df = new DecimalFormat("#.#");
			// Any coordinate of exactly 0.0 counts as unknown, so a point on the equator or the
			// prime meridian also gets the failure text.
			if (targetLa != 0.0 && targetLo != 0.0 && Longitude != 0.0
					&& Latitude != 0.0) {
				holder.contextTextView3
						.setText(df.format((Distance(targetLo, targetLa,
								Longitude, Latitude)) / 1000) + "km");
			} else {
				holder.contextTextView3.setText("定位失败");
			}
		} else {
			holder.contextTextView3.setText("定位失败");
		}

		return convertView;

	}

	public class ViewHolder {
		TextView contextTextView1; // 主标题
		TextView localperson; // 本地人
		TextView contextTextView2; // 发布时间
		ImageView contextimageImageView; // 图片

		TextView contextTextView3; // 距离
		RatingBar mRbAttrRating; // 星星
		TagListView mTagListView; // 标签
	}

	/**
	 * 获取经度纬度
	 */
	public void setLocation() {
		// Both values are stored as strings in the "location" preferences file.
		sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		StrLongitude = sp.getString("Longitude", null);
		StrLatitude = sp.getString("Latitude", null);

		if (StrLongitude != null && StrLatitude != null) {
			Latitude = Double.parseDouble(StrLatitude);// 纬度
			Longitude = Double.parseDouble(StrLongitude);// 经度
		} else {
			Latitude = 0.0;// 纬度
			Longitude = 0.0;// 经度
		}
	}

	/**
	 * 根据经纬度,求两上坐标之间的距离的androi实现方法
	 */
	public static double Distance(double long1, double lat1, double long2,
			double lat2) {
		// Haversine great-circle distance on a sphere of radius R; because R is in meters, the
		// result is in meters. Example: two equator points one degree of longitude apart give a =
		// 0 and b = π/180, so d = 2R·asin(sin(b/2)) ≈ R·b ≈ 111319 m.
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
						* sb2 * sb2));
		return d;
	}
}
