/*
 * Shows a panorama scene, photo or video through a native renderer. It also drives that renderer
 * from touch gestures, a media player and two music players. onCreate reads the intent extras,
 * creates the handler and the music players, and passes a tag-formatted command string to
 * nativeSetAppInterface; the handle it returns (appPtr) goes into every later native call. Media
 * player callbacks, the timer and the seek bar never update views themselves: they post message
 * codes 3 to 9 to mHandler, whose dispatchMessage does the work on the thread that created it.
 * onPause records in mTypePause which player it paused, so onResume restarts only that one.
 */
package com.VelraNex.FullScene360;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.VelraNex.FullScene360.Util.AudioPlayer;
import com.VelraNex.FullScene360.Util.FSUtil;
import com.VelraNex.FullScene360.Util.FileUtils;
import com.VelraNex.audio.MusicPlayer;
import com.oculusvr.vrlib.VrActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the media, texture, audio focus and surface listener interfaces so it can register
 * itself as the callback object; callbacks for the video player are told apart from the music
 * players by comparing against aeMediaPlayer.player.
 */
public class MainActivity extends VrActivity  
		implements SurfaceTexture.OnFrameAvailableListener, AudioManager.OnAudioFocusChangeListener, 
				   MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
				   MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, 
				   MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	/**
	 * Also the name of the native library loaded in the static block.
	 */
	private static final String TAG = "FullScene360Player";

	/**
	 * Values passed to nativeSetEyeMode; the eye button flips between them, and onCreate starts at
	 * EYE_TWO.
	 */
	private static final int EYE_ONE = 0;
	private static final int EYE_TWO = 1;

	/**
	 * Possible values of mFSType, parsed from the "fstype" extra; they choose the startup path in
	 * onCreate and guard the video-only handler cases.
	 */
	private static final int RES_SCENE = 0;
	private static final int RES_PHOTO = 1;
	private static final int RES_VIDEO = 2;
	
	/**
	 * Static so the static jni* loaders can reach it; it is set in onCreate, so those loaders only
	 * work after onCreate has run.
	 */
	private static FileUtils mPanoDataUtils = null;

	/**
	 * The texture comes from nativePrepareNewVideo, and the surface wraps it as the video player's
	 * output; stopMovie clears both.
	 */
	private SurfaceTexture  aeMovieTexture	= null;
	private Surface			aeMovieSurface	= null;
    
	/**
	 * Plays the video; its underlying MediaPlayer is reached through the .player field.
	 */
	private AudioPlayer    aeMediaPlayer 	= null;
	/**
	 * Set to null by abandonAudioFocus, so focus is abandoned at most once and later focus
	 * requests do nothing.
	 */
	private AudioManager   aeAudioManager 	= null;
	/**
	 * Formats millisecond positions as HH:mm:ss in GMT+0, so a duration prints as elapsed time; it
	 * is only created for RES_VIDEO.
	 */
	private SimpleDateFormat mTimeFormatter = null;
	/**
	 * mBKMusic loops the scene's background track, and mPopMusic plays short clips triggered by
	 * mesh hits, which pause the background track.
	 */
	private MusicPlayer       mBKMusic        = null;
	private MusicPlayer       mPopMusic       = null;
	/**
	 * 0 = nothing paused, 1 = background, 2 = pop clip, 3 = video; onPause's later checks
	 * overwrite earlier ones, so only one player is remembered.
	 */
	private int mTypePause;

	/**
	 * The handler is built in onCreate on the UI thread, so every case below runs there even when
	 * it is posted from player or timer threads.
	 */
	private void createHandler(){
		mHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				
				switch (msg.what) {
				case 3:{
					// Case 3 starts the background track, which must be an existing file or a
					// network path. The counter resets when the path changes and grows on each
					// message, so with onCompletion re-posting 3 a track plays at most three
					// times: counts 1, 2 and 3 play, and 4 stops.
					if (FSUtil.IsFileExsit(mBKMusicPath) || FSUtil.IsFileNet(mBKMusicPath)){
						if (mLoopMusicPath!=mBKMusicPath){
							mLoopMusicPath = mBKMusicPath;
							mLoopMusicPathTimes = 0;
						}
						++mLoopMusicPathTimes; 
						if ( mLoopMusicPathTimes <= 3 ){
							// Restarts only when the player holds a different source or is not
							// playing, so a track already playing is not restarted.
							if (!(mBKMusic.sourcePath!=null&&mBKMusic.sourcePath.equals(mBKMusicPath))||!mBKMusic.isPlaying()) {
								Log.d(TAG,"Music:"+mBKMusicPath);
								mBKMusic.setSource(mBKMusicPath);
								mBKMusic.play(mBKMusicPath, false);
							}
						}
					}
					break;
				}
				// Case 4 plays a hit-triggered clip and pauses the background; onCompletion
				// resumes the background when some other player finishes.
				case 4:{
					if (FSUtil.IsFileExsit(mPopMusicPath)){
						if (mBKMusic.isPlaying()){
							mBKMusic.pause();
						}
						mPopMusic.setSource(mPopMusicPath);
						mPopMusic.play(mPopMusicPath, false);
					}
					break;
				}
				// Case 5 syncs the play button: while playing it shows mButPlay_Up (the pause
				// image), otherwise the play image.
				case 5:{
					if(aeMediaPlayer!=null && RES_VIDEO==mFSType){
						if(aeMediaPlayer.isPlaying()){
							mButPlay.setImageBitmap(mButPlay_Up);
						}else{
							mButPlay.setImageBitmap(mButPlay_Down);
						}				
					}
					break;
				}	
				// Case 6 receives the buffering percent from onBufferingUpdate; the seek bar's
				// maximum of 100 lets it be used directly.
				case 6:{
					if(aeMediaPlayer!=null && RES_VIDEO==mFSType){
						int bufferingPercent = msg.arg1;
						mSeekBar.setSecondaryProgress(bufferingPercent);
					}
					break;
				}
				// Case 7 runs on each 300 ms timer tick. While the bottom bar is visible and the
				// seek bar is not pressed, mTimerCount grows, otherwise it is reset to 0. On the
				// 11th such tick (about 3.3 s) the bar is hidden, because visible is true whenever
				// the count passes 10.
				case 7:{
					if(aeMediaPlayer!=null && RES_VIDEO==mFSType){
						if(aeMediaPlayer.isPlaying()){
							boolean visible = getVisibleVideoUI() && !mSeekBar.isPressed();
							
							mTimerCount = visible ? mTimerCount+1 : 0;
							if(mTimerCount > 10){
								setVisibleVideoUI(!visible);
							}
							
							int cur_msec = aeMediaPlayer.player.getCurrentPosition();
							int max_msec = aeMediaPlayer.player.getDuration();
							mTimeInfo.setText(mTimeFormatter.format(cur_msec)+"/"+mTimeFormatter.format(max_msec));
							// Position as a percent, e.g. 30000 of 120000 ms gives 25.
							mSeekBar.setProgress((int)(100.0*cur_msec/max_msec));
						}
					}
					break;
				}				
				// Case 8 comes from onInfo; any info code other than buffering start leaves arg1
				// at 0 and takes the else branch.
				case 8:{
					if(aeMediaPlayer!=null && RES_VIDEO==mFSType){
						// arg1: 1 = buffering started, otherwise buffering ended
						if(1==msg.arg1){
							nativeTurnLoading(appPtr,true);
						}else{
							// Playback is restarted when buffering ends, before the native loading
							// indicator is turned off.
							aeMediaPlayer.play(true);
							nativeTurnLoading(appPtr,false);
						}
					}
					break;
				}
				// Case 9 seeks to the seek bar fraction: progress 40 of max 100 on a 200000 ms
				// video gives t = 0.4 and a seek to 80000 ms.
				case 9:{
					if(aeMediaPlayer!=null && RES_VIDEO==mFSType){
						float t = msg.arg1*1.0f/msg.arg2;
						int max_msec = aeMediaPlayer.player.getDuration();
						int cur_msec = (int)(max_msec * t);
						mTimeInfo.setText(mTimeFormatter.format(cur_msec)+"/"+mTimeFormatter.format(max_msec));
						aeMediaPlayer.player.seekTo(cur_msec);				
					}
					break;
				}
				default:
					break;
				}
				
			}
		};
	}
	
	/**
	 * Overlay views, found by tag in initVideoUI; they stay null unless the type is RES_VIDEO.
	 */
	private ImageView 	mButLogo 			= null;
	private TextView 	mVideoTitle			= null;
	protected ImageView mButDownload		= null;
	protected ImageView mButPlayLocal		= null;
	protected View		mLayDownload		= null;
	private ImageView 	mButPlay			= null;
	private Bitmap 		mButPlay_Up			= null;
	private Bitmap 		mButPlay_Down		= null;
	private SeekBar		mSeekBar			= null;
	/**
	 * True only between the start and stop of a user drag, so progress set by case 7 does not
	 * trigger seeks.
	 */
	private boolean		mbSeeking			= false;
	private TextView 	mTimeInfo			= null;
	private ImageView 	mButSensorMode		= null;
	private Bitmap 		mButSensorMode_Up	= null;
	private Bitmap 		mButSensorMode_Down	= null;
	private ImageView 	mButEyeMode			= null;
	private Bitmap 		mButEyeMode_Up		= null;
	private Bitmap 		mButEyeMode_Down	= null;	
    private View mVideo_LayTop    = null;
    private View mVideo_LayBot    = null;

	/**
	 * Started once in onPrepared for video and cancelled in onDestroy.
	 */
	private Timer		mTimer				= null;
	/**
	 * Consecutive timer ticks with the bottom bar shown and untouched, used by case 7 for
	 * auto-hide.
	 */
	private int			mTimerCount			= 0;
    /**
     * Taken from the intent extras and settings in onCreate; mFirPath and mSecPath also form
     * getDownloadDirPath.
     */
    private int 		mFSType;
    private String 		mFirPath;
    private String 		mSecPath;
    private int 		mEyeMode;
    private boolean 	mSensorOn;
	
    private String mDestRootDirPath = null;
    /**
     * Current background track; case 3 plays whatever this holds when the message arrives.
     */
    private String mBKMusicPath = null;
    private String mPopMusicPath = null;
    /**
     * Track the play counter in mLoopMusicPathTimes refers to; OnFSNext resets both to force a
     * fresh count.
     */
    private String mLoopMusicPath;
    private int mLoopMusicPathTimes;
    /**
     * Relative to the download directory; OnFSNext leaves a playing background track running when
     * this default is the current one.
     */
    private String defBKMusicPath = "Music/0.mp3";
	
	/**
	 * Reciprocals of the screen width and height, set in onCreate, so drag distances become
	 * fractions of the screen.
	 */
	private float mDivW = 1.0f, mDivH = 1.0f;
	private final float MPI = 3.1415925f;
	private Handler mHandler = null;
	
	/**
	 * Pixel threshold that both cancels a tap and gates drag rotation.
	 */
	static float LimitedDistanceMove = 10;
    boolean m_bDragMove = false, m_bClicked = false;
    float m_lastClick_x = 0, m_lastClick_y = 0, m_last_x = 0, m_last_y = 0;;

    /**
     * Classification from the previous two-finger move; pan or scale only act when two consecutive
     * moves agree.
     */
    int m_nLastMoveMode = 0;
    /**
     * Pointer positions from the last two-finger event, and their spread at two-finger down as the
     * scale base.
     */
    TouchPoint m_LastPt0 = new TouchPoint(0,0), m_LastPt1 = new TouchPoint(0,0);
    float m_BaseValue = 0;

    boolean m_bScaleMove = false;
    float m_ScaleLastValue = 1.0f;
    
    boolean m_bPanMove = false;   
    TouchPoint m_LastPanPt = new TouchPoint(0,0);
    
	static {
		Log.d( TAG, "LoadLibrary "+TAG );		
		System.loadLibrary( TAG );
	}

    /**
     * Returns the handle stored in appPtr and passed to every other native call.
     */
    public static native long nativeSetAppInterface( VrActivity act, String commandString );
    class TouchPoint {
    	public float x, y;
    	TouchPoint(float x, float y) { 
    		this.x = x; this.y = y; 
    	}
    }

    private TouchPoint createPoint(float x, float y) {
    	return new TouchPoint(x, y);
    }
    
    /**
     * Every press counts as a possible tap; the drag anchor is set only if no drag is already in
     * progress.
     */
    private boolean onDragStart(MotionEvent ev)
    {
        m_bClicked = true;
    	float x = ev.getX(0), y = ev.getY(0);
    	m_lastClick_x = x; m_lastClick_y = y;
    	if (!m_bDragMove)
    	{
	    	m_last_x = x; m_last_y = y;
	    	m_bDragMove = true;
	    	return true;
    	}
    	return false;
    }
    /**
     * Two distances are kept: from the press point, to cancel the tap, and from the drag anchor,
     * to rotate. The anchor is not moved during the drag, so each call sends the offset from where
     * the drag began.
     */
    private boolean onDragMove(MotionEvent ev)
    {
    	float x = ev.getX(0), y = ev.getY(0);
    	
    	float _fDistance_lastClick = (float)Math.sqrt((x-m_lastClick_x)*(x-m_lastClick_x) + (y-m_lastClick_y)*(y-m_lastClick_y));
    	// Once the finger leaves the threshold the gesture is no longer a tap, even if it comes
    	// back.
    	if ( _fDistance_lastClick - LimitedDistanceMove > 0.000001 ) {
    		m_bClicked = false;
    	}
    	Log.v("DragMove", "_fDistance: Click " + _fDistance_lastClick);
    	
    	if (m_bDragMove)
    	{
	    	float _fDistance = (float)Math.sqrt((x-m_last_x)*(x-m_last_x) + (y-m_last_y)*(y-m_last_y));
	    	Log.v("DragMove", "_fDistance: " + _fDistance + ", LimitedDistanceMove: " + LimitedDistanceMove + 
	    			" SDF:" + mDivW + " df: " + mDivH);
	    	if (_fDistance > LimitedDistanceMove)
	    	{
		    	// Per-axis scale factors; dh is twice dw. With mDivW = 1/1000 and a 200 px
		    	// vertical move, dw = 0.2 × MPI/40 ≈ 0.0157.
		    	float dw = MPI / 40.0f, dh = MPI / 20.0f;
		    	
		    	dw = (y-m_last_y) * mDivW * dw;
		    	dh = (x-m_last_x) * mDivH * dh;
		    	
		    	nativeSetCameraRotation(appPtr, dw, dh);
	    	}
	    	return true;
    	}
    	return false;
    }
    /**
     * A press released without passing the threshold toggles the bottom bar. This also runs when a
     * second finger lands, so an unmoved first finger toggles it there.
     */
    private boolean onDragEnd(MotionEvent ev)
    {
    	if (m_bClicked)
    	{
    		setVisibleVideoUI(!getVisibleVideoUI());
    	}
    	m_bClicked = false;
    	m_lastClick_x = 0;
    	m_lastClick_y = 0;
    	
    	if (m_bDragMove)
    	{    	
	    	m_last_x = 0;
	    	m_last_y = 0;
	    	m_bDragMove = false;
	    	return true;
    	}
    	return false;    	
    }
    /**
     * Stores the current distance between the two pointers.
     */
    private boolean onScaleStart(MotionEvent ev)
    {
    	if (!m_bScaleMove) 
    	{
	    	float x = ev.getX(1) - ev.getX(0); 
	    	float y = ev.getY(1) - ev.getY(0);
	    	m_ScaleLastValue = (float)Math.sqrt(x*x + y*y);
	    	m_bScaleMove = true;
	    	return true;
    	}
    	return false;
    }
    /**
     * Records the latest pointer spread while a scale gesture is active.
     */
    private boolean onScaleMove(MotionEvent ev)
    {
    	if (m_bScaleMove) {
	    	float x = ev.getX(0) - ev.getX(1); 
	    	float y = ev.getY(0) - ev.getY(1);
    			x = (float)Math.sqrt(x*x + y*y);
    	    	m_ScaleLastValue = x;
    		return true;
    	}
    	return false;    	
    }
    /**
     * Resets the spread to 1.0 and ends the scale state.
     */
    private boolean onScaleEnd(MotionEvent ev)
    {
    	if (m_bScaleMove)
    	{
			m_ScaleLastValue = 1.0f;
	    	m_bScaleMove = false;
	    	return true;
    	}
    	return false;
    }
    /**
     * Anchors the pan at the midpoint of the two pointers.
     */
    private boolean onPanStart(MotionEvent ev)
    {
    	if (!m_bPanMove) {
	    	m_LastPanPt.x = (ev.getX(0)+ev.getX(1))*0.5f;
	    	m_LastPanPt.y = (ev.getY(0)+ev.getY(1))*0.5f;
    		m_bPanMove = true;
    		return true;
    	}
    	return false;
    }
    /**
     * Computes the midpoint movement since the last event and moves the anchor forward.
     */
    private boolean onPanMove(MotionEvent ev)
    {
    	if (m_bPanMove)
    	{
	    	TouchPoint ptCur = new TouchPoint(0,0), ptDiff = new TouchPoint(0,0);
	    	ptCur.x = (ev.getX(0)+ev.getX(1))*0.5f;
	    	ptCur.y = (ev.getY(0)+ev.getY(1))*0.5f;
	    	ptDiff.x = ptCur.x - m_LastPanPt.x;
	    	ptDiff.y = ptCur.y - m_LastPanPt.y;
	    	m_LastPanPt.x = ptCur.x;
	    	m_LastPanPt.y = ptCur.y;
	    	
	    	TouchPoint ret = createPoint(ptDiff.x, ptDiff.y);
    		return true;
    	}
    	return false;
    }
    private boolean onPanEnd(MotionEvent ev)
    {
    	if (m_bPanMove) {
    		m_LastPanPt = new TouchPoint(0,0);
    		m_bPanMove = false;
    		return true;
    	}
    	return false;    	
    }
    
    /**
     * Resets the mode to 0, so the first two-finger move can only classify, not act.
     */
    private boolean onTwoPointDown(MotionEvent ev)
    {
        m_LastPt0.x = ev.getX(0); m_LastPt0.y = ev.getY(0);
        m_LastPt1.x = ev.getX(1); m_LastPt1.y = ev.getY(1);
        float x = ev.getX(1) - ev.getX(0); float y = ev.getY(1) - ev.getY(0);
        m_BaseValue = (float)Math.sqrt(x*x + y*y);
        m_nLastMoveMode = 0; 
    	return true;
    }
    /**
     * Returns 1 (pan) when both pointers moved in the same direction and the spread stays strictly
     * between 0.8 and 1.2 times the base, otherwise 2 (scale). With base 400, a spread of 440
     * (1.1) can pan, while 500 (1.25) scales. A pointer that did not move gives a zero distance,
     * the cosine becomes NaN, the comparison fails, and the move counts as scale.
     */
    private int getTouchMoveMode(MotionEvent ev)
    {
    	int nRet = 0;
    	// ret: 0 = unknown, 1 = pan, 2 = scale;
        TouchPoint Pt0 = new TouchPoint(0,0), Pt1 = new TouchPoint(0,0);
        Pt0.x = ev.getX(0); Pt0.y = ev.getY(0);
        Pt1.x = ev.getX(1); Pt1.y = ev.getY(1);
        float scvalue = 0.05f;
        
        TouchPoint diff1 = new TouchPoint(Pt1.x-Pt0.x, Pt1.y-Pt0.y);
        
        TouchPoint diffPt0 = new TouchPoint(0,0), diffPt1 = new TouchPoint(0,0);
        diffPt0.x = Pt0.x - m_LastPt0.x; diffPt0.y = Pt0.y - m_LastPt0.y;
        diffPt1.x = Pt1.x - m_LastPt1.x; diffPt1.y = Pt1.y - m_LastPt1.y;
        // Updates the stored positions, so the next call measures movement from this event.
        m_LastPt0.x = Pt0.x; m_LastPt0.y = Pt0.y;
        m_LastPt1.x = Pt1.x; m_LastPt1.y = Pt1.y;
        float _fDistance_pt0 = (float)Math.sqrt((diffPt0.x)*(diffPt0.x) + (diffPt0.y)*(diffPt0.y));
        float _fDistance_pt1 = (float)Math.sqrt((diffPt1.x)*(diffPt1.x) + (diffPt1.y)*(diffPt1.y));
        boolean bSameDirection = (diffPt0.x * diffPt1.x + diffPt0.y * diffPt1.y) / _fDistance_pt0 / _fDistance_pt1 > 0;
        float fScale = (float)Math.sqrt(diff1.x * diff1.x + diff1.y * diff1.y) / m_BaseValue;
        boolean bScaleActMode = ( 1 - 4 * scvalue ) < fScale && fScale < ( 1 + 4 * scvalue );
        if (bSameDirection && bScaleActMode) {
        	nRet = 1;
        } else {
        	nRet = 2;
        }
    	
    	return nRet;
    }
    private boolean onTwoPointUp(MotionEvent ev)
    {
        m_LastPt0 = new TouchPoint(0,0);
        m_LastPt1 = new TouchPoint(0,0);
        m_BaseValue = 0;
        m_nLastMoveMode = 0;
    	return true;
    }
    
    /**
     * Single-finger moves rotate the camera; two-finger moves are classified as pan or scale. The
     * event is then always passed to the base class.
     */
    @Override
    public boolean onTouchEvent( MotionEvent motionEvent )
    {
    	int touchCount = motionEvent.getPointerCount();
    	int statusAndId = motionEvent.getAction();
    	Log.v("onTouchEvent", "sss " + (statusAndId&MotionEvent.ACTION_MASK) + " x: " + motionEvent.getX(0) + " y: " + motionEvent.getY(0));
    	switch ((statusAndId & MotionEvent.ACTION_MASK))
    	{
    	case MotionEvent.ACTION_MOVE:
    		Log.v("onTouchEvent", "ACTION_MOVE");
    		if (1 == touchCount) {
    			onDragMove(motionEvent);
    		} else if (2 == touchCount) {
    			int mtype = getTouchMoveMode(motionEvent);
    			// Acts only when this move and the previous one got the same classification.
    			if (1 == mtype && 1 == m_nLastMoveMode) {
    				onPanMove(motionEvent);
    			} else if (2 == mtype && 2 == m_nLastMoveMode) {
    				onScaleMove(motionEvent);
    			}
    			m_nLastMoveMode = mtype;
    		}
    		break;
    	case MotionEvent.ACTION_DOWN:
    		Log.v("onTouchEvent", "ACTION_DOWN");
    		onDragStart(motionEvent);
    		break;
    	case MotionEvent.ACTION_UP:
    		Log.v("onTouchEvent", "ACTION_UP");
    		onDragEnd(motionEvent);
    		break;
    	case MotionEvent.ACTION_POINTER_DOWN:
    		Log.v("onTouchEvent", "ACTION_POINTER_DOWN");
    		// A second finger ends the drag, so after lifting back to one finger no rotation
    		// happens until a new ACTION_DOWN.
    		if (2 == touchCount) { // 2 point down
    			onDragEnd(motionEvent);
    			onTwoPointDown(motionEvent);
    		    onScaleStart(motionEvent);
    		    onPanStart(motionEvent);
    		}
    		break;
    	case MotionEvent.ACTION_POINTER_UP:
    		Log.v("onTouchEvent", "ACTION_POINTER_UP");
    		// On ACTION_POINTER_UP the count still includes the lifting pointer, so 2 means one
    		// finger remains.
    		if (2 == touchCount) {
    			onScaleEnd(motionEvent);
    			onPanEnd(motionEvent);
    			onTwoPointUp(motionEvent);
    		}
    		break;
    	}
    	
    	return super.onTouchEvent(motionEvent);
    }

	public static native void nativeCommand( long appPtr, String command );
	public static native byte[] nativeGetCodeByte( byte[] data );
	public static native void nativeTurnLoading( long appPtr, boolean isLoading );
	public static native void nativeSetVideoSize( long appPtr, int width, int height );
	public static native void nativeVideoFrameAvailable( long appPtr );
	public static native void nativeVideoCompletion( long appPtr );
	public static native SurfaceTexture nativePrepareNewVideo( long appPtr );
    public static native void nativeSetCameraRotation( long appPtr, float x, float y );
    public static native void nativeTurnSensor( long appPtr, boolean on );
    public static native void nativeSetEyeMode( long appPtr, int mode );
    	
	/**
	 * Returns the bytes from mPanoDataUtils for the URL.
	 */
	public static byte[] jniLoadImageFromUrl ( String url ) {
		byte[] textureImage = mPanoDataUtils.loadImageBytes( url, false );
		return textureImage;
	}

	/**
	 * A null path is turned into "", so the caller always gets a string.
	 */
	public static String jniLoadImagePathFromUrl ( String url ) {
		String imagePath = mPanoDataUtils.loadImagePath( url );
		if(imagePath == null) { imagePath = ""; }
		return imagePath;
	}

	//FS
	protected void OnFSInfo(String fileName) {
		Log.d(TAG,"OnFSInfo: "+fileName);
	}
	public void onFSSceneBeg() {
	}			
	public void onFSSceneEnd() {	
	}	  			
	/**
	 * Stops any pop clip first. A music name that is not an existing file is resolved under the
	 * download directory: "a" becomes <firPath>/<secPath>/Download/Music/a.mp3. When no file
	 * exists the background track is stopped, unless it is the default one; otherwise the track is
	 * scheduled through case 3 after 1.5 s with a fresh play count.
	 */
	public void OnFSNext(double dLat, double dLng, float dAltitude, String szMusicUrl, String szPhotoUrl ) {
	    if (mPopMusic.isPlaying()){
			mPopMusic.stop();
	    }
		String fileName = getDownloadDirPath() + "Music/" + szMusicUrl + ".mp3";
		if (!FSUtil.IsFileExsit(szMusicUrl)){
			szMusicUrl = fileName;
		}
		if (!FSUtil.IsFileExsit(szMusicUrl)){
			if (!(getDownloadDirPath()+defBKMusicPath).equals(mBKMusicPath)&&mBKMusic.isPlaying()){
				mBKMusic.stop();
			}
		}else{
			mBKMusicPath = szMusicUrl;
			mLoopMusicPath = "";
			mLoopMusicPathTimes = 0;
			mHandler.sendEmptyMessageDelayed(3, 1500);
		}
	}
	/**
	 * Reacts only to hit meshes whose name contains ".mp3"; the name is resolved under the
	 * download directory and played through case 4 after 500 ms.
	 */
	public void OnFSHit( boolean hitMesh, String szHitMeshName, float fHitX, float fHitY ){
		if (hitMesh&&-1!=szHitMeshName.lastIndexOf(".mp3")){
			String fileName = getDownloadDirPath() + szHitMeshName;
			if (FSUtil.IsFileExsit(fileName)){
				mPopMusicPath = fileName;
				mHandler.sendEmptyMessageDelayed(4, 500);
			}
		}		
	}		  				
	/**
	 * With firPath "A" and secPath "B" this gives "A/B/Download/".
	 */
	private String getDownloadDirPath(){
		return mFirPath + "/" + mSecPath + "/Download/";
	}
	
	/**
	 * Checks run in the order background, pop, video, so if several are playing the last match is
	 * the one recorded and resumed.
	 */
	@Override protected void onPause()
	{
		Log.d( TAG, this + " onPause()" );
		super.onPause();
		mTypePause = 0;
		if ( mBKMusic.isPlaying() ) {
			mBKMusic.pause();
			mTypePause = 1;
		}
		if ( mPopMusic.isPlaying() ) {
			mPopMusic.pause();
			mTypePause = 2;
		}
		if ( aeMediaPlayer.isPlaying() ) {
			aeMediaPlayer.pause();
			mTypePause = 3;
		}
	}

	/**
	 * Resumes only the player recorded in onPause, and only if it is still paused.
	 */
	@Override protected void onResume()
	{
		Log.d( TAG, this + " onResume()" );
		super.onResume();
		if ( 3==mTypePause && aeMediaPlayer.isPaused() ) {
			aeMediaPlayer.resume();
		}else if ( 2==mTypePause && mPopMusic.isPaused() ) {
			mPopMusic.resume();
		}else if ( 1==mTypePause && mBKMusic.isPaused() ) {
			mBKMusic.resume();
		}
	}

	/**
	 * The timer is cancelled and pending messages are removed before the players are released, so
	 * no queued case runs against a released player.
	 */
	@Override protected void onDestroy()
	{
		Log.d( TAG, this + " onDestroy()" );
		super.onDestroy();
		abandonAudioFocus();
		
		if( mTimer != null ){
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		aeMediaPlayer.release();
		aeMediaPlayer	= null;
		mBKMusic.release();
		mBKMusic		= null;
		mPopMusic.release();
		mPopMusic		= null;
		mHandler		= null;
	}
	
	/**
	 * End of video notifies native and refreshes the button after 1.5 s. End of the background
	 * track re-posts case 3, which replays it while the count allows. Any other completion resumes
	 * a paused background track.
	 */
	public void onCompletion(MediaPlayer mediaPlayer) {
		if( aeMediaPlayer.player == mediaPlayer ) {
			nativeVideoCompletion( appPtr );
			mHandler.sendEmptyMessageDelayed(5, 1500);
		} else if ( mBKMusic.player == mediaPlayer ) {
			mHandler.sendEmptyMessageDelayed(3, 1500);
		}else{
			if ( mBKMusic.isPaused() ) {
				mBKMusic.resume();
			}
		}
	}  	

	/**
	 * Sent through the handler so the seek bar is updated on the UI thread.
	 */
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		if( aeMediaPlayer.player == mediaPlayer ) {
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = percent;
			mHandler.sendMessageDelayed(msg, 10);
		}	
	}     

	/**
	 * Returning true reports the info event as handled.
	 */
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		if( aeMediaPlayer.player == mediaPlayer ) {
			Message msg = new Message();
			msg.what = 8;
			if(MediaPlayer.MEDIA_INFO_BUFFERING_START==what){
				msg.arg1 = 1;
			}else if(MediaPlayer.MEDIA_INFO_BUFFERING_END==what){
				msg.arg1 = 0;				
			}
			mHandler.sendMessageDelayed(msg, 10);				
		}	
	    return true;
	}        
      
	/**
	 * On prepare the player is rewound and the onInitialized hook runs. For video, one timer is
	 * started that posts case 7 immediately and then every 300 ms.
	 */
	public void onPrepared(MediaPlayer mediaPlayer) {
		if( aeMediaPlayer.player == mediaPlayer ) {
    		aeMediaPlayer.rewind();
    		onInitialized();
			if( RES_VIDEO==mFSType ){
			    if(mTimer == null){
			    	mTimer = new Timer();
			    	mTimer.schedule(new TimerTask() { 
						@Override
						public void run() { 
							// mHandler is set to null in onDestroy, which cancels this timer; a
							// tick already under way may still run.
							if(mHandler!=null){
								mHandler.sendEmptyMessageDelayed(7, 10);
							}
						} 
					}, 0, 300); 						
			    }
				mHandler.sendEmptyMessageDelayed(5, 100);
			}
		}
	}	
	
	/**
	 * Returning false means MediaPlayer will then call onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "MediaPlayer.OnErrorListener - " + "what : " + what + ", extra : " + extra);

		return false;
	}	    
	    
	/**
	 * Tells the native side a new frame is ready in the texture it created.
	 */
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    	nativeVideoFrameAvailable(appPtr);
	}    
	
	/**
	 * A zero dimension is not sent to native.
	 */
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		Log.v( TAG, String.format( "onVideoSizeChanged: %dx%d", width, height ) );
		if( width != 0 && height != 0 ) {
			nativeSetVideoSize( appPtr, width, height );
		} else {
			Log.e( TAG, "The video size is 0. Could be because there was no video, no display surface was set, or the value was not determined yet." );
		}
	}	
	
	/**
	 * Only logs; playback is not changed on focus loss.
	 */
	@Override
	public void onAudioFocusChange(int focusChange)
	{
		switch ( focusChange )
		{
			case AudioManager.AUDIOFOCUS_LOSS:
				Log.d( TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS" );
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				Log.d( TAG, "onAudioFocusChangedListener: AUDIOFOCUS_GAIN" );
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				Log.d( TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS_TRANSIENT" );
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				Log.d( TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK" );
				break;
		}
	}

	/**
	 * The frame listener is removed before the surface is released, so no frame callbacks arrive
	 * for a released surface.
	 */
	public void stopMovie()
	{
		Log.d( TAG, "stopMovie()" );
		if( aeMovieTexture != null )
		{
			aeMovieTexture.setOnFrameAvailableListener( null );
			aeMovieSurface.release();
			aeMovieSurface	= null;
			aeMovieTexture	= null;
		}
		if( aeMediaPlayer != null )
		{
			Log.d( TAG, "movie stopped" );
			aeMediaPlayer.stop();
		}
		abandonAudioFocus();
	}
	
	/**
	 * Runs startMovie on a new thread so the caller, such as onCreate, does not block while the
	 * source is set.
	 */
	public void startMovieFromNative( final String videoPath )
    {        
		(new Thread(new Runnable() 
		{
			public void run() 
			{
		        Log.d(TAG,"startMovieFromNative");
		    	startMovie( videoPath );
			}
		})).start();
    }	

	/**
	 * Audio focus is requested and a new native texture and surface are created before the source
	 * is set. Frames then reach native through onFrameAvailable, and the end of playback through
	 * onCompletion.
	 */
	public void startMovie( final String moviePath )
	{
		Log.v( TAG, "startMovie "+moviePath);
		synchronized(this) {
			requestAudioFocus();
			aeMovieTexture	= nativePrepareNewVideo( appPtr );
			aeMovieTexture.setOnFrameAvailableListener( this );
			aeMovieSurface = new Surface( aeMovieTexture );

			if ( aeMediaPlayer != null ) {	
				aeMediaPlayer.release();
			}

			Log.v( TAG, "MediaPlayer.create" );
			synchronized(this) {
				aeMediaPlayer.setSource( moviePath );
			}
			aeMediaPlayer.player.setOnVideoSizeChangedListener( this );
			aeMediaPlayer.player.setOnCompletionListener( this );
			aeMediaPlayer.player.setSurface( aeMovieSurface );
			aeMediaPlayer.setVolume(1.0f);
		}		
	}

	/**
	 * Does nothing once abandonAudioFocus has cleared aeAudioManager.
	 */
	private void requestAudioFocus() 
	{
		if( aeAudioManager != null ) 
		{
			int result = aeAudioManager.requestAudioFocus( this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN );

			if( result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ) {
				Log.d( TAG, "startMovie(): GRANTED audio focus" );
			}
			else if( result == AudioManager.AUDIOFOCUS_REQUEST_FAILED ) {
				Log.d( TAG, "startMovie(): FAILED to gain audio focus" );
			}
		}
	}

	private void abandonAudioFocus()
	{
		if( aeAudioManager != null )
		{
			aeAudioManager.abandonAudioFocus( this );
			aeAudioManager = null;
		}
	}
	
	/**
	 * Inflates the overlay layout from assets, finds its views by tag, loads the button and seek
	 * bar images, wires the controls, and adds the overlay over the renderer's content.
	 */
	private void initVideoUI(){
		XmlResourceParser xmlResourceParser=null;
		try {
			xmlResourceParser = this.getAssets().openXmlResourceParser("assets/root/layout_video.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}		
		View view = LayoutInflater.from(this).inflate(xmlResourceParser, null);
		xmlResourceParser.close();
        mVideo_LayTop = view.findViewWithTag("tagLayTop");
        mVideo_LayBot = view.findViewWithTag("tagLayBot");
        mButLogo = (ImageView) view.findViewWithTag("tagBtnLogo");
    	mVideoTitle = (TextView) view.findViewWithTag("tagTitle");
    	mLayDownload = view.findViewWithTag("tagRelDown");
        mButDownload = (ImageView) view.findViewWithTag("tagBtnDown");
        mButPlayLocal = (ImageView) view.findViewWithTag("tagBtnPlayLocal");
        mButPlay = (ImageView) view.findViewWithTag("tagBtnPlay");
    	mSeekBar = (SeekBar) view.findViewWithTag("tagSeekBar");
    	mTimeInfo = (TextView) view.findViewWithTag("tagTimeInfo");
    	mButSensorMode = (ImageView) view.findViewWithTag("tagSensorMode");
    	mButEyeMode = (ImageView) view.findViewWithTag("tagEyeMode");
    	
		mButPlay_Up	= FileUtils.loadBitmap( this, "root/video_pause.png", 0, 0 );
		mButPlay_Down	= FileUtils.loadBitmap( this, "root/video_play.png", 0, 0 );
    	mButPlay.setImageBitmap(mButPlay_Up);    	
    	mButPlay.setClickable(true);
    	mButPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(aeMediaPlayer!=null){
					if(aeMediaPlayer.isPlaying()){
						aeMediaPlayer.pause();
					}else if(aeMediaPlayer.isPaused()){
						aeMediaPlayer.resume();
					}else{
						aeMediaPlayer.rewind();
					}
					mHandler.sendEmptyMessageDelayed(5, 100);	
				}
			}
		});
    	
        Bitmap up = FileUtils.loadBitmap(this, "root/seekthumb_up.png", 0, 0);
        Bitmap dn = FileUtils.loadBitmap(this, "root/seekthumb_dn.png", 0, 0);
        StateListDrawable thumb = new StateListDrawable();
        // The thumb shows the "up" image when not focused, selected or pressed, and the "dn" image
        // while pressed.
        thumb.addState(new int[] { -android.R.attr.state_focused,
                -android.R.attr.state_selected,-android.R.attr.state_pressed},new BitmapDrawable(
        		this.getResources(), up));
        thumb.addState(new int[] { android.R.attr.state_pressed}, new BitmapDrawable(this.getResources(),
                dn));
        mSeekBar.setThumb(thumb);    	
    	
        Bitmap bg = FileUtils.loadBitmap(this, "root/seekbar_bg.png", 0, 0);
        Bitmap pro = FileUtils.loadBitmap(this, "root/seekbar_pro.png", 0, 0);
        Bitmap prosec = FileUtils.loadBitmap(this, "root/seekbar_prosec.png", 0, 0);
        // Replaces each layer's image; the two progress layers are wrapped in left-anchored
        // horizontal ClipDrawables, so only the filled fraction is drawn.
        LayerDrawable l = (LayerDrawable)mSeekBar.getProgressDrawable();
        for(int i = 0 ;i < l.getNumberOfLayers();i++){
            switch (l.getId(i)) {
            case android.R.id.background:
            	BitmapDrawable b = new BitmapDrawable(this.getResources(), bg);
            	l.setDrawableByLayerId(android.R.id.background,b);
                break;
            case android.R.id.progress:
            	BitmapDrawable c = new BitmapDrawable(this.getResources(), pro);
            	l.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(c, Gravity.LEFT, ClipDrawable.HORIZONTAL));
            	break;
            case android.R.id.secondaryProgress:
            	BitmapDrawable d = new BitmapDrawable(this.getResources(), prosec);
            	l.setDrawableByLayerId(android.R.id.secondaryProgress, new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL));
            	break;
            default:
                break;
            }
        }
        
    	// A maximum of 100 matches the percent values set by cases 6 and 7.
    	mSeekBar.setMax(100);
    	mSeekBar.setProgress(0);
    	mSeekBar.setSecondaryProgress(0);
    	mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	mbSeeking = false;
				Message msg = new Message();
				msg.what = 9;
				msg.arg1 = seekBar.getProgress();
				msg.arg2 = seekBar.getMax();
				mHandler.sendMessageDelayed(msg, 100);            	
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	mbSeeking = true; 
            }
    			
            // Seeks only during a user drag, posting one case 9 per change after 100 ms.
            @Override
			public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
            	if(mbSeeking){
					Message msg = new Message();
					msg.what = 9;
					msg.arg1 = seekBar.getProgress();
					msg.arg2 = seekBar.getMax();
					mHandler.sendMessageDelayed(msg, 100);
            	}
    		}
    	});    	
    	
    	mTimeInfo.setText( "00:00:00/00:00:00" );
    	    	
		mButSensorMode_Up	= FileUtils.loadBitmap( this, "root/video_sensor_on.png", 0, 0 );
		mButSensorMode_Down	= FileUtils.loadBitmap( this, "root/video_sensor_off.png", 0, 0 );
    	mButSensorMode.setImageBitmap(mButSensorMode_Up);    	
    	mButSensorMode.setClickable(true);
    	mButSensorMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the sensor in native and swaps the button image to match.
				mSensorOn = !mSensorOn;
				nativeTurnSensor( appPtr, mSensorOn );
		    	mButSensorMode.setImageBitmap(mSensorOn?mButSensorMode_Up:mButSensorMode_Down);
			}
		});
    	
		mButEyeMode_Up	= FileUtils.loadBitmap( this, "root/video_eye_on.png", 0, 0 );
		mButEyeMode_Down	= FileUtils.loadBitmap( this, "root/video_eye_off.png", 0, 0 );
    	mButEyeMode.setImageBitmap(mButEyeMode_Up);    	
    	mButEyeMode.setClickable(true);
    	mButEyeMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between EYE_ONE (0) and EYE_TWO (1); EYE_TWO, the default, shows the "on" image.
				mEyeMode = 1 - mEyeMode;
				nativeSetEyeMode( appPtr, mEyeMode );
		    	mButEyeMode.setImageBitmap(EYE_TWO==mEyeMode?mButEyeMode_Up:mButEyeMode_Down);
			}
		});
    	
		Bitmap logo_up	= FileUtils.loadBitmap( this, "root/video_logo.png", 0, 0 );
		mButLogo.setImageBitmap(logo_up);
    	mVideoTitle.setText( "PanoVideoPlayer" );
    	mVideoTitle.setVisibility(View.GONE);
    	
		// The download area and the title are hidden in this overlay.
		mLayDownload.setVisibility(View.GONE);
		addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  
				RelativeLayout.LayoutParams.MATCH_PARENT));   	
	}
	

	/**
	 * Reflects only the bottom bar, and is false before initVideoUI has built it.
	 */
	public boolean getVisibleVideoUI(){
		if(mVideo_LayBot!=null&&mVideo_LayBot.getVisibility()==View.VISIBLE){    			
			return true;
		}
		return false;
	}
	
	/**
	 * Needs both bars to exist but changes only the bottom bar's visibility.
	 */
	public void setVisibleVideoUI(boolean visible){
		if(mVideo_LayTop!=null&&mVideo_LayBot!=null){    			
			mVideo_LayBot.setVisibility( visible?View.VISIBLE:View.GONE );
		}		
	}
	
	/**
	 * Hook run after the video is prepared, or directly when there is no video.
	 */
	protected void onInitialized(){}

	/**
	 * The handler must exist and appPtr must be set before the player or native callbacks can use
	 * them. Integer.parseInt throws if "fstype" is missing or not a number.
	 */
	@Override
	protected void onCreate( Bundle bund ) {
		Log.d( TAG, "onCreate" );
		super.onCreate( bund );
		
		//get parameter
	    mFirPath = getIntent().getStringExtra("firPath");
	    mSecPath = getIntent().getStringExtra("secPath");
	    mFSType  = Integer.parseInt(getIntent().getStringExtra("fstype"));
	    
	    //set default param
	    mEyeMode = EYE_TWO;
	    mSensorOn = true;	    

		mDivW = 1 / ( float ) ( FSUtil.getScreenW(this) );
		mDivH = 1 / ( float ) ( FSUtil.getScreenH(this) );
		
	    createHandler();
		mPanoDataUtils = new FileUtils( this, mFirPath + "/Cache" );

		mBKMusic		= new MusicPlayer(this);
		mBKMusic.setVolume(1.0f);
		mPopMusic		= new MusicPlayer(this);
		mPopMusic.setVolume(0.4f);
		
		//startup native layer
		String commandString = "<FirPath><" + mFirPath + ">";
		commandString += "<SecPath><" + mSecPath + ">";
		commandString += "<FSType><" + mFSType + ">";
		if( RES_VIDEO==mFSType ){
			commandString += "<VideoType><1>";
		}else{
			commandString += "<VideoType><0>";
		}
		appPtr = nativeSetAppInterface( this, commandString );
		
		aeMediaPlayer	= new AudioPlayer( MainActivity.this, "FSAE123" );
		aeAudioManager	= ( AudioManager ) getSystemService( Context.AUDIO_SERVICE );

		// A scene plays Download/Video/AE.mp4 when that file exists; otherwise initialization
		// finishes at once.
		if ( RES_SCENE==mFSType ) {
			String videoPath = getDownloadDirPath() + "Video/AE.mp4";
			if ( !FSUtil.IsFileExsit( videoPath ) ) {
			}
			if ( FSUtil.IsFileExsit( videoPath ) ) {
				startMovieFromNative( videoPath );
			}else {
				onInitialized();
			}
		} else if ( RES_VIDEO==mFSType ) {
			mTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());  
			mTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0")); 
			aeMediaPlayer.setDecryptEnabled( false );
			initVideoUI();
			startMovieFromNative(mSecPath);
		} else {
			onInitialized();
		}		
	}
}
