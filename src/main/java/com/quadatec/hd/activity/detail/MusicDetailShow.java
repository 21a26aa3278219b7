/*
 * Shows a music asset's detail popup. initUi inflates the layout into the inherited dialog, finds
 * every view and wires the listeners. initData then fills the views from a TvAsset and decides
 * which play buttons can be used. The selected episode is kept in currentNum, which the play and
 * channel buttons pass to ListDetailUtil together with the asset. Button usability depends on
 * SuperVodHDApplication.stbType and the selected episode's media types, and is worked out again on
 * every segment change. initUi must run before initData, because initData writes to the views that
 * initUi looks up.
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

import java.util.List;
import java.util.Locale;

/**
 * dialog, context, application and collect are not declared here and come from ListDetailShow.
 */
public class MusicDetailShow extends ListDetailShow {
    
    private View rootView = null;

    private Button btn_popup_close = null;

    private Button detail_tvplay = null;
    private Button detail_padplay = null;
    private Button detail_mychannel = null;
    private Button detail_favorite = null;
    private Button detail_share = null;
    private TextView detail_tv_row1 = null;
    private TextView detail_tv_row2 = null;
    private RatingBar detail_ratingBar = null;

    private TextView detail_tv_title = null;

    private ImageView detail_iv_poster = null;
    private TextView score_textview = null;
    private TextView detail_textfavorite = null;
    private TextView detail_descrip = null;

    private TextView detail_share_text = null;

    private SegmentButton segmentButton;
    /**
     * Index of the selected episode in tvAsset's episode list. initData sets it to 0 and the
     * segment listener changes it.
     */
    private int currentNum;
    /**
     * Set only in initData. The click listeners read it, so they rely on initData having run
     * first.
     */
    private TvAsset tvAsset = null;
  

    /**
     * Receives OperateCollect results on the looper of the thread that built this object. what 0
     * carries the Exception of a failed request, 2 means the add completed and 3 means the removal
     * completed; each case keeps the favourite button's selected state and its label in step.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The toast text is looked up from the exception through the application's error
                // code table.
                String errString = application.errorCodeInstance.getErrorString((Exception) msg.obj);
                // The request failed: the button returns to the state it had before the click.
                detail_favorite.setSelected(!detail_favorite.isSelected());
                Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                List<CollectAsset> collectList = (List<CollectAsset>) msg.obj;
                if (collectList != null && collectList.size() > 0) {
                }
            } else if (msg.what == 2) {
                detail_favorite.setSelected(true);
                detail_textfavorite.setText(context.getString(R.string.collected));
                Toast.makeText(context, R.string.collecte_successful, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                detail_favorite.setSelected(false);
                detail_textfavorite.setText(context.getString(R.string.collecte));
                Toast.makeText(context, R.string.collecte_delete_successful, Toast.LENGTH_SHORT).show();
            }

        };
    };

    @Override
    public void initUi(Context context) {
        super.initUi(context);
        // The view is inflated with a null parent, so the wrap-content params given to
        // setContentView decide its size.
        rootView = LayoutInflater.from(context).inflate(R.layout.detail_music, null);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btn_popup_close = (Button) rootView.findViewById(R.id.detail_btn_close);
        detail_tvplay = (Button) rootView.findViewById(R.id.detail_tvplay);
        detail_padplay = (Button) rootView.findViewById(R.id.detail_padplay);
        detail_mychannel = (Button) rootView.findViewById(R.id.detail_mychannel);
        detail_tv_row1 = (TextView) rootView.findViewById(R.id.detail_tv_row1);
        detail_tv_row2 = (TextView) rootView.findViewById(R.id.detail_tv_row2);
        detail_ratingBar = (RatingBar) rootView.findViewById(R.id.detail_ratingBar);
        detail_tv_title = (TextView) rootView.findViewById(R.id.detail_tv_title);
        detail_iv_poster = (ImageView) rootView.findViewById(R.id.detail_iv_poster);
        score_textview = (TextView) rootView.findViewById(R.id.score_textview);
        detail_favorite = (Button) rootView.findViewById(R.id.detail_favorite);
        detail_share = (Button) rootView.findViewById(R.id.detail_share);
        detail_share_text = (TextView) rootView.findViewById(R.id.detail_share_text);
        detail_textfavorite = (TextView) rootView.findViewById(R.id.detail_textfavorite);
        detail_descrip = (TextView) rootView.findViewById(R.id.detail_descrip);
        
        segmentButton = (SegmentButton) rootView.findViewById(R.id.segmentButton);
        segmentButton.setDefaultDrawable(R.drawable.film_btn_bg_background);
        segmentButton.setSelectDrawable(R.drawable.second_menu_selected_background);
        // The colours are ARGB: grey 0xffb4b4b4 for unselected segment text and opaque white for
        // selected text.
        segmentButton.setDefaultColor(0xffb4b4b4);
        segmentButton.setSelectColor(0xffffffff);
        segmentButton.setParam(6, 5, 13, 0);
         
       
        // The share button and its label appear only when the resource locale string matches
        // Locale.CHINA's zh_CN, ignoring case. Otherwise they are INVISIBLE, which, unlike GONE,
        // keeps their space in the layout.
        if(StringUtil.getResLocale(context).toString().equalsIgnoreCase(Locale.CHINA.toString())){
            detail_share.setVisibility(View.VISIBLE);
            detail_share_text.setVisibility(View.VISIBLE);
        }else{
            detail_share.setVisibility(View.INVISIBLE);
            detail_share_text.setVisibility(View.INVISIBLE);;
        }
        
        setListener();
    }

    @Override
    public void initData(MediaAsset mediaAsset) {
        // The cast assumes the caller passes a TvAsset. The episodes and the description come only
        // from it.
        tvAsset = (TvAsset) mediaAsset;
        detail_tv_title.setText(mediaAsset.getName());

        String poster = mediaAsset.getPosterUrl();
        String score = mediaAsset.getGradeForString();
        String info = mediaAsset.getInfo();

        // When the poster path is empty, no load starts and the view keeps its layout image.
        // Otherwise the relative path is appended to the application's image base URL. The image
        // is cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
        if (!TextUtils.isEmpty(poster)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_poster_default)
                    .showImageForEmptyUri(R.drawable.bg_poster_default).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
            imageLoader.displayImage(SuperVodHDApplication.pub_img_url + poster, detail_iv_poster, options);
        }

        score_textview.setText(score);
        // The grade is halved for the star bar, so a grade of 8 shows 4.0 stars.
        detail_ratingBar.setRating(mediaAsset.getGrade() / 2.0F);
        // info is split on ';' into rows, and commas inside a row are shown as spaces.
        // 'Pop,Rock;2010,EN' gives row1 'Pop Rock' and row2 '2010 EN'. Parts after the second are
        // ignored. With no ';', only row1 is written and row2 keeps its old text.
        String[] detail = info.split(";");
        if (detail.length > 0) {
            String row1 = detail[0].replace(",", " ");
            detail_tv_row1.setText(row1.trim());
        }
        if (detail.length > 1) {
            String row2 = detail[1].replace(",", " ");
            detail_tv_row2.setText(row2.trim());
        }
        detail_descrip.setText(tvAsset.getDescrip());

        // One segment per episode in list order, so segment number n maps to episode index n.
        for(TvAsset.Episode e : tvAsset.getEpisodeList()){
            segmentButton.newButton(e.getName(), 1);
            segmentButton.setBackgroundResource(R.drawable.detail_music_background);
        }
        // Points at the first episode to match the segment selected just below. With no episodes,
        // no segment is selected.
        currentNum = 0;
        if(tvAsset.getEpisodeList().size()>0){
            segmentButton.selectButton(0);
        }

        // Enable the play buttons according to the formats the first episode supports
        String stbType = SuperVodHDApplication.stbType;
        if(tvAsset.getEpisodeList().size()>0){
            // An HD box can play an episode that offers HD or SD, so the TV and channel buttons
            // are disabled only when both flags are 0. Keep this check the same as the one in
            // onSegmentChanged.
            if(stbType.equals("HD")){

                if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD()==0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD()==0){
                    detail_mychannel.setSelected(true);
                    detail_mychannel.setEnabled(false);
                    detail_tvplay.setSelected(true);
                    detail_tvplay.setEnabled(false);
                }else{
                    detail_tvplay.setSelected(false);
                    detail_tvplay.setEnabled(true);
                    detail_mychannel.setSelected(false);
                    detail_mychannel.setEnabled(true);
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

            // Pad play depends only on the episode's pad flag, whatever the box type.
            if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getPad()==0){
                detail_padplay.setSelected(true);
                detail_padplay.setEnabled(false);
            }else{
                detail_padplay.setSelected(false);
                detail_padplay.setEnabled(true);
            }

        }else{
            // With no episodes there is nothing for currentNum to point at, so all three play
            // buttons are disabled.
            detail_mychannel.setSelected(true);
            detail_mychannel.setEnabled(false);
            detail_tvplay.setSelected(true);
            detail_tvplay.setEnabled(false);

            detail_padplay.setSelected(true);
            detail_padplay.setEnabled(false);
        }
        
       
        
        // collect gives the starting favourite state and label. After that, only the handler and
        // the click listener change them.
        if(collect){
            detail_favorite.setSelected(true);
            detail_textfavorite.setText(context.getString(R.string.collected));
        }else{
            detail_favorite.setSelected(false);
            detail_textfavorite.setText(context.getString(R.string.collecte));
        }

    }

  
    /**
     * Each play action builds a new ListDetailUtil and passes the asset with the selected episode
     * index. The listeners read tvAsset and currentNum at click time, so they act on whatever
     * initData and the segment listener last stored.
     */
    private void setListener() {

        detail_tvplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        detail_mychannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
                Log.i("Test", "currentNum:"+currentNum);
                listDetailUtil.addChannel(tvAsset, currentNum, application);
            }
        });

        detail_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new share dialog, titled with the asset name, is built on each click.
                SharePlatformDialog shareDialog = new SharePlatformDialog(context, tvAsset.getName());
                if(!shareDialog.isShowing()){
                    shareDialog.show();
                }
            }
        });

        btn_popup_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        detail_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button flips before the request returns. Handler code 2 or 3 then confirms
                // the new state, and code 0 flips it back.
                if(detail_favorite.isSelected()){
                    detail_favorite.setSelected(false);
                    OperateCollect collect = new OperateCollect(handler, application);
                    collect.delCollects(tvAsset.getId());
                }else{
                    detail_favorite.setSelected(true);
                    OperateCollect collect = new OperateCollect(handler, application);
                    collect.addCollect(tvAsset.getId(),tvAsset.getName());
                }
            }
        });
        segmentButton.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener() {

            @Override
            public void onSegmentChanged(int number) {
                // number is used directly as an episode index, so it must fall inside the episode
                // list that initData turned into segments.
                currentNum = number;
                String stbType = SuperVodHDApplication.stbType;
                if(stbType.equals("HD")){

                    if(tvAsset.getEpisodeList().get(currentNum).getMediaType().getHD()==0 && tvAsset.getEpisodeList().get(currentNum).getMediaType().getSD()==0){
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

}
