package com.quadatec.hd.activity.share;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows how many characters are left and disables the publish button when the
 * text is too long. Pure ASCII text may be twice as long.
 */
public class CountTextWatcher implements TextWatcher {

	Button publishBtn;
	EditText edt;
	TextView show;

	boolean isWritingEnglish = false;

	private int maxLength = 6;
	private int maxEnglishLength = maxLength * 2;
	private int currentLen = maxLength;

	public CountTextWatcher(Button btn, EditText edt, TextView show ,int max) {
		this.publishBtn = btn;
		this.edt = edt;
		this.show = show;
		this.maxLength = max;
		this.maxEnglishLength = maxLength * 2;
		this.currentLen = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println(s.toString() + "," + start + "," + before + ","
				+ count);

		// The English check runs only when the length equals maxLength exactly, and shorter text
		// reuses the currentLen chosen then. With max 6, "abcdef" gives a limit of 12, so 6 are
		// shown as left.
		if (s.toString().length() == maxLength) {
			isWritingEnglish = isEnglish(s.toString());
			if (isWritingEnglish) {
				currentLen = maxEnglishLength;
			} else {
				currentLen = maxLength;
			}
			publishBtn.setEnabled(true);
			show.setText(String.valueOf(currentLen - s.toString().length()));
		} else if (s.toString().length() > maxLength) {

			isWritingEnglish = isEnglish(s.toString());
			if (isWritingEnglish) {
				currentLen = maxEnglishLength;
			} else {
				currentLen = maxLength;
			}

			// With max 6 and seven non-ASCII characters this is -1 (thirteen ASCII ones give -1
			// as well), shown in red with publishing disabled.
			int left = currentLen - s.toString().length();
			SpannableStringBuilder sb = new SpannableStringBuilder();

			if (left < 0) {
				publishBtn.setEnabled(false);
				String leftStr = String.valueOf(left);
				sb.append(leftStr);
				sb.setSpan(new ForegroundColorSpan(Color.RED), 0,
						leftStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				show.setText(sb);
			} else {
				publishBtn.setEnabled(true);
				show.setText(String.valueOf(currentLen - s.toString().length()));
			}

		} else if (s.toString().length() < maxLength) {
			// Before the length first reaches the limit, currentLen still holds maxLength. Text
			// this short is within either limit, so publishing is allowed again.
			publishBtn.setEnabled(true);
			show.setText(String.valueOf(currentLen - s.toString().length()));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * True only if every char is in 1..126. Empty text returns true, while NUL, 127 and any
	 * non-ASCII char return false.
	 */
	boolean isEnglish(CharSequence c) {
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {

			} else {
				return false;
			}
		}
		return true;
	}
}
