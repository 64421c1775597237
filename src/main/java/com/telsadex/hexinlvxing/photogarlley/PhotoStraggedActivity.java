/*
 * Shows the image URLs passed in the intent's "urls" extra as a two-column vertical staggered
 * grid, and opens a full-size viewer at the tapped position. Each URL is wrapped in a LoadEntity
 * that remembers the item height seen after its image loads. On later binds that height is put
 * back on the recycled view. When a height changes, or scrolling stops, span assignments are
 * invalidated so the grid reflows its columns. GridSpacingDecoration splits a 6dp gap between item
 * offsets and the list's own padding.
 */
package com.telsadex.hexinlvxing.photogarlley;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.base.BaseRecyclerAdapter;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.RecyclerTSImageView;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;

import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.util.LaunchUtil;
import elmero.util.AspLog;

public class PhotoStraggedActivity extends FrameActivity{
	private RecyclerView mStaggeredView;
	private PhotoStaggeredAdapter mAdapter;
	private String[] mImageUrls;
	private StaggeredGridLayoutManager mStaggeredLayout;
	private LaunchUtil mLaunchUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 IntentUtil.setTheme(getIntent(), R.style.Travel_Theme);
		 super.onCreate(savedInstanceState);
		 Theme.translateTitlePad(getTitleBar().getTitleBar());
		 Theme.setNormalStatusBarColorAboveKitkat(this);
		 mLaunchUtil = new LaunchUtil(this);
		 setContentView(R.layout.activity_photo_stragged);
		 mStaggeredView = (RecyclerView) findViewById(R.id.staggeredView);
		 // afterViews uses mStaggeredView, so it must run after setContentView and findViewById.
		 afterViews();
	}

	private void afterViews() {
		// If the intent has no extras or no "urls" array, this or the adapter constructor throws a
		// NullPointerException.
		mImageUrls = (String[]) getIntent().getExtras().getSerializable("urls");
		mAdapter = new PhotoStaggeredAdapter(mImageUrls);
		mStaggeredView.setAdapter(mAdapter);
		// The decoration's constructor also sets padding on the RecyclerView itself, not only the
		// item offsets.
		mStaggeredView.addItemDecoration(new GridSpacingDecoration(mStaggeredView));
		mStaggeredView.setItemAnimator(new DefaultItemAnimator());
        mStaggeredLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// With GAP_HANDLING_NONE the layout manager does not rebalance columns by itself; the
		// idle-scroll listener below does it.
		mStaggeredLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		mStaggeredView.setLayoutManager(mStaggeredLayout);
		mStaggeredView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Once scrolling stops, span assignments are cleared so the next layout reassigns
				// items to columns using current heights, which closes gaps left by items whose
				// size changed.
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					mStaggeredLayout.invalidateSpanAssignments();
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				AspLog.d(PhotoStraggedActivity.class.getSimpleName(), "onScrolled:"+dy);
			}
		});
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View contentView, int position) {
				Bundle bundle = new Bundle();
				// The "position" and "urls" keys match what PhotoWallActivity reads, so the viewer
				// opens on the tapped image of the same list.
				bundle.putInt("position", position);
				bundle.putSerializable("urls", mImageUrls);
				mLaunchUtil.launchBrowser("大图查看", "hexin://photoWall", bundle, false);
			}
		});
	}

	@Override
	protected ITitleBar onCreateTitleBar() {
		return new PhotoStraggedTtileBar(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * StaggeredGridLayoutManager的装饰类
	 *
	 */
	public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	    /**
	     * Converts 6dp to pixels; at density 2.0 this is 12px, and half of it (6px) is used
	     * everywhere. The initializer reads the enclosing activity's resources, so the decoration
	     * needs a live activity.
	     */
	    int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

		/**
		 * Half the gap as list padding plus half as each item offset gives a full gap everywhere:
		 * 6px padding + 6px offset at the outer edges, and 6px + 6px between neighbours. If the
		 * left padding already equals half the gap, the padding is left unchanged.
		 */
		public GridSpacingDecoration(RecyclerView recyclerView) {
	        int spacing2 = spacing / 2;
	        if (recyclerView.getPaddingLeft() != spacing2) {
	            recyclerView.setPadding(spacing2, spacing2, spacing2, spacing2);
	            // Without this, items would be clipped at the padding instead of scrolling through
	            // it.
	            recyclerView.setClipToPadding(false);
	        }
	    }

	    @Override
	    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
	        super.getItemOffsets(outRect, view, parent, state);
			int mSpacing = spacing / 2;
            outRect.top = mSpacing;
            outRect.bottom = mSpacing;
            outRect.left = mSpacing;
            outRect.right = mSpacing;
	    }

	    /**
	     * Gives the span count for grid and staggered managers, and -1 for any other manager.
	     */
	    protected int getTotalSpan(View view, RecyclerView parent) {
	        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
	        if (mgr instanceof GridLayoutManager) {
	            return ((GridLayoutManager) mgr).getSpanCount();
	        } else if (mgr instanceof StaggeredGridLayoutManager) {
	            return ((StaggeredGridLayoutManager) mgr).getSpanCount();
	        }
	        return -1;
	    }

	    protected boolean isLeftEdge(int spanIndex, int totalSpanCount) {
	        return spanIndex == 0;
	    }

	    protected boolean isRightEdge(int spanIndex, int totalSpanCount) {
	        return spanIndex == totalSpanCount - 1;
	    }

	    /**
	     * With 2 spans, child indexes 0 and 1 count as the top row.
	     */
	    protected boolean isTopEdge(int childIndex, int totalSpanCount) {
	        return childIndex < totalSpanCount;
	    }

	    /**
	     * With 10 children and 2 spans, indexes 8 and 9 count as the bottom row (8 >= 10 - 2).
	     */
	    protected boolean isBottomEdge(int childIndex, int childCount, int totalSpanCount) {
	        return childIndex >= childCount - totalSpanCount;
	    }
	}
	
	class PhotoStaggeredAdapter extends BaseRecyclerAdapter{
		private static final int MINE_IMG_ID = 17900083;
		private LoadEntity[] mImageUrls;
		private DisplayImageOptions mImageOptions;
		private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The view is always the DynamicHeightImageView made in onCreateViewHolder,
					// and its tag is the entity bound last. A WRAP_CONTENT or MATCH_PARENT height
					// is negative, so it is stored but never reapplied on bind. A memory-cache hit
					// calls this during bind, inside layout, with the height already stored; spans
					// are then left alone.
					DynamicHeightImageView iv = (DynamicHeightImageView)view; 
					LoadEntity loadEntity = (LoadEntity)iv.getTag();
					if(iv.getLayoutParams()!=null && loadEntity.imageHeight != iv.getLayoutParams().height){
						loadEntity.imageHeight = iv.getLayoutParams().height;
						mStaggeredLayout.invalidateSpanAssignments();
					}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		};
		public PhotoStaggeredAdapter(String[] urls){
			// An empty array gives an adapter with zero items; every entity starts with no
			// recorded height.
			mImageUrls = new LoadEntity[urls.length];
			for (int i = 0; i < urls.length; i++) {
				String url = urls[i];
				mImageUrls[i] = new LoadEntity();
				mImageUrls[i].url = url;
			}
			// cloneFrom copies the app-wide options into a new builder, so the loading and failure
			// drawables set here apply only to this grid.
			mImageOptions = new DisplayImageOptions.Builder().cloneFrom(TraverApplication.getImgOptions()).showImageOnLoading(R.drawable.loading02).showImageOnFail(R.drawable.loading02).build();
		}
		@Override
		public int getItemCount() {
			return mImageUrls.length;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			super.onBindViewHolder(viewHolder,position);
			ImageView imageView = (ImageView)viewHolder.itemView;
			LoadEntity entity = mImageUrls[position];
			// A height of 0 means nothing has been recorded yet. Only a positive stored height
			// overrides the recycled view's params, so the view keeps the size measured for this
			// entity rather than for the last one shown in it.
			if(entity.imageHeight>0){
				StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)imageView.getLayoutParams();
				layoutParams.height = entity.imageHeight;
				imageView.setLayoutParams(layoutParams);
			}
			imageView.requestLayout();
			// The tag must be set before displayImage because the loading listener reads it, and
			// on a memory-cache hit it does so during this call.
			imageView.setTag(entity);
			ImageLoader.getInstance().displayImage(entity.url, imageView, mImageOptions, mImageLoadingListener);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			// The listener casts every loaded view to DynamicHeightImageView, so item views must
			// stay of this type. FIT_XY stretches the bitmap to whatever size the view is given.
			DynamicHeightImageView mImageView = new DynamicHeightImageView(PhotoStraggedActivity.this);
			mImageView.setId(MINE_IMG_ID);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return (new PhotoStaggeredViewHolder(mImageView));
		}

		@Override
		public Object getItem(int position) {
			return mImageUrls[position];
		}
		
		class LoadEntity{
			String url;
			int imageWidth;
			/**
			 * Starts at 0 ("unknown"); the listener overwrites it with the view's layout height
			 * after a load.
			 */
			int imageHeight;
			
			public LoadEntity(){
				this.imageWidth = 0;
				this.imageHeight = 0;
			}
		}
	}
	
	public class DynamicHeightImageView extends RecyclerTSImageView{
		private double mHeightRatio;

		public DynamicHeightImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public DynamicHeightImageView(Context context) {
			super(context);
		}
		
		public void setHeightRatio(double ratio){
			// A layout is requested only when the ratio actually changes.
			if (ratio != mHeightRatio) {
				mHeightRatio = ratio;
				requestLayout();
			}
		}
		
		public double getHeightRatio() {
	        return mHeightRatio;
	    }
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A positive ratio sets the height from the width, e.g. width 300px with ratio 1.5
			// gives 450px. A ratio of 0 or below falls back to normal ImageView measuring.
			if(mHeightRatio > 0.0) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = (int) (width * mHeightRatio);
				setMeasuredDimension(width, height);
			}else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
	
	class PhotoStaggeredViewHolder extends RecyclerView.ViewHolder{
	    public PhotoStaggeredViewHolder(View itemView) {
            super(itemView);
        }
	}
	
	class PhotoStraggedTtileBar extends TravelNormalTitleBar{

		public PhotoStraggedTtileBar(Activity context) {
			super(context);
			// This grid has no collect or share action, so both title bar buttons are removed from
			// layout.
			getCollectView().setVisibility(View.GONE);
			getShareView().setVisibility(View.GONE);
		}
	}
}
