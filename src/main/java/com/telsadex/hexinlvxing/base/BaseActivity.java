/*
 * Builds a shared screen frame for activities: addContentView installs a base layout, picks one of
 * six header bars by an int code, and adds that header and then the caller's layout into one
 * LinearLayout, so the header always comes before the content. Each header wires its buttons to
 * empty hook methods such as backButton, shareButton or submitButton, which subclasses override to
 * react to taps. Some headers keep their views in fields exposed by getters, so those getters
 * return views only after the matching header has been built. Each instance is handed to
 * CacheActivity on creation and taken back on destruction, and a lazily created progress dialog
 * can be shown and dismissed.
 */
package com.telsadex.hexinlvxing.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.ClearEditText;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.dialog.CustomProgressDialog;
import com.telsadex.hexinlvxing.utils.CacheActivity;

public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Like icon of the type 3 header; it stays null until back_title_Button3 runs or setThumb_up
     * is called.
     */
    private ImageView Thumb_up;
    /**
     * Back area of the search header, set only by searchTitle; the other header builders use a
     * local of the same name, so for them this stays null unless setBack is called.
     */
    private RelativeLayout back;
    /**
     * Set by both back_title_Button2 and back_title_Button3; getCollection can also look it up
     * lazily from the type 3 header.
     */
    private ImageView collection;
    private ImageView share;
    /**
     * Container from activity_base that receives the header and then the content; addContentView
     * assigns it, and every header builder needs it set first.
     */
    LinearLayout baseLiner;
    LayoutInflater inflater;
    /**
     * Like counter of the type 3 header, assigned only by back_title_Button3; setLikeNumber writes
     * into it.
     */
    TextView txt_likeNumber;
    /**
     * Title view of the plain back header, assigned only by back_title (type 1).
     */
    public TextView tvTitle;
    /**
     * Root of the type 3 header, kept so getCollection can search it later; the other builders
     * inflate into locals of the same name and leave this field alone.
     */
    private View back_title;
    /**
     * Null whenever no dialog exists; startProgressDialog creates it on demand and
     * stopProgressDialog clears it.
     */
    private CustomProgressDialog progressDialog = null;
    private ClearEditText mSearchKeyword;
    private Button mCancel;

    /**
     * Header codes passed as type to addContentView; any other value adds only the content, with
     * no header.
     */
    public static final int BackTitle = 1;
    public final int BackTitleCollectionShare = 2;
    public final int BackTitleLikeCollectionShare = 3;
    public final int BackTitleSubmit = 4;
    public final int SearchTitle = 5;
    public final int BackTitleSearch = 6;
    /**
     * ibt_title and ibt_onlytitle are both filled by back_title_Button3 with the same title text,
     * so a subclass can choose which of the two to show.
     */
    public TextView ibt_title;
    TextView ibt_onlytitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so each created instance is added once and
        // removed once; overriding subclasses must call super to keep that pairing.
        CacheActivity.addActivity(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	CacheActivity.removeActivity(this);
    }
    
    /**
     * Does nothing; header buttons get their own anonymous listeners that call the hook methods,
     * not this one.
     */
    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * Replaces any earlier content view with activity_base, then adds the header for type before
     * the inflated layoutResID; with type 1, baseActivity_ll ends up holding the back-title bar
     * first and the content second.
     */
    public void addContentView(int layoutResID , int type , String titleName) {      
        setContentView(R.layout.activity_base);
        baseLiner = (LinearLayout)findViewById(R.id.baseActivity_ll);
        // Stored before the switch because every header builder inflates through this field.
        inflater   =   LayoutInflater.from(this);
        // Inflated without a parent, so the layout params are set by hand on the next lines to
        // fill the container both ways.
        View layoutView  = LayoutInflater.from(this).inflate(layoutResID, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutView.setLayoutParams(lp);
        switch (type) {
		case BackTitle:
			back_title(titleName);
			break;
		case BackTitleCollectionShare:
			back_title_Button2(titleName);
			break;
		case BackTitleLikeCollectionShare:
			back_title_Button3(titleName);
			break;
		case BackTitleSubmit:
			back_Title_TextView(titleName);
			break;
		case SearchTitle:
			searchTitle();
			break;
		case BackTitleSearch:			
			back_title_search(titleName);
			break;

		default:
			break;
		}       
        // Added after the header so the content sits below or beside it in child order.
        baseLiner.addView(layoutView);        
    }
    /**
     * 搜索标题栏
     */
    private void searchTitle() {
    	// Type 5 header: a search field with cancel and back controls, its bar sized to
    	// Theme.pix(90) in height like the other headers.
    	View search_view = inflater.inflate(R.layout.actionbar_back_search_hot, null);
    	LinearLayout layout = (LinearLayout) search_view.findViewById(R.id.search_title);
    	Theme.setViewSize(layout, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
    	mSearchKeyword = (ClearEditText) search_view.findViewById(R.id.search_keyword);
    	mCancel = (Button) search_view.findViewById(R.id.GoBtn);
    	back = (RelativeLayout) search_view.findViewById(R.id.ibt_rel_back);
    	// The cancel button leads to the cancelButton hook, which does nothing unless a subclass
    	// overrides it.
    	mCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               cancelButton();          
            }
        });
    	back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				backButton();
				
			}
		});
    	// No title text is set for this header, so the titleName passed to addContentView is
    	// ignored for type 5.
    	baseLiner.addView(search_view);
    }
    public Button getmCancel() {
		return mCancel;
	}

	/**
	 * Setters such as this one only swap the stored reference; the listener attached in
	 * searchTitle stays on the original view.
	 */
	public void setmCancel(Button mCancel) {
		this.mCancel = mCancel;
	}

	public RelativeLayout getBack() {
		return back;
	}

	public void setBack(RelativeLayout back) {
		this.back = back;
	}

	/**
	 * Type 6 header: back area, title and a search icon whose tap calls specialrecommend_search;
	 * none of its views are kept in fields.
	 */
	private void back_title_search(String titleName) {
		View back_title_search = inflater.inflate(R.layout.actionbar_back_title_search, null);
		RelativeLayout rel_back_title = (RelativeLayout) back_title_search.findViewById(R.id.rel_back_title_search);
		RelativeLayout back = (RelativeLayout) back_title_search.findViewById(R.id.ibt_rel_back);
		ImageView ImgBack = (ImageView) back_title_search.findViewById(R.id.ibt_back);
		TextView text = (TextView) back_title_search.findViewById(R.id.ibt_title);
		ImageView search = (ImageView) back_title_search.findViewById(R.id.ibt_search);
		Theme.setTextSize(text, Theme.size40);
        Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
        Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
        Theme.setViewSize(search, Theme.pix(40), Theme.pix(40));
		Theme.setViewRightMargin(search, Theme.pix(30));
        text.setText(titleName);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backButton();
				
			}
		});
        search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				specialrecommend_search();
				
			}
		});
        baseLiner.addView(back_title_search);
	}

	/**
     * 返回标题
     */
    private void back_title(String titleName) {
        // This local hides the field of the same name, so the field is not set here; tvTitle is
        // the only view this header keeps.
        View back_title  = inflater.inflate(R.layout.actionbar_back_title, null);
        RelativeLayout rel_back_title = (RelativeLayout) back_title.findViewById(R.id.rel_back_title);
        RelativeLayout back = (RelativeLayout)back_title.findViewById(R.id.ibt_rel_back);
        ImageView ImgBack = (ImageView)back_title.findViewById(R.id.ibt_back);
        tvTitle   = (TextView)back_title.findViewById(R.id.ibt_title);
        Theme.setTextSize(tvTitle, Theme.size40);
        Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
        Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
        tvTitle.setText(titleName);
        back.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               backButton();          
            }
        });
        baseLiner.addView(back_title);
    }
    /**
     * 返回标题+两个按钮(获取收藏按钮)
     */
    public void back_title_Button2(String titleName) {
    	// Being public, it can also be called after addContentView, which adds one more header bar
    	// after the content already in baseLiner.
    	View back_title  = inflater.inflate(R.layout.actionbar_back_title_colliction_share, null);
    	RelativeLayout rel_back_title = (RelativeLayout) back_title.findViewById(R.id.rel_back_title);
    	RelativeLayout back = (RelativeLayout)back_title.findViewById(R.id.ibt_rlayout);
    	ImageView ImgBack = (ImageView) back_title.findViewById(R.id.mIBtBack);
    	TextView text = (TextView)back_title.findViewById(R.id.ibt_title);
    	collection = (ImageView)back_title.findViewById(R.id.del_collection);
    	share = (ImageView)back_title.findViewById(R.id.del_share);
    	Theme.setTextSize(text, Theme.size40);
    	Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
    	Theme.setViewSize(collection, Theme.pix(50), Theme.pix(50));
    	Theme.setViewSize(share, Theme.pix(50), Theme.pix(50));
    	Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
    	text.setText(titleName);
    	back.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               backButton();          
            }
        });
    	collection.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               CollectionButton();          
            }
        });
    	share.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               shareButton();         
            }
        });
    	baseLiner.addView(back_title);
    }
    /**
     * 返回标题+三个按钮(获取收藏分享按钮)
     */
    public void back_title_Button3(String titleName) {
    	// Assigns the field, not a local, which is what lets getCollection search this header
    	// later.
    	back_title  = inflater.inflate(R.layout.actionbar_back_title_thumb_colliction_share, null);
    	RelativeLayout rel_back_title = (RelativeLayout) back_title.findViewById(R.id.rel_back_title);
    	RelativeLayout back = (RelativeLayout)back_title.findViewById(R.id.ibt_rlayout);
    	ImageView ImgBack = (ImageView) back_title.findViewById(R.id.mIBtBack);
    	ibt_title = (TextView)back_title.findViewById(R.id.ibt_title);
    	ibt_onlytitle = (TextView)back_title.findViewById(R.id.ibt_onlytitle);
    	collection = (ImageView)back_title.findViewById(R.id.del_collection);
    	share = (ImageView)back_title.findViewById(R.id.del_share);
    	Thumb_up = (ImageView)back_title.findViewById(R.id.Thumb_up);
    	txt_likeNumber = (TextView)back_title.findViewById(R.id.txt_likeNumber);
    	Theme.setTextSize(ibt_title, Theme.size40);
    	Theme.setTextSize(ibt_onlytitle, Theme.size40);
    	Theme.setTextSize(txt_likeNumber, Theme.size32);
    	Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
    	Theme.setViewSize(collection, Theme.pix(50), Theme.pix(50));
    	Theme.setViewSize(share, Theme.pix(50), Theme.pix(50));
    	Theme.setViewSize(Thumb_up, Theme.pix(50), Theme.pix(50));
    	Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
    	ibt_title.setText(titleName);
    	// Both title views receive the same text.
    	ibt_onlytitle.setText(titleName);
    	back.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               backButton();          
            }
        });
    	collection.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               CollectionButton();          
            }
        });
    	Thumb_up.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               likeButton();          
            }
        });
    	share.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               shareButton();         
            }
        });
    	baseLiner.addView(back_title);
    }
    public TextView getibt_title(){
    	return ibt_title;
    }
    public TextView getibt_onlytitle(){
    	return ibt_onlytitle;
    }
    public ImageView getShare() {
		return share;
	}
	public void setShare(ImageView share) {
		this.share = share;
	}	
	public ImageView getThumb_up() {
		return Thumb_up;
	}
	public void setThumb_up(ImageView thumb_up) {
		Thumb_up = thumb_up;
	}
	public ImageView getCollection() {
		// When collection is null, it is looked up in the type 3 header root, so that header must
		// already exist for this fallback to find anything.
		if(collection == null)
			this.collection = (ImageView) back_title.findViewById(R.id.del_collection);
		return collection;
	}
	public void setCollection(ImageView collection) {
		this.collection = collection;
	}
	/**
     * 返回标题+文字提交
     */
    private void back_Title_TextView(String titleName) {
    	// Type 4 header: back area plus a text submit button wired to submitButton.
    	View back_title  = inflater.inflate(R.layout.actionbar_back_title_submit, null);
    	RelativeLayout rel_back_title = (RelativeLayout) back_title.findViewById(R.id.rel_back_title);
    	RelativeLayout back = (RelativeLayout)back_title.findViewById(R.id.ibt_rlayout);
    	ImageView ImgBack = (ImageView) back_title.findViewById(R.id.mIBtBack);
    	TextView text = (TextView)back_title.findViewById(R.id.ibt_title);
    	TextView submit = (TextView)back_title.findViewById(R.id.ibt_submit);
    	Theme.setTextSize(text, Theme.size40);
    	Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
    	Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
    	text.setText(titleName);
    	Theme.setTextSize(submit, Theme.size32);
    	back.setOnClickListener(new View.OnClickListener() {         
			@Override
			public void onClick(View v) {
			   backButton();          
			}
		});
    	 
    	submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitButton();
			}
		});
    	baseLiner.addView(back_title);
    }
    public void startProgressDialog() { 
    	// Created once and reused, so calling start twice without a stop shows the same dialog
    	// again.
    	if (progressDialog == null){
    		progressDialog = CustomProgressDialog.createDialog(this);
    	}
    	progressDialog.show();
    }
    /**
    * 停止进度提示框
    */
    protected void stopProgressDialog() { 
    	if (progressDialog != null){
    		progressDialog.dismiss(); 
    		// Cleared after dismissal so the next startProgressDialog builds a fresh dialog.
    		progressDialog = null;
    	}
    }
    public TextView getTxt_likeNumber() {
		return txt_likeNumber;
	}
	public void setTxt_likeNumber(TextView txt_likeNumber) {
		this.txt_likeNumber = txt_likeNumber;
	}
    public ClearEditText getmSearchKeyword() {
		return mSearchKeyword;
	}
	public void setmSearchKeyword(ClearEditText mSearchKeyword) {
		this.mSearchKeyword = mSearchKeyword;
	}
	/**
	 * Hook methods left empty: a header tap does nothing, not even closing the screen, until a
	 * subclass overrides the matching method.
	 */
	public void backButton(){
    	
    }
    public void CollectionButton(){
    	
    }
    public void shareButton(){
    	
    }
    public void likeButton(){
    	
    }
    public void submitButton(){
    	
    }
    public void setLikeNumber(String likeNumber){
    	// Needs the type 3 header to have been built, or setTxt_likeNumber to have been called,
    	// since txt_likeNumber is otherwise null.
    	txt_likeNumber.setText(likeNumber);
    }
    public void cancelButton(){
    	
    }
    public void showToast(String msg) {
		// A null message is turned into an empty string, so a toast is still shown.
		if (msg == null) { msg = ""; }
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    /**
     * Hook called by the search icon of the type 6 header.
     */
    public void specialrecommend_search(){
    	
    }
}
