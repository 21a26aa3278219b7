/*
 * Builds the eight cells of the desktop tab grid, one for each entry of the icon arrays, and gives
 * each a label and an icon. Labels come from the tab_item_name string array. Positions 1 and 2 are
 * the exception: their label and icon come from the first and second map in the list given at
 * construction, and their icons are loaded by URL through the inherited image loader. All other
 * icons are local drawables. The cell whose position equals the value passed to setCurrFocusId
 * gets the focused background, text colour and icon.
 */
package com.quadatec.hd.activity.desktop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

public class TabAdapter extends CommonAdapter
{

	private Context mContext;

	/**
	 * Unfocused icons, indexed by grid position. Its length sets getCount, so it must stay as long
	 * as the focus array and the tab_item_name array.
	 */
	private final int[] tab_image_array = { R.drawable.tab_icon_home,
			R.drawable.tab_icon_film, R.drawable.tab_icon_tv,
			R.drawable.tab_icon_tvback, R.drawable.tab_icon_mylist,
			R.drawable.tab_icon_guide, R.drawable.tab_icon_ott,
			R.drawable.tab_icon_more };

	private final int[] tab_image_focus_array = { R.drawable.tab_icon_home_focus,
			R.drawable.tab_icon_film_focus, R.drawable.tab_icon_tv_focus,
			R.drawable.tab_icon_tvback_focus, R.drawable.tab_icon_mylist_focus,
			R.drawable.tab_icon_guide_focus, R.drawable.tab_icon_ott_focus,
			R.drawable.tab_icon_more_focus };

	/**
	 * 直播和点播菜单
	 */
	private List<Map> listmap;

	/**
	 * Position drawn as focused. Setting it does not refresh the grid, so the caller must have the
	 * views rebound before the change shows.
	 */
	private int mCurrFocusId;

	public TabAdapter(Context con, List<Map> list)
	{
		super(con);
		mContext = con;
		listmap = list;
	}

	public void setCurrFocusId(int focusId)
	{
		mCurrFocusId = focusId;
	}

	@Override
	public int getCount()
	{
		return tab_image_array.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewCache viewCache;
		if (convertView == null)
		{
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.desktop_gridview_item, parent, false);
			viewCache = new ViewCache();
			viewCache.imageView = (ImageView) convertView
					.findViewById(R.id.imgv_tab_item);
			viewCache.textView = (TextView) convertView
					.findViewById(R.id.textv_tab_item);
			convertView.setTag(viewCache);
		} else
		{
			viewCache = (ViewCache) convertView.getTag();
		}

		// The array is fetched fresh on every call, so overwriting entries 1 and 2 never carries
		// over between calls. listmap needs at least two maps, each with a "name" string.
		String[] tabNames = mContext.getResources().getStringArray(
				R.array.tab_item_name);
		tabNames[1] = (String) listmap.get(0).get("name");
		tabNames[2] = (String) listmap.get(1).get("name");
		viewCache.textView.setText(tabNames[position]);

		// A recycled view drops the previous tab's icon (a loaded image, or pending load, and the
		// background) first; both branches then set the text background, colour and icon, so it
		// never keeps the previous tab's style.
		imageLoader.cancelDisplayTask(viewCache.imageView);
		viewCache.imageView.setImageDrawable(null);
		viewCache.imageView.setBackgroundDrawable(null);
		if (position == mCurrFocusId)
		{
			viewCache.textView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.tab_item_light));
			viewCache.textView.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_focus_color));
			viewCache.textView.setGravity(Gravity.CENTER);

			// 焦点状态
			switch (position)
			{
				// Example: with position 1 focused, the icon loads from imgUrl plus the first
				// map's "imageselected" value; position 2 uses the second map instead. Every other
				// position draws from the focus array.
				case 1:
					imageLoader.displayImage(
							imgUrl + listmap.get(0).get("imageselected"),
							viewCache.imageView, options);
					break;
				case 2:
					imageLoader.displayImage(
							imgUrl + listmap.get(1).get("imageselected"),
							viewCache.imageView, options);
					break;
				default:
					viewCache.imageView
							.setBackgroundResource(tab_image_focus_array[position]);
					break;
			}
		} else
		{
			// 非焦点状态
			viewCache.textView.setBackgroundDrawable(null);
			viewCache.textView.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			switch (position)
			{
				case 1:
					imageLoader.displayImage(
							imgUrl + listmap.get(0).get("image"),
							viewCache.imageView, options);
					break;
				case 2:
					imageLoader.displayImage(
							imgUrl + listmap.get(1).get("image"),
							viewCache.imageView, options);
					break;
				default:
					viewCache.imageView
							.setBackgroundResource(tab_image_array[position]);
					break;
			}
		}
		return convertView;
	}

	private class ViewCache
	{
		ImageView imageView;
		TextView textView;
	}

}
