/*
 * Drives a list whose first row is an auto-advancing image carousel of recommended foods and whose
 * other rows show a food's name, image and tags. Position 0 makes getView rebuild the page images
 * and dots in the shared imageSource and dots lists and install a FoodsViewPagerAdapter, with this
 * adapter as page listener. The first carousel bind starts a timer whose ViewPagerTask advances
 * currPage and posts to handler, which moves the pager. onPageSelected then updates the caption
 * and dots. pagerHolder must be set by a carousel bind before these callbacks run.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.Jsondata.Food_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FoodsTravelAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Row type ids; they must stay within 0 to getViewTypeCount() - 1 for view recycling to work.
	 */
	private static final int COMMON_FOOD_VIEW = 0;

	private static final int RECOMMOND_FOOD_VIEW = 1;

	private Context context;

	private List<Food_Data> foodDataList;

	private ArrayList<Food_Data> recommondFoodList;

	private LayoutInflater layoutInflater;

	private ImageDownload imageDownload;

	/**
	 * Holders of the most recently bound rows; pagerHolder is also read by handler and
	 * onPageSelected.
	 */
	ViewHolder viewHolder = null;

	ViewPagerHolder pagerHolder = null;

	/** ViewPager当前页的索引值 */
	private int currPage = 0;

	/** 前一个页面的索引值 */
	private int oldPage = 0;

	/**
	 * Carousel pages, cleared and refilled on each bind of the first row and passed to
	 * FoodsViewPagerAdapter.
	 */
	private ArrayList<ImageView> imageSource = new ArrayList<ImageView>();

	/** 轮播图片下方的小圆点数组 */
	private ArrayList<View> dots = new ArrayList<View>();

	/** 轮播定时器 */
	private ScheduledExecutorService scheduled;

	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that created the
	 * adapter, not on the timer thread, and there moves the pager to currPage.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (pagerHolder.viewPager != null) {
				pagerHolder.viewPager.setCurrentItem(currPage);
			}
		};
	};

	/**
	 * 
	 * @param context
	 * @param foodDataList
	 * @param recommondFoodList
	 *            推荐Food数据
	 */
	public FoodsTravelAdapter(Context context, List<Food_Data> foodDataList, ArrayList<Food_Data> recommondFoodList) {
		super();
		this.context = context;
		this.foodDataList = foodDataList;
		this.recommondFoodList = recommondFoodList;
		this.layoutInflater = LayoutInflater.from(context);
		imageDownload = new ImageDownload();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Position 0 gets RECOMMOND_FOOD_VIEW (value 1), and every other position gets
		// COMMON_FOOD_VIEW (value 0).
		return position > 0 ? COMMON_FOOD_VIEW : RECOMMOND_FOOD_VIEW;
	}

	@Override
	public int getCount() {

		// Counts foodDataList only. Since position 0 shows the carousel, foodDataList.get(0) is
		// never shown as a row, and an empty list shows no carousel either.
		return foodDataList.size();
	}

	/**
	 * Appends without notifying, so the list must be refreshed to show the new rows.
	 */
	public void loadMore(Collection<? extends Food_Data> newList) {
		foodDataList.addAll(newList);
	}

	/**
	 * 清空列表
	 */
	public void removeall() {
		// Removes from the end so indices stay valid; the caller's list is emptied before
		// foodDataList is pointed at a new LinkedList.
		for (int i = foodDataList.size() - 1; i >= 0; i--) {
			foodDataList.remove(i);
		}
		foodDataList = new LinkedList<Food_Data>();
	}

	@Override
	public Object getItem(int position) {
		return foodDataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);

		switch (viewType) {
		// 第一项的
		case RECOMMOND_FOOD_VIEW:

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.recommend_food_vp, null);
				pagerHolder = new ViewPagerHolder(convertView);
				convertView.setTag(pagerHolder);
			} else {
				pagerHolder = (ViewPagerHolder) convertView.getTag();
			}
			// Clearing first keeps pages and dots from piling up when the carousel row is rebound.
			imageSource.clear();
			dots.clear();
			pagerHolder.dynamic_num.removeAllViews();

			// One page per recommended item, each with its image loaded by path. With no items,
			// three blank pages are used instead, matching the three-page count in ViewPagerTask.
			if (recommondFoodList.size() != 0) {
				for (int i = 0; i < recommondFoodList.size(); i++) {

					ImageView image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					imageDownload = new ImageDownload();
					String path = recommondFoodList.get(i).getImage();
					image.setTag(path);
					imageDownload.getImage(context, image, path, 0);

					imageSource.add(image);
				}
			} else {
				for (int i = 0; i < 3; i++) {

					ImageView image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					imageSource.add(image);
				}
			}
			// 将点点加入到ViewGroup中
			final ImageView[] imageViews;
			// One dot per page, so dots lines up index for index with the pages that
			// onPageSelected indexes. Sizes are in pixels: 9×9 with a 5 px left margin.
			if (recommondFoodList.size() != 0) {
				imageViews = new ImageView[recommondFoodList.size()];
				for (int i = 0; i < recommondFoodList.size(); i++) {
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
					lp.leftMargin = 5;

					imageView.setLayoutParams(lp);
					imageViews[i] = imageView;

					imageView.setBackgroundResource(R.drawable.dot_normal);
					pagerHolder.dynamic_num.addView(imageView);

					dots.add(imageView);

				}
			} else {
				imageViews = new ImageView[3];
				for (int i = 0; i < 3; i++) {
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
					lp.leftMargin = 5;

					imageView.setLayoutParams(lp);
					imageViews[i] = imageView;

					imageView.setBackgroundResource(R.drawable.dot_normal);
					pagerHolder.dynamic_num.addView(imageView);

					dots.add(imageView);

				}
			}

			// Only position 0 reaches this case, so this always holds, and the pager gets a new
			// adapter and listener on every bind of the first row.
			if (position < 3) {

				FoodsViewPagerAdapter viewPagerAdapter = new FoodsViewPagerAdapter(context, recommondFoodList,
						imageSource);
				pagerHolder.viewPager.setAdapter(viewPagerAdapter);

				pagerHolder.viewPager.setOnPageChangeListener(this);
				// 设置图片自动轮播

				// 设置图片两秒自动轮播一次
				if (scheduled == null) {
					scheduled = Executors.newSingleThreadScheduledExecutor();
					// 每隔两秒钟切换一张图片
					ViewPagerTask pagerTask = new ViewPagerTask();
					// The first tick comes after 2 s, then one every 2 s on the executor's own thread.
					// The executor is started only the first time this branch runs.
					scheduled.scheduleAtFixedRate(pagerTask, 2, 2, TimeUnit.SECONDS);
				}

			}

			break;
		// 其余item项目
		case COMMON_FOOD_VIEW:
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.activity_fooditem, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows from position 1 onward read the item at the same index.
			Food_Data food_Data = foodDataList.get(position);

			viewHolder.fooditem_title.setText(food_Data.getName());

			String outImage = food_Data.getImage();
			viewHolder.foootitem_images.setTag(outImage);

			// Reuses the imageDownload field, which the carousel branch replaces with a fresh
			// instance for each image.
			imageDownload.getImage(context, viewHolder.foootitem_images, outImage, 0);
			String laber = food_Data.getLaber();
			// Labels are split on single spaces only; unlike FoodTravelAdapter, full-width commas
			// are not converted, so "A，B" stays one tag.
			String[] laberlist = laber.split(" ");
			List<Tag> mTags = new ArrayList<Tag>();
			for (int i = 0; i < laberlist.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				tag.setTitle(laberlist[i]);
				tag.setRightDrawableResId(R.color.orange);
				mTags.add(tag);
			}

			viewHolder.tagview.setTags(mTags);// 标签
			break;

		default:
			break;
		}

		return convertView;
	}

	// viewholder

	/**
	 * normal_item viewholder
	 * 
	 */
	public static class ViewHolder {

		ImageView foootitem_images;

		TextView fooditem_title;

		TextView fooditem_label;

		TagListView tagview;

		public ViewHolder(View view) {

			foootitem_images = (ImageView) view.findViewById(R.id.foootitem_images);
			fooditem_title = (TextView) view.findViewById(R.id.fooditem_title);
			fooditem_label = (TextView) view.findViewById(R.id.fooditem_label);
			tagview = (TagListView) view.findViewById(R.id.tagview);

		}
	}

	/**
	 * ViewPager Holder viewpager,标题，说明，点点
	 * 
	 */
	static class ViewPagerHolder {

		ViewPager viewPager;

		TextView label;

		TextView title;

		LinearLayout dynamic_num;

		public ViewPagerHolder(View view) {

			viewPager = (ViewPager) view.findViewById(R.id.vp);
			label = (TextView) view.findViewById(R.id.label);
			title = (TextView) view.findViewById(R.id.title);

			dynamic_num = (LinearLayout) view.findViewById(R.id.dynamic_num);

		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// The label shows the page item's name. The loop overwrites title for each restaurant, so
		// the last restaurant's name remains, and an empty restaurant list leaves the title as it
		// was.
		if (recommondFoodList.size() != 0) {
			pagerHolder.label.setText(recommondFoodList.get(position).getName());
			for (int i = 0; i < recommondFoodList.get(position).getRestaurantList().size(); i++) {
				pagerHolder.title.setText(recommondFoodList.get(position).getRestaurantList()
						.get(i).getRestName());
			}
		} else {
			pagerHolder.label.setText("loading...");
			pagerHolder.title.setText("loading...");
		}

		// The new page's dot is focused and the previous one is reset; position indexes dots,
		// whose size equals the page count.
		dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
		// Storing the selection in currPage makes the timer continue from a page the user swiped
		// to.
		oldPage = position;
		currPage = position;
	}

	/**
	 * 定时切换到下一张轮播图片
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {

			// Wraps around; with 3 items, 0→1→2→0. With an empty recommended list the three
			// placeholder pages are cycled.
			int count = recommondFoodList.size() != 0 ? recommondFoodList.size() : 3;
			currPage = (currPage + 1) % count;
			// The message carries no data; handleMessage reads currPage directly.
			handler.sendEmptyMessage(0);
		}
	}
}
