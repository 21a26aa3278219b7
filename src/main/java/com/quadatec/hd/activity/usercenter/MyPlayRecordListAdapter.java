/*
 * Builds the rows of a play-record list, where each row shows a title, which terminal last played
 * it, a replay, resume or next-episode button and, in edit mode, a selection marker. A button
 * click picks the episode and start offset from the record's played time and episode numbers. It
 * then runs GetPlayType to fetch that asset's supported formats and, if the recorded terminal can
 * play them, starts AuthChargeTask. The chosen record, asset id, name, start time, device and
 * media type are kept in static fields so that other code can read them through the static getters
 * once the shared Handler is notified.
 */
package com.quadatec.hd.activity.usercenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.adapter.ViewHolder.MyPlayRecordListItemViewHolder;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model_extend.RecordAsset;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.pay.AuthChargeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlayRecordListAdapter extends BaseAdapter {
    private Context mCon;
    private List<RecordAsset> mListItem;
    /**
     * One holder field is reused by every getView call; it points at the tag of whichever row was
     * bound last.
     */
    private MyPlayRecordListItemViewHolder holder;
    private boolean mIsEdit;// 是否编辑状态
    /**
     * Holds the list positions (not record ids) picked in edit mode; it is static, so every
     * adapter instance shares it, and getView reads it to draw each marker.
     */
    public static List<Integer> isSelected;// 编辑状态为list
    private SuperVodHDApplication application;
    private MediaAsset mediaAsset = new MediaAsset();
    private static MediaAsset.MediaType supportPlayType;
    private Handler handler;
    private String playHls;
    private static int beginTime;
    /**
     * Written on every button click and read through the static getters, so they always describe
     * the most recent click and not a particular row.
     */
    private static String playAssetId, playName;// 实际播放的集：续播、重播为本集，下一集为下一集
    private static RecordAsset recordAsset;
    private static ExternalPlay.PlayDevices playDevices;

    public MyPlayRecordListAdapter(Context c, List<RecordAsset> items,
            SuperVodHDApplication application, Handler handler) {
        this.mCon = c;
        this.mListItem = items;
        this.mIsEdit = false;
        this.application = application;
        this.handler = handler;
        // Starts with an empty selection so that no row is marked when edit mode is first turned
        // on.
        initSelected();
    }

    /* 初始化列表数据 */
    public void initSelected() {
        // Replaces the shared list with a new empty one rather than clearing it, so any caller
        // still holding the old list keeps the old positions.
        isSelected = new ArrayList<Integer>();
    }

    /* 使控制当前是否为编辑状态 */
    public void enableEdit() {
        mIsEdit = true;
        this.notifyDataSetChanged();
    }

    /* 刷新list数据 */
    public void setMListItem(List<RecordAsset> mListItem) {
        // Does not call notifyDataSetChanged, so the ListView shows the new records only after the
        // caller refreshes it.
        this.mListItem = mListItem;
    }

    /* 使控制当前是否为编辑状态 */
    public void disableEdit() {
        mIsEdit = false;
        this.notifyDataSetChanged();
    }

    /**
     * 获取播放列数目
     */
    public int getCount() {
        return mListItem.size();
    }

    /**
     * 获取播放列数目中的某一个
     */
    public Object getItem(int position) {
        return mListItem.get(position);
    }

    public static RecordAsset getPlayRecordAsset() {
        return recordAsset;
    }

    public static String getPlayAssetId() {
        return playAssetId;
    }

    public static String getPlayName() {
        return playName;
    }

    public static int getBeginTime() {
        return beginTime;
    }

    public static ExternalPlay.PlayDevices getPlayDevices() {
        return playDevices;
    }

    public static MediaAsset.MediaType getMediaType() {
        return supportPlayType;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is captured as final so the click listener below acts on the record bound to
        // this row, even when the view is recycled later.
        final RecordAsset item = mListItem.get(position);
        // Inflates and looks up the child views only for a new row; a recycled row gets its views
        // back from the tag set below.
        if (convertView == null) {
            convertView = ((LayoutInflater) mCon
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.usercenter_record_row, parent, false);
            holder = new MyPlayRecordListItemViewHolder();
            holder.itemTitle = (TextView) convertView
                    .findViewById(R.id.MyPlayRecordItem_tv_title);
            holder.itemPlayStatus = (TextView) convertView
                    .findViewById(R.id.MyPlayRecordItem_tv_playstatus);
            holder.itemStateImage = (ImageView) convertView
                    .findViewById(R.id.MyPlayRecordItem_iv_state);
            holder.itemContinuePlay = (Button) convertView
                    .findViewById(R.id.MyPlayRecordItem_tv_contiue);

            convertView.setTag(holder);
        } else {
            holder = (MyPlayRecordListItemViewHolder) convertView.getTag();
        }
        holder.itemTitle.setText(item.getName());
        // The branches run in order, so the first match wins: record time 0 or equal to total time
        // marks a finished play, and a total volume of 1 marks a single title. For example,
        // episode 3 of 10 with a record time equal to its total time skips the first two branches
        // and shows "play next".
        if ((item.getRecordTime() == 0 || item.getRecordTime() == item
                .getTotalTime()) && item.getTotalVolume() == 1) {
            holder.itemContinuePlay.setText(mCon.getResources().getString(
                    R.string.user_center_replay));
            holder.itemPlayStatus.setText(convertView.getResources()
                    .getString(R.string.hava_watch)
                    + outClientType(item.getTerminalType()));
        } else if (item.getRecordTime() > 0 && item.getTotalVolume() == 1) {// 单集，已观看，有续播
            holder.itemContinuePlay.setText(mCon.getResources().getString(
                    R.string.user_center_continue_play));
            holder.itemPlayStatus.setText(outClientType(item.getTerminalType()));
        } else if ((item.getRecordTime() == 0 || item.getRecordTime() == item
                .getTotalTime()) && item.getVolume() < item.getTotalVolume()) {// 连续剧，有点播，无续播
            holder.itemContinuePlay.setText(mCon.getResources().getString(
                    R.string.user_center_play_next));
            holder.itemPlayStatus.setText(convertView.getResources().getString(
                    R.string.hava_watch)
                    + outClientType(item.getTerminalType()));
        } else if (item.getRecordTime() > 0
                && item.getRecordTime() != item.getTotalTime()
                && item.getVolume() <= item.getTotalVolume()) {// 连续剧，有点播，有续播
            holder.itemContinuePlay.setText(mCon.getResources().getString(
                    R.string.user_center_continue_play));
            holder.itemPlayStatus.setText(outClientType(item.getTerminalType()));
        } else if ((item.getRecordTime() == 0 || item.getRecordTime() == item
                .getTotalTime())
                && item.getVolume() == item.getTotalVolume()) {// 连续剧，最后一次点播，无续播
            holder.itemContinuePlay.setText(mCon.getResources().getString(
                    R.string.user_center_replay));
            holder.itemPlayStatus.setText(convertView.getResources().getString(
                    R.string.hava_watch)
                    + outClientType(item.getTerminalType()));
        } else {
            holder.itemContinuePlay.setText(convertView.getResources()
                    .getString(R.string.data_exception));
            holder.itemPlayStatus.setText(outClientType(item.getTerminalType()));
        }

        if (mIsEdit) { // 编辑状态
            // Selection is matched by list position, so isSelected must be rebuilt whenever the
            // records are replaced or reordered.
            if (isSelected != null && isSelected.indexOf(position) > -1) {// 已被选中
                holder.checked = true;
                holder.itemStateImage
                        .setBackgroundResource(R.drawable.btn_delete_bg);
            } else {
                holder.checked = false;
                holder.itemStateImage
                        .setBackgroundResource(R.drawable.btn_undelete_bg);
            }
            holder.itemStateImage.setVisibility(View.VISIBLE);
        } else { // 正常状态
            holder.itemStateImage.setVisibility(View.GONE);
        }
        holder.itemContinuePlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recordAsset = item;
                String assetId = "", itemName = "";
                // Reset before the switch so that only the resume case carries an offset; replay
                // and next episode start from zero.
                beginTime = 0;// 重播、下一集从头播放
                switch (getPlayFlag(item)) {
                case 1:
                    assetId = item.getAssetId();
                    itemName = item.getName();
                    beginTime = item.getTimeAlreadyPlay();
                    break;
                case 2:
                    assetId = item.getAssetId();
                    itemName = item.getName();
                    break;
                case 3:
                    assetId = item.getNextAssetId();
                    itemName = item.getNetxtTitle();
                    break;
                default:
                    assetId = item.getAssetId();
                    itemName = item.getName();
                    break;
                }
                // Stored in the static fields before the task starts, because the task result and
                // the later authorization step read them back from there.
                playAssetId = assetId;
                playName = itemName;
                new GetPlayType().execute(new String[] { assetId, itemName });
            }
        });
        return convertView;
    }

    /**
     * Returns 1 to resume the current episode, 2 to replay the last episode, and 3 to play the
     * next one. For example, record time 600 of 2400 fails the outer test and keeps 1; time 2400
     * of 2400 on episode 10 of 10 gives 2, and on episode 3 of 10 gives 3.
     */
    private int getPlayFlag(RecordAsset item) {
        int flag = 1; // 默认播放当前集
        // A negative record time, or one above the total, passes this test but matches neither
        // inner case, so it falls back to 1, which resumes.
        if (item.getRecordTime() <= 0 || item.getRecordTime() >= item.getTotalTime()) {
            if( (item.getRecordTime() == 0 || item.getRecordTime() == item.getTotalTime()) 
                    && item.getVolume() == item.getTotalVolume() ) {
                flag = 2; // 最后一集
            } else if ((item.getRecordTime() == 0 || item.getRecordTime() == item.getTotalTime()) 
                    && item.getVolume() != item.getTotalVolume()) {
                flag = 3;  // 有下一集则播下一集
            } else {
                flag = 1;
            }
        }
        return flag;
    }
    
    /**
     * 显示客户端类型
     * 
     * @param type
     *            客户端类型码
     * @return 客户端类型
     */
    private String outClientType(int type) {
        // Maps 1 to the TV label, 2 to the mobile label and 3 to the pad label; any other code
        // gives an empty string, so the status text shows only the watched prefix or nothing.
        String typeString = "";
        typeString = (type == 1) ? mCon.getResources().getString(R.string.backtv)
                : (type == 2) ? mCon.getResources().getString(
                        R.string.backmobile) : (type == 3) ? mCon.getResources()
                        .getString(R.string.backpad) : "";
        return typeString;
    }

    /** 检测当前机顶盒分辨率是否支持播放 */
    private boolean isPlayTV(MediaAsset.MediaType mediaType, String stbType) {
        // A standard-definition box needs SD support, while a high-definition box accepts SD or
        // HD. For example, an asset with only HD plays on "HD" but not on "SD".
        return ((stbType.equals("SD") && mediaType.isSupportSD()) || (stbType
                .equals("HD") && (mediaType.isSupportSD() || mediaType
                .isSupportHD())));
    }

    /** 控制续播 */
    private boolean isPlay(RecordAsset item, MediaAsset.MediaType mediaType) {
        // Also sets the static playDevices as a side effect. Terminal type 2 selects the pad
        // device but checks phone support, and any other type returns false and leaves playDevices
        // as it was.
        boolean canPlay = false;
        if (item.getTerminalType() == 1) {
            playDevices = ExternalPlay.PlayDevices.playTv;
            canPlay = isPlayTV(mediaType, SuperVodHDApplication.stbType);
        } else if (item.getTerminalType() == 2) {
            playDevices = ExternalPlay.PlayDevices.playPad;
            canPlay = (mediaType.isSupportPhone());
        } else if (item.getTerminalType() == 3) {
            playDevices = ExternalPlay.PlayDevices.playPad;
            canPlay = (mediaType.isSupportPad());
        }
        return canPlay;
    }

    private class GetPlayType extends AsyncTask<String, Void, Integer> {
        String errorString;
        String name;
        /**
         * This field hides the outer static playAssetId, so the value given to AuthChargeTask
         * below comes from the task parameter.
         */
        String playAssetId;
        String playTypesJson;

        @Override
        protected Integer doInBackground(String... params) {
            playAssetId = params[0];
            name = params[1];
            // Any exception from the download is turned into result 0 plus a message, so
            // onPostExecute runs on the UI thread either way.
            int result = 1;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("assetIds", playAssetId);
            try {
                playTypesJson = (String) application.downloadInstance.download(
                        application.url_play_types, map, HttpRequestType.Get, null);
            } catch (Exception e) {
                result = 0;
                errorString = application.errorCodeInstance.getErrorString(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result.intValue() == 1) {
                // A new MediaType is built for each response and published to the static
                // supportPlayType before parsing, so getMediaType reflects the latest request even
                // when parsing fails.
                supportPlayType = mediaAsset.new MediaType();
                // A null or empty response leads to no playability check and no alert.
                if (playTypesJson != null && !playTypesJson.equals("")) {
                    try {
                        JSONArray jSONArray = new JSONArray(playTypesJson);
                        if (jSONArray.length() > 0) {
                            JSONObject object = jSONArray.optJSONObject(0);
                            // Only the first array element is read; flags missing from videoTypes
                            // count as 0, which means not supported.
                            JSONObject videoTypeObject = object != null ? object.optJSONObject("videoTypes") : null;
                            if (videoTypeObject != null) {
                                supportPlayType.setSD(videoTypeObject.optInt("hasSD", 0));
                                supportPlayType.setHD(videoTypeObject.optInt("hasHD", 0));
                                supportPlayType.setPhone(videoTypeObject.optInt("hasPhone",0));
                                supportPlayType.setPad(videoTypeObject.optInt("hasPad", 0));
                            }
                        }
                    } catch (JSONException e) {
                        errorString = application.errorCodeInstance.getErrorString(e);
                        AlertMessage alertMsg = new AlertMessage(
                                mCon, errorString);
                        alertMsg.show();
                    }
                    // Still runs after a JSON error, using whatever flags were set, so the user
                    // may see both the parse alert and a play-error alert. It uses the static
                    // recordAsset, which is the record clicked last.
                    if (isPlay(recordAsset, supportPlayType)) {
                        new AuthChargeTask(mCon, handler,
                                application).execute(new String[] { playAssetId });
                    } else {
                        String msg = mCon.getResources().getString(
                                R.string.user_center_playcontinue_error);
                        AlertMessage alertMsg = new AlertMessage(
                                mCon, msg);
                        alertMsg.show();
                    }
                }
            } else {
                AlertMessage alertMsg = new AlertMessage(
                        mCon, errorString);
                alertMsg.show();
            }
        }
    }
}
