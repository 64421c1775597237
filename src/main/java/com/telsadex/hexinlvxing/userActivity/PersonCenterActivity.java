/*
 * Shows the user's personal center: a header that switches between a signed-out prompt and the
 * logged-in user's avatar, name and signature, a daily sign-in button, a list of rows that open
 * other screens, and a logout button. onCreate binds and sizes the views in initView and raises
 * the LoginRefresh preference, so the onResume that follows runs refreshLogin. refreshLogin reads
 * the stored user data from UserPreference and the last sign-in day from ACache to fill the header
 * and set up the button. onClick routes each row and button by view id; several rows open their
 * screen only when UserPreference reports a login, and otherwise show a toast and open
 * PersonLoginActivity. Most taps also report an event pair through the WebTrendUtils instance,
 * which onCreate sets up with Create before any Send.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Calendar;

/**
 * Listens for its own clicks: initView registers this activity on the rows, the back arrow, the
 * sign-in, login and logout buttons, and onClick dispatches on the view id.
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView person_item_img1;
    private ImageView person_item_img2;
    private ImageView person_item_img3;
    private ImageView person_item_img4;
    private ImageView person_item_img5;
    private ImageView person_item_img6;
    private ImageView person_item_img7;

    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private RelativeLayout relativeLayout5;
    private RelativeLayout relativeLayout6;
    private RelativeLayout relativeLayout7;
    private RelativeLayout relativeLayout8;

    private ImageView person_back;

    private FrameLayout person_topFrame;
    private ImageView person_arrow_right1;
    private ImageView person_arrow_right2;
    private ImageView person_arrow_right3;
    private ImageView person_arrow_right4;
    private ImageView person_arrow_right5;
    private ImageView person_arrow_right6;
    private ImageView person_arrow_right7;

    private TextView person_item_name1;
    private TextView person_item_name2;
    private TextView person_item_name3;
    private TextView person_item_name4;
    private TextView person_item_name5;
    private TextView person_item_name6;
    private TextView person_item_name7;

    private RelativeLayout person_rel_isLogin;
    private RelativeLayout person_rel_isNoLogin;
    private TextView person_text_isNologing;

    private TextView person_button_isNologing;

    private Button person_button_login;
    /** The sign-in button's look before a sign-in, which a new day brings back. */
    private Drawable signBackground;
    /**
     * Text the sign-in button has in the layout, captured together with signBackground so that
     * refreshLogin can restore both.
     */
    private CharSequence signText;

    private TextView person_toptitle;
    private TextView person_tdescribe_text;

    private DisplayImageOptions mOptions;

    private CircleImageView person_topimage;

    /**
     * Static flag shared by every instance of this activity; onClick sets it when it opens
     * PersonDataActivity.
     */
    public static boolean isRefresh = true;
    private Button exit_login;
    /**
     * Id of the current user as set by refreshLogin: the stored user_id when logged in, the empty
     * string when not. onResume uses the empty string to hide the logout button, and the sign-in
     * request sends this value.
     */
    String userId;
    private Context mContext;
    /**
     * Also the prefix of the ACache key TAG + "signState", which holds the day of month of the
     * last successful sign-in.
     */
    private String TAG = "PersonCenterActivity";
    /**
     * Analytics helper; onCreate calls Create on it before any click calls Send.
     */
    WebTrendUtils wt = new WebTrendUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        mContext = this;
        // Views must be bound here, before onResume, because refreshLogin and onClick write to
        // these fields.
        initView();
        // Raises the LoginRefresh flag, so the onResume that follows creation runs refreshLogin
        // and fills the header.
        UserPreference.setSettingBoolean(mContext,UserPreference.LoginRefresh,true);
        wt.Create(PersonCenterActivity.this);
    }

    @Override
    public void onClick(View v)
    {
        // Passes the click to BaseActivity first; each case below then handles one view id.
        super.onClick(v);
        switch (v.getId())
        {// 返回主页面的按钮
        case R.id.person_back:
            // Opens MainActivity explicitly and then finishes, instead of only returning to the
            // previous screen.
            Intent mainActivity = new Intent(this, MainActivity.class);
            startActivity(mainActivity);
            wt.Send(getString(R.string.GYHCLX),getString(R.string.DL));
            finish();
            break;
        // 点击登陆按钮
        case R.id.person_button_isNologing:
            startActivity(new Intent(getApplicationContext(), PersonLoginActivity.class));
            wt.Send(getString(R.string.GYHCLX),getString(R.string.DL));
            break;
        // 我的资料
        case R.id.relativeLayout2:
            // Login-gated row: without a login the user gets a toast and the login screen, and no
            // analytics event is sent.
            if (UserPreference.getIsLogin(mContext))
            {
                Intent persenData = new Intent(this, PersonDataActivity.class);
                startActivity(persenData);
                isRefresh = true;
                wt.Send(getString(R.string.GYHCLX),getString(R.string.WDZL));
            }
            else
            {
                BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_islogin));
                startActivity(new Intent(PersonCenterActivity.this, PersonLoginActivity.class));
            }
            break;
        // 我的收藏
        case R.id.relativeLayout3:
            // Same login gate as the profile row.
            if (UserPreference.getIsLogin(mContext))
            {
                Intent collection = new Intent(this, PersonCollectionActivity.class);
                startActivity(collection);
                wt.Send(getString(R.string.GYHCLX),getString(R.string.WDSC));
            }
            else
            {
                BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_islogin));
                startActivity(new Intent(PersonCenterActivity.this, PersonLoginActivity.class));
            }
            break;
        // 我的积分
        case R.id.relativeLayout4:
            if (UserPreference.getIsLogin(mContext))
            {
                Intent integarl = new Intent(this, PersonIntegralActivity.class);
                startActivity(integarl);
                wt.Send(getString(R.string.GYHCLX),getString(R.string.WDJF));
            }
            else
            {
                BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_islogin));
                startActivity(new Intent(PersonCenterActivity.this, PersonLoginActivity.class));
            }
            break;
        // 投诉建议
        case R.id.relativeLayout5:
            // The complaint, help and about rows open without a login check.
            Intent Complaint = new Intent(this, PersonComplaintActivity.class);
            startActivity(Complaint);
            wt.Send(getString(R.string.GYHCLX),getString(R.string.FWTS));
            break;
        // 我的建议
        case R.id.relativeLayout6:
            if (UserPreference.getIsLogin(mContext))
            {
                Intent feelback = new Intent(this, PersonFeelBackActivity.class);
                startActivity(feelback);
                wt.Send(getString(R.string.GYHCLX),getString(R.string.WDJY));
            }
            else
            {
                BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_islogin));
                startActivity(new Intent(PersonCenterActivity.this, PersonLoginActivity.class));
            }
            break;
        // 使用帮助
        case R.id.relativeLayout7:
            Intent help = new Intent(this, PersonHelpAcitivty.class);
            startActivity(help);
            wt.Send(getString(R.string.GYHCLX),getString(R.string.SYBZ));
            break;
        // 关于页面
        case R.id.relativeLayout8:
            Intent about = new Intent(this, PersonAboutActvity.class);
            startActivity(about);
            wt.Send(getString(R.string.GYHCLX),getString(R.string.GYHCLX));
            break;
        // 点击每日签到按钮
        case R.id.person_button_login:
            // Daily sign-in. The progress dialog opened here is closed in both callbacks, so each
            // outcome must reach stopProgressDialog.
            UserAction um=new UserAction();
            startProgressDialog();
            // Sends the score request through UserAction for the current userId; the callbacks run
            // when the request ends, with a PeopleEntity on success or a status code and message
            // on failure.
            um.AddScore(mContext,userId, "10", true,new AsyncHandler() {
                
                @Override
                public void onSuccess(Object obj) {
                    PeopleEntity entity=(PeopleEntity)obj;
                    Log.d("peopleqiandao", "getSignTime:"+entity.getSignTime());
                    Log.d("peopleqiandao", "getSignState"+entity.getSignState());
                    Calendar c = Calendar.getInstance();
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    Log.d("peopleqiandao", "day:"+String.valueOf(day));
                    // Stores only today's day of month, for example "17" on the 17th; refreshLogin
                    // compares this string with the current day to decide whether the button stays
                    // disabled.
                    ACache.get(mContext).put(TAG+"signState", String.valueOf(day));
                    // Removing the listener blocks a second sign-in from this screen; refreshLogin
                    // puts it back on a different day.
                    person_button_login.setOnClickListener(null);
                    person_button_login.setBackgroundResource(R.drawable.person_text_sign_up);
                    person_button_login.setText("已签到");
                    stopProgressDialog();
                }
                
                @Override
                public void onFailure(int statusCode, String message) {

                    stopProgressDialog();
                    // On failure the button keeps its listener, so the user can tap again; the
                    // server's message is shown as it is.
                    BaseToast.makeShortToast(mContext, message);
                }
            });
            break;
        // 退出登录
        case R.id.exit_login:
            // Logout: the button hides at once, then the stored id, login flag and avatar path are
            // cleared.
            exit_login.setVisibility(View.GONE);
            BaseToast.makeShortToast(mContext,mContext.getResources().getString(R.string.login_exitLogin_success));
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_id, "");
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_isLogin, "false");
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_headImage, "");
            // LoginRefresh makes this screen's next onResume run refreshLogin again; LoginRefresh2
            // is raised alongside it.
            UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh, true);
            UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh2, true);
            wt.Send(getString(R.string.GYHCLX),getString(R.string.DL));
            // Runs after the preferences are written, so the refresh sees the cleared values; in
            // its logged-out branch it sets userId to the empty string and shows the signed-out
            // layout.
            refreshLogin();
            break;
        default:
            break;
        }
    }

    /**
     * Binds each view to its field, registers this activity as the click listener, sizes views
     * through Theme and builds the avatar image options. It must run after setContentView, since
     * every lookup goes through findViewById.
     */
    private void initView()
    {
        person_topFrame = (FrameLayout) findViewById(R.id.person_topFrame);

        // person_item_img
        person_item_img1 = (ImageView) findViewById(R.id.person_item_img1);
        person_item_img2 = (ImageView) findViewById(R.id.person_item_img2);
        person_item_img3 = (ImageView) findViewById(R.id.person_item_img3);
        person_item_img4 = (ImageView) findViewById(R.id.person_item_img4);
        person_item_img5 = (ImageView) findViewById(R.id.person_item_img5);
        person_item_img6 = (ImageView) findViewById(R.id.person_item_img6);
        person_item_img7 = (ImageView) findViewById(R.id.person_item_img7);

        // relativeLayout
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
        relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
        relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout7);
        relativeLayout8 = (RelativeLayout) findViewById(R.id.relativeLayout8);
        person_back = (ImageView) findViewById(R.id.person_back);

        relativeLayout2.setOnClickListener(this);
        relativeLayout3.setOnClickListener(this);
        relativeLayout4.setOnClickListener(this);
        relativeLayout5.setOnClickListener(this);
        relativeLayout6.setOnClickListener(this);
        relativeLayout7.setOnClickListener(this);
        relativeLayout8.setOnClickListener(this);
        person_back.setOnClickListener(this);

        // 七个条目的箭头
        person_arrow_right1 = (ImageView) findViewById(R.id.person_arrow_right1);
        person_arrow_right2 = (ImageView) findViewById(R.id.person_arrow_right2);
        person_arrow_right3 = (ImageView) findViewById(R.id.person_arrow_right3);
        person_arrow_right4 = (ImageView) findViewById(R.id.person_arrow_right4);
        person_arrow_right5 = (ImageView) findViewById(R.id.person_arrow_right5);
        person_arrow_right6 = (ImageView) findViewById(R.id.person_arrow_right6);
        person_arrow_right7 = (ImageView) findViewById(R.id.person_arrow_right7);

        // 条目名字
        person_item_name1 = (TextView) findViewById(R.id.person_item_name1);
        person_item_name2 = (TextView) findViewById(R.id.person_item_name2);
        person_item_name3 = (TextView) findViewById(R.id.person_item_name3);
        person_item_name4 = (TextView) findViewById(R.id.person_item_name4);
        person_item_name5 = (TextView) findViewById(R.id.person_item_name5);
        person_item_name6 = (TextView) findViewById(R.id.person_item_name6);
        person_item_name7 = (TextView) findViewById(R.id.person_item_name7);

        // 登陆前信息展示布局
        person_rel_isNoLogin = (RelativeLayout) findViewById(R.id.person_rel_isNoLogin);
        // 登陆后信息展示布局
        person_rel_isLogin = (RelativeLayout) findViewById(R.id.person_rel_isLogin);
        // 登陆前按钮
        person_button_isNologing = (TextView) findViewById(R.id.person_button_isNologing);
        // 登陆前提示
        person_text_isNologing = (TextView) findViewById(R.id.person_text_isNologing);
        // 每日签到
        person_button_login = (Button) findViewById(R.id.person_button_login);
        // Read before any sign-in state is applied, so these hold the layout's own look for the
        // restore branch in refreshLogin.
        signBackground = person_button_login.getBackground();
        signText = person_button_login.getText();
        person_button_login.setOnClickListener(this);
        person_button_isNologing.setOnClickListener(this);

        // 用户昵称（或隐藏部分号码的手机号）
        person_toptitle = (TextView) findViewById(R.id.person_toptitle);
        // 昵称下方的用户签名
        person_tdescribe_text = (TextView) findViewById(R.id.person_tdescribe_text);
        // 用户头像
        person_topimage = (CircleImageView) findViewById(R.id.person_topimage);
        
        //退出登录
        exit_login=(Button) findViewById(R.id.exit_login);

        // Theme.pix and the Theme size constants scale each view: the header, avatar, back arrow
        // and texts get fixed proportions here, and the seven rows with their icons and arrows
        // below.
        Theme.setViewSize(person_topFrame, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(495));
        Theme.setViewSize(person_topimage, Theme.pix(180), Theme.pix(180));
        Theme.setViewSize(person_back, Theme.pix(70), Theme.pix(40));
        Theme.setTextSize(person_toptitle, Theme.size30);
        Theme.setTextSize(person_tdescribe_text, Theme.size26);

        Theme.setViewSize(person_button_login, Theme.pix(130), Theme.pix(80));
        Theme.setViewSize(person_button_isNologing, Theme.pix(200), Theme.pix(70));
        Theme.setViewMargin(person_button_login, 0, Theme.pix(25), 0, Theme.pix(25));
        Theme.setViewMargin(person_button_isNologing, 0, Theme.pix(50), 0, 0);
        Theme.setTextSize(person_button_login, Theme.size30);
        Theme.setTextSize(person_button_isNologing, Theme.size30);
        Theme.setTextSize(person_text_isNologing, Theme.size30);

        Theme.setViewMargin(person_item_img1, Theme.pix(30), 0, Theme.pix(20), 0);
        Theme.setViewMargin(person_item_img2, Theme.pix(30), 0, Theme.pix(20), 0);
        Theme.setViewMargin(person_item_img3, Theme.pix(30), 0, Theme.pix(20), 0);
        Theme.setViewMargin(person_item_img4, Theme.pix(30), 0, Theme.pix(20), 0);
        Theme.setViewMargin(person_item_img5, Theme.pix(30), 0, Theme.pix(20), 0);
        Theme.setViewMargin(person_item_img6, Theme.pix(30), 0, Theme.pix(20), 0);
        Theme.setViewMargin(person_item_img7, Theme.pix(30), 0, Theme.pix(20), 0);

        Theme.setViewSize(relativeLayout2, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
        Theme.setViewSize(relativeLayout3, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
        Theme.setViewSize(relativeLayout4, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
        Theme.setViewSize(relativeLayout5, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
        Theme.setViewSize(relativeLayout6, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
        Theme.setViewSize(relativeLayout7, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
        Theme.setViewSize(relativeLayout8, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));

        Theme.setViewSize(person_arrow_right1, Theme.pix(30), Theme.pix(30));
        Theme.setViewSize(person_arrow_right2, Theme.pix(30), Theme.pix(30));
        Theme.setViewSize(person_arrow_right3, Theme.pix(30), Theme.pix(30));
        Theme.setViewSize(person_arrow_right4, Theme.pix(30), Theme.pix(30));
        Theme.setViewSize(person_arrow_right5, Theme.pix(30), Theme.pix(30));
        Theme.setViewSize(person_arrow_right6, Theme.pix(30), Theme.pix(30));
        Theme.setViewSize(person_arrow_right7, Theme.pix(30), Theme.pix(30));

        Theme.setTextSize(person_item_name1, Theme.size30);
        Theme.setTextSize(person_item_name2, Theme.size30);
        Theme.setTextSize(person_item_name3, Theme.size30);
        Theme.setTextSize(person_item_name4, Theme.size30);
        Theme.setTextSize(person_item_name5, Theme.size30);
        Theme.setTextSize(person_item_name6, Theme.size30);
        Theme.setTextSize(person_item_name7, Theme.size30);

        // 显示及处理全局的图片对象
        mOptions = new DisplayImageOptions.Builder()
                // 设置图片加载期间显示的图片
                .showImageOnLoading(R.drawable.persen_data_img)
                // 设置图片Uri为空或加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.persen_data_img).showImageOnFail(R.drawable.persen_data_img)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new SimpleBitmapDisplayer()).considerExifParams(true).build();// 是否考虑JPEG图像EXIF参数（旋转，翻转）

        //退出登录点击
        exit_login.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Defaults to false, so when no flag is stored the header is not rebuilt on resume.
        boolean needsLoginRefresh = UserPreference.getSettingBoolean(mContext, UserPreference.LoginRefresh, false);
        if (needsLoginRefresh)
        {
            refreshLogin();
        }
        // userId is the empty string only after refreshLogin found no login; in that case the
        // logout button is hidden.
        if("".equals(userId)){
            exit_login.setVisibility(View.GONE);
        }else{
            exit_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the header from stored data. When logged in, it sets the sign-in button for today,
     * sets userId, shows the logged-in layout, loads the avatar, and shows either the nickname or
     * the masked phone number, then the signature. When logged out, it sets userId to the empty
     * string and shows the signed-out layout.
     */
    private void refreshLogin()
    {
        if (UserPreference.getIsLogin(mContext))
        { 
            //当前登录的用户是否签到判断
            String day=ACache.get(mContext).getAsString(TAG+"signState");
            Calendar c = Calendar.getInstance();
            int thisday = c.get(Calendar.DAY_OF_MONTH);
            Log.d("ok",""+thisday);
            // With no stored day the button is left as it is. A stored day equal to today, for
            // example "17" on the 17th, disables the button and shows the signed-in look.
            if(day!=null&&!"".equals(day)){
                if(day.equals(String.valueOf(thisday))){
                    person_button_login.setOnClickListener(null);
                    person_button_login.setBackgroundResource(R.drawable.person_text_sign_up);
                    person_button_login.setText(getResources().getString(R.string.person_isSign));
                    // Closes any progress dialog still open from the sign-in request.
                    stopProgressDialog();
                } else {
                    // Signed on another day: the button signs in again and looks as it did.
                    person_button_login.setOnClickListener(this);
                    person_button_login.setBackground(signBackground);
                    person_button_login.setText(signText);
                }
            }
            // 已经登录
            userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
            person_rel_isNoLogin.setVisibility(View.GONE);
            person_rel_isLogin.setVisibility(View.VISIBLE);
            String currentHeadImg = UserPreference.getEncrpSettingString(mContext, UserPreference.user_headImage);
            // The stored head image path is appended to a fixed base address; mOptions shows the
            // default avatar while loading, for an empty path and on failure.
            ImageLoader.getInstance().displayImage("http://www.app-images.example" + currentHeadImg, person_topimage, mOptions);

            String curentNickname = UserPreference.getEncrpSettingString(mContext, UserPreference.user_nickname);
            String mobileno = UserPreference.getEncrpSettingString(mContext, UserPreference.user_mobileno);
            // Falls back to the phone number when the nickname is null, the literal text "null",
            // or empty.
            if (curentNickname == null || "null".equals(curentNickname) || "".equals(curentNickname))
            {
                // Spaces and dashes are removed when present, so "138 1234-5678" becomes
                // "13812345678".
                if (mobileno.contains(" "))
                {
                    mobileno = mobileno.replace(" ", "");
                }
                if (mobileno.contains("-"))
                {
                    mobileno = mobileno.replace("-", "");
                }
                // An empty number leaves the title unchanged.
                if (mobileno.length() > 0)
                {
                    // Keeps the first three characters, masks the next four and keeps the rest.
                    // mobileno.length() - mobileno.substring(3).length() is always 3, so
                    // "13812345678" becomes "138" + "****" + "5678" = "138****5678". The number
                    // needs at least seven characters.
                    String hidePhone = mobileno.substring(0, mobileno.length() - mobileno.substring(3).length())
                            + "****" + mobileno.substring(7);
                    person_toptitle.setText(hidePhone);
                }
            }
            else
            {
                person_toptitle.setText(curentNickname);
            }

            // 昵称下方的用户签名
            String newSignature = UserPreference.getEncrpSettingString(mContext, UserPreference.user_signature);
            person_tdescribe_text.setText(newSignature);
        }
        else
        {
            // 未登录
            userId = "";
            person_rel_isNoLogin.setVisibility(View.VISIBLE);
            person_rel_isLogin.setVisibility(View.GONE);
        }
    }
    @Override
    public void backButton() {
        finish();
    }
}
