/*
 * Holds the title, state icon and play-type views of one favorites row, plus a checked flag for
 * that row.
 */
package com.quadatec.hd.adapter.ViewHolder;

import android.widget.ImageView;
import android.widget.TextView;

public class MyFavoriteListItemViewHolder {
	public TextView itemTitle;	
	public ImageView itemStateImage;
	public TextView itemPlayType;
	public boolean checked;
}
