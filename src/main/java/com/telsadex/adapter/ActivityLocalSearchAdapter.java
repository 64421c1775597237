/*
 * Feeds one ListView with a mixed search result built from several categories of records, such as
 * foods, restaurants, sights, cultural entries, shows and travel notes. The constructor flattens
 * the per-category lists of a map into one position-indexed list, and reads the device's saved
 * coordinates from the "location" preferences so show rows can display a distance. getItemViewType
 * maps a position back to the index of the category entry whose list contains that record. getView
 * uses that index both to pick the row layout and to dispatch to a per-category binder, which
 * shows a category header only above the first record of its category. After setListView,
 * updateItemData can replace one travel note and post a message whose handler rewrites just that
 * row's view count.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.Food_Data;
import com.telsadex.Jsondata.Nation_Data;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the flattened list; mapList, dataList and dataMap must stay consistent with each
 * other, because view types, headers and binding all look records up in them.
 */
public class ActivityLocalSearchAdapter extends BaseAdapter {

    /**
     * Device latitude and longitude as stored strings, read once in the constructor; they are
     * empty when nothing was saved, and setShowData then shows the unknown-distance text.
     */
    private String strlocalLatitude;
    private String strlocalLongitude;
    private String cityId;
    /**
     * Position of the last row handed out by getView; a row is animated only when its position is
     * greater than this, and position 0 resets it.
     */
    int currentitem = 0;
    private static final String TAG = "ActivityLocalSearchAdapter";

    /**
     * Categories used as map keys; a key's place in mapList, not its ordinal, becomes the row view
     * type.
     */
    public enum DataKind {
        FOOD, RESTAURANT, VIEW, ART, CULTURE, NATION, SHOW, TRAVELNOTES
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the adapter,
     * and messages from updateItemData are handled on that thread; arg1 carries the dataList index
     * of the changed travel note.
     */
    Handler updateScanCounts = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs updateItem with the index that updateItemData put in the message.
            updateItem(msg.arg1);
        }
    };


    /**
     * Preferences file named "location"; it is always null when the constructor checks it, so it
     * is opened there.
     */
    private SharedPreferences sp;
    Context context;
    /**
     * All records of all categories concatenated in mapList order; adapter positions index this
     * list.
     */
    List dataList;
    /**
     * Map last passed to getData; each binder calls indexOf on its category list here to decide
     * whether to show the header.
     */
    Map<DataKind, List> dataMap;
    /**
     * Set through setListView; while it is null, updateItem does nothing.
     */
    private ListView mLv;
    /**
     * Used only by setTravelNote, alongside ImageLoader, for the note's image.
     */
    private ImageDownload imageDownLoad;

    LayoutInflater inflater;
    /**
     * Snapshot of dataMap's entries in its iteration order; the entry at index i defines view type
     * i.
     */
    List mapList;

    /**
     * Builds dataList first; getData also stores dataMap and mapList, so view types and headers
     * work as soon as this returns.
     */
    public ActivityLocalSearchAdapter(Context context,
                                      Map<DataKind, List> dataMap) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageDownLoad = new ImageDownload();

        dataList = getData(dataMap);
        if (null == sp) {
            sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        }
        // All three values default to the empty string when the key is missing.
        cityId = sp.getString("cityid", "");
        strlocalLatitude = sp.getString("Latitude", "");
        strlocalLongitude = sp.getString("Longitude", "");
    }

    // 合并所有分类的数据
    public List getData(Map<DataKind, List> dataMap) {
        // Replaces dataMap, mapList and dataList together and returns the new dataList. Example:
        // with entries FOOD→[f1,f2] then VIEW→[v1] in the map's iteration order, dataList becomes
        // [f1,f2,v1], positions 0 and 1 get view type 0, and position 2 gets view type 1.
        this.dataMap = dataMap;
        // An ArrayList copy of the entry set, so keys added to or removed from the map later do
        // not reach mapList until getData runs again.
        mapList = new ArrayList(dataMap.entrySet());
        dataList = new ArrayList();
        // Concatenating in entry order keeps each category's records contiguous, so its header
        // row, shown on the category's first record, sits at the top of its block.
        for (int i = 0; i < mapList.size(); i++) {
            List l = (List) ((Map.Entry) mapList.get(i)).getValue();
            dataList.addAll(l);
        }
        return dataList;
    }

    // 得到listview引用， 目的是找到和update的item匹配的view
    public void setListView(ListView mLv) {
        // Must be called with the list that shows this adapter before updateItemData can refresh
        // any row on screen.
        this.mLv = mLv;
    }


    /**
     * Rewrites only the view-count text of the row at a dataList index, working on the live child
     * view instead of rebinding the whole list. getChildAt takes the offset from the first visible
     * position and returns null when that offset is outside the attached children, so rows out of
     * view are skipped and pick up the new count when getView binds them again. Example: index 12
     * with first visible position 10 updates child 2.
     */
    private void updateItem(int index) {
        // 得到第一个可显示控件的位置，
        if (null == mLv)
            return;
        int visiblePosition = mLv.getFirstVisiblePosition();

        // 只有列表的位置>=第一个可见的位置，并且<=最后一个可见的位置，我们的view才可见（才需要去更新）
        View sv = mLv.getChildAt(index - visiblePosition);
        if (sv == null)
            return;
        TextView mTvScanCounts = (TextView) sv.findViewById(R.id.mTvScanTimes);
        // The record at this index must be a TravelNote_Data, which holds for the indexes that
        // updateItemData computes.
        TravelNote_Data note_Data = (TravelNote_Data) getItem(index);
        String scanCounts = note_Data.getScanCount();

        // An empty count or the literal text "null" shows as 0, the same rule setTravelNote
        // applies.
        if (scanCounts.length() > 0 && !"null".equals(scanCounts)) {
            mTvScanCounts.setText(scanCounts);
        } else {
            mTvScanCounts.setText("0");
        }
    }

    // 使用数据/根据数据更新ui
    public void updateItemData(
            TravelNote_Data travelNote_Data) {
        // Finds the dataList position whose travel note has the same id as the argument, replaces
        // the record there and posts that position to updateScanCounts. Requires that a travel
        // note with that id be in dataList; otherwise the position stays -1. When several notes
        // share the id, the last one wins because the loop does not stop at a match.
        Message msg = Message.obtain();
        int ids = -1;
        for (int i = 0; i < dataList.size(); i++) {
            // Exact class comparison, so instances of a TravelNote_Data subclass are not matched.
            if (dataList.get(i).getClass() == TravelNote_Data.class) {
                TravelNote_Data noteData = (TravelNote_Data) dataList.get(i);
                if (noteData.getId().equals(travelNote_Data.getId())) {
                    ids = i;
                }
            }
        }
        msg.arg1 = ids;
        // Only dataList gets the new object; the category list in dataMap still holds the old one.
        dataList.set(ids, travelNote_Data);
        // The row text is refreshed later, when the handler runs, not inside this call.
        updateScanCounts.sendMessage(msg);
    }

    /**
     * Zero only when dataList is null; the constructor always assigns it through getData.
     */
    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns the flattened record; callers cast it to the class of its category, as updateItem
     * does for travel notes.
     */
    @Override
    public Object getItem(int position) {

        return dataList.get(position);
    }

    /**
     * The position doubles as the id, so ids follow positions and change whenever getData rebuilds
     * the list.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Binds one row in two steps: it creates the category's layout and holder when no recycled
     * view is given, then fills the row through that category's binder. The category comes from
     * getItemViewType, whose index selects the entry in mapList. ListView passes back only
     * convertViews of the same view type, so a recycled view's holder has the fields for this
     * category set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Precondition: the record at this position is contained in one of the category lists, so
        // the index is a valid mapList index.
        final int index = getItemViewType(position);
        Map.Entry entry = (Map.Entry) mapList.get(index);
        final DataKind type = (DataKind) entry.getKey();
        final MyViewHolder myViewHolder;
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            // Only the holder fields of this category are filled; the others stay null, which is
            // why each binder touches just its own fields.
            switch (type) {
                case FOOD:
                    convertView = inflater.inflate(R.layout.activity_fooditem, null);
                    myViewHolder.contextTextView1 = (TextView) convertView
                            .findViewById(R.id.fooditem_title);

                    myViewHolder.mTagListView = (TagListView) convertView
                            .findViewById(R.id.tagview);

                    myViewHolder.contextimageImageView = (ImageView) convertView
                            .findViewById(R.id.foootitem_images);
                    myViewHolder.fooditem_images_loading = (ImageView) convertView
                            .findViewById(R.id.fooditem_images_loading);
                    break;

                case RESTAURANT:
                    convertView = inflater.inflate(R.layout.list_food_item, null);
                    // Side padding in pixels, applied only to restaurant rows.
                    convertView.setPadding(10, 0, 10, 0);
                    // 头像
                    myViewHolder.mCiPassengerImg = (CircleImageView) convertView.findViewById(R.id.mCiPassengerImg);
                    // 昵称
                    myViewHolder.mTvPassengerNickname = (TextView) convertView.findViewById(R.id.mTvPassengerNickname);
                    // 等级
                    myViewHolder.mTvLv = (TextView) convertView.findViewById(R.id.mTvLv);
                    // 来源
                    myViewHolder.mTvFromProv = (TextView) convertView.findViewById(R.id.mTvFromProv);
                    // 是否本地达人
                    myViewHolder.mIvIsLocal = (ImageView) convertView.findViewById(R.id.mIvIsLocal);
                    // 发布时间
                    myViewHolder.mTvPubTime = (TextView) convertView.findViewById(R.id.mTvPubTime);
                    // 餐厅照片
                    myViewHolder.mIvLocalFoodImg = (ImageView) convertView.findViewById(R.id.mIvLocalFoodImg);
                    // 正在加载图片
                    myViewHolder.mIvLocalFoodImgLoading = (ImageView) convertView.findViewById(R.id.mIvLocalFoodImgLoading);
                    // 餐厅名字
                    myViewHolder.mTvFoodName = (TextView) convertView.findViewById(R.id.mTvFoodName);
                    // 餐厅地址
                    myViewHolder.mTvFoodAddress = (TextView) convertView.findViewById(R.id.mTvFoodAddress);
                    // 标签
                    myViewHolder.mTagList = (TagListView) convertView.findViewById(R.id.mTagList);
                    break;

                case VIEW:
                    convertView = inflater.inflate(R.layout.attraction_item, null);
                    // 个景点的照片
                    myViewHolder.mIvAttrImg = (ImageView) convertView.findViewById(R.id.mIvAttrImg);
                    // 正在加载图片
                    myViewHolder.mIvAttrImgLoading = (ImageView) convertView.findViewById(R.id.mIvAttrImgLoading);
                    // 景点的名字
                    myViewHolder.mTvAttraName = (TextView) convertView.findViewById(R.id.mTvAttraName);
                    // 景点的介绍
                    myViewHolder.mTvAttraDesc = (TextView) convertView.findViewById(R.id.mTvAttraDesc);
                    // 阴影
                    myViewHolder.shadow = (ImageView) convertView.findViewById(R.id.shadow);
                    break;

                case ART:
                    // ART, CULTURE and NATION share this layout and its view ids but store them in
                    // separate holder fields; their separate view types keep a row of one kind
                    // from being reused for another.
                    convertView = inflater.inflate(R.layout.culture_layout, null);
                    // 文艺的图片
                    myViewHolder.mIv_art = (ImageView) convertView.findViewById(R.id.iv_image);
                    // 正在加载图片
                    myViewHolder.mIv_art_loading = (ImageView) convertView.findViewById(R.id.iv_image_loading);
                    // 文艺的名称
                    myViewHolder.mTvName_art = (TextView) convertView.findViewById(R.id.tv_image);
                    // 文艺的介绍
                    myViewHolder.mTvDescription_art = (TextView) convertView.findViewById(R.id.tv_introduce);
                    break;

                case CULTURE:
                    convertView = inflater.inflate(R.layout.culture_layout, null);
                    // 节日的图片
                    myViewHolder.mIv_ho = (ImageView) convertView.findViewById(R.id.iv_image);
                    // 正在加载图片
                    myViewHolder.mIv_ho_loading = (ImageView) convertView.findViewById(R.id.iv_image_loading);
                    // 节日的名称
                    myViewHolder.mTvName_ho = (TextView) convertView.findViewById(R.id.tv_image);
                    // 节日的介绍
                    myViewHolder.mTvDescription_ho = (TextView) convertView.findViewById(R.id.tv_introduce);
                    break;

                case NATION:
                    convertView = inflater.inflate(R.layout.culture_layout, null);
                    // 民族的图片
                    myViewHolder.mIv_na = (ImageView) convertView.findViewById(R.id.iv_image);
                    // 正在加载图片
                    myViewHolder.mIv_na_loading = (ImageView) convertView.findViewById(R.id.iv_image_loading);
                    // 民族的名称
                    myViewHolder.mTvName_na = (TextView) convertView.findViewById(R.id.tv_image);
                    // 民族的介绍
                    myViewHolder.mTvDescription_na = (TextView) convertView.findViewById(R.id.tv_introduce);
                    break;
                case SHOW:
                    convertView = inflater.inflate(R.layout.list_performance_item, null);
                    // 第几行(第1行, 第2行...)
                    myViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                    // 演出的图片
                    myViewHolder.mIvPerImg = (ImageView) convertView.findViewById(R.id.mIvPerImg);
                    // 正在加载图片
                    myViewHolder.mIvPerImgLoading = (ImageView) convertView.findViewById(R.id.mIvPerImgLoading);
                    // 演出的名称
                    myViewHolder.mTvPerTitle = (TextView) convertView.findViewById(R.id.mTvPerTitle);
                    // 分数
                    myViewHolder.mRbPerRating = (RatingBar) convertView.findViewById(R.id.mRbPerRating);
                    // 评论数量
                    myViewHolder.mTvPerEvaluateCount = (TextView) convertView.findViewById(R.id.mTvPerEvaluateCount);
                    // 演出时间
                    myViewHolder.mTvPerTime = (TextView) convertView.findViewById(R.id.mTvPerTime);
                    // 演出地址
                    myViewHolder.mTvPerLocation = (TextView) convertView.findViewById(R.id.mTvPerLocation);
                    // 距离
                    myViewHolder.mTvDistance = (TextView) convertView.findViewById(R.id.mTvDistance);
                    // 门票价格
                    myViewHolder.mTvPerPrice = (TextView) convertView.findViewById(R.id.mTvPerPrice);
                    break;
                case TRAVELNOTES:
                    convertView = inflater.inflate(R.layout.travel_log_item, null);
                    // 游记的图片
                    myViewHolder.mIvTravelImg = (ImageView) convertView.findViewById(R.id.mIvTravelImg);
                    // 正在加载图片
                    myViewHolder.mIvTravelImgLoading = (ImageView) convertView.findViewById(R.id.mIvTravelImgLoading);
                    // 游记的名字
                    myViewHolder.mTvTravelTitle = (TextView) convertView.findViewById(R.id.mTvTravelTitle);
                    // 游记的日期
                    myViewHolder.mTvTravelTime = (TextView) convertView.findViewById(R.id.mTvTravelTime);
                    // 游记的天数
                    myViewHolder.mTvTravelDuration = (TextView) convertView.findViewById(R.id.mTvTravelDuration);
                    // 游记被浏览的数量
                    myViewHolder.mTvScanTimes = (TextView) convertView.findViewById(R.id.mTvScanTimes);
                    // 用户头像
                    myViewHolder.mCiUserImg = (CircleImageView) convertView.findViewById(R.id.mCiUserImg);
                    // 用户名字
                    myViewHolder.mTvByUser = (TextView) convertView.findViewById(R.id.mTvByUser);
                    // 阴影
                    myViewHolder.shadow_yj = (ImageView) convertView.findViewById(R.id.shadow);
                    break;
            }
            // The holder is stored on the view so that a recycled row skips the findViewById
            // lookups above.
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        // Each layout has its own header view id, except the three cultural kinds, which share
        // culture_layout and so share one id.
        View mTvGroup = null;
        switch (type) {
            case FOOD:
                // The header view is looked up on every bind rather than being kept in the holder.
                mTvGroup = convertView.findViewById(R.id.mTvGroupFood);
                setFoodData(position, myViewHolder, mTvGroup);
                break;
            case RESTAURANT:
                mTvGroup = convertView.findViewById(R.id.mTvGroupRestaurant);
                setLocalFoodData(position, myViewHolder, mTvGroup);
                break;
            case VIEW:
                mTvGroup = convertView.findViewById(R.id.mTvGroupView);
                setAttractionData(position, myViewHolder, mTvGroup);
                break;
            case ART:
                mTvGroup = convertView.findViewById(R.id.mTvGroupCulture);
                setArtData(position, myViewHolder, mTvGroup);
                break;
            case CULTURE:
                mTvGroup = convertView.findViewById(R.id.mTvGroupCulture);
                setHolidayData(position, myViewHolder, mTvGroup);
                break;
            case NATION:
                mTvGroup = convertView.findViewById(R.id.mTvGroupCulture);
                setNationData(position, myViewHolder, mTvGroup);
                break;
            case SHOW:
                mTvGroup = convertView.findViewById(R.id.mTvGroupShow);
                setShowData(position, myViewHolder, mTvGroup);
                break;
            case TRAVELNOTES:
                mTvGroup = convertView.findViewById(R.id.mTvGroupTravelNote);
                setTravelNote(position, myViewHolder, mTvGroup);
                break;

        }

        // Animates rows that appear while scrolling toward higher positions. Example: after
        // position 5, position 6 animates and sets currentitem to 6; a later position 3 does not
        // animate and sets it to 3; position 0 never animates and resets it to 0.
        if (position == 0) {
            currentitem = 0;
        } else {
            if (position > currentitem) {
                new CheckAnimation().checkAnimation(convertView);
            }
            currentitem = position;
        }
        return convertView;
    }

    // 游记
    private void setTravelNote(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 游记
        TravelNote_Data travelNote = (TravelNote_Data) dataList.get(position);
        // indexOf compares with equals and returns the first match, so the header goes on the row
        // whose record is the first element of the travel-note list.
        if (dataMap.get(DataKind.TRAVELNOTES).indexOf(travelNote) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("游记");
        } else {
            // Hiding it explicitly matters because a recycled row may still show the header from
            // its previous binding.
            mTvGroup.setVisibility(View.GONE);
        }

        String travelLogImgUrl = travelNote.getImage();
        // The note image goes to ImageDownload with the raw path and flag 1, and then to
        // ImageLoader below with URL_PREFIX added; both target mIvTravelImg.
        imageDownLoad.getImage(context, myViewHolder.mIvTravelImg, travelLogImgUrl, 1);

        // The loading overlay stays visible on start, failure and cancel and is hidden only when a
        // bitmap arrives, so a failed image keeps the overlay on top; every binder below uses the
        // same rule.
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + travelLogImgUrl, myViewHolder.mIvTravelImg, InitApplication.getImgOptionsNoBg(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.mIvTravelImgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.mIvTravelImgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.mIvTravelImgLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.mIvTravelImgLoading.setVisibility(View.VISIBLE);
                    }
                }
        );

        String travelLogTitle = travelNote.getName();
        myViewHolder.mTvTravelTitle.setText(travelLogTitle);

        String travelTime = travelNote.getTripDate();
        myViewHolder.mTvTravelTime.setText(travelTime);

        String travleDays = travelNote.getTripDays();
        myViewHolder.mTvTravelDuration.setText(travleDays);

        // An empty count or the literal "null" shows 0; updateItem applies the same rule when a
        // count changes later.
        String scanCounts = travelNote.getScanCount();
        if (scanCounts.length() > 0 && !"null".equals(scanCounts)) {
            myViewHolder.mTvScanTimes.setText(scanCounts);
        } else {
            myViewHolder.mTvScanTimes.setText("0");
        }
        String passengerImg = travelNote.getHeadImage();
        // The avatar path is kept as the view's tag before ImageLoader fills the view with the
        // prefixed URL.
        myViewHolder.mCiUserImg.setTag(passengerImg);
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + passengerImg, myViewHolder.mCiUserImg, InitApplication.getImgOptions());

        String nickname = travelNote.getNickName();
        // Empty or "null" nicknames show the anonymous-visitor text instead.
        if (nickname.length() > 0 && !"null".equals(nickname)) {
            myViewHolder.mTvByUser.setText(nickname);
        } else {
            myViewHolder.mTvByUser.setText("匿名游客");
        }

    }

    // 演出
    private void setShowData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 演出
        Performace_Data performData = (Performace_Data) dataList.get(position);
        // Same first-of-category header rule as the travel notes, checked against the SHOW list.
        if (dataMap.get(DataKind.SHOW).indexOf(performData) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("演出");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }

        // Stores the row's position as the outer layout's tag, replacing the one from any earlier
        // binding of a recycled row.
        myViewHolder.layout.setTag(position);

        String performImage = performData.getImage();
        myViewHolder.mIvPerImg.setTag(performImage);
        // Loaded with URL_PREFIX added; the overlay is hidden only when loading completes.
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + performImage, myViewHolder.mIvPerImg, InitApplication.getImgOptionsNoBg(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.mIvPerImgLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
                    }
                }
        );

        String performName = performData.getName();
        myViewHolder.mTvPerTitle.setText(performName);

        myViewHolder.mTvPerEvaluateCount.setText("128");

        // An empty show time clears the text, so a recycled row does not keep an older time.
        String showTime = performData.getShowTime();
        if (showTime.length() > 0) {
            myViewHolder.mTvPerTime.setText(showTime);
        } else {
            myViewHolder.mTvPerTime.setText("");
        }

        String performLocation = performData.getLocation();
        myViewHolder.mTvPerLocation.setText(performLocation);

        String strLatitude = performData.getLat();
        String strLongitude = performData.getLon();
        // A distance is computed only when the saved device coordinates and the show's coordinates
        // are all non-empty; Double.parseDouble throws NumberFormatException for any of them that
        // is not a number.
        if ((strlocalLatitude.length() > 0) && (strlocalLongitude.length() > 0) && (strLatitude.length() > 0)
                && (strLongitude.length() > 0)
                ) {

            Double targetLatitude = Double.parseDouble(strLatitude);
            Double targetLongitude = Double.parseDouble(strLongitude);

            Double localLatitude = Double.parseDouble(strlocalLatitude);
            Double localLongitude = Double.parseDouble(strlocalLongitude);

            // The device point goes first and the show second; parse2Km formats the result, and
            // "km" is appended here.
            double distance = GetDistance.getDistance(localLatitude,
                    localLongitude, targetLatitude, targetLongitude);

            String strDistance = GetDistance.parse2Km(distance);

            myViewHolder.mTvDistance.setText(strDistance + "km");
        } else {
            // Any missing coordinate shows the unknown-distance text instead.
            myViewHolder.mTvDistance.setText("未知");
        }

        String ticketPrice = performData.getTicket();
        myViewHolder.mTvPerPrice.setText(ticketPrice);
    }

    // 美食
    private void setFoodData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 美食
        Food_Data foodData = (Food_Data) dataList.get(position);
        // Same first-of-category header rule, checked against the FOOD list.
        if (dataMap.get(DataKind.FOOD).indexOf(foodData) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("美食");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }
        String foodName = foodData.getName();
        myViewHolder.contextTextView1.setText(foodName);

        // Labels are normalized to ASCII commas before splitting, with spaces and full-width
        // commas both acting as separators. Example: "spicy，hot pot" becomes "spicy,hot,pot" and
        // gives three tags with ids 0, 1 and 2.
        String label = foodData.getLaber();
        List<Tag> mTags = new ArrayList<>();
        if (label.length() > 0 && !"null".equals(label)) {
            String[] labels;
            if (label.contains(" ")) {
                label = label.replace(" ", ",");
            }
            if (label.contains("，")) {
                label = label.replace("，", ",");
            }

            // String.split drops trailing empty strings but keeps inner ones, so "a,,b" yields a
            // tag with an empty title between a and b.
            labels = label.split(",");
            for (int i = 0; i < labels.length; i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setTitle(labels[i]);
                tag.setRightDrawableResId(R.color.orange);
                mTags.add(tag);
            }
        }
        // Called even when mTags is empty, so a recycled row loses the tags of its previous food
        // item.
        myViewHolder.mTagListView.setTags(mTags);

        String foodImageUrl = foodData.getImage();
        myViewHolder.contextimageImageView.setTag(foodImageUrl);
        // The image path is kept as the view's tag and loaded with URL_PREFIX; the overlay is
        // hidden only on completion.
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + foodImageUrl, myViewHolder.contextimageImageView, InitApplication.getImgOptionsNoBg(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.fooditem_images_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.fooditem_images_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.fooditem_images_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.fooditem_images_loading.setVisibility(View.VISIBLE);
                    }
                }

        );
    }

    // 民族
    private void setNationData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 民族
        Nation_Data nationData = (Nation_Data) dataList.get(position);
        // Same first-of-category header rule, checked against the NATION list.
        if (dataMap.get(DataKind.NATION).indexOf(nationData) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("民族");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }

        String nationImageUrl = nationData.getImage();
        myViewHolder.mIv_na.setTag(nationImageUrl);
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + nationImageUrl, myViewHolder.mIv_na, InitApplication.getImgOptionsNoBg(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.mIv_na_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.mIv_na_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.mIv_na_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.mIv_na_loading.setVisibility(View.VISIBLE);
                    }
                }
        );

        String nationName = nationData.getName();
        myViewHolder.mTvName_na.setText(nationName);

        String nationDesc = nationData.getIntroduce();
        myViewHolder.mTvDescription_na.setText(nationDesc);
    }

    // 节日
    private void setHolidayData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 节日
        Nation_Data holiday = (Nation_Data) dataList.get(position);
        // CULTURE records are read as Nation_Data, the same record type as NATION and ART, and get
        // the header when first in the CULTURE list.
        if (dataMap.get(DataKind.CULTURE).indexOf(holiday) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("节日");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }

        String cultureImageUrl = holiday.getImage();
        myViewHolder.mIv_ho.setTag(cultureImageUrl);
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + cultureImageUrl, myViewHolder.mIv_ho, InitApplication.getImgOptionsNoBg(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.mIv_ho_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.mIv_ho_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.mIv_ho_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.mIv_ho_loading.setVisibility(View.VISIBLE);
                    }
                }

        );


        String cultureName = holiday.getName();
        myViewHolder.mTvName_ho.setText(cultureName);

        String cultureDesc = holiday.getIntroduce();
        myViewHolder.mTvDescription_ho.setText(cultureDesc);
    }

    // 文艺
    private void setArtData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 文艺
        Nation_Data artData = (Nation_Data) dataList.get(position);
        // ART records are also read as Nation_Data; the header is decided against the ART list.
        if (dataMap.get(DataKind.ART).indexOf(artData) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("艺术");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }

        String artImageUrl = artData.getImage();
        myViewHolder.mIv_art.setTag(artImageUrl);
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + artImageUrl, myViewHolder.mIv_art, InitApplication.getImgOptionsNoBg(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.mIv_art_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.mIv_art_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.mIv_art_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.mIv_art_loading.setVisibility(View.VISIBLE);
                    }
                }
        );

        String artName = artData.getName();
        myViewHolder.mTvName_art.setText(artName);

        String artDesc = artData.getIntroduce();
        myViewHolder.mTvDescription_art.setText(artDesc);
    }

    // 景点
    private void setAttractionData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 景点

        Attraction_Data attractionData = (Attraction_Data) dataList
                .get(position);
        if (dataMap.get(DataKind.VIEW).indexOf(attractionData) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("风景");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }

        String attrName = attractionData.getName();
        myViewHolder.mTvAttraName.setText(attrName);

        String resume = attractionData.getResume();
        // An empty or "null" summary clears the text, so a recycled row does not keep an old
        // description.
        if (resume.length() > 0 && !"null".equals(resume)) {
            myViewHolder.mTvAttraDesc.setText(resume);
        } else {
            myViewHolder.mTvAttraDesc.setText("");
        }

        // getImageString supplies the image path; it is stored as the tag, and URL_PREFIX is added
        // when loading.
        String path = attractionData.getImageString();
        myViewHolder.mIvAttrImg.setTag(path);
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + path, myViewHolder.mIvAttrImg, InitApplication.getImgOptionsNoBg(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        myViewHolder.mIvAttrImgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        myViewHolder.mIvAttrImgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        myViewHolder.mIvAttrImgLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        myViewHolder.mIvAttrImgLoading.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Binds a restaurant row: avatar, nickname, level, origin, local badge, time, shop photo,
     * name, address and tags, each with its own fallback for empty or "null" values. The header
     * follows the same first-of-category rule, checked against the RESTAURANT list.
     */
    private void setLocalFoodData(int position, final MyViewHolder myViewHolder, View mTvGroup) {
        // 本地人美食
        Restaurant_Data restaurantData = (Restaurant_Data) dataList.get(position);
        if (dataMap.get(DataKind.RESTAURANT).indexOf(restaurantData) == 0) {
            mTvGroup.setVisibility(View.VISIBLE);
            ((TextView) mTvGroup).setText("本地人美食");
        } else {
            mTvGroup.setVisibility(View.GONE);
        }

        // 用户头像
        String userImgUrl;
        // The avatar URL is used as given, without URL_PREFIX, unlike the shop logo below; no load
        // is started when it is null, so a recycled row then keeps its previous avatar.
        userImgUrl = restaurantData.getUserImage();
        // This tag is set on the shop photo view and is replaced by the logo path further down in
        // this method.
        myViewHolder.mIvLocalFoodImg.setTag(userImgUrl);
        if (null != userImgUrl) {
            ImageLoader.getInstance().displayImage(userImgUrl, myViewHolder.mCiPassengerImg, InitApplication.getImgOptionsNoBg());
        }

        // 用户昵称
        String userName;
        userName = restaurantData.getUserName();
        // Empty or "null" nicknames show the anonymous-visitor text; a null nickname is passed to
        // setText as is.
        if ("null".equals(userName) || ("".equals(userName) && userName != null)) {
            myViewHolder.mTvPassengerNickname.setText("匿名游客");
        } else {
            myViewHolder.mTvPassengerNickname.setText(userName);
        }

        // 用户等级
        String userGrade;
        userGrade = restaurantData.getUserGrade();
        // The level defaults to 1 when it is missing, and it may be replaced just below for local
        // users.
        if (!"null".equals(userGrade) && !"".equals(userGrade) && userGrade != null) {
            myViewHolder.mTvLv.setText(userGrade);
        } else {
            myViewHolder.mTvLv.setText("1");
        }

        // 用户来自于哪里
        String userLocate;
        userLocate = restaurantData.getUserLocate();
        if ("null".equals(userLocate) || ("".equals(userLocate) || userLocate == null)) {
            myViewHolder.mTvFromProv.setText("(未知)");
        } else {
            myViewHolder.mTvFromProv.setText(userLocate);
        }

        // 是否本地达人
        String isLocal;
        isLocal = restaurantData.getIsLocal();
        // Only the exact string "1" marks a local user; the badge is then shown and the level text
        // is overwritten with the local user level, so this check must stay after the grade
        // binding. INVISIBLE keeps the badge's space in the layout.
        if ("1".equals(isLocal)) {
            myViewHolder.mIvIsLocal.setVisibility(View.VISIBLE);
            String localUserLevel = restaurantData.getLocalUserLevel();
            myViewHolder.mTvLv.setText(localUserLevel);
        } else {
            myViewHolder.mIvIsLocal.setVisibility(View.INVISIBLE);
        }

        // 发布时间
        String createTime;
        createTime = restaurantData.getCreateTime();
        // 时间为空时不显示
        if (!("null".equals(createTime)) && !("".equals(createTime))
                && (createTime != null)) {
            myViewHolder.mTvPubTime.setText(createTime);
        } else {
            myViewHolder.mTvPubTime.setText("");
        }
        // 店铺图片
        String reImgUrl;
        reImgUrl = restaurantData.getRestLogo();
        myViewHolder.mIvLocalFoodImg.setTag(reImgUrl);
        // When the logo path is null, neither an image load nor any overlay change happens.
        if (null != reImgUrl) {
            ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + reImgUrl, myViewHolder.mIvLocalFoodImg, InitApplication.getImgOptionsNoBg(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            myViewHolder.mIvLocalFoodImgLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            myViewHolder.mIvLocalFoodImgLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            myViewHolder.mIvLocalFoodImgLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            myViewHolder.mIvLocalFoodImgLoading.setVisibility(View.VISIBLE);
                        }
                    }
            );
        }

        // 店名
        String reName;
        reName = restaurantData.getReName();
        // The name is shown when it is neither "null" nor empty; a null name also takes this
        // branch and is passed to setText as is.
        if (!("null".equals(reName)) && (!("".equals(reName)) || reName == null)) {
            myViewHolder.mTvFoodName.setText(reName);
        } else {
            myViewHolder.mTvFoodName.setText("");
        }
        // 店的具体地址
        String reAddress;
        reAddress = restaurantData.getLocation();
        // The address follows the same rule as the name, with the unknown placeholder as the
        // fallback.
        if (!("null".equals(reAddress))
                && (!("".equals(reAddress)) || reAddress == null)) {
            myViewHolder.mTvFoodAddress.setText(reAddress);
        } else {
            myViewHolder.mTvFoodAddress.setText("(未知)");
        }
        // 标签
        String reLabel;
        List<Tag> locFoodTags = new ArrayList<>();
        // The label value is turned into text with toString, and the empty and "null" checks apply
        // to that text.
        reLabel = restaurantData.getReLabel().toString();
        if (reLabel.length() > 0 && !"null".equals(reLabel)) {

            // The tag list is shown and its minimum size cleared before filling, undoing a GONE
            // that a previous binding may have set.
            myViewHolder.mTagList.setVisibility(View.VISIBLE);
            myViewHolder.mTagList.setMinimumHeight(0);
            myViewHolder.mTagList.setMinimumWidth(0);
            String[] locfoodLabels;
            // Full-width commas, enumeration commas and spaces all become ASCII commas. Example:
            // "A、B C" becomes "A,B,C" and gives three tags.
            if (reLabel.contains("，")) {
                reLabel = reLabel.replace("，", ",");
            }
            if (reLabel.contains("、")) {
                reLabel = reLabel.replace("、", ",");
            }
            if (reLabel.contains(" ")) {
                reLabel = reLabel.replace(" ", ",");
            }
            locfoodLabels = reLabel.split(",");// 获取标签

            // split yields an empty array when the text holds only separators, for example ",",
            // and the method then returns without calling setTags, leaving the list visible with
            // whatever tags it already had.
            if (locfoodLabels.length > 0) {
                for (int i = 0; i < locfoodLabels.length; i++) {
                    Tag tag = new Tag();
                    tag.setChecked(false);
                    tag.setBackgroundResId(R.drawable.tag_normal_bg);
                    tag.setId(i);
                    // The tag ends up checked; the earlier setChecked(false) is overwritten here.
                    tag.setChecked(true);
                    // Empty segments, such as the middle one in "A,,B", get the unset-label title.
                    if (!"".equals(locfoodLabels[i])) {
                        tag.setTitle(locfoodLabels[i]);
                    } else {
                        tag.setTitle("未设标签");
                    }
                    locFoodTags.add(tag);
                }
                myViewHolder.mTagList.setTags(locFoodTags);
            } else {
                return;
            }
        } else {
            // Hidden when there are no labels; setTags is not called, so the old tags stay in the
            // hidden list until a later binding fills it.
            myViewHolder.mTagList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index in mapList of the first category list that contains the record at this
     * position, or -1 when none does. contains uses equals and scans each list, so every call
     * costs time in proportion to the total record count. Example: with FOOD→[f1,f2] and
     * VIEW→[v1], position 2 holds v1; FOOD does not contain it and VIEW does, so the type is 1.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = dataList.get(position);
        int i = -1;
        for (i = 0; i < mapList.size(); i++) {
            List l = (List) ((Map.Entry) mapList.get(i)).getValue();
            if (l.contains(obj)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One view type per category entry, matching the range 0 to size-1 that getItemViewType
     * returns for contained records; ListView reads this when the adapter is set.
     */
    @Override
    public int getViewTypeCount() {
        return mapList.size();
    }


    /**
     * ViewHolder
     */
    static class MyViewHolder {
        /**
         * One holder type serves every category, and getView fills only the fields of the row's
         * own category. FOOD rows use contextTextView1, contextimageImageView, mTagListView and
         * fooditem_images_loading.
         */
        TextView contextTextView1;
        TextView contextTextView2;
        ImageView contextimageImageView;
        TagListView mTagListView;

        // 文艺
        TextView mTvName_art;
        TextView mTvDescription_art;
        ImageView mIv_art;
        ImageView mIv_art_loading;

        //节日
        TextView mTvName_ho;
        TextView mTvDescription_ho;
        ImageView mIv_ho;
        ImageView mIv_ho_loading;

        //民族
        TextView mTvName_na;
        TextView mTvDescription_na;
        ImageView mIv_na;
        ImageView mIv_na_loading;

        // 游记
        ImageView mIvTravelImg;// 图片
        ImageView mIvTravelImgLoading;//加载图片
        TextView mTvTravelTitle;// 名字
        TextView mTvTravelTime;// 几月
        TextView mTvTravelDuration;// 有多少天
        TextView mTvScanTimes;// 被浏览多少次
        CircleImageView mCiUserImg;// 用户头像
        TextView mTvByUser;// 谁发布的
        ImageView shadow_yj;

        // 演出
        LinearLayout layout;
        ImageView mIvPerImg;// 演出图片
        ImageView mIvPerImgLoading;//加载图片
        TextView mTvPerTitle;// 演出名称
        RatingBar mRbPerRating;// 分数
        TextView mTvPerEvaluateCount;// 点评数量
        TextView mTvPerTime;// 演出时间
        TextView mTvPerLocation;// 演出地点
        TextView mTvDistance;// 距离
        TextView mTvPerPrice;// 票价
        // 本地人美食
        CircleImageView mCiPassengerImg;// 用户头像
        TextView mTvPassengerNickname;// 用户昵称
        TextView mTvLv;// 等级
        TextView mTvFromProv;// 来自于(省份)
        ImageView mIvIsLocal;// 是否本地人
        ImageView mIvLocalFoodImg;// 店铺图片
        ImageView mIvLocalFoodImgLoading;//加载图片
        TextView mTvFoodName;// 店铺名称
        TextView mTvFoodAddress;// 地址
        TextView mTvPubTime;// 发布时间
        TextView localperson;
        TagListView mTagList;// 标签
        // 风景
        ImageView mIvAttrImg;// 图片
        ImageView mIvAttrImgLoading;//加载图片
        TextView mTvAttraName;// 名字
        TextView mTvAttraDesc;// 简介
        ImageView shadow;

        /**
         * Loading overlay for the FOOD row image, set together with the FOOD fields at the top of
         * the holder.
         */
        ImageView fooditem_images_loading;//加载图片
    }

}
