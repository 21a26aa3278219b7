/*
 * Feeds a grid with media assets: setData supplies the list, getCount and getItem read it, and
 * getView builds or recycles a row and fills it with the asset's poster, grade text and name. The
 * row's extra marker image is shown or hidden from the asset's media-type counts, judged against
 * the application-wide stbType value. SearchResultShow follows each setData with
 * notifyDataSetChanged so the grid redraws.
 */
package com.quadatec.hd.activity.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.CommonAdapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;

public class PictureAdapter extends CommonAdapter{
	/**
	 * Held by reference, not copied, so later changes to the caller's list show up here; it stays
	 * null until setData is called.
	 */
	private List<?extends MediaAsset> listAsset;
	private Context context;
	private LayoutInflater inflater;
	

	public PictureAdapter(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public void setData(List<?extends MediaAsset> data) {
		this.listAsset = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to a grid before any data
		// arrives.
		return listAsset != null ? listAsset.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listAsset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaAsset asset;
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is passed in; its child views are then
		// looked up once and kept in a ViewHolder on the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.picture_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.video_name);
			viewHolder.percent = (TextView)convertView.findViewById(R.id.video_percent);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.multi_image = (ImageView) convertView.findViewById(R.id.multi_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		asset = listAsset.get(position);
		imageLoader.displayImage(imgUrl+asset.getPosterUrl(), viewHolder.image, options);
		viewHolder.percent.setText(asset.getGradeForString());
		viewHolder.name.setText(asset.getName());
		if(SuperVodHDApplication.stbType.equals("SD")){
			// SD box: the marker shows only when both the SD and Pad counts are nonzero, e.g. SD=1
			// and Pad=0 hides it.
			if (asset.getMediaType().getSD() == 0 || asset.getMediaType().getPad() == 0) {
				viewHolder.multi_image.setVisibility(View.INVISIBLE);
			}else {
				viewHolder.multi_image.setVisibility(View.VISIBLE);
			}
		}else if(SuperVodHDApplication.stbType.equals("HD")){
			// HD box: hidden when HD and SD are both zero; otherwise it shows only if the Phone
			// count is nonzero, e.g. HD=1, SD=0, Phone=0 stays hidden.
			if (asset.getMediaType().getHD() == 0 && asset.getMediaType().getSD() == 0) {
				viewHolder.multi_image.setVisibility(View.INVISIBLE);
			}else {
				if (asset.getMediaType().getPhone() == 0) {
					viewHolder.multi_image.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.multi_image.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView name, percent;
		public ImageView image, multi_image;
	}
	
}
