/*
 * Holds the views of one play-record row (title, continue-play button, status text and state icon)
 * and a checked flag that starts false.
 */
package com.quadatec.hd.adapter.ViewHolder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyPlayRecordListItemViewHolder {
	public TextView itemTitle;
	public Button itemContinuePlay;
	public TextView itemPlayStatus;
	public ImageView itemStateImage;
	public boolean checked = false;
}
