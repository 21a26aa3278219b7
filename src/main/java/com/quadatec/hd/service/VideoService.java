/*
 * Runs as a background service that takes remote-control server replies from the application's
 * proxy, updates the shared playback state on the application object and rebroadcasts each reply
 * to the rest of the app. onCreate registers the handler as the proxy's listener. The handler
 * sends each reply, by message type, to a handle method. That method either records the current
 * content, list and play flag, or clears them through setDefaultStatus (which also disconnects) or
 * setDefaultStatusKeepConnection. An APPLY_RCMIP reply stores the assigned server address and
 * authorization code and starts ConnectRcServerTask, which connects and then calls startService
 * off the main thread.
 */
package com.quadatec.hd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.play.PlayTV;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.constant.Constants;
import com.quadatec.hd.rcserver.define.MessageCode;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.rcserver.response.ApplyRcm;
import com.quadatec.hd.rcserver.response.ObtainGroup;
import com.quadatec.hd.rcserver.response.PlayControl;
import com.quadatec.hd.rcserver.response.PlaySingle;
import com.quadatec.hd.rcserver.response.StartService;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.rcserver.response.SystemMsg;
import com.quadatec.hd.utils.HDKeyMenu;

import java.util.List;

public class VideoService extends Service {
    
    /**
     * Value of the "type" start extra that makes onStart show the playing notification; a missing
     * extra reads as -1 and is ignored.
     */
    public static final int BACK = 0;

    private SuperVodHDApplication application;
    
    private Context context;
    
    /**
     * Authorization code from the last successful APPLY_RCMIP reply, read by ConnectRcServerTask
     * when it calls startService, so it must be set before that task is executed.
     */
    private byte[] authorizationCode;
    
    private NotificationManager notificationManager;
    
    /**
     * Created in onCreate; its codes are compared with == against each reply's operationCode, so
     * no reply can be handled before onCreate has run.
     */
    private MessageCode msgCode;
    
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the service and every handle method below runs on that thread.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            Bundle bundle = msg.getData();
            if (bundle != null) {
                if (bundle.containsKey("exception")) {// exception reported: drop the notification and reset the status
                    notificationManager.cancel(R.id.app_notification_id);
                    setDefaultStatus();
                } else if (bundle.containsKey("data")) {
                    // Each case casts this payload to the reply class that matches its msgType;
                    // PLAY_LIST reuses the PlaySingle layout and QUERY_STATUS reuses StartService.
                    SuperModel response = (SuperModel) bundle.getSerializable("data");
                    Log.i("player_log", response.msgType.toString()+"+++++++++");
                    switch (response.msgType) {
                    case APPLY_RCMIP:
                        ApplyRcm applyRcm = (ApplyRcm) response;
                        handleApplyRcm(applyRcm);
                        break;
                    case OBTAINGROUP:
                        ObtainGroup obtainGroup = (ObtainGroup) response;
                        handleObtainGroupStatus(obtainGroup);
                        break;
                    case MODIFYGROUP:
                        handleModifyGroupStatus(response);
                        break;
                    case START_SERVICE:
                        StartService start = (StartService) response;
                        // Volume support is copied on any OK reply, before the state check, so it
                        // is kept even when the state is not 2 and the status is cleared.
                        if(start.operationCode == msgCode.OK){
                            application.supportVolume = start.volume;
                        }
                        // Only a START_SERVICE reply accepted as playing raises the notification;
                        // QUERY_STATUS goes through the same method but ignores its result, so a
                        // query never shows one.
                        if(handleStartServiceStatus(start, context)){
                            displayNotificationMessage(application.curName, context);
                        }
                        break;
                    case SYSTEM_MSG:
                        SystemMsg systemMsg = (SystemMsg) response;
                        handleSystemMsgStatus(systemMsg, context);
                        break;
                    case QUERY_STATUS:
                        StartService query = (StartService) response;
                        handleStartServiceStatus(query, context);
                        break;
                    case PLAY_SINGLE:
                        PlaySingle playSingle = (PlaySingle) response;
                        handlePlaySingleStatus(playSingle, context);
                        break;
                    case PLAY_CONTROL:
                        PlayControl playControl = (PlayControl) response;
                        handlePlayControlStatus(playControl, context);
                        break;
                    case STOP_PLAY:
                        handleStopPlayStatus(response);
                        break;
                    case PLAY_LIST:
                        PlaySingle playList = (PlaySingle) response;
                        handlePlayListStatus(playList, context);
                        break;
                    case PLAY_TVLIVE:
                    	Log.i("player_log", "PLAY_TVLIVE----------");
                        handlePlayTVLiveChannelStatus(response);
                        break;
                    default:
                        break;
                    }
                }
                // Every message carrying a bundle is rebroadcast with the same extras, including
                // exception reports and types without a case. This happens after the application
                // fields above are updated, so receivers see the new state.
                Intent intent = new Intent("com.quadatec.hd.broadcast.playreceiver");
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    };


    /**
     * 注册本服务广播的接收者。不导出：只收本应用的广播，其他应用发不进来（Android 13 起用此标志，之前要求发送方持有本应用的签名级权限）
     */
    public static void registerPlayReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter, PLAY_RECEIVER_PERMISSION, null);
    }

    /** 本应用声明的签名级权限，只有本应用（同一签名）持有 */
    public static final String PLAY_RECEIVER_PERMISSION = "com.quadatec.hd.permission.PLAY_RECEIVER";

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        application = (SuperVodHDApplication) this.getApplication();
        // From here on, proxy replies arrive as messages on the handler above; onDestroy closes
        // the proxy connection again.
        application.proxy.setListener(handler);
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        msgCode = new MessageCode(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the default start mode; the base implementation also calls the legacy onStart
        // below, which does the actual work.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        
        super.onStart(intent, startId);
        // A service restarted by the system can be given a null intent, so it is checked before
        // any extra is read.
        if(intent != null){
            int type = intent.getIntExtra("type", -1);
            if(type == BACK){
                Bundle extras = intent.getExtras();
                // The content name is read from the extra keyed by the string form of
                // HDKeyMenu.KeyEnum.name.
                displayNotificationMessage(extras.getString(HDKeyMenu.KeyEnum.name.toString()), context);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the playing notification and closes the proxy connection when the service is
        // torn down.
        notificationManager.cancel(R.id.app_notification_id);
        application.proxy.disconnect();
    }
    /**
     * Shows the name of the playing content in an ongoing notification.
     * @param name
     * @param context
     */
    private void displayNotificationMessage(String name, Context context) {
        String message = context.getResources().getString(R.string.videoservice_play) + name;
        // Any earlier notification under the same id is cancelled before the new one is posted, so
        // one playing notification is shown at a time.
        notificationManager.cancel(R.id.app_notification_id);
        Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the user from dismissing it; the cancel calls in this service
        // remove it when playback ends or is reset.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = message;
        Intent notificationIntent = new Intent(this, PlayTV.class);
        notificationIntent.putExtra("notification", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), message,
                contentIntent);
        notificationManager.notify(R.id.app_notification_id, notification);
    }
    protected void handleApplyRcm(ApplyRcm response) {
        // The connection is closed before the reply is checked, so it is dropped on failure as
        // well as before reconnecting to the assigned server.
        application.proxy.disconnect();
        if (response.operationCode == msgCode.OK) {
            application.rcServerIp = response.rcmIP;
            application.rcServerPort = response.rcmPort;
            // Stored before the task starts because the task reads this field on its worker
            // thread.
            authorizationCode = response.authorizationCode;
            // connect to the assigned server
            new ConnectRcServerTask().execute();
        } else {
            setDefaultStatus();
        }
    }
    
    private void handleSystemMsgStatus(SystemMsg response, Context context) {
        // A playing notice updates the current content, name and list id, then refreshes both the
        // notification and the playing text.
        if (response.operationCode == msgCode.IK_MESSAGE_CODE_STATE_PLAYING) {
            application.curContentId = response.content.contentID;
            application.curName = response.content.name;
            application.curListId = response.listID;
            // State 1 clears the play flag and state 2 sets it; any other state leaves the flag as
            // it was.
            if (response.state == 1) {
                application.playStatus = false;
            } else if (response.state == 2) {
                application.playStatus = true;
            }
            displayNotificationMessage(response.content.name, context);
            setPlayingText(context.getResources().getString(R.string.videoservice_play) + response.content.name);
        } else if (response.operationCode != msgCode.IK_MESSAGE_CODE_STATE_PLAY_FINISH &&
                   response.operationCode != msgCode.IK_MESSAGE_CODE_SYSTEM_ERROR &&
                   response.operationCode != msgCode.IK_MESSAGE_CODE_RESOURCE_LACK &&
                   response.operationCode != msgCode.IK_MESSAGE_CODE_OTHERPLACE_LOGIN &&
                   response.operationCode != msgCode.IK_MESSAGE_CODE_OPERATION_TIMEOUT &&
                   response.operationCode != msgCode.IK_MESSAGE_CODE_APP_EXIT
                ) {
            // Of the codes outside the list below, only the all-played code resets; all others are ignored.
            if(response.operationCode == msgCode.IK_MESSAGE_CODE_LIST_ALL_PLAY_FINISH){
                notificationManager.cancel(R.id.app_notification_id);
                setDefaultStatus();
            }
        } else {
            // playback ended: drop the notification and reset the status
            notificationManager.cancel(R.id.app_notification_id);
            setDefaultStatus();
        }
    }
    
    protected void handlePlayControlStatus(PlayControl response, Context context) {
        // These three codes reset the state and disconnect; codes other than these, SYSTEM_BUSY
        // and OK fall through and leave everything unchanged.
        if (response.operationCode == msgCode.IK_SYSTEM_LEVEL_SYSTEM_ERROR
                || response.operationCode == msgCode.IK_SYSTEM_LEVEL_RESOURCE_LACK
                || response.operationCode == msgCode.IK_APP_LEVEL_SESSION_INVALID) {
            setDefaultStatus();
        } else if(response.operationCode == msgCode.IK_SYSTEM_LEVEL_SYSTEM_BUSY){
            // only reset when no list is being played
            if (application.listType == PlayList.PlayListType.NonList.getType()) {
                setDefaultStatus();
            }
        } else if (response.operationCode == msgCode.OK) {
            // On OK the controlled content becomes current, while curListId and listType keep
            // their earlier values.
            application.playStatus = true;
            application.curContentId = response.content.contentID;
            application.curName = response.content.name;
            setPlayingText(context.getResources().getString(R.string.videoservice_play) + response.content.name);
        }
    }
    
    protected void handleStopPlayStatus(SuperModel response) {
        if(application.curListId.equalsIgnoreCase(application.listId) &&
                application.listType == PlayList.PlayListType.PlayList.getType()){
            // no extra handling when the stopped list is the current one
        }
        // Every stop reply resets the state and disconnects, whatever the list check above finds;
        // curListId must be non-null because equalsIgnoreCase is called on it.
        setDefaultStatus();
    }
    
    protected void handlePlaySingleStatus(PlaySingle response, Context context) {
        // On OK the content becomes current; any other code resets the state and disconnects.
        if (response.operationCode == msgCode.OK) {
            application.playStatus = true;
            application.curContentId = response.content.contentID;
            application.curName = response.content.name;
            setPlayingText(context.getResources().getString(R.string.videoservice_play) + response.content.name);
            Log.i("player_log", "----"+response.content.name);
        } else {
            setDefaultStatus();
        }
    }

    protected void handlePlayListStatus(PlaySingle response, Context context) {
        if (response.operationCode == msgCode.OK) {
            application.playStatus = true;
            application.curContentId = response.content.contentID;
            application.curName = response.content.name;
            setPlayingText(context.getResources().getString(R.string.videoservice_play) + response.content.name);
        }else if(response.operationCode == msgCode.IK_APP_LEVEL_RESOURCE_NOEXIST || response.operationCode == msgCode.IK_APP_LEVEL_TERMINAL_TYPE_INVALID) {
            // keep the current status
        } else {
            // Any failure other than the two codes above, which keep the state as it is, resets
            // the state and disconnects.
            setDefaultStatus();
        }
    }

    /**
     * Returns true only for an OK reply with state 2; both START_SERVICE and QUERY_STATUS replies
     * pass through here.
     */
    protected boolean  handleStartServiceStatus(StartService response, Context context) {
        
    	boolean playing = false;
        // Only an OK reply with state 2 counts as playing; a content list without the playing item
        // leaves id and name as empty strings.
        if (response.operationCode == msgCode.OK && response.state == 2) {
            
        	String curContentId = "";
            String curName = "";
            List<Content> contents = response.contentList; 
            // Example: playingIndex 1 with three contents picks the second item, while
            // playingIndex 3 is out of range and leaves the id and name empty.
            if (contents != null && response.playingIndex < contents.size()) {
                curContentId = response.contentList.get(response.playingIndex).contentID;
                curName = contents.get(response.playingIndex).name;
            }
            application.playStatus = true;
            application.curListId = response.listID;
            application.listType = response.listType;
            application.curContentId = curContentId;
            application.curName = curName;
            setPlayingText(context.getResources().getString(R.string.videoservice_play) + curName);
            playing = true;
        }else{
        	// Any other reply clears the playing state but keeps the connection open and leaves
        	// the playing text unchanged.
        	setDefaultStatusKeepConnection();
        }
        return playing;
    }
    
    protected void handlePlayTVLiveChannelStatus(SuperModel superModel) {

        if (superModel.operationCode == msgCode.OK) {
            application.playStatus = true;
            // The live reply supplies no content name here, so the playing text is cleared while
            // the play flag is set.
            setPlayingText("");
        } else {
            setDefaultStatus();
        }
    }
    
    protected void handleObtainGroupStatus(ObtainGroup response) {
        // Group query and modify replies only close the connection; their payload is not read.
        application.proxy.disconnect();
    }

    protected void handleModifyGroupStatus(SuperModel response) {
        application.proxy.disconnect();
    }
    
    /**
     * Resets the playing status and disconnects from the server.
     */
    private void setDefaultStatus() {
        
        application.playStatus = false;
        application.curContentId = "";
        application.curListId = "";
        application.listType = PlayList.PlayListType.NonList.getType();
        application.curName = "";
        // Closing the connection and clearing the playing text are what this method adds over
        // setDefaultStatusKeepConnection.
        application.proxy.disconnect();
        setPlayingText("");
    }
    
    /**
     * Clears the same five application fields as setDefaultStatus, but keeps the proxy connected.
     */
    private void setDefaultStatusKeepConnection() {
        
        application.playStatus = false;
        application.curContentId = "";
        application.curListId = "";
        application.listType = PlayList.PlayListType.NonList.getType();
        application.curName = "";
    }
    
    /**
     * Sends the playing text to the UI handler.
     */
    private void setPlayingText(String text){
        
        // The message carries no what code; Constants.handler gets the text in obj, and an empty
        // string clears it.
        Message msg = new Message();
        msg.obj = text;
        Constants.handler.sendMessage(msg);
    }

    /**
     * Connects to the RC server and starts the service.
     */
    private class ConnectRcServerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread so the network calls stay off the main thread;
            // startService is sent only after connectRcServer returns true, otherwise the task
            // ends with the state unchanged.
            if(application.proxy.connectRcServer(application.rcServerIp, application.rcServerPort)){
                application.proxy.startService(authorizationCode);
                Log.i("player_log", "startService");
            }
            return null;
        }
    }
}
