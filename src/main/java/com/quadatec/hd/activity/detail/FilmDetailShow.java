/*
 * Fills a dialog with one film's details and wires up its buttons. ListDetailShow.showDetail calls
 * initUi, which builds the dialog, inflates the layout, finds the views and attaches the
 * listeners. It then calls initData, which stores the film in filmAsset and fills in the views.
 * The listeners read that field, so initData must run before any click. The play and channel
 * buttons hand the film to ListDetailUtil, and the favorite button sends requests through
 * OperateCollect, whose results come back to the handler as messages.
 */
package com.quadatec.hd.activity.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model_extend.CollectAsset;
import com.quadatec.hd.utils.OperateCollect;
import com.quadatec.hd.utils.StringUtil;

import java.util.List;
import java.util.Locale;

public class FilmDetailShow extends ListDetailShow {
	private View rootView = null;

	private Button btn_popup_close = null;

	private Button detail_tvplay = null;

	private Button detail_padplay = null;

	private Button detail_mychannel = null;

	private Button detail_share = null;

	private Button detail_favorite = null;

	private TextView detail_tv_title = null;

	private ImageView detail_iv_poster = null;

	private TextView detail_tv_row2 = null;

	private TextView detail_tv_row1 = null;
	
	private TextView detail_tv_row3 = null;

	private RatingBar detail_ratingBar = null;

	private TextView score_textview = null;

	private TextView detail_descrip = null;

	private TextView detail_textfavorite = null;

	private TextView detail_share_text = null;

	private FilmAsset filmAsset = null;
	
	
	/**
	 * Receives OperateCollect results on the looper of the thread that created this object. For
	 * what 0, obj carries an Exception; for 1, a list of collect entries; 2 is a successful add
	 * and 3 a successful delete.
	 */
	Handler handler = new  Handler(){
		
		public void handleMessage(Message msg) {
       		super.handleMessage(msg);
       		if (msg.what == 0) {
       			// Looks up the user-facing text for the exception of the failed request.
       			String errString = application.errorCodeInstance.getErrorString((Exception) msg.obj);
				// The request failed: the button returns to the state it had before the click.
				detail_favorite.setSelected(!detail_favorite.isSelected());
				Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				List<CollectAsset> collectAssetList = (List<CollectAsset>) msg.obj;
				if((collectAssetList != null) && (collectAssetList.size() > 0)){
					
				}
			} else if (msg.what == 2) {
				// Sets the state explicitly instead of toggling it, so the button and its label
				// agree whatever the click did.
				detail_favorite.setSelected(true);
				detail_textfavorite.setText(context.getString(R.string.collected));
				Toast.makeText(context, R.string.collecte_successful, Toast.LENGTH_SHORT).show();
			}  else if (msg.what == 3) {
				detail_favorite.setSelected(false);
				detail_textfavorite.setText(context.getString(R.string.collecte));
				Toast.makeText(context, R.string.collecte_delete_successful, Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	@Override
	public void initUi(Context context) {
		// Must come first, because the superclass creates dialog and sets context, and both are
		// used below.
		super.initUi(context);
		// Inflated without a parent, so the wrap-content params given to setContentView size the
		// content.
		rootView = LayoutInflater.from(context).inflate(R.layout.detail_film, null);
		dialog.setContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btn_popup_close = (Button) rootView.findViewById(R.id.detail_btn_close);
		detail_tvplay = (Button) rootView.findViewById(R.id.detail_tvplay);
		detail_padplay = (Button) rootView.findViewById(R.id.detail_padplay);
		detail_mychannel = (Button) rootView.findViewById(R.id.detail_mychannel);
		detail_favorite = (Button) rootView.findViewById(R.id.detail_favorite);
		detail_share = (Button) rootView.findViewById(R.id.detail_share);
		detail_share_text = (TextView) rootView.findViewById(R.id.detail_share_text);
		detail_tv_title = (TextView) rootView.findViewById(R.id.detail_tv_title);
		detail_iv_poster = (ImageView) rootView.findViewById(R.id.detail_iv_poster);
		detail_tv_row1 = (TextView) rootView.findViewById(R.id.detail_tv_row1);
		detail_tv_row2 = (TextView) rootView.findViewById(R.id.detail_tv_row2);
		detail_tv_row3 = (TextView) rootView.findViewById(R.id.detail_tv_row3);
		detail_ratingBar = (RatingBar) rootView.findViewById(R.id.detail_ratingBar);
		score_textview = (TextView) rootView.findViewById(R.id.score_textview);
		detail_descrip = (TextView) rootView.findViewById(R.id.detail_descrip);
		detail_textfavorite = (TextView) rootView.findViewById(R.id.detail_textfavorite);
		// Sharing shows only when the resource locale string equals that of Locale.CHINA, ignoring
		// case. INVISIBLE hides the button and its label but keeps their space in the layout.
		if (StringUtil.getResLocale(context).toString().equalsIgnoreCase(Locale.CHINA.toString())) {
			detail_share.setVisibility(View.VISIBLE);
		    detail_share_text.setVisibility(View.VISIBLE);
		} else {
			detail_share.setVisibility(View.INVISIBLE);
			detail_share_text.setVisibility(View.INVISIBLE);
		}
		// Listeners are attached only after every view has been found, since they reference these
		// fields.
		setListener();
	}

	@Override
	public void initData(MediaAsset mediaAsset) {
		// The cast assumes a FilmAsset; any other MediaAsset throws ClassCastException here.
		FilmAsset filmAsset = (FilmAsset) mediaAsset;
		this.filmAsset = filmAsset;
		detail_tv_title.setText(filmAsset.getName());
		String poster = filmAsset.getPosterUrl();
		String score = filmAsset.getGradeForString();
		String desc=filmAsset.getDescrip().toString();
		String info=filmAsset.getInfo();
		
		// With a null or empty poster, the image view keeps what the layout gives it. Otherwise
		// the URL is the application's image prefix plus the poster path, and RGB_565 drops the
		// alpha channel to use two bytes per pixel.
		if (!TextUtils.isEmpty(poster)) { // 图片加载
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_poster_default)	// 图片加载过程中显示
			.showImageForEmptyUri(R.drawable.bg_poster_default) // 网络图片为空时，本地加载图片
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();			
			imageLoader.displayImage(SuperVodHDApplication.pub_img_url + poster,
					detail_iv_poster, options);
		}
		
		score_textview.setText(score);
		// Halves the grade for the rating bar, so a grade of 7 gives a rating of 3.5.
		detail_ratingBar.setRating(mediaAsset.getGrade()/2f);
		detail_descrip.setText(desc);
		
		// info holds up to three semicolon-separated parts: "a,b;c,d;e" gives row1 "a b", row2 "c
		// d" and row3 "e". Commas become spaces only in the first two rows, and row3 is read only
		// when a second part exists. Rows with no part keep the text from the layout.
		String [] detail=info.split(";");

		if (detail.length >0) {
			String row1=detail[0];
			row1=row1.replace(",", " ");
			detail_tv_row1.setText(row1.trim());
		}
		if (detail.length >1) {
			String row2=detail[1];
			row2= row2.replace(",", " ");
			detail_tv_row2.setText(row2.trim());
			
			if (detail.length >2) {
				String row3=detail[2];
				detail_tv_row3.setText(row3.trim());
			}
		}

		
			// For "HD", the TV and channel buttons are disabled only when the film has neither HD
			// nor SD; for "SD", only when it has no SD. Any other value leaves both in their
			// layout state. Each disabled button is also set selected, and each enabled one
			// unselected.
			String stbType = SuperVodHDApplication.stbType;
    		if (stbType.equals("HD")){
    			if (filmAsset.getMediaType().getHD() == 0 && filmAsset.getMediaType().getSD() == 0) {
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
		    } else if (stbType.equals("SD")) {
		    	if (filmAsset.getMediaType().getSD() == 0) {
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
		    }
		    
		    // The pad button depends only on the pad flag, whatever the box type.
		    if (mediaAsset.getMediaType().getPad() == 0) {
		    	detail_padplay.setSelected(true);
		    	detail_padplay.setEnabled(false);
		    } else {
		    	detail_padplay.setSelected(false);
		    	detail_padplay.setEnabled(true);
		    }		
			// The starting favorite state comes from the collect flag passed to showDetail.
			if (collect) {
				detail_favorite.setSelected(true);
				detail_textfavorite.setText(context.getString(R.string.collected));
			} else {
				detail_favorite.setSelected(false);
				detail_textfavorite.setText(context.getString(R.string.collecte));
			}
	}

    private void setListener(){
    	detail_tvplay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// getNewInstance returns the shared instance after pointing it at this dialog's
				// context.
				ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
				listDetailUtil.tvPlay(filmAsset,application);
			}

    	});
		detail_padplay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
				listDetailUtil.padPlay(filmAsset,application);
				
			}

    	});
		detail_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a new share dialog on each click, given the film's name.
				SharePlatformDialog shareDialog = new SharePlatformDialog(context,
						filmAsset.getName());
				if (!shareDialog.isShowing()) {
					shareDialog.show();
				}

			}

		});
		detail_mychannel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ListDetailUtil listDetailUtil = ListDetailUtil.getNewInstance(context, null);
				listDetailUtil.addChannel(filmAsset,application);	
				
				
			}

    	});
		detail_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button flips at once, before the request runs. The handler either confirms
				// the new state (what 2 or 3) or flips it back on failure (what 0).
				if (detail_favorite.isSelected()) {
					detail_favorite.setSelected(false);
					OperateCollect operateCollect = new OperateCollect(handler,application);
					operateCollect.delCollects(filmAsset.getId());
				} else {
					detail_favorite.setSelected(true);
					OperateCollect operateCollect = new OperateCollect(handler,application);
					operateCollect.addCollect(filmAsset.getId(),filmAsset.getName());
				}
			}

		});
		btn_popup_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing closes the popup; a later showDetail builds a new dialog through
				// initUi.
				dialog.dismiss();
			}
		});

    }
	

}
