/*
 * Popup menu adapter whose rows each come from a string map giving the label, a selected flag and
 * optional image paths. Selected rows use the imageSelected path and the focus text colour, and
 * other rows use the image path and the normal colour. When a path is missing or empty, a built-in
 * drawable is used instead. Recycled rows keep their looked-up views in a ViewHold tag.
 */
package com.quadatec.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;

import java.util.HashMap;
import java.util.List;

public class PopAdapter extends CommonAdapter {
    private Context context;
    /**
     * Each map needs the keys text and state; image and imageSelected are optional paths appended
     * to imgUrl.
     */
    private List<HashMap<String, String>> list;

    public PopAdapter(Context context, List<HashMap<String, String>> list) {
        super(context);
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHold viewHold;
        // The first use of a row inflates it and stores its views in the tag, and later uses read
        // them back from the tag.
        if (contentView == null) {
            contentView = (LayoutInflater.from(this.context)).inflate(R.layout.pop_item, null);
            viewHold = new ViewHold();
            viewHold.imageView = (ImageView) contentView.findViewById(R.id.imageview);
            viewHold.textView = (TextView) contentView.findViewById(R.id.text);
            contentView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) contentView.getTag();
        }
        viewHold.textView.setText((list.get(position)).get("text"));
        // state must be present, and only the value true in any letter case marks the row as
        // selected.
        if (list.get(position).get("state").equalsIgnoreCase("true")) {
            // A non-empty imageSelected is loaded remotely; otherwise the built-in selected icon
            // is used.
            if ((list.get(position)).get("imageSelected") != null && !(list.get(position)).get("imageSelected").equals(
                    "")) {
                imageLoader.displayImage(imgUrl + (list.get(
                        position)).get("imageSelected"), viewHold.imageView, options);
            } else {
                viewHold.imageView.setImageResource(R.drawable.desktop_menu_selected);
            }
            viewHold.textView.setTextColor(context.getResources().getColor(R.color.tab_text_focus_color));
        } else {
            // The same fallback for unselected rows, using the image key and the normal icon.
            if ((list.get(position)).get("image") != null && !(list.get(position)).get("image").equals("")) {
                imageLoader.displayImage(imgUrl + (list.get(position)).get("image"), viewHold.imageView, options);
            } else {
                viewHold.imageView.setImageResource(R.drawable.desktop_menu_normal);
            }
            viewHold.textView.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        }

        return contentView;
    }

    class ViewHold {
        public ImageView imageView;
        public TextView textView;
    }

}
