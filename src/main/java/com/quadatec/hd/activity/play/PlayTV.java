/*
 * Lets the user steer playback on the TV side from this device, and redraws the controls from the
 * replies that come back. Play, pause, seek, speed, stop and volume requests go out through
 * application.proxy. onCreate builds the views, wires the listeners, registers the receiver and
 * then calls doCheckPlay, which queries, resumes, starts or first connects. The receiver passes
 * each reply by message type to a handle method, and that method sets the title, setDisplaySpeed
 * and setDisplayDuration. Between replies, seekBarRunnable moves the shown position once a second
 * by the reported speed. Episode switches go through AuthChargeTask into chargeHandler, which
 * replays on the TV or opens PlayPad. Much state sits on the shared SuperVodHDApplication (current
 * content, list type, play time, the static curPlayingIndex), so what this screen sets is seen by
 * other screens.
 */
package com.quadatec.hd.activity.play;

import static com.quadatec.hd.application.SuperVodHDApplication.curPlayingIndex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.adapter.PlaySelectionsAdapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.constant.Constants;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.MediaAsset.MediaType;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.model.TvAsset;
import com.quadatec.hd.model.TvAsset.Episode;
import com.quadatec.hd.model_extend.CollectAsset;
import com.quadatec.hd.model_extend.PlayControlAsset;
import com.quadatec.hd.pay.AuthChargeTask;
import com.quadatec.hd.rcserver.define.MessageCode;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.rcserver.request.PlayControl.PlayControlType;
import com.quadatec.hd.rcserver.request.PlayList.PlayListType;
import com.quadatec.hd.rcserver.request.PlayList.ValidFieldFlag;
import com.quadatec.hd.rcserver.request.VolumeControl.Mute;
import com.quadatec.hd.rcserver.request.VolumeControl.Volume;
import com.quadatec.hd.rcserver.response.PlayControl;
import com.quadatec.hd.rcserver.response.PlaySingle;
import com.quadatec.hd.rcserver.response.StartService;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.rcserver.response.SystemMsg;
import com.quadatec.hd.service.VideoService;
import com.quadatec.hd.utils.HDKeyMenu;
import com.quadatec.hd.utils.OperateCollect;
import com.quadatec.hd.utils.OperateUpAndDown;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.hd.widget.HdSlidingDrawer;
import com.quadatec.hd.widget.HdSlidingDrawer.OnDrawerCloseListener;
import com.quadatec.hd.widget.HdSlidingDrawer.OnDrawerOpenListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No video is played here. Every time, speed and title on screen comes from a TV reply, or from
 * the local one-second estimate that runs between replies.
 */
public class PlayTV extends BaseActivity  {

    private final static String TAG = PlayTV.class.getSimpleName();
    
    /**
     * Set to true once a play, query-status or system-playing reply succeeds. Only then do
     * playBack and playBack_auth hand the bundle back to the video service.
     */
    private boolean isPlayMsgBack = false;
    /**
     * While true, taps, long presses and the auto-hide timer act only on the unlock button and
     * leave the full control panels hidden.
     */
    private boolean isLock = false;
    
    private ImageButton playBtn;
    private ImageButton previousBtn;
    private ImageButton nextBtn;
    private Button stopBtn;
    private ImageButton backBtn;
    private ImageButton lockBtn;
    private ImageButton padBtn;
    private ImageButton soundBigBtn;
    private ImageButton soundLowBtn;
    private ImageButton soundSilenceBtn;
    private ImageButton playtv_unlock_btn;
    private TextView scaleView;
    
    private TextView tv_playtime;
    private TextView tv_durationTime;
    private TextView tv_videoName;
    
    private SeekBar seekbar;
    
    private ViewGroup playtv_header_group;
    private ViewGroup playtv_right_group;
    private ViewGroup playtv_footer_group;
    private HdSlidingDrawer slidingDrawer;
    /**
     * Shared by the panel pair (showView/hiddenView) and the unlock pair
     * (showUnLockView/hiddenUnLockView), so one flag tells a tap whether to hide or to show
     * whichever set the lock mode uses.
     */
    private boolean isShow = false;
    
    private TextView collectView;
    private TextView upView;
    private TextView downView;
    
    private ListView playListView;
    
    private PlaySelectionsAdapter playSelectionsAdapter;
    
    private NotificationManager notificationManager;
    
    private MessageCode msgCode;//RC所有消息结果码

    /**
     * Only setDisplaySpeed writes this, from the speed the TV reports. playControl reads it to
     * choose whether the play button sends Pause or Play.
     */
    private PlayControlType playControlType = PlayControlType.Pause;//放像的快进、快退、速度表示控制变量
    
    /**
     * All three handlers are created with the activity on the main thread, so their runnables run
     * there and may change views directly.
     */
    private Handler seekBarHandler = new Handler();//放像进度回调
    private Handler hiddenViewHandler = new Handler();//显示与隐藏横向菜单界面及竖行菜单界面处理
    private Handler exitPlayHandler = new Handler();//放像进退出处理
    
    private int duration = 0;//放像的总时间
    private int currentPosition = 0;//放像的当前位置时间
    /**
     * Seconds added to the shown position on each tick. 0 freezes it, a negative value moves it
     * back, and a value such as 4 moves the bar 4 seconds every second.
     */
    private int scale = 1;//放像的当前速度
    /**
     * The index being switched to by the drawer or the previous/next buttons. It becomes
     * curPlayingIndex only when chargeHandler accepts the charge.
     */
    private int operatePosition = 0;
    
    /**
     * Number of episodes, used to bound previous/next. It is set from the episode list in
     * setIntentData, handleQueryStatus and setEpisodeListView.
     */
    private int listDataSize;
    
    private boolean collectFlag = false;//电视端收藏标识
    /**
     * exitPlayRunnable and chargeHandler read this flag to choose between moving playback to
     * PlayPad and the normal close or replay. chargeHandler clears it once PlayPad is started.
     */
    private boolean isClickPadBtn = false;//是否点击Pad推送按钮,默认为false(初始别认为点击)
    
    private RelativeLayout playtv_backgroud_view;
    private RelativeLayout tvorpad_processLayout_view;
    
    /**
     * Compared with the TV's current content in doCheckPlay and handleStartService, to tell
     * whether the TV already plays what this screen was opened for. It is null until setIntentData
     * runs.
     */
    private String currentAssetId = null;
    /**
     * Turned into an empty string in setIntentData when the intent has no list id, so the
     * equalsIgnoreCase call in handleStartService always has a receiver.
     */
    private String currentListId = "";
    /**
     * Holds a PlayListType value. It defaults to NonList when the intent carries none, and
     * handleQueryStatus overwrites it with the TV's own list type.
     */
    private int listType;
    private String currentName;
    private AlertDialog.Builder alertBuilder;
    private Dialog alertDialog;
    private Toast toast;
    private ProgressDialog conDialog;
    private SuperVodHDApplication application;
    private Bundle bundle;
    /**
     * The Content list last sent with playList. chargeHandler resends it when the user switches
     * episode, and handleQueryStatus replaces it with the TV's own list.
     */
    private List<Content> contents;
    
    private int stopInterval = 3 * 1000;//stop button unable time;
    /**
     * The episode whose authorisation is in flight. chargeHandler reads its id, name and media
     * type when the result arrives, so it must be set before AuthChargeTask is executed.
     */
    private Episode payEpisode = null;
    
    /**
     * 播控界面的操作Id处理
     */
    private OnClickListener onClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.playtv_lock_btn){
                hiddenView();
                showUnLockView();
                isLock = true;
            }else if(v.getId() == R.id.playtv_unlock_btn){
                hiddenUnLockView();
                showView();
                isLock = false;
            }else if(v.getId() == R.id.playtv_play_btn){
                playControl();
            }else if(v.getId() == R.id.playtv_nav_back_btn){
                playBack();
            }else if(v.getId() == R.id.playtv_nav_stop_btn){
                playStopBtnClick();
            }
            else if(v.getId() == R.id.tv_fav){
                // collectFlag mirrors the state collectHandler last drew, so this one button
                // toggles: it removes the asset when collected and adds it otherwise. The handler
                // redraws the button when the operation reports back.
                if (collectFlag) {
                    operateCollect.delCollects(application.padOrTvPlayControlAsset.getAssetId());
                } else {
                    operateCollect.addCollect(application.padOrTvPlayControlAsset.getAssetId(), application.padOrTvPlayControlAsset.getName());
                }
            }else if(v.getId() == R.id.tvUp){
                // The up view passes 10 and the down view passes 1 to upAndDownClick, which
                // forwards the value unchanged to handleUpAndDown.
                upAndDownClick(10);
            }else if(v.getId() == R.id.tvNext){
                upAndDownClick(1);
            }else if(v.getId() == R.id.playtv_previous_btn){
                previousAndNextClick("up");
            }else if(v.getId() == R.id.playtv_next_btn){
                previousAndNextClick("down");
            }else if(v.getId() == R.id.playtv_pad_btn){
                changeTvToPad();
            }else if(v.getId() == R.id.sound_big_btn){
            	// Each volume button sets one field and marks the other as Invalid. Up and down
            	// change the level and leave mute alone, silence toggles mute and leaves the level
            	// alone, and all three pass a percent of 0.
            	changeVolume(Volume.Increase.getVolume(),Mute.Invalid.getMute(),0);
            }else if(v.getId() == R.id.sound_low_btn){
            	changeVolume(Volume.Decrease.getVolume(),Mute.Invalid.getMute(),0);
            }else if(v.getId() == R.id.sound_silence_btn){
            	changeVolume(Volume.Invalid.getVolume(),Mute.MuteSetOrCancle.getMute(),0);
            }
            // Any click, whatever the button, restarts both five-second auto-hide timers. Removing
            // before posting keeps at most one pending copy of each runnable.
            hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
            hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
            hiddenViewHandler.postDelayed(hiddenViewRunnable, 5*1000);
            hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5*1000);
        }
    };
    /**
     * 播放进度条拖动事件
     */
    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
        
        int seekTime = 0;
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTime is a field of the listener, so a drag keeps its value until the next drag.
            // A drag to 0 is sent as 1.
            if(seekTime == 0){
                seekTime = 1;
            }
            seekbarControl(seekTime);
            // Restarts the auto-hide timers that onStartTrackingTouch cancelled, so the panels
            // stay up for the whole drag and hide five seconds after release.
            hiddenViewHandler.postDelayed(hiddenViewRunnable, 5*1000);
            hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5*1000);
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
            hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
            
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are taken here. The setProgress calls in seekBarRunnable and
            // setDisplayDuration also fire this callback, with fromUser false, and must not stop
            // the tick.
            if(fromUser){
                // The tick is stopped at the first drag step so it cannot overwrite the dragged
                // position. The reply to seekbarControl restarts it through handlePlayControl and
                // setDisplayDuration.
                seekBarHandler.removeCallbacks(seekBarRunnable);
                seekTime = progress;
                tv_playtime.setText(StringUtil.timeToStr(seekTime));
            }
            
        }
    };
    /**
     * 电视端远程推送或通知栏推送信息处理
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
                    // Any broadcast, even an error or one without data, first ends the waiting
                    // dialog that the request showed.
                    if(conDialog != null && conDialog.isShowing()){
                        conDialog.cancel();
                    }
                    Bundle receiveBundle = intent.getExtras();
                    if (receiveBundle == null)// VideoService 的广播都带数据
                        return;
                    
                    // An exception extra closes the screen through showErrorMessage, and no data
                    // is read from the bundle.
                    if (receiveBundle.containsKey("exception")) {
                        showErrorMessage(receiveBundle.getString("exception"));
                    } else if (receiveBundle.containsKey("data")) {
                        SuperModel response = (SuperModel) receiveBundle.getSerializable("data");
                        // msgType decides the concrete class for the cast. QUERY_STATUS and
                        // START_SERVICE both arrive as StartService, and PLAY_SINGLE and PLAY_LIST
                        // both arrive as PlaySingle.
                        switch (response.msgType) {
                            case APPLY_RCMIP:
                                // Only OK passes silently. Any other code is looked up in
                                // msgCode and ends the screen through showErrorMessage.
                                if (response.operationCode != msgCode.SUCCESS) {
                                    showErrorMessage(msgCode.getMap().get(response.operationCode));
                                }
                                break;
                                
                            case START_SERVICE:
                                StartService start = (StartService) response;
                                handleStartService(start);
                                break;
                            case SYSTEM_MSG:
                                SystemMsg systemMsg = (SystemMsg) response;
                                handleSystemMsg(systemMsg);
                                break;
                            case QUERY_STATUS:
                                StartService queryStatus = (StartService) response;
                                handleQueryStatus(queryStatus);
                                break;
                            case PLAY_SINGLE:
                                PlaySingle playSingle = (PlaySingle) response;
                                handlePlaySingle(playSingle);
                                break;
                            case PLAY_LIST:
                            	PlaySingle playList = (PlaySingle) response;
                                handlePlayList(playList);
                                break;
                            case PLAY_CONTROL:
                                PlayControl playControl = (PlayControl) response;
                                handlePlayControl(playControl);
                                break;
                            case STOP_PLAY:
                                // Stopping is handed to exitPlayRunnable, which decides between
                                // moving playback to the pad and closing the screen.
                                exitPlayHandler.post(exitPlayRunnable);
                                break;
                            default:
                                if (response.operationCode != msgCode.SUCCESS) {
                                    showErrorMessage(msgCode.getMap().get(response.operationCode));
                                }
                                break;
                        }
                        
                    }
                
        }
    };

    /**
     * Local clock between TV replies: it adds scale seconds per tick and reposts itself only while
     * the position stays within 0..duration. setDisplayDuration starts it, and any control request
     * stops it.
     */
    Runnable seekBarRunnable = new Runnable() {
        
        @Override
        public void run() {
            currentPosition += scale * 1;
            
            // Example with duration 100: position 98 at scale 4 becomes 102, is clamped to 100,
            // and the tick stops reposting. At scale -2, position 1 becomes -1, is clamped to 0,
            // and the tick stops as well.
            if (currentPosition < 0){
                currentPosition = 0;
            }
            else if (currentPosition > duration){
                currentPosition = duration;
            }else if (currentPosition>=0 && currentPosition<=duration){
                seekBarHandler.postDelayed(seekBarRunnable, 1 * 1000);
            }

            tv_playtime.setText(StringUtil.timeToStr(currentPosition));
            seekbar.setProgress(currentPosition);
            // Kept on the application because play() sends curPlayTime as the start position, so a
            // replay resumes from this estimate.
            application.curPlayTime = currentPosition;
        }
    };
    
    /**
     * Posted with a five-second delay by clicks, by drawer closes, by the end of a seek drag and
     * by showView, so the panels hide after five seconds without input.
     */
    Runnable hiddenViewRunnable = new Runnable() {
        
        @Override
        public void run() {
            hiddenView();
            
        }
    };
    /**
     * Counterpart for the lock-mode unlock button. It is posted alongside hiddenViewRunnable and
     * by showUnLockView.
     */
    Runnable hiddenUnlockRunnable = new Runnable() {
        
        @Override
        public void run() {
            hiddenUnLockView();
        }
    };
    /**
     * 退出放像，处理是Pad推送主动退出还是电视主动退出
     */
    Runnable exitPlayRunnable = new Runnable() {
        @Override
        public void run() {
            
            // The remote-control connection is dropped in both branches, before the pad hand-off
            // is charged and before the screen closes.
            application.proxy.disconnect();
            exitPlayHandler.removeCallbacks(exitPlayRunnable);
            if(isClickPadBtn){
                // Builds an Episode from the current id, name and media type so that the usual
                // chargeHandler path can be reused. Because isClickPadBtn is still true, that path
                // opens PlayPad instead of replaying on the TV.
                Episode episode =  new TvAsset().new Episode();
                episode.setAssetId(currentAssetId);
                episode.setName(currentName);
                episode.setMediaType(application.supportPlayType);
                payEpisode = episode;
                new AuthChargeTask(PlayTV.this,chargeHandler,application).execute(payEpisode.getAssetId());//获取当前的url后计费、启动播放
            }else{
                // A stop that did not come from the pad button means playback on the TV has ended,
                // so the shared play values are reset and the screen closes.
                application.resetPlayValues();
                finish();
            }
        }
    };
    /**
     * Taps and long presses both toggle visibility. When locked they act on the unlock button
     * only, otherwise on the three panels plus the volume buttons where supported.
     */
    private GestureDetector gestureDetector = new GestureDetector(new OnGestureListener() {
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isShow){
                if (isLock)
                {    
                    hiddenUnLockView();
                }
                else{
                    hiddenView();
                }
            }
            else{
                if (isLock){

                    showUnLockView();
                }
                else{
                    showView();
                }
            }
            return true;
        }
        
        @Override
        public void onShowPress(MotionEvent e) {
            
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
            if (isShow){

                if (isLock){
                    hiddenUnLockView();
                }else{
                    hiddenView();
                }
            }
            else{
                if (isLock){
                    showUnLockView();
                }
                else
                {
                    showView();
                }
            }
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // k is horizontal distance over vertical distance, so k beyond ±1 means a mostly
            // sideways swipe. Together with more than 100 pixels of travel, right-to-left rewinds
            // and left-to-right fast-forwards. For example, dx = -150 and dy = 30 give k = -5,
            // which is a rewind.
            double k = (e2.getRawX()-e1.getRawX())/(e2.getRawY()-e1.getRawY());
            Log.i("tracer",e2.getRawX()+"==="+e2.getX());
            if (e1.getX() - e2.getX() > 100 && (k > 1.0 || k < -1.0)) {  
                // Fling left  
                Log.i("From Right to Left", "Slide to the left");  
                speedControl(PlayControlType.Rewind);
            } else if (e1.getX() - e2.getX() < -100  && (k > 1.0 || k < -1.0)) {  
                // Fling rigth  
                Log.i("From Left to Right", "Slide to the right");  
                speedControl(PlayControlType.FastForward);
            }
            Log.i("tracer",e1.getX() - e2.getX()+"------");
            // Every fling is reported as consumed, even when neither direction matched.
            return true;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    });
    /**
     * 打开横向选集菜单，改变选择集图标为黄色
     */
    HdSlidingDrawer.OnDrawerOpenListener onDrawerOpenListener = new OnDrawerOpenListener() {
        
        @Override
        public void onDrawerOpened() {
            slidingDrawer.getTvPlayer().setTextColor(getResources().getColor(R.color.play_yellow));
            slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.selection_used), null, null);
            // While the episode drawer is open, the auto-hide timers are cancelled so the controls
            // stay up. The close listener posts them again.
            hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
            hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
        }
    };
    /**
     * 隐藏横向选集菜单，改变选择集图标为绿色
     */
    HdSlidingDrawer.OnDrawerCloseListener onDrawerCloseListener =new OnDrawerCloseListener() {
        
        @Override
        public void onDrawerClosed() {
            slidingDrawer.getTvPlayer().setTextColor(getResources().getColor(R.color.play_green));
            slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.selection), null, null);
            hiddenViewHandler.postDelayed(hiddenViewRunnable, 5*1000);
            hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5*1000);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Views must exist before setListener. initResource must set application
        // and bundle before doCheckPlay reads them. The receiver is registered before doCheckPlay
        // sends its first request, so the reply cannot be missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playtv);
        initView();
        initResource();
        setListener();
        registerPlayBroadcast();
        doCheckPlay();
    }
    
    private void initResource() {
        application = (SuperVodHDApplication) getApplication();
        bundle = getIntent().getExtras();
        msgCode = new MessageCode(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // These helpers report back through collectHandler and upAndDownHandler, which redraw the
        // collect and up/down buttons on the main thread.
        operateCollect = new OperateCollect(collectHandler, application);
        operateUpAndDown = new OperateUpAndDown(upAndDownHandler, application);
    }
    
    @SuppressLint("ShowToast")
    private void initView() {
        conDialog = new ProgressDialog(PlayTV.this);
        conDialog.setMessage(getString(R.string.play_vod_message));
        conDialog.setCanceledOnTouchOutside(false);
        // The back key can dismiss the dialog but a touch outside cannot, so the user can stop
        // waiting for the TV only on purpose.
        conDialog.setCancelable(true);
        alertBuilder = new AlertDialog.Builder(PlayTV.this);
        // One toast is created here and reused by showToastMessage, so a new message replaces the
        // one on screen instead of queueing behind it.
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        playBtn = (ImageButton)findViewById(R.id.playtv_play_btn);
        previousBtn = (ImageButton)findViewById(R.id.playtv_previous_btn);
        nextBtn = (ImageButton)findViewById(R.id.playtv_next_btn);
        stopBtn = (Button)findViewById(R.id.playtv_nav_stop_btn);
        backBtn = (ImageButton)findViewById(R.id.playtv_nav_back_btn);
        lockBtn = (ImageButton)findViewById(R.id.playtv_lock_btn);
        padBtn = (ImageButton)findViewById(R.id.playtv_pad_btn);
        soundBigBtn = (ImageButton)findViewById(R.id.sound_big_btn);
        soundLowBtn = (ImageButton)findViewById(R.id.sound_low_btn);
        soundSilenceBtn = (ImageButton)findViewById(R.id.sound_silence_btn);
        
        tv_playtime = (TextView) findViewById(R.id.playtv_playtime);
        tv_durationTime = (TextView) findViewById(R.id.playtv_duration);
        tv_videoName = (TextView) findViewById(R.id.playtv_nav_title);
        scaleView = (TextView)findViewById(R.id.play_scale_text);
        
        seekbar = (SeekBar) findViewById(R.id.playtv_seekbar_btn);
        // setDisplayDuration later sets the maximum to the reported total, which makes the
        // progress value the same unit as nptBegin and nptTotal.
        seekbar.setMax(100);
        
        slidingDrawer = (HdSlidingDrawer)findViewById(R.id.slidingDrawer);
        collectView = (TextView)findViewById(R.id.tv_fav);
        upView = (TextView)findViewById(R.id.tvUp);
        downView = (TextView)findViewById(R.id.tvNext);
        playListView = (ListView)findViewById(R.id.content);
        
        playtv_header_group = (ViewGroup)findViewById(R.id.playtv_header);
        playtv_right_group = (ViewGroup)findViewById(R.id.playtv_right);
        playtv_footer_group = (ViewGroup)findViewById(R.id.playtv_footer);
        playtv_unlock_btn = (ImageButton)findViewById(R.id.playtv_unlock_btn);
        
        playtv_backgroud_view = (RelativeLayout)findViewById(R.id.playtv_backgroud);
        tvorpad_processLayout_view = (RelativeLayout) findViewById(R.id.tvorpad_processLayout);
        
        // The right and footer panels, the unlock button, the speed label and the stop button stay
        // hidden until a successful reply or a tap shows them.
        playtv_backgroud_view.setVisibility(View.VISIBLE);
        tvorpad_processLayout_view.setVisibility(View.INVISIBLE);
        
        playtv_unlock_btn.setVisibility(View.INVISIBLE);
        playtv_right_group.setVisibility(View.INVISIBLE);
        playtv_footer_group.setVisibility(View.INVISIBLE);
        scaleView.setVisibility(View.INVISIBLE);
        stopBtn.setVisibility(View.INVISIBLE);
    }
    /**
     * 设置收藏、up、down初始状态为不可用
     */
    private void setCollectUpDownDisabled() {
        // Called from setIntentData on each entry, so these three buttons stay grey until collect
        // state and up/down state are known for the asset.
        collectView.setEnabled(false);
        collectView.setTextColor(getResources().getColor(R.color.play_gray));
        collectView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.collect_disabled), null, null);
        
        upView.setEnabled(false);
        upView.setTextColor(getResources().getColor(R.color.play_gray));
        upView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.up_disabled), null, null);
        
        downView.setEnabled(false);
        downView.setTextColor(getResources().getColor(R.color.play_gray));
        downView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.down_disabled), null, null);
    }
    /**
     * 隐藏的操作界面包括顶部、右侧、底部及音量按钮界面
     */
    private void hiddenView() {
        playtv_header_group.setVisibility(View.INVISIBLE);
        playtv_right_group.setVisibility(View.INVISIBLE);
        playtv_footer_group.setVisibility(View.INVISIBLE);
        // The volume buttons are hidden or shown only when application.supportVolume is 1.
        // Otherwise they keep the visibility the layout gives them.
        if(application.supportVolume == 1){
            soundBigBtn.setVisibility(View.INVISIBLE);
            soundLowBtn.setVisibility(View.INVISIBLE);
            soundSilenceBtn.setVisibility(View.INVISIBLE);
        }
        isShow = false;
    }
    /**
     * 显示的操作界面包括顶部、右侧、底部及音量按钮界面
     */
    private void showView() {
        // Removing the timer first and posting it at the end restarts the five-second countdown on
        // each show, instead of stacking several pending hides.
        hiddenViewHandler.removeCallbacks(hiddenViewRunnable);
        playtv_header_group.setVisibility(View.VISIBLE);
        playtv_right_group.setVisibility(View.VISIBLE);
        playtv_footer_group.setVisibility(View.VISIBLE);
        if(application.supportVolume == 1){
            soundBigBtn.setVisibility(View.VISIBLE);
            soundLowBtn.setVisibility(View.VISIBLE);
            soundSilenceBtn.setVisibility(View.VISIBLE);
        }
        isShow = true;
        hiddenViewHandler.postDelayed(hiddenViewRunnable, 5*1000);
    }
    
    private void setListener() {
        playBtn.setOnClickListener(onClickListener);
        previousBtn.setOnClickListener(onClickListener);
        nextBtn.setOnClickListener(onClickListener);
        stopBtn.setOnClickListener(onClickListener);
        backBtn.setOnClickListener(onClickListener);
        lockBtn.setOnClickListener(onClickListener);
        collectView.setOnClickListener(onClickListener);
        upView.setOnClickListener(onClickListener);
        downView.setOnClickListener(onClickListener);
        playtv_unlock_btn.setOnClickListener(onClickListener);
        padBtn.setOnClickListener(onClickListener);
        
        seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        
        slidingDrawer.setOnDrawerOpenListener(onDrawerOpenListener);
        slidingDrawer.setOnDrawerCloseListener(onDrawerCloseListener);
        
        playListView.setOnItemClickListener(onItemClickListener);
        soundBigBtn.setOnClickListener(onClickListener);
        soundLowBtn.setOnClickListener(onClickListener);
        soundSilenceBtn.setOnClickListener(onClickListener);
        
    }

    private void registerPlayBroadcast() {
        // The same receiver is unregistered in onDestroy, so each registration here is paired with
        // one removal.
        IntentFilter broadcastFilter = new IntentFilter("com.quadatec.hd.broadcast.playreceiver");
        VideoService.registerPlayReceiver(this, receiver, broadcastFilter);// 不导出，只收本应用的广播
    }
    /**
     * 根据不同入口进入该界面判断是否可用放像
     */
    private void doCheckPlay() {
        // The pad button stays disabled until a reply shows that the media supports pad play.
        conDialog.show();
        setPadBtnEnabled(false);
        setIntentData();
        cancelNotification();
        // Without a live play session, any stale connection is dropped, so ConnectRCMGSTask starts
        // from a fresh connection.
        if (!application.playStatus) {
            application.proxy.disconnect();
        }
        
        // There are three ways into this screen. A notification queries the TV's current status. A
        // live connection either resumes what is already playing or starts the new request.
        // Without a connection, ConnectRCMGSTask connects first, and playback follows from the
        // START_SERVICE broadcast.
        if (bundle.getBoolean("notification", false)) {
            application.isplayTVpushPlayPad = true;
            application.resetPlayValues();
            application.proxy.queryStatus();
        } else if (application.playStatus) {
            // Resumes only when the TV already plays this content in the same list type, the entry
            // did not come from the device's own player, and no start offset was asked for. For
            // example, reopening the same film with nptBegin 0 only queries status, while nptBegin
            // 120 replays it from 120.
            if (currentAssetId.equals(application.curContentId) && listType == application.listType &&!bundle.getBoolean(HDKeyMenu.KeyEnum.playDiviceInner.toString(),false) && bundle.getInt(HDKeyMenu.KeyEnum.nptBegin.toString(), 0) == 0) {
                application.proxy.queryStatus();
            } else {
                play(bundle);
            }
        } else {
            new ConnectRCMGSTask().execute();
        }
        // The pad button stays disabled, as set above, for notification entries and when no media
        // type was passed.
        if(!application.isnotification){
            if(application.supportPlayType!=null){
                setPadBtnEnabled(application.supportPlayType.isSupportPad());
            }
        }
        
    }
    
    /**
     * 获取传递过来参数
     */
    private void setIntentData() {
        currentAssetId = bundle.getString(HDKeyMenu.KeyEnum.contentId.toString());
        currentName = bundle.getString(HDKeyMenu.KeyEnum.name.toString());
        currentListId = bundle.getString(HDKeyMenu.KeyEnum.listID.toString());
        if(currentListId == null){
            currentListId = "";
        }
        listType = bundle.getInt(HDKeyMenu.KeyEnum.listType.toString(), PlayListType.NonList.getType());
        application.curName = currentName;
        
        application.isnotification = bundle.getBoolean(HDKeyMenu.KeyEnum.notification.toString(), false);
        
        // Entries from the device's own player skip this block. They keep the play URL, media
        // type, valid field, start time and episode list that are already on the application.
        if(!bundle.getBoolean(HDKeyMenu.KeyEnum.playDiviceInner.toString(), false)){
        	Log.i("tr","------------------tv");
            application.curPlayUrl = bundle.getString(HDKeyMenu.KeyEnum.playHls.toString());
            application.supportPlayType = (MediaType) bundle.getSerializable(HDKeyMenu.KeyEnum.supportPlayType.toString());
            // If absent from the bundle, validField falls back to the NptBegin flag and the start
            // time to 0. Both go out later with the play request.
            application.validField = bundle.getInt(HDKeyMenu.KeyEnum.validField.toString(), ValidFieldFlag.NptBegin.getFlag());
            application.curPlayTime = bundle.getInt(HDKeyMenu.KeyEnum.nptBegin.toString(), 0);
            Log.i("tracer",application.curPlayTime+"+++++application.curPlayTime");
            if(listType == PlayListType.PlayList.getType()){
                // curPlayingIndex is a static field on the application class, imported statically,
                // so every screen that uses it sees this value.
                curPlayingIndex = bundle.getInt(HDKeyMenu.KeyEnum.playingIndex.toString(),0);
                // For play lists, the passed content list is turned into Episode objects inside a
                // new padOrTvPlayControlAsset. That object feeds the episode drawer and
                // previous/next, and listDataSize takes its count.
                application.contentList = (List) bundle.getSerializable(HDKeyMenu.KeyEnum.contentList.toString());
                if(application.contentList != null){
                    PlayControlAsset controlAsset = new PlayControlAsset();
                    List<Episode> controlEpisodes = new ArrayList<Episode>();
                    controlAsset.setEpisode(controlEpisodes);
                    if(application.contentList != null){
                        TvAsset tvAsset = new TvAsset();
                        for(int i=0;i<application.contentList.size();i++){
                            Episode cEpisode =  tvAsset.new Episode();
                            cEpisode.setAssetId(application.contentList.get(i).getId());
                            cEpisode.setName(application.contentList.get(i).getName());
                            cEpisode.setMediaType(application.contentList.get(i).getMediaType());
                            controlEpisodes.add(cEpisode);
                        }
                    }
                    listDataSize = controlEpisodes.size();
                    application.padOrTvPlayControlAsset = controlAsset;
                }
            }
        }
        
        setCollectUpDownDisabled();
    }
    /**
     * 获取放像聚合类型，单剧放像及连续剧放像判断
     * @param bundle
     */
    private void play(Bundle bundle) {
        conDialog.show();
        // NonList sends one content with the stored start position. Any other list type sends the
        // whole list of ids and names with the playing index, and records the list id and list
        // type that doCheckPlay compares on the next entry.
        if(listType == PlayListType.NonList.getType()){
            Log.i("tracer",application.curPlayTime+"application.curPlayTime");
            application.proxy.playSingle(currentAssetId, currentName, application.validField, application.curPlayTime);
        }else{
            // contents is rebuilt on each call, and chargeHandler later resends this same list
            // when the user switches episode.
            contents = new ArrayList<Content>();
            if(application.contentList != null){
                for(int i=0;i<application.contentList.size();i++){
                    Content content = new Content();
                    content.contentID = application.contentList.get(i).getId();
                    content.name = application.contentList.get(i).getName();
                    contents.add(content);
                }
            }
            application.proxy.playList(currentListId, listType, 0, 0, curPlayingIndex, application.validField, contents, application.curPlayTime);
            application.curListId = currentListId;
            application.listType = listType;
        }
    }
    /**
     * 电视放像界面改变音量
     */
    private void changeVolume(int volume,int mute,int percent){
    	application.proxy.volumeAdjust(volume, mute, percent);
    }
    
    /**
     * 点击Pad推送按钮，停止放像
     */
    private void changeTvToPad() {
        // Stopping is asynchronous. The flag is set here so that, when the STOP_PLAY reply reaches
        // exitPlayRunnable on the main thread, it charges for pad play instead of closing.
        setPadBtnEnabled(false);
        conDialog.show();
        playStopBtnClick();
        isClickPadBtn = true;
    }
    /**
     * 开启Pad放像界面，切换放像主控类
     */
    private void startActivityToPad() {
        // Only the list id, list type, content id and name travel in the extras. chargeHandler
        // puts the play URL and media type on the application just before calling this.
        Bundle extras = new Bundle();
        extras.putString(HDKeyMenu.KeyEnum.listID.toString(), currentListId);
        extras.putInt(HDKeyMenu.KeyEnum.listType.toString(), listType);
        extras.putString(HDKeyMenu.KeyEnum.contentId.toString(), currentAssetId);
        extras.putString(HDKeyMenu.KeyEnum.name.toString(), currentName);
        extras.putBoolean(HDKeyMenu.KeyEnum.playDiviceInner.toString(), true);
        Intent intent = new Intent();
        intent.setClass(this, PlayPad.class);
        intent.putExtras(extras);
        startActivity(intent);
    }
    
    /**
     * 上一集 下一集按钮处理，获取当前选集集数，及是否前面或者后面有集及放像类型
     */
    private void previousAndNextClick(String upOrDown) {
        setPadBtnEnabled(false);
        // Works on a copy of curPlayingIndex. The shared index changes only when chargeHandler
        // accepts the switch, or here when the step would leave the list, where it is set back to
        // the same value. For example, previous at index 0 gives -1, which is restored to 0, and
        // nothing is requested.
        operatePosition = curPlayingIndex ;
        
        // Both buttons stay disabled while a switch is pending. The play reply's
        // setPreAndNextBtnEnable turns them back on.
        setDisablePreAndNextBtn();
        if(upOrDown.equals("up")){
            operatePosition--;
            if(operatePosition >= 0){
                updateUI();
                conDialog.show();
                Episode episode = application.padOrTvPlayControlAsset.getEpisode().get(operatePosition);
                changePlayListAndSelectionsForNextOrPre(episode,upOrDown);
                
            }else{
                operatePosition++;
                curPlayingIndex = operatePosition;
                updateUI();
            }
        }else{
            operatePosition++;
            if(operatePosition < listDataSize){
                updateUI();
                conDialog.show();
                Episode episode = application.padOrTvPlayControlAsset.getEpisode().get(operatePosition);
                changePlayListAndSelectionsForNextOrPre(episode,upOrDown);
                
            }else{
                operatePosition--;
                curPlayingIndex = operatePosition;
                updateUI();
            }
            
        }
    }
    private void updateUI() {
        
    }
    /**
     * Pad推送按钮是否可点击，根据当前放像资源类型
     */
    private void setPadBtnEnabled(boolean isPad) {
        if(isPad){
            padBtn.setImageResource(R.drawable.pc_c_pad);
            padBtn.setEnabled(true);
        }else{
            padBtn.setImageResource(R.drawable.pc_c_pad_disabled);
            padBtn.setEnabled(false);
        }
    }
    /**
     * 顶踩加一操作
     */
    private void upAndDownClick(int upOrDownValue) {
        String assetId = application.padOrTvPlayControlAsset.getAssetId();
        // Nothing is sent when the asset already has an entry in Constants.upOrDownMap or
        // getIsComent() returns 1. upAndDownHandler redraws the buttons with the result.
        if(!Constants.upOrDownMap.containsKey(assetId)  
                && application.padOrTvPlayControlAsset.getIsComent() != 1 && application.padOrTvPlayControlAsset.getIsComent() != 1){
            operateUpAndDown.handleUpAndDown(assetId, upOrDownValue);
        }
    }
    
    /**
     * stop 放像控制
     */
    private void playStopBtnClick() {
        // The tick is stopped and the play icon is shown at once. The TV's STOP_PLAY reply then
        // drives what happens next, through exitPlayRunnable.
        seekBarHandler.removeCallbacks(seekBarRunnable);
        playBtn.setImageResource(R.drawable.pc_c_play);
        application.proxy.stopPlay();
    }
    
    /**
     * 返回按钮，退出放像
     */
    private void playBack() {
        seekBarHandler.removeCallbacks(seekBarRunnable);
        // The bundle, now carrying the current name, goes to the video service only after a
        // successful play reply. The shared episode asset is then cleared before the screen
        // finishes.
        if (isPlayMsgBack) {
            bundle.putString(HDKeyMenu.KeyEnum.name.toString(), application.curName);
            callService(bundle);
        }
        application.padOrTvPlayControlAsset = null;
        finish();
    }
    /**
     * 返回按钮，退出放像（特殊鉴权返回）
     */
    private void playBack_auth() {
        // Same as playBack but without finish(). handleSystemMsg follows it with showMessage,
        // whose button finishes the screen.
        seekBarHandler.removeCallbacks(seekBarRunnable);
        if (isPlayMsgBack) {
            bundle.putString(HDKeyMenu.KeyEnum.name.toString(), application.curName);
            callService(bundle);
        }
        application.padOrTvPlayControlAsset = null;
    }
    
    private void callService(Bundle bundle) {
        Intent serviceIntent = new Intent("com.quadatec.hd.service.videoservice");
        serviceIntent.setPackage(getPackageName());// 服务 Intent 须为显式（Android 5.0 起）
        serviceIntent.putExtra("type", 0);
        serviceIntent.putExtras(bundle);
        startService(serviceIntent);
    }
    /**
     * 快进快退速率控制
     */
    private void speedControl(PlayControlType type) {
        // The icon switches to play and the tick stops until handlePlayControl reports the new
        // scale and restarts it. ValidFieldFlag.Other with 0 sends no position.
        seekBarHandler.removeCallbacks(seekBarRunnable);
        playBtn.setImageResource(R.drawable.pc_c_play);
        application.proxy.playControl(type.getType(), ValidFieldFlag.Other.getFlag(), 0);
    }
    
    /**
     * 直接控制放像暂停或者放像控制
     */
    private void playControl() {
        conDialog.show();
        seekBarHandler.removeCallbacks(seekBarRunnable);

        // The choice comes from the last speed the TV reported, not from the button icon. At
        // normal speed a press pauses, and from pause, fast-forward or rewind it returns to normal
        // play.
        switch (playControlType) {
            case Play:
                application.proxy.playControl(PlayControlType.Pause.getType(), ValidFieldFlag.Other.getFlag(), 0);
                break;
            case Pause:
            case FastForward:
            case Rewind:
                application.proxy.playControl(PlayControlType.Play.getType(), ValidFieldFlag.Other.getFlag(), 0);
                break;
            default:
                break;
        }
    }
    
    /**
     * 进度条控制
     */
    private void seekbarControl(int progress) {
        seekBarHandler.removeCallbacks(seekBarRunnable);
        playBtn.setImageResource(R.drawable.pc_c_pause);
        // A seek sends NptBegin with the target position in seconds. Speed and pause requests send
        // Other with 0. The button shows pause at once, ahead of the TV's reply.
        application.proxy.playControl(PlayControlType.Play.getType(), ValidFieldFlag.NptBegin.getFlag(), progress);
        // curPlayTime is updated at once, so a replay requested before the reply arrives starts
        // from the dragged point.
        application.curPlayTime = progress;
    }
    
    /**
     * Connects to the remote-control server off the main thread and, once connected, applies for
     * the service with the stored user name and password. On success the waiting dialog stays up
     * until a broadcast reply cancels it, so onPostExecute acts only on failure.
     */
    private class ConnectRCMGSTask extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            conDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.i("tracer", application.rcmGsIp+"--"+application.rcmGsPort);
            boolean result = application.proxy.connectRcServer(application.rcmGsIp, application.rcmGsPort);
            if(result){
                Log.i("tracer", application.rcmGsIp+"----"+application.rcmGsPort+"----"+application.curuser.user);
                application.proxy.applyRCMService(application.curuser.user,application.curuser.psd,application.rcmGsIp);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(!result){
                // With playStatus false, the next doCheckPlay drops the connection and connects
                // again through this task.
                application.playStatus = false;
                application.proxy.disconnect();
                conDialog.cancel();
                showErrorMessage(getString(R.string.net_connecte_fail));
            }
        }
        
    }
    
    /**
     * Every fatal path ends here. The connection is dropped and the shared play values reset
     * before the dialog appears. The dialog cannot be cancelled, and its only button finishes the
     * activity.
     */
    private void showErrorMessage(String message) {
        if (conDialog != null && conDialog.isShowing()) {
            conDialog.dismiss();
        }
        application.proxy.disconnect();
        application.resetPlayValues();

        if (alertBuilder != null) {
            alertDialog = alertBuilder
                    .setTitle(R.string.tip)
                    .setMessage(message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }
    
    /**
     * Decides whether the TV's current session belongs to this screen. State 1 starts a new play.
     * Otherwise the session is resumed through handleQueryStatus only when the list type, the list
     * id for lists, and the content at playingIndex all match, and anything else replays this
     * request. For example, film X requested while the TV plays X as NonList resumes, while X
     * playing inside a list replays.
     */
    protected void handleStartService(StartService response) {
        if (response.operationCode == msgCode.SUCCESS) {
                    cancelNotification();
                    if (response.state == 1) {
                        play(bundle);
                    } else if (listType == PlayListType.NonList.getType()) {
                        if (response.listType == PlayListType.NonList.getType() && response.contentList.size() != 0
                                && currentAssetId.equalsIgnoreCase(response.contentList.get(response.playingIndex).contentID)) {
                            conDialog.cancel();
                            handleQueryStatus(response);
                        } else {
                            play(bundle);
                        }
                    } else {
                        if (listType == response.listType && currentListId.equalsIgnoreCase(response.listID) && response.contentList.size() != 0
                                && currentAssetId.equalsIgnoreCase(response.contentList.get(response.playingIndex).contentID)) {
                            conDialog.cancel();
                            handleQueryStatus(response);
                        } else {
                            play(bundle);
                        }
                    }
        } else {
            showErrorMessage(msgCode.getMap().get(response.operationCode));
        }
    }
    /**
     * 电视端点击播控按钮的消息返回处理
     * @param response
     *
     */
    protected void handlePlayControl(PlayControl response) {
        if (conDialog.isShowing()) {
            conDialog.cancel();
        }
        
        if (response.operationCode == msgCode.SUCCESS) {
                    // In a play list the TV may have moved to another item, so the title follows
                    // the content name in the reply.
                    if (application.listType == PlayListType.PlayList.getType()) {
                        currentName = response.content.name;
                        application.curName = currentName;
                        tv_videoName.setText(currentName);
                    }
                    // Speed and position both come from the reply, so each successful control
                    // reply brings the local tick back in step with the TV.
                    setDisplaySpeed(response.scale);
                    setDisplayDuration(response.nptBegin, response.nptTotal);
        } else {
            // System error, resource lack and invalid session end the screen, and system busy ends it
            // only for single content. Other codes show a dismissible dialog and playback continues.
            if (response.operationCode == msgCode.IK_SYSTEM_LEVEL_SYSTEM_ERROR || response.operationCode == msgCode.IK_SYSTEM_LEVEL_RESOURCE_LACK
                    || response.operationCode == msgCode.IK_APP_LEVEL_SESSION_INVALID) {
                showErrorMessage(msgCode.getMap().get(response.operationCode));
            } else if (response.operationCode == msgCode.IK_SYSTEM_LEVEL_SYSTEM_BUSY) {
                if (application.listType == PlayListType.NonList.getType()) {
                    showErrorMessage(msgCode.getMap().get(response.operationCode));
                }
            } else {
                showCommonMessage(msgCode.getMap().get(response.operationCode));
            }
        }
    }
    /**
     * 设置放像时间
     * @param begin
     * @param total
     */
    private void setDisplayDuration(int begin, int total) {
        // Brings the local clock back in step with the TV. The old tick is removed before the new
        // one is posted, so only one tick chain runs. For example, begin 30 and total 2700 set the
        // bar's maximum to 2700 at position 30, and the first tick a second later shows 31 at
        // scale 1.
        seekBarHandler.removeCallbacks(seekBarRunnable);
        duration = total;
        currentPosition = begin;
        seekbar.setMax(duration);
        seekbar.setProgress(currentPosition);
        tv_durationTime.setText(StringUtil.timeToStr(duration));
        tv_playtime.setText(StringUtil.timeToStr(currentPosition));
        seekBarHandler.postDelayed(seekBarRunnable, 1 * 1000);
        application.curPlayTime = currentPosition;
    }
    /**
     * 根据速率更新播控界面状态
     * @param scale
     */
    private void setDisplaySpeed(int scale) {
        // Scale 0 means pause and 1 means normal play. Any other value shows an "NX" label with
        // the play icon and records Pause, so the next press of the play button sends Play to
        // return to normal speed. For example, scale 4 shows "4X" and scale -2 shows "-2X".
        this.scale = scale;
        if (scale == 0) {
            playControlType = PlayControlType.Pause;
            playBtn.setImageResource(R.drawable.pc_c_play);
            scaleView.setVisibility(View.INVISIBLE);
        } else if (scale == 1) {
            playControlType = PlayControlType.Play;
            playBtn.setImageResource(R.drawable.pc_c_pause);
            scaleView.setVisibility(View.INVISIBLE);
        } else {
            playControlType = PlayControlType.Pause;
            scaleView.setVisibility(View.VISIBLE);
            scaleView.setText( scale+"X");
            playBtn.setImageResource(R.drawable.pc_c_play);
        }
    }
    /**
     * 根据传递的消息结果码，显示的消息提示框
     * @param message
     */
    private void showCommonMessage(String message) {
        // The non-fatal counterpart of showErrorMessage: the connection and the screen stay, and
        // the button only closes the dialog.
        if (conDialog != null && conDialog.isShowing()) {
            conDialog.dismiss();
        }
        new AlertDialog.Builder(PlayTV.this)
                .setTitle(R.string.tip)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }
    
    /**
     * Like showCommonMessage, but the button finishes the screen. The connection is not dropped
     * and play values are not reset, unlike in showErrorMessage.
     */
    private void showMessage(String message) {
        if (conDialog != null && conDialog.isShowing()) {
            conDialog.dismiss();
        }
        new AlertDialog.Builder(PlayTV.this)
                .setTitle(R.string.tip)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       finish();
                    }
                }).setCancelable(false).show().setCanceledOnTouchOutside(false);
    }
    /**
     * 连续剧放像消息返回处理
     * @param response
     *
     */
    protected void handlePlayList(PlaySingle response) {
    	Log.i("tracer", "handlePlayList"+response.operationCode);
        // The drawer selection is updated from the reply's content before the result code is
        // checked.
        if(application.padOrTvPlayControlAsset != null){
            setEpisodeListView(response.content.contentID,application.padOrTvPlayControlAsset);
        }
        
        // Here only system error and invalid session end the screen. Other failures leave it open
        // behind a dialog the user can dismiss.
        if (response.operationCode == msgCode.IK_SYSTEM_LEVEL_SYSTEM_ERROR || response.operationCode == msgCode.IK_APP_LEVEL_SESSION_INVALID) {
            showErrorMessage(msgCode.getMap().get(response.operationCode));
        } else if (response.operationCode == msgCode.SUCCESS) {
                    isPlayMsgBack = true;
                    
                    showToastMessage(getString(R.string.user_success));
                    currentName = response.content.name;
                    application.curName = currentName;
                    tv_videoName.setText(currentName);
                    showView();
                    // The stop button becomes visible three seconds after success, when
                    // stopBtnEnableHandler receives this message.
                    stopBtnEnableHandler.sendEmptyMessageDelayed(1, stopInterval);
                    // A fresh play starts at normal speed, so scale 1 is set without waiting for a
                    // control reply.
                    setDisplaySpeed(1);
                    // Records the list type the TV has now confirmed. handlePlayControl,
                    // doCheckPlay and the payment branch of chargeHandler read
                    // application.listType.
                    application.listType = listType;
                    setDisplayDuration(response.nptBegin, response.nptTotal);
                    setPreAndNextBtnEnable();
        } else {
            showCommonMessage(msgCode.getMap().get(response.operationCode));
        }
    }
    /**
     * 单剧放像消息返回处理
     * @param response
     *
     */
    protected void handlePlaySingle(PlaySingle response) {
        if (conDialog.isShowing()) {
            conDialog.cancel();
        }
        // Unlike handlePlayList, any failure code here ends the screen through showErrorMessage.
        if (response.operationCode == msgCode.SUCCESS) {
                    isPlayMsgBack = true;
                    
                    showToastMessage(getString(R.string.operate_success));
                    currentName = response.content.name;
                    application.curName = currentName;
                    tv_videoName.setText(currentName);
                    showView();
                    stopBtnEnableHandler.sendEmptyMessageDelayed(1, stopInterval);
                    setDisplaySpeed(1);
                    setDisplayDuration(response.nptBegin, response.nptTotal);
                    application.listType = listType;
                    setPreAndNextBtnEnable();
                    if(application.padOrTvPlayControlAsset != null){
                        setEpisodeListView(response.content.contentID,application.padOrTvPlayControlAsset);
                    }
                    
                    // If the drawer is still empty for single content, episode data comes from
                    // padOrTvPlayControlAsset when present. Otherwise CommonSelectedListTask
                    // downloads it by content id. The collect and up/down buttons are enabled only
                    // when getCollectable() is 1.
                    if(!TextUtils.isEmpty(response.content.contentID) && playListView.getChildCount() <= 0 && application.listType == PlayListType.NonList.getType()){
                        if(application.padOrTvPlayControlAsset != null){
                            setEpisodeListView(application.curContentId,application.padOrTvPlayControlAsset);
                            if (application.padOrTvPlayControlAsset.getCollectable() == 1) {
                                operateCollect.getCollects(application.padOrTvPlayControlAsset.getAssetId());
                                setUpandDownView(application.padOrTvPlayControlAsset.getAssetId());
                            } else {
                                setCollectUpDownDisabled();
                            }
                        }else{
                            new CommonSelectedListTask().execute(response.content.contentID);
                        }
                    }
        } else {
            showErrorMessage(msgCode.getMap().get(response.operationCode));
        }
    }
    
    private void showToastMessage(String message) {
        toast.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * 查询放像状态消息返回处理
     * @param response
     *
     */
    protected void handleQueryStatus(StartService response) {
        // Adopts the TV's session as this screen's own. Name, speed, position, list type, playing
        // index, content id and list id all come from the reply and are copied to the application.
        // For example, playingIndex 2 in a list of five sets curPlayingIndex to 2 and the title to
        // the third item's name.
        if (response.operationCode == msgCode.SUCCESS) {
                    stopBtn.setVisibility(View.VISIBLE);
                    showView();
                    stopBtnEnableHandler.sendEmptyMessageDelayed(1, stopInterval);
                    currentName = response.contentList.get(response.playingIndex).name;
                    tv_videoName.setText(currentName);
                    application.curName = currentName;
                    isPlayMsgBack = true;
                    setDisplaySpeed(response.scale);
                    setDisplayDuration(response.nptBegin, response.nptTotal);
                    listType = response.listType;
                    application.listType = listType;
                    curPlayingIndex = response.playingIndex;
                    application.curContentId = response.contentList.get(response.playingIndex).contentID;
                    currentAssetId = application.curContentId;
                    application.curListId = response.listID;
                    currentListId = application.curListId;
                    // For single content, this follows the same drawer and collect path as
                    // handlePlaySingle, keyed by the content id taken from the reply.
                    if (listType == PlayListType.NonList.getType()) {
                        if(!TextUtils.isEmpty(application.curContentId) 
                                && playListView.getChildCount() <= 0 && application.listType == PlayListType.NonList.getType()){
                            if(application.padOrTvPlayControlAsset != null){
                                setEpisodeListView(application.curContentId,application.padOrTvPlayControlAsset);
                                if (application.padOrTvPlayControlAsset.getCollectable() == 1) {
                                    operateCollect.getCollects(application.padOrTvPlayControlAsset.getAssetId());
                                    setUpandDownView(application.padOrTvPlayControlAsset.getAssetId());
                                } else {
                                    setCollectUpDownDisabled();
                                }
                            }else{
                                new CommonSelectedListTask().execute(application.curContentId);
                            }
                        }
                    } else {
                        Log.i("tr","------------------tv--querystates");
                        if(application.padOrTvPlayControlAsset != null){
                            setEpisodeListView(application.curContentId,application.padOrTvPlayControlAsset);
                        }else{
                            // Without a local episode list, one is built from the reply's items,
                            // with no media types yet. Their ids are then sent to GetPlayType,
                            // which fills the types in and refreshes the drawer.
                            PlayControlAsset controlAsset = new PlayControlAsset();
                            List<Episode> controlEpisodes = new ArrayList<Episode>();
                            controlAsset.setEpisode(controlEpisodes);
                            if(response.contentList != null){
                                String assetIds = "";
                                TvAsset tvAsset = new TvAsset();
                                for(int i=0;i<response.contentList.size();i++){
                                    Episode cEpisode =  tvAsset.new Episode();
                                    cEpisode.setAssetId(response.contentList.get(i).contentID);
                                    cEpisode.setName(response.contentList.get(i).name);
                                    controlEpisodes.add(cEpisode);
                                    assetIds += response.contentList.get(i).contentID+",";
                                }
                                // Drops the trailing comma, so ids a, b and c are sent as "a,b,c".
                                // An empty reply list leaves the string empty.
                                if(assetIds != null && assetIds.length() > 0){
                                    assetIds = assetIds.substring(0, assetIds.length() - 1); 
                                }
                                new GetPlayType().execute(assetIds);
                            }
                            listDataSize = controlEpisodes.size();
                            application.padOrTvPlayControlAsset = controlAsset;
                        }
                        currentListId = response.listID;
                        application.curListId = currentListId;
                        // contents takes the TV's own list, so chargeHandler can resend it when
                        // the user switches episode.
                        contents = response.contentList;
                    }
        } else {
            showErrorMessage(msgCode.getMap().get(response.operationCode));
        }
    }
    /**
     * 放像时所有通知消息返回处理
     * @param response
     *
     */
    protected void handleSystemMsg(SystemMsg response) {
        // Only IK_MESSAGE_CODE_STATE_PLAYING with state 2 updates playback. Other codes are sorted
        // below into a dismissible dialog, a toast, a dialog that finishes the screen, or a fatal
        // error.
        if (response.operationCode == msgCode.IK_MESSAGE_CODE_STATE_PLAYING && response.state == 2) {
                    // 收到用户下一集播放时间
                    cancelNotification();
                    isPlayMsgBack = true;
                    
                    if (listType != PlayListType.NonList.getType()) {
                        setEpisodeListView(response.content.contentID,application.padOrTvPlayControlAsset);
                    }
                    
                    // A content id different from the current one means the TV moved on without
                    // this screen. The user is told, and the pad button follows the adapter item
                    // at curPlayingIndex, which setEpisodeListView has just updated for lists.
                    if (!response.content.contentID.equalsIgnoreCase(currentAssetId)) {
                        showToastMessage(getString(R.string.play_next_video));
                        setPadBtnEnabled(((Episode)playSelectionsAdapter.getItem(curPlayingIndex)).getMediaType().isSupportPad());
                    }
                    stopBtn.setVisibility(View.VISIBLE);
                    currentName = response.content.name;
                    currentAssetId = response.content.contentID;
                    application.curName = currentName;
                    tv_videoName.setText(currentName);
                    setDisplayDuration(response.nptBegin, response.nptTotal);
                    setDisplaySpeed(response.scale);
        } else if (response.operationCode == msgCode.IK_MESSAGE_CODE_LIST_NO_MONEY || response.operationCode == msgCode.IK_MESSAGE_CODE_LIST_NO_ORDER
                || response.operationCode == msgCode.IK_MESSAGE_CODE_LIST_RESOURCE_NOEXIST) {
            showCommonMessage(msgCode.getMap().get(response.operationCode));
        } else if (response.operationCode == msgCode.IK_MESSAGE_CODE_LIST_SINGLE_PLAY_FINISH) {
            // Single-play finish only shows a toast. The screen and connection stay as they are.
            showToastMessage(msgCode.getMap().get(response.operationCode));
        } else if(response.operationCode == msgCode.IK_MESSAGE_CODE_STATE_PLAY_CONTROL_LOST) {
        	// Lost control: the bundle goes back to the service first, then a dialog appears whose
        	// button finishes the screen. The connection is not dropped on this path.
        	playBack_auth();
        	showMessage(msgCode.getMap().get(response.operationCode));
        } else {
            showErrorMessage(msgCode.getMap().get(response.operationCode));
        }
    }
    
    private void cancelNotification() {
        // Clears the app notification by its fixed id, on entry and when the service starts, so a
        // notification that opened this screen does not stay behind.
        notificationManager.cancel(R.id.app_notification_id);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector handles each event first. Only events it does not consume reach the
        // default Activity handling.
        boolean result = gestureDetector.onTouchEvent(event);
        if(!result){  
            result=super.onTouchEvent(event);  
        }  
        return result;  
    }
    /**
     * 显示锁屏界面按钮
     */
    private void showUnLockView() {
        // Shares isShow with the full panels, so in lock mode a tap toggles only this button. Its
        // own five-second timer is restarted on each show.
        hiddenViewHandler.removeCallbacks(hiddenUnlockRunnable);
        playtv_unlock_btn.setVisibility(View.VISIBLE);
        isShow = true;
        hiddenViewHandler.postDelayed(hiddenUnlockRunnable, 5*1000);
    }
    /**
     * 隐藏锁屏界面按钮
     */
    private void hiddenUnLockView() {
        playtv_unlock_btn.setVisibility(View.INVISIBLE);
        isShow = false;
    }
    /**
     * 单剧选集及连续剧选集界面设置
     */
    private void setEpisodeListView(String assetId,PlayControlAsset inplayControlAsset) {
        // Finds the playing index by matching assetId case-insensitively. With no match,
        // curPlayingIndex keeps its old value, and with duplicates the last match wins.
        if(inplayControlAsset != null){
            if(inplayControlAsset.getEpisode() != null){
                for(int i=0;i<inplayControlAsset.getEpisode().size();i++){
                    if(assetId.equalsIgnoreCase(inplayControlAsset.getEpisode().get(i).getAssetId())){
                        curPlayingIndex = i;
                    }
                }
                listDataSize = inplayControlAsset.getEpisode().size();
                // The adapter is created once, over the asset's episode list object. Later calls
                // only notify it, so changes show only if they are made in that same list.
                if(playSelectionsAdapter == null){
                    playSelectionsAdapter = new PlaySelectionsAdapter(this, inplayControlAsset.getEpisode());
                    playListView.setAdapter(playSelectionsAdapter);
                }
                setPreAndNextBtnEnable();
                // Reads application.padOrTvPlayControlAsset rather than the parameter. Every
                // caller in this file passes that same object.
                setPadBtnEnabled(application.padOrTvPlayControlAsset.getEpisode().get(curPlayingIndex).getMediaType().isSupportPad());
                
                // An empty episode list greys out the drawer handle instead of making the drawer
                // visible.
                if(listDataSize > 0 ){
                    slidingDrawer.setVisibility(View.VISIBLE);
                    playSelectionsAdapter.notifyDataSetChanged();
                }else{ 
                    setSelectionEnabled(false);
                }
            }else{
                setSelectionEnabled(false);
            }
        }else{
            setSelectionEnabled(false);
        }
    }
    
    private void setSelectionEnabled(boolean flag) {
        if(flag){
            slidingDrawer.getTvPlayer().setEnabled(true);
            slidingDrawer.getTvPlayer().setTextColor(getResources().getColor(R.color.play_green));
            slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.selection), null, null);
        }else{ 
            slidingDrawer.getTvPlayer().setEnabled(false);
            slidingDrawer.getTvPlayer().setTextColor(getResources().getColor(R.color.play_gray));
            slidingDrawer.getTvPlayer().setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.selection_disabled), null, null);
        }
        
    }
    
    private OperateCollect operateCollect ;//操作收藏类
    private OperateUpAndDown operateUpAndDown;//操作顶踩一操作类
    /**
     * 顶踩加一界面更新显示
     */
    private void setUpandDownView(String assetId) {
        
        // Up and down are active only when the asset has no entry in Constants.upOrDownMap and
        // getIsComent() is neither 1 nor 2. Otherwise both are disabled and one is highlighted: a
        // map entry of 1 or getIsComent() of 1 highlights down, and any other case highlights up.
        if (!Constants.upOrDownMap.containsKey(assetId) && application.padOrTvPlayControlAsset.getIsComent() != 1
                && application.padOrTvPlayControlAsset.getIsComent() != 2) {
            upView.setEnabled(true);
            downView.setEnabled(true);
            upView.setTextColor(getResources().getColor(R.color.play_green));
            upView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.up), null, null);
            downView.setTextColor(getResources().getColor(R.color.play_green));
            downView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.down), null, null);
        }else{
            upView.setEnabled(false);
            downView.setEnabled(false);
            
            if((Constants.upOrDownMap.get(assetId)!= null && Constants.upOrDownMap.get(assetId) == 1) || application.padOrTvPlayControlAsset.getIsComent() == 1){
                upView.setTextColor(getResources().getColor(R.color.play_gray));
                upView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.up_disabled), null, null);
                downView.setTextColor(getResources().getColor(R.color.play_yellow));
                downView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.down_used), null, null);
            }else{
                upView.setTextColor(getResources().getColor(R.color.play_yellow));
                upView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.up_used), null, null);
                downView.setTextColor(getResources().getColor(R.color.play_gray));
                downView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.down_disabled), null, null);
            }
        }
    }
    
    private void showCollectState(boolean isCollect) {
        // Enables the button on every call, and collectHandler calls this for every message. After
        // an error message the button therefore ends up enabled and shown as not collected.
        collectView.setEnabled(true);
        if (isCollect) {
            collectView.setTextColor(getResources().getColor(R.color.play_yellow));
            collectView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.collect_used), null, null);
        } else {
            collectView.setTextColor(getResources().getColor(R.color.play_green));
            collectView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.collect), null, null);
        }
    }
    
    /**
     * 延时显示停止按钮
     */
    Handler stopBtnEnableHandler = new Handler(){
        // Ignores what and obj, so any message shows the stop button. Each successful play or
        // status path posts one such message three seconds after the reply.
        public void handleMessage(android.os.Message msg) {
            stopBtn.setVisibility(View.VISIBLE);
        };
    };
    
    @Override
    protected void onDestroy() {
        // Clears the push-to-pad flag that doCheckPlay sets for notification entries. It also
        // stops the tick, so no runnable keeps writing to the views of a destroyed screen.
        application.isplayTVpushPlayPad = false;
        unregisterReceiver(receiver);
        seekBarHandler.removeCallbacks(seekBarRunnable);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            playBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        // Back and Search are consumed: BaseActivity's back handling would also pop Desktop's tab.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * up、down事件后更新UI界面
     */
    Handler upAndDownHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // what 0 carries an error text for a dialog. Any other what carries the asset id whose
            // up/down buttons are redrawn.
            if(msg.what == 0){
                showCommonMessage(msg.obj.toString());
            }else{
                setUpandDownView(msg.obj.toString());
            }
        };
    };
    /**
     * 收藏事件后更新UI界面
     */
    @SuppressLint("HandlerLeak")
    Handler collectHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            boolean isCollect = false;
            // what 1 is a query result, counted as collected when the list is non-empty. 2 is an
            // add and 3 a removal. 0 shows the error and, like any unknown what, leaves the state
            // as not collected. collectFlag then follows, so the favourite button's next action
            // matches what is drawn.
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                List<CollectAsset> list = (List<CollectAsset>) msg.obj;
                if (list != null && list.size() > 0) {
                    isCollect = true;
                }else{
                    isCollect = false;
                }
                
            } else if (msg.what == 2) {
                isCollect = true;
            } else if (msg.what == 3) {
                isCollect = false;
            } else if (msg.what == 0) {
                showCommonMessage(application.errorCodeInstance.getErrorString((Exception) msg.obj));
            }
            collectFlag = isCollect;
            showCollectState(isCollect);
        };
    };
    /**
     * 更新选集列表界面
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen index is kept in operatePosition and becomes curPlayingIndex only when
            // chargeHandler accepts it. The close listener is run directly to restore the icon and
            // hide timers, and the drawer is then toggled shut.
            operatePosition = position;
            Episode episode = (Episode) playSelectionsAdapter.getItem(position);
            onDrawerCloseListener.onDrawerClosed();
            slidingDrawer.toggle();
              changePlayListAndSelections(episode);
        }
    };
    
    Handler chargeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Handles AuthChargeTask results by what: 0 is a failure and ends the screen, 1
            // carries an authorisation list, 3 carries a payment list. Any other value is ignored.
            switch (msg.what) {
                case 0:
                    setPlayingText("");
                    updateUI();
                    showErrorMessage(msg.obj.toString());
                    break;
                case 1:
                    @SuppressWarnings("unchecked")
                    List<AuthCharge> authList = (List<AuthCharge>) msg.obj;
                    AuthCharge authCharge = null;
                    String hls = "";
                    if (authList != null && authList.size() > 0) {
                        authCharge = authList.get(0);
                        // Authorisation passes only with an empty state code and a price of 0.
                        // Anything else shows the state message and plays nothing. For example, a
                        // price of 5 with no state code still stops here.
                        if ((authCharge.getStateCode() != null && !authCharge.getStateCode().equals(""))
                                || authCharge.getPrice() != 0) {
                            showCommonMessage(authCharge.getStateMsg());//显示鉴权的返回状态码
                        } else {
                            hls = authCharge.getHls();
                            application.curPlayUrl = hls;
                            // payEpisode becomes the current content on the application before the
                            // branch, so PlayPad and the TV replay both use it.
                            currentAssetId = payEpisode.getAssetId();
                            currentName = payEpisode.getName();
                            application.curContentId = currentAssetId;
                            application.curName = currentName;
                            application.supportPlayType = payEpisode.getMediaType();
                            curPlayingIndex = operatePosition;
                            // From the pad button: PlayPad opens and the TV session is marked
                            // ended. Otherwise the TV restarts at position 0, as a list at the new
                            // index or as a single content.
                            if(isClickPadBtn){
                                startActivityToPad();
                                isClickPadBtn = false;
                                application.playStatus = false;
                                finish();
                            }else{
                                application.supportPlayType =  ((Episode)playSelectionsAdapter.getItem(curPlayingIndex)).getMediaType();
                                
                                if(listType == PlayListType.PlayList.getType()){
                                    application.proxy.playList(currentListId, listType, 0, 0, curPlayingIndex, application.validField, contents, 0);
                                }else{
                                    application.proxy.playSingle(payEpisode.getAssetId(), payEpisode.getName(), ValidFieldFlag.NptBegin.getFlag(), 0);
                                }
                                setPadBtnEnabled(payEpisode.getMediaType().isSupportPad());
                            }
                        }
                    }
                    break;
                case 3:
                    @SuppressWarnings("unchecked")
                    List<PayCharge> payList = (List<PayCharge>) msg.obj;
                    PayCharge payCharge = null;
                    if (payList != null && payList.size() > 0) {
                        payCharge = payList.get(0);
                        // Payment succeeds on an empty state code alone; price is not tested in
                        // this branch.
                        if ((payCharge.getStateCode() != null && !payCharge.getStateCode().equals(""))) {
                            showCommonMessage(payCharge.getStateMsg());
                        } else {
                            hls = payCharge.getHls();
                            application.curPlayUrl = hls;
                            currentAssetId = payEpisode.getAssetId();
                            currentName = payEpisode.getName();
                            application.curContentId = currentAssetId;
                            application.curName = currentName;
                            if(isClickPadBtn){
                                startActivityToPad();
                                isClickPadBtn = false;
                                application.playStatus = false;
                                finish();
                            }else{
                                // Unlike the authorisation branch, curPlayingIndex is updated only
                                // on the TV path here.
                                curPlayingIndex = operatePosition;
                                application.supportPlayType =  ((Episode)playSelectionsAdapter.getItem(curPlayingIndex)).getMediaType();
                                
                                // This branch tests application.listType, while the auth-result
                                // branch above tests the screen's own listType. The two are kept
                                // equal by the play handlers.
                                if(application.listType == PlayListType.PlayList.getType()){
                                    application.proxy.playList(currentListId, listType, 0, 0, curPlayingIndex, application.validField, contents, 0);
                                }else{
                                    application.proxy.playSingle(payEpisode.getAssetId(), payEpisode.getName(), ValidFieldFlag.NptBegin.getFlag(), 0);
                                }
                                setPadBtnEnabled(((Episode)playSelectionsAdapter.getItem(curPlayingIndex)).getMediaType().isSupportPad());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

       
    };
    /**
     * 根据媒体类型判断是否可以放像
     * @param mediaType
     * @param stbType （机顶盒支持类型：SD、HD）
     * @return
     */
    private boolean isPlayTV(MediaType mediaType,String stbType){
        // An SD box accepts only SD media. An HD box accepts SD or HD media. Any other stbType
        // string is refused. For example, HD-only media on an SD box returns false.
        if((stbType.equals("SD") && mediaType.isSupportSD())
                ||(stbType.equals("HD") && (mediaType.isSupportSD() || mediaType.isSupportHD()))){
            return true;
        }else{
            return false;
        }
    }
    
    private void changePlayListAndSelections(Episode episode) {
        // The media is checked against SuperVodHDApplication.stbType before any charge. The pad
        // and previous/next buttons stay disabled until the charge result and the play reply turn
        // them back on.
        if(isPlayTV(episode.getMediaType(), SuperVodHDApplication.stbType)){
            setPadBtnEnabled(false);
            setDisablePreAndNextBtn();
            this.payEpisode = episode;
            new AuthChargeTask(this,chargeHandler,application).execute(payEpisode.getAssetId());//获取当前的url后计费、启动播放
        }else{
            showCommonMessage(getString(R.string.playvideo_nosupport_tv));
        }
    }
    private void changePlayListAndSelectionsForNextOrPre(Episode episode,String upOrDown) {
        // An unsupported episode is not simply refused. showPlayNextOrPreEpisode offers the next
        // one in the same direction.
        if(isPlayTV(episode.getMediaType(), SuperVodHDApplication.stbType)){
            this.payEpisode = episode;
            new AuthChargeTask(this,chargeHandler,application).execute(payEpisode.getAssetId());//获取当前的url后计费、启动播放
        }else{
            showPlayNextOrPreEpisode(upOrDown);
        }
    }
    
    private void showPlayNextOrPreEpisode(final String upOrDown) {
        String description = "";
        if(upOrDown.equals("up")){
            description = getString(R.string.play_auto_pre);
        }else{
            description = getString(R.string.play_auto_next);
        }
        new AlertDialog.Builder(PlayTV.this)
        .setTitle(R.string.tip)
        .setMessage((getString(R.string.playvideo_nosupport_tv)+description))
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming moves operatePosition one more step and tries again, so a run of
                // unsupported episodes is walked one dialog at a time. Past either end, the
                // buttons are restored from curPlayingIndex. For example, next at index 3 of six
                // with episodes 4 and 5 unsupported asks twice, then stops with the index still 3.
                if(upOrDown.equals("up")){
                    operatePosition--;
                }else{
                    operatePosition++;
                }
                if(operatePosition >= 0 && operatePosition <listDataSize){
                    Episode episode = application.padOrTvPlayControlAsset.getEpisode().get(operatePosition);
                    changePlayListAndSelectionsForNextOrPre(episode,upOrDown);
                }else  if(operatePosition < 0 || operatePosition >= listDataSize){
                    Log.i("tracer","+++++++"+curPlayingIndex);
                    
                    setPadBtnEnabled(isPlayTV(((Episode)playSelectionsAdapter.getItem(curPlayingIndex)).getMediaType(), SuperVodHDApplication.stbType));
                    setPreAndNextBtnEnable();
                }
            }
        }).setCancelable(false).show();
        
    }
    
    /**
     * 根据是否是第一集或者最后一季设置前一集后一集可用
     */
    private void setPreAndNextBtnEnable(){
        // A single episode disables both buttons. Otherwise the first index disables previous and
        // the last disables next. For example, index 4 of 5 enables previous only.
        if(listDataSize == 1){
            previousBtn.setEnabled(false);
            nextBtn.setEnabled(false);
            previousBtn.setImageResource(R.drawable.pc_c_fb_invalide);
            nextBtn.setImageResource(R.drawable.pc_c_ff_invalide);
             }else 
        if(curPlayingIndex == 0){
            previousBtn.setEnabled(false);
            nextBtn.setEnabled(true);
            previousBtn.setImageResource(R.drawable.pc_c_fb_invalide);
            nextBtn.setImageResource(R.drawable.pc_c_ff);
        }else if(curPlayingIndex == listDataSize - 1){
            previousBtn.setEnabled(true);
            nextBtn.setEnabled(false);
            previousBtn.setImageResource(R.drawable.pc_c_fb);
            nextBtn.setImageResource(R.drawable.pc_c_ff_invalide);
        }else{
            previousBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            previousBtn.setImageResource(R.drawable.pc_c_fb);
            nextBtn.setImageResource(R.drawable.pc_c_ff);
        }
    }
    private void setDisablePreAndNextBtn(){
        previousBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        previousBtn.setImageResource(R.drawable.pc_c_fb_invalide);
        nextBtn.setImageResource(R.drawable.pc_c_ff_invalide);
    }
    
    
    
    /**
     * Downloads the asset's episode data by asset id on a worker thread, straight into
     * application.padOrTvPlayControlAsset. onPostExecute then fills the drawer and the collect and
     * up/down state on the main thread.
     */
    private class CommonSelectedListTask extends AsyncTask<String, Void, Integer> {
        String errorString;
        /**
         * A Gson TypeToken keeps the full generic type at runtime, so the downloader can parse the
         * response into PlayControlAsset.
         */
        Type type = new TypeToken<PlayControlAsset>(){}.getType();
        @Override
        protected Integer doInBackground(String... params) {
            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("assetId", params[0]);
                application.padOrTvPlayControlAsset = (PlayControlAsset) application.downloadInstance.download(application.url_asset_getcontrol, paramsMap, HttpRequestType.Get,type);
            } catch (Exception e) {
                errorString = application.errorCodeInstance.getErrorString(e);
                return 0;
            }
            return 1;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                setEpisodeListView(application.curContentId,application.padOrTvPlayControlAsset);
                if (application.padOrTvPlayControlAsset.getCollectable() == 1) {
                    operateCollect.getCollects(application.padOrTvPlayControlAsset.getAssetId());
                    setUpandDownView(application.padOrTvPlayControlAsset.getAssetId());
                } else {
                    setCollectUpDownDisabled();
                }
                // The pad button follows the media type of the episode at curPlayingIndex, which
                // setEpisodeListView has just set.
                setPadBtnEnabled(application.padOrTvPlayControlAsset.getEpisode().get(curPlayingIndex).getMediaType().isSupportPad());
            } else {
                showCommonMessage(errorString);
            }
        }
    }
    
    /**
     * Fetches media types for a comma-joined list of asset ids and sets them on the episodes of
     * the shared control asset, then refreshes the drawer.
     */
    private class GetPlayType extends AsyncTask<String, Void, Integer> {
        String errorString;
        Map<String,MediaType> assetTypeMap = new HashMap<String,MediaType>();
        String playAssetId;
        String resultType;
        @Override
        protected Integer doInBackground(String... params) {
            playAssetId = params[0];
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("assetIds", playAssetId);
            try {
                resultType = (String)application.downloadInstance.download(application.url_play_types, map, HttpRequestType.Get,null);
            } catch (Exception e) {
                e.printStackTrace();
                errorString = application.errorCodeInstance.getErrorString(e);
                return 0;
            }
            return 1;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                MediaAsset mediaAsset = new MediaAsset();
                // A null or empty body leaves the episodes untyped and skips the drawer refresh.
                if(resultType!= null && !resultType.equals("")){
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(resultType);
                        if(jsonArray.length() >0){
                            for(int i=0;i< jsonArray.length();i++){
                                MediaType mediaType = mediaAsset.new MediaType();
                                // Each array entry is read as an assetId plus a videoTypes object
                                // with hasSD, hasHD, hasPhone and hasPad. A missing flag counts as
                                // 0.
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String assetId = jsonObject.getString("assetId");
                                JSONObject videoTypes = jsonObject.getJSONObject("videoTypes");
                                if(jsonObject != null){
                                    mediaType.setSD(videoTypes.optInt("hasSD", 0));
                                    mediaType.setHD(videoTypes.optInt("hasHD", 0));
                                    mediaType.setPhone(videoTypes.optInt("hasPhone", 0));
                                    mediaType.setPad(videoTypes.optInt("hasPad", 0));
                                }
                                assetTypeMap.put(assetId, mediaType);
                            }
                            if(application.padOrTvPlayControlAsset != null && application.padOrTvPlayControlAsset.getEpisode() != null){
                                for(int i=0;i< application.padOrTvPlayControlAsset.getEpisode().size();i++){
                                    Episode episode = application.padOrTvPlayControlAsset.getEpisode().get(i);
                                    // An episode absent from the reply gets a new MediaType
                                    // object, so later isSupportPad calls in this file always have
                                    // an object to call.
                                    if(assetTypeMap.get(episode.getAssetId()) != null){
                                        episode.setMediaType(assetTypeMap.get(episode.getAssetId()));
                                    }else{
                                        MediaType mediaType = mediaAsset.new MediaType();
                                        episode.setMediaType(mediaType);
                                    }
                                }
                            }
                        }
                        setEpisodeListView(application.curContentId,application.padOrTvPlayControlAsset);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorString = application.errorCodeInstance.getErrorString(e);
                    }
                    
                }
            } else {
                showCommonMessage(errorString);
            }
        }
    }
    /**
     * 发送当前放像名称
     * @param name
     */
    private void setPlayingText(String name){
        // Posts the name to the shared Constants.handler. chargeHandler sends an empty name here
        // when the charge fails.
        Message msg = new Message();
        msg.obj = name;
        Constants.handler.sendMessage(msg);
    }
    
    
}
