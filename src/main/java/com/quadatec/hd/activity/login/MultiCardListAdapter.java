/*
 * Backs a list view with one row per User, showing the nickname (pet) and the account (user). Rows
 * are recycled: a holder saved in the row's tag caches its three child views, so findViewById runs
 * only when a row is first inflated. Tapping a row's delete icon sends the handler a Message whose
 * what is that row's position. The adapter never changes the list itself.
 */
package com.quadatec.hd.activity.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.model.User;

import java.util.List;

public class MultiCardListAdapter extends BaseAdapter {

	private Context context;
	private List<User> userList = null;

	private Handler handler;

	public MultiCardListAdapter(Context context, List<User> userList,
			Handler handler) {
		this.context = context;
		this.userList = userList;
		this.handler = handler;
	}

	/**
	 * userList must not be null, or this throws.
	 */
	public int getCount() {
		return userList.size();
	}

	public Object getItem(int position) {
		return userList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so after a removal the same id points to a different user.
		return position;
	}

	public View getView(final int itemPosition, View convertView,
			ViewGroup parent) {
		CardItemCache cardItemCache = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.login_multicard_list_item, parent, false);
			cardItemCache = new CardItemCache();
			cardItemCache.cardNameView = (TextView) convertView
					.findViewById(R.id.textv_cardName);
			cardItemCache.cardIdView = (TextView) convertView
					.findViewById(R.id.textv_cardId);
			cardItemCache.deleteView = (ImageView) convertView
					.findViewById(R.id.imgv_delete);
			convertView.setTag(cardItemCache);
		} else {
			cardItemCache = (CardItemCache) convertView.getTag();
		}

		User user = this.userList.get(itemPosition);
		// A null entry leaves the recycled row's old text and old click listener in place.
		if (user != null) {
			cardItemCache.cardIdView.setText(user.user);
			cardItemCache.cardNameView.setText(user.pet);
			// The listener is replaced on every bind, so a recycled row reports its current
			// position and not the one it was inflated for.
			cardItemCache.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = itemPosition;
					handler.sendMessage(message);
				}
			});

		}

		return convertView;
	}

	/**
	 * Row holder kept in the view tag so rebinding skips view lookups.
	 */
	private class CardItemCache {
		private TextView cardNameView;
		private TextView cardIdView;
		private ImageView deleteView;
	}
}
