/*
 * Shows a TV series detail popup. initUi inflates the layout into the dialog inherited from
 * ListDetailShow, looks up the views and wires the click listeners, so it has to run before
 * initData, which writes to those views. initData fills gaps in the episode list with placeholder
 * episodes, fills in text, poster, rating and favorite state, then builds the episode pickers
 * through setTVshow. Episodes are paged 20 at a time: a page selector (seg) and two rows of up to
 * 10 buttons (seg0, seg1). The shared currentNum is the padded-list index that the play, pad-play
 * and channel buttons act on, and those buttons' enabled state follows that episode's media type
 * and the global stbType. Favorite clicks go through OperateCollect, and the results come back
 * through handler.
 */
package com.quadatec.hd.activity.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.share.SharePlatformDialog;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.TvAsset;
import com.quadatec.hd.model_extend.CollectAsset;
import com.quadatec.hd.utils.OperateCollect;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.hd.view.SegmentButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 电视剧详情页展示类
 *
 */
public class TvDetailShow extends ListDetailShow {

    /**
     * Inflated detail layout; setTVshow also looks up the episode rows inside it.
     */
    private View rootView = null;

    private Button btn_popup_close = null;
    private Button detail_tvplay = null;
    private Button detail_padplay = null;
    private Button detail_mychannel = null;
    private Button detail_favorite = null;
    private Button detail_share = null;

    private TextView detail_tv_title = null;// 标题
    private ImageView detail_iv_poster = null;// 海报
    private TextView detail_tv_row2 = null;
    private TextView detail_tv_row1 = null;
    private TextView detail_tv_row3 = null;
    private TextView volume = null;
    private RatingBar detail_ratingBar = null;// 评分
    private TextView score_textview = null;// 评分（字体样式）
    private TextView detail_descrip = null;// 影片描述

    private TextView detail_textfavorite = null;// 收藏
    private TextView detail_share_text = null;//分享

    private LinearLayout lineary1 = null;//单选按钮1列表
    private LinearLayout lineary2 = null;//单选按钮2列表
    private LinearLayout lineary_btn = null;//多选按钮列表

    /**
     * Taken from the highest episode index, not the list size, so it equals the padded list size
     * once initData has run.
     */
    private int totalNum;//剧集数
    /**
     * Number of full 20-episode pages, computed in setTVshow as totalNum / 20.
     */
    private int num;//二级菜单数
    /**
     * Episodes left on the last, partial page, totalNum % 20; zero means every page is full.
     */
    private int remainder;//极集数去除20以后的余出量
    /**
     * An index into the padded episode list, not the episode number; index 0 is episode 1. The
     * play and channel buttons pass it to ListDetailUtil.
     */
    private int currentNum;//剧集所在位置
    /**
     * The asset from initData, whose episode list is replaced by the gap-filled list before any
     * picker is built.
     */
    private TvAsset tvAsset;

    /**
     * First row of the current page: up to 10 episode buttons, with row-relative indices 0 to 9.
     */
    private SegmentButton seg0;
    /**
     * Second row of the current page, used only when the page has more than 10 episodes; its index
     * 0 is the page's 11th episode.
     */
    private SegmentButton seg1;
    /**
     * Page selector with one button per 20-episode range.
     */
    private SegmentButton seg;

    /**
     * Builds the view tree once; the listeners set up at the end read tvAsset and currentNum only
     * when clicked, so later initData calls are picked up.
     */
    @Override
    public void initUi(Context context) {

        // dialog and params, used below, are fields inherited from ListDetailShow.
        super.initUi(context);
        // Inflated without a parent; the layout params are supplied by setContentView instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.detail_tv, null);
        dialog.setContentView(rootView, params);

        btn_popup_close = (Button) rootView.findViewById(R.id.detail_btn_close);
        detail_favorite = (Button) rootView.findViewById(R.id.detail_favorite);

        detail_tvplay = (Button) rootView.findViewById(R.id.detail_tvplay);
        detail_padplay = (Button) rootView.findViewById(R.id.detail_padplay);
        detail_mychannel = (Button) rootView.findViewById(R.id.detail_mychannel);
        detail_share = (Button) rootView.findViewById(R.id.detail_share);
        detail_share_text = (TextView) rootView.findViewById(R.id.detail_share_text);
        detail_tv_title = (TextView) rootView.findViewById(R.id.detail_tv_title);
        detail_iv_poster = (ImageView) rootView.findViewById(R.id.detail_iv_poster);
        detail_tv_row1 = (TextView) rootView.findViewById(R.id.detail_tv_row1);
        detail_tv_row2 = (TextView) rootView.findViewById(R.id.detail_tv_row2);
        detail_tv_row3 = (TextView) rootView.findViewById(R.id.detail_tv_row3);
        volume = (TextView) rootView.findViewById(R.id.volume);
        detail_ratingBar = (RatingBar) rootView.findViewById(R.id.detail_ratingBar);
        score_textview = (TextView) rootView.findViewById(R.id.score_textview);
        detail_descrip = (TextView) rootView.findViewById(R.id.detail_descrip);

        detail_textfavorite = (TextView) rootView.findViewById(R.id.detail_textfavorite);

        // Share is offered only when the resource locale string matches Locale.CHINA ("zh_CN"),
        // compared case-insensitively. INVISIBLE rather than GONE keeps the space in the layout.
        Locale local = StringUtil.getResLocale(context);
        if (local.toString().equalsIgnoreCase(Locale.CHINA.toString())) {
            detail_share.setVisibility(View.VISIBLE);
            detail_share_text.setVisibility(View.VISIBLE);
        } else {
            detail_share.setVisibility(View.INVISIBLE);
            detail_share_text.setVisibility(View.INVISIBLE);
        }
        setListener();
    }


    /**
     * Expects a TvAsset; any other MediaAsset subtype fails at the cast. It relies on initUi
     * having found the views and on the inherited context, collect and application fields.
     */
    @Override
    public void initData(MediaAsset asset) {

        tvAsset = (TvAsset) asset;

        List<TvAsset.Episode> episodes = new ArrayList<>();
        List<Integer> total=new ArrayList<>();

        // The episode count comes from the last element's index, so the list is assumed to be
        // ordered by index. With an empty list it stays 0, and no episode buttons are built.
        int episodeCount = 0;
        if (tvAsset.getEpisodeList().size()>0){
            episodeCount = tvAsset.getEpisodeList().get(tvAsset.getEpisodeList().size()-1).getEpisodeIndex();
        }
        totalNum=episodeCount;
        // total holds the expected episode numbers 1..episodeCount. For example, episodes indexed
        // 1, 2 and 5 give 1 to 5.
        for (int i=1;i<=episodeCount;i++){
            total.add(i);
        }
        // For each expected number, the first list episode with that index is taken, so a later
        // duplicate index is dropped, and so is any index below 1. With 1, 2, 5 the result is 1,
        // 2, placeholder 3, placeholder 4, 5.
        for (int i=0;i<total.size();i++){
            boolean missing=true;
            for (int j=0;j<tvAsset.getEpisodeList().size()   ;j++){
                if (total.get(i)==tvAsset.getEpisodeList().get(j).getEpisodeIndex()){
                    episodes.add(tvAsset.getEpisodeList().get(j));
                    missing=false;
                    break;
                }
            }
            if (missing==true){
                // Episode and MediaType are inner classes, so each needs an enclosing instance,
                // hence the throwaway new TvAsset() and new MediaAsset().
                TvAsset.Episode episode=(new TvAsset()).new Episode();
                episode.setName("");
                episode.setEpisodeIndex(total.get(i));
                // A negative run time is the marker the pickers use to disable a button. All media
                // flags set to 0 keep the play buttons disabled if the episode is selected.
                episode.setRunTime(-1);
                episode.setAssetId("");
                MediaAsset.MediaType mediaType=(new MediaAsset()).new MediaType();
                mediaType.setPad(0);
                mediaType.setPhone(0);
                mediaType.setHD(0);
                mediaType.setSD(0);
                episode.setMediaType(mediaType);
                episodes.add(episode);
            }
        }
        // From here on, list position i holds episode number i+1, so picker positions map straight
        // onto list positions.
        tvAsset.setEpisodeList(episodes);

        detail_tv_title.setText(asset.getName());
        String poster_url = asset.getPosterUrl();// 海报url
        String info = asset.getInfo();// 影片信息
        String score = tvAsset.getGradeForString();
        String descrip = asset.getDescrip();// 影片描述
        String volumestr=Integer.toString(tvAsset.getVolumes());

        // When the current volume count equals the total volume, the drama_first/drama_end strings
        // frame the count; otherwise the drama_upgrade/drama_single strings do.
        if (tvAsset.getTotalVolume()==tvAsset.getVolumes()){
            volume.setText(context.getString(R.string.drama_first)+" "+volumestr+" "+context.getString(R.string.drama_end));
        }else {
            volume.setText(context.getString(R.string.drama_upgrade)+" "+volumestr+" "+context.getString(R.string.drama_single));
        }

        // With an empty URL no load is started, and the poster view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(poster_url)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The stub drawable shows while loading and for an empty URI. RGB_565 uses 2 bytes per
            // pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.bg_poster_default)
                    .showImageForEmptyUri(R.drawable.bg_poster_default).cacheInMemory()
                    .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

            // The stored poster path is relative and is prefixed with the application's image base
            // URL.
            imageLoader.displayImage(SuperVodHDApplication.pub_img_url + poster_url,
                    detail_iv_poster, options);
        }

        score_textview.setText(score);
        // The grade is halved for the star bar, so a grade of 8 shows 4.0 stars; score_textview
        // gets the grade's own string form.
        detail_ratingBar.setRating(asset.getGrade() / 2.0F);

        // Info is split on ';' into at most three rows; further parts are ignored. Commas become
        // spaces in rows 1 and 2 only, so "a,b;c,d;e,f" shows "a b", "c d" and "e,f".
        String[] info_array = info.split(";");
        if (info_array.length > 0) {
            String row1 = info_array[0];
            row1 = row1.replace(",", " ");
            detail_tv_row1.setText(row1.trim());
        }
        if (info_array.length > 1) {
            String row2 = info_array[1];
            row2 = row2.replace(",", " ");
            detail_tv_row2.setText(row2.trim());
            if (info_array.length > 2) {
                String row3 = info_array[2];
                detail_tv_row3.setText(row3.trim());
            }
        }
        // Untrimmed surrounding whitespace would offset the description text.
        detail_descrip.setText(descrip.trim());

        // collect is an inherited flag giving the asset's favorite state when the popup opens.
        if (collect) {
            detail_favorite.setSelected(true);
            detail_textfavorite.setText(context.getString(R.string.collected));
        } else {
            detail_favorite.setSelected(false);
            detail_textfavorite.setText(context.getString(R.string.collecte));
        }
        
        // Has to run before the button checks below, because it sets currentNum to the first
        // playable episode.
        setTVshow();

        String stbType = SuperVodHDApplication.stbType;
        // On HD boxes the TV-play and channel buttons are enabled if the episode has either HD or
        // SD media; on SD boxes only SD counts. Any other stbType leaves these two buttons in
        // their previous state.
        if (stbType.equals("HD")) {
            if (tvAsset.getEpisodeList().size()>currentNum) {
                if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD() == 0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD() == 0) {
                    detail_mychannel.setSelected(true);
                    detail_mychannel.setEnabled(false);
                    detail_tvplay.setSelected(true);
                    detail_tvplay.setEnabled(false);
                } else {
                    detail_mychannel.setSelected(false);
                    detail_mychannel.setEnabled(true);
                    detail_tvplay.setSelected(false);
                    detail_tvplay.setEnabled(true);
                }
            }else{
                detail_mychannel.setSelected(true);
                detail_mychannel.setEnabled(false);
                detail_tvplay.setSelected(true);
                detail_tvplay.setEnabled(false);
            }
        } else if (stbType.equals("SD")) {
            if (tvAsset.getEpisodeList().size()>currentNum){
                if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD() == 0) {
                    detail_mychannel.setSelected(true);
                    detail_mychannel.setEnabled(false);
                    detail_tvplay.setSelected(true);
                    detail_tvplay.setEnabled(false);
                }else{
                    detail_mychannel.setSelected(false);
                    detail_mychannel.setEnabled(true);
                    detail_tvplay.setSelected(false);
                    detail_tvplay.setEnabled(true);
                }
            }else{
                detail_mychannel.setSelected(true);
                detail_mychannel.setEnabled(false);
                detail_tvplay.setSelected(true);
                detail_tvplay.setEnabled(false);
            }
        }
        // Pad playback depends only on the episode's pad flag, whatever the box type.
        if (tvAsset.getEpisodeList().size()>currentNum) {
            if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad() == 0) {
                detail_padplay.setSelected(true);
                detail_padplay.setEnabled(false);
            } else {
                detail_padplay.setSelected(false);
                detail_padplay.setEnabled(true);
            }
        }else{
            detail_padplay.setSelected(true);
            detail_padplay.setEnabled(false);
        }
    }

    /**
     * Registered once from initUi; each handler reads tvAsset and currentNum at click time.
     */
    private void setListener() {

        detail_tvplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new ListDetailUtil is made per click and given the selected list index, not
                // the episode number.
                ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
                listDetailUtil.tvPlay(tvAsset, currentNum, application);
            }
        });

        detail_padplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
                listDetailUtil.padPlay(tvAsset, currentNum, application);
            }
        });

        detail_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new share dialog, titled with the series name, is created on every click.
                SharePlatformDialog shareDialog = new SharePlatformDialog(
                        context, tvAsset.getName());

                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
            }
        });

        // Adds the selected episode, by its list index, through ListDetailUtil.addChannel.
        detail_mychannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
                Log.i("Test","currentNum:"+currentNum);
                listDetailUtil.addChannel(tvAsset, currentNum, application);
            }
        });

        btn_popup_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The button toggles at once, before the request is made. Handler message 2 or 3 confirms
        // it and updates the label; message 0 reverts the button, and the label is then left
        // unchanged.
        detail_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (detail_favorite.isSelected()) {

                    detail_favorite.setSelected(false);

                    Log.i("Test","id:"+tvAsset.getId()+"name:"+tvAsset.getName());
                    // The handler given here receives the result messages, on the thread whose
                    // Looper the handler was created on.
                    OperateCollect operateCollect = new OperateCollect(handler, application);
                    operateCollect.delCollects(tvAsset.getId());
                } else {
                    detail_favorite.setSelected(true);

                    Log.i("Test","id:"+tvAsset.getId()+"name:"+tvAsset.getName());
                    OperateCollect operateCollect = new OperateCollect(handler,
                            application);
                    operateCollect.addCollect(tvAsset.getId(), tvAsset.getName());
                }
            }
        });
    }

    /**
     * Builds the first page of the episode pickers and the page selector, and selects the first
     * playable episode. It reads totalNum and the padded list set up by initData.
     */
    private void setTVshow(){

        lineary1=(LinearLayout) rootView.findViewById(R.id.lineary1);
        lineary2=(LinearLayout) rootView.findViewById(R.id.lineary2);
        lineary_btn=(LinearLayout) rootView.findViewById(R.id.lineary_btn);
        // For example, totalNum 47 gives num 2 and remainder 7, so the pages are 1-20, 21-40 and
        // 41-47.
        num = totalNum /20;
        remainder = totalNum %20;
        // Both rows are new objects on each call, and the listeners set below are attached to
        // them.
        seg0 = new SegmentButton(context);
        seg1 = new SegmentButton(context);
        seg0.setDefaultDrawable(R.drawable.detail_single);
        seg0.setSelectDrawable(R.drawable.detail_single_selected);
        seg0.setDefaultColor(0xffb4b4b4);
        seg0.setSelectColor(0xffffffff);
        // The resource dimension is in pixels and truncated to int.
        int marginRight=(int)context.getResources().getDimension(R.dimen.tv_detail_seg_marginRight);
        seg0.setParam(6,5,marginRight,0);
        seg1.setDefaultDrawable(R.drawable.detail_single);
        seg1.setSelectDrawable(R.drawable.detail_single_selected);
        seg1.setDefaultColor(0xffb4b4b4);
        seg1.setSelectColor(0xffffffff);
        seg1.setParam(6,10,marginRight,5);
        // The first page has three layouts: with 20 or more episodes, 10 go in each row; with 11
        // to 19, seg0 takes 10 and seg1 the rest; with 10 or fewer, everything goes in seg0 and
        // the second row is emptied. For example, totalNum 15 puts 1-10 in seg0 and 11-15 in seg1.
        if (num>=1){
            for (int i=0;i<10;i++){
                seg0.newButton(String.valueOf(tvAsset.getEpisodeList().get(i).getEpisodeIndex()));
                // Placeholders (negative run time) are shown but disabled so they cannot be
                // picked.
                if (tvAsset.getEpisodeList().get(i).getRunTime()<0){
                    seg0.setEnableButton(i,false);
                }
            }
            lineary1.addView(seg0);
            for (int j=10;j<20;j++){
                seg1.newButton(String.valueOf(tvAsset.getEpisodeList().get(j).getEpisodeIndex()));
                if (tvAsset.getEpisodeList().get(j).getRunTime()<0){
                    // seg1 button indices start at 0, so list index j maps to button j-10.
                    seg1.setEnableButton(j-10,false);
                }
            }
            lineary2.addView(seg1);
        }else if (remainder>10){
            for (int i=0;i<10;i++){
                seg0.newButton(String.valueOf(tvAsset.getEpisodeList().get(i).getEpisodeIndex()));
                if (tvAsset.getEpisodeList().get(i).getRunTime()<0){
                    seg0.setEnableButton(i,false);
                }
            }
            lineary1.addView(seg0);
            for (int j=10;j<totalNum;j++){
                seg1.newButton(String.valueOf(tvAsset.getEpisodeList().get(j).getEpisodeIndex()));
                if (tvAsset.getEpisodeList().get(j).getRunTime()<0){
                    seg1.setEnableButton(j-10,false);
                }
            }
            lineary2.addView(seg1);
        }else{
            for (int i=0;i<totalNum;i++){
                seg0.newButton(String.valueOf(tvAsset.getEpisodeList().get(i).getEpisodeIndex()));
                if (tvAsset.getEpisodeList().get(i).getRunTime()<0){
                    seg0.setEnableButton(i,false);
                }
            }
            lineary1.addView(seg0);
            lineary2.removeAllViews();
        }
        // Selects the first episode with a non-negative run time. If there is none, currentNum
        // keeps its earlier value, which is 0 on the first build.
        for (int i=0;i<tvAsset.getEpisodeList().size();i++){
            if (tvAsset.getEpisodeList().get(i).getRunTime()>=0){
                seg0.selectButton(i);
                currentNum=i;
                break;
            }
        }
        // On the first page, row positions equal list indices, so seg0's index is used directly.
        // seg1's highlight is cleared so only one row shows a selection; the button rules then
        // match initData.
        seg0.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener(){
            @Override
            public void onSegmentChanged(int selectIndex0) {
                seg1.setAllButtonDefaultDrawable();
                currentNum=selectIndex0;
                Log.i("Test","getPad:"+tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad());
                String stbType = SuperVodHDApplication.stbType;
                if(stbType.equals("HD")){
                    if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD() == 0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD() == 0) {
                        detail_mychannel.setSelected(true);
                        detail_mychannel.setEnabled(false);
                        detail_tvplay.setSelected(true);
                        detail_tvplay.setEnabled(false);
                    } else {
                        detail_mychannel.setSelected(false);
                        detail_mychannel.setEnabled(true);
                        detail_tvplay.setSelected(false);
                        detail_tvplay.setEnabled(true);
                    }
                }else if(stbType.equals("SD")){
                    if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD()==0){
                        detail_mychannel.setSelected(true);
                        detail_mychannel.setEnabled(false);
                        detail_tvplay.setSelected(true);
                        detail_tvplay.setEnabled(false);
                    }else{
                        detail_mychannel.setSelected(false);
                        detail_mychannel.setEnabled(true);
                        detail_tvplay.setSelected(false);
                        detail_tvplay.setEnabled(true);
                    }
                }
                if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad()==0){
                    detail_padplay.setSelected(true);
                    detail_padplay.setEnabled(false);
                }else{
                    detail_padplay.setSelected(false);
                    detail_padplay.setEnabled(true);
                }
            }
        });

        // seg1's buttons start at the page's 11th episode, so 10 is added: button 3 gives list
        // index 13, episode 14.
        seg1.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener(){
            @Override
            public void onSegmentChanged(int selectIndex1) {
                seg0.setAllButtonDefaultDrawable();
                currentNum=10+selectIndex1;
                Log.i("Test","getPad:"+tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad());
                String stbType = SuperVodHDApplication.stbType;
                if(stbType.equals("HD")){
                    if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD() == 0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD() == 0) {
                        detail_mychannel.setSelected(true);
                        detail_mychannel.setEnabled(false);
                        detail_tvplay.setSelected(true);
                        detail_tvplay.setEnabled(false);
                    } else {
                        detail_mychannel.setSelected(false);
                        detail_mychannel.setEnabled(true);
                        detail_tvplay.setSelected(false);
                        detail_tvplay.setEnabled(true);
                    }
                }else if(stbType.equals("SD")){
                    if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD()==0){
                        detail_mychannel.setSelected(true);
                        detail_mychannel.setEnabled(false);
                        detail_tvplay.setSelected(true);
                        detail_tvplay.setEnabled(false);
                    }else{
                        detail_mychannel.setSelected(false);
                        detail_mychannel.setEnabled(true);
                        detail_tvplay.setSelected(false);
                        detail_tvplay.setEnabled(true);
                    }
                }
                if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad()==0){
                    detail_padplay.setSelected(true);
                    detail_padplay.setEnabled(false);
                }else{
                    detail_padplay.setSelected(false);
                    detail_padplay.setEnabled(true);
                }
            }
        });


        //多选按钮初始化
        seg = new SegmentButton(context);
        //按钮初始状态默认状态、选中状态
        seg.setDefaultDrawable(R.drawable.episode_default);
        // Episodes use the detail_single drawables, while page ranges use these; their selected
        // text colour is the opaque red 0xffff0000.
        seg.setSelectDrawable(R.drawable.episode_selected);
        seg.setDefaultColor(0xffb4b4b4);
        seg.setSelectColor(0xffff0000);
        // Font size is a resource dimension in pixels, truncated to int.
        int fontSize=(int)context.getResources().getDimension(R.dimen.tv_detail_seg_font);
        seg.setTextSize(fontSize);
        seg.setParam(0,0,10,0);
        // Page selection rebuilds both rows through the listener field below.
        seg.setOnSegmentChangedListener(onSegmentChangedListener);
        // Each full page is labelled first-last, 1-based: i = 1 gives "21-40".
        for(int i = 0;i < num;i++){
            seg.newButton(new StringBuilder().append(i*20+1).append("-").append((i+1)*20).toString());
        }
        // The partial last page ends at totalNum; num 2 and totalNum 47 give "41-47".
        if(remainder!=0){
            seg.newButton(new StringBuilder().append(num*20+1).append("-").append(totalNum).toString());
        }
        // Highlights the first page only when there are episodes to show.
        if(tvAsset.getEpisodeList().size()>0) {
            seg.selectButton(0);
        }
        // Selects the first playable episode in seg0 again and sets currentNum to it, after the
        // page selector has been set up.
        for (int i=0;i<tvAsset.getEpisodeList().size();i++){
            if (tvAsset.getEpisodeList().get(i).getRunTime()>=0){
                seg0.selectButton(i);
                currentNum=i;
                break;
            }
        }
        // The page selector is added only after all its buttons exist.
        lineary_btn.addView(seg);
    };

    /**
     * Rebuilds both rows for page selectIndex, replaces the row listeners so their indices include
     * the page offset, and moves currentNum to the page's first playable episode.
     */
    private SegmentButton.OnSegmentChangedListener onSegmentChangedListener =new SegmentButton.OnSegmentChangedListener(){
        @Override
        public void onSegmentChanged(int selectIndex){
            seg0.clearAllButton();
            seg1.clearAllButton();
            // The page start is the fallback selection if the loop at the end finds no playable
            // episode on this page's first row.
            currentNum=20*selectIndex;
            // A full page puts list indices selectIndex*20 to +9 in seg0 and the next 10 in seg1.
            // Page 1 puts indices 20-29 (episodes 21-30) in seg0 and 30-39 in seg1.
            if(selectIndex<num){
                for (int i=selectIndex*20;i<(selectIndex+1)*20-10;i++){
                    seg0.newButton(String.valueOf(tvAsset.getEpisodeList().get(i).getEpisodeIndex()));
                    if (tvAsset.getEpisodeList().get(i).getRunTime()<0){
                        // Button indices are relative to the row, so the page start is subtracted.
                        seg0.setEnableButton(i-selectIndex*20,false);
                    }
                }
                // The same seg0 object is reused, so it is detached before being added again;
                // adding a view that still has a parent throws IllegalStateException.
                lineary1.removeAllViews();
                lineary1.addView(seg0);
                for (int j=(selectIndex+1)*20-10;j<(selectIndex+1)*20;j++){
                    seg1.newButton(String.valueOf(tvAsset.getEpisodeList().get(j).getEpisodeIndex()));
                    if (tvAsset.getEpisodeList().get(j).getRunTime()<0){
                        seg1.setEnableButton(j-((selectIndex+1)*20-10),false);
                    }
                }
                lineary2.removeAllViews();
                lineary2.addView(seg1);
            }else{
                // The last, partial page splits into two rows only when it has more than 10
                // episodes. With totalNum 47 on page 2 (remainder 7), seg0 alone holds indices
                // 40-46.
                if (remainder>10){
                    for (int i=selectIndex*20;i<selectIndex*20+10;i++){
                        seg0.newButton(String.valueOf(tvAsset.getEpisodeList().get(i).getEpisodeIndex()));
                        if (tvAsset.getEpisodeList().get(i).getRunTime()<0){
                            seg0.setEnableButton(i-selectIndex*20,false);
                        }
                    }
                    lineary1.removeAllViews();
                    lineary1.addView(seg0);
                    for (int j=selectIndex*20+10;j<totalNum;j++){
                        seg1.newButton(String.valueOf(tvAsset.getEpisodeList().get(j).getEpisodeIndex()));
                        if (tvAsset.getEpisodeList().get(j).getRunTime()<0){
                            seg1.setEnableButton(j-(selectIndex*20+10),false);
                        }
                    }
                    lineary2.removeAllViews();
                    lineary2.addView(seg1);
                }else{
                    for (int i=selectIndex*20;i<totalNum;i++){
                        seg0.newButton(String.valueOf(tvAsset.getEpisodeList().get(i).getEpisodeIndex()));
                        if (tvAsset.getEpisodeList().get(i).getRunTime()<0){
                            seg0.setEnableButton(i-selectIndex*20,false);
                        }
                    }
                    lineary1.removeAllViews();
                    lineary1.addView(seg0);
                    // With 10 or fewer episodes on the page, the second row stays empty.
                    lineary2.removeAllViews();
                }
            }
            // The first playable episode of this page's first row; seg0 indices are row-relative.
            for (int i=selectIndex*20;i<selectIndex*20+seg0.getSize();i++){
                if (tvAsset.getEpisodeList().get(i).getRunTime()>=0){
                    seg0.selectButton(i-selectIndex*20);
                    // seg0's size bounds the search, so only the first row is scanned for a
                    // playable episode.
                    currentNum=i;
                    break;
                }
            }
            // The page offset is fixed when the page is chosen: on page 1, seg0 button 3 gives
            // currentNum 23, episode 24.
            seg0.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener(){
                @Override
                public void onSegmentChanged(int selectIndex0) {
                    seg1.setAllButtonDefaultDrawable();
                    currentNum=selectIndex*20+selectIndex0;
                    Log.i("Test","getPad:"+tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad());
                    String stbType = SuperVodHDApplication.stbType;
                    if(stbType.equals("HD")){
                        if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD() == 0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD() == 0) {
                            detail_mychannel.setSelected(true);
                            detail_mychannel.setEnabled(false);
                            detail_tvplay.setSelected(true);
                            detail_tvplay.setEnabled(false);
                        } else {
                            detail_mychannel.setSelected(false);
                            detail_mychannel.setEnabled(true);
                            detail_tvplay.setSelected(false);
                            detail_tvplay.setEnabled(true);
                        }
                    }else if(stbType.equals("SD")){
                        if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD()==0){
                            detail_mychannel.setSelected(true);
                            detail_mychannel.setEnabled(false);
                            detail_tvplay.setSelected(true);
                            detail_tvplay.setEnabled(false);
                        }else{
                            detail_mychannel.setSelected(false);
                            detail_mychannel.setEnabled(true);
                            detail_tvplay.setSelected(false);
                            detail_tvplay.setEnabled(true);
                        }
                    }
                    if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad()==0){
                        detail_padplay.setSelected(true);
                        detail_padplay.setEnabled(false);
                    }else{
                        detail_padplay.setSelected(false);
                        detail_padplay.setEnabled(true);
                    }
                }
            });

            // seg1 adds both the page offset and 10: on page 1, button 3 gives currentNum 33,
            // episode 34.
            seg1.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener(){
                @Override
                public void onSegmentChanged(int selectIndex1) {
                    seg0.setAllButtonDefaultDrawable();
                    currentNum=selectIndex*20+10+selectIndex1;
                    String stbType = SuperVodHDApplication.stbType;
                    if(stbType.equals("HD")){
                        if (tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD() == 0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD() == 0) {
                            detail_mychannel.setSelected(true);
                            detail_mychannel.setEnabled(false);
                            detail_tvplay.setSelected(true);
                            detail_tvplay.setEnabled(false);
                        } else {
                            detail_mychannel.setSelected(false);
                            detail_mychannel.setEnabled(true);
                            detail_tvplay.setSelected(false);
                            detail_tvplay.setEnabled(true);
                        }
                    }else if(stbType.equals("SD")){
                        if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD()==0){
                            detail_mychannel.setSelected(true);
                            detail_mychannel.setEnabled(false);
                            detail_tvplay.setSelected(true);
                            detail_tvplay.setEnabled(false);
                        }else{
                            detail_mychannel.setSelected(false);
                            detail_mychannel.setEnabled(true);
                            detail_tvplay.setSelected(false);
                            detail_tvplay.setEnabled(true);
                        }
                    }
                    if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad()==0){
                        detail_padplay.setSelected(true);
                        detail_padplay.setEnabled(false);
                    }else{
                        detail_padplay.setSelected(false);
                        detail_padplay.setEnabled(true);
                    }
                }
            });
        }
    };

    /**
     * Receives OperateCollect results: what 0 is a failure carrying an Exception, 1 a list of
     * CollectAsset, 2 a successful add and 3 a successful delete. It is created with the default
     * constructor, so it uses the Looper of the thread that builds this object.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The user-facing message is mapped from the exception through the application's
                // error code table.
                String showStr = application.errorCodeInstance
                        .getErrorString((Exception) msg.obj);
                // The request failed: the button returns to the state it had before the click.
                detail_favorite.setSelected(!detail_favorite.isSelected());
                Toast.makeText(context, showStr, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                List<CollectAsset> allList = (List<CollectAsset>) msg.obj;
                if (allList != null && allList.size() > 0) {

                }
            } else if (msg.what == 2) {
                // Confirms the optimistic toggle and switches the label to the collected text.
                detail_favorite.setSelected(true);
                detail_textfavorite.setText(context.getString(R.string.collected));
                Toast.makeText(context, R.string.collecte_successful, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                // Confirms the removal and restores the not-collected label.
                detail_favorite.setSelected(false);
                detail_textfavorite.setText(context.getString(R.string.collecte));
                Toast.makeText(context, R.string.collecte_delete_successful, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
