package com.quadatec.hd.utils;

import android.content.Context;

import com.quadatec.hd.activity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具类
 */
public class DateTool {

	/**
	 * 从今天起一周（7天）的日期
	 * 
	 * @return 格式为 yyyy-MM-dd
	 */
	public static String[] getCurNextOneWeekDate() {
		// Always seven entries, today first, each built from the device's default time zone and
		// locale.
		String[] dates = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			dates[i] = sdf.format(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}
		return dates;
	}

	/**
	 * 从今天起一周（7天）的名称，第一天为“今天”，其后为星期几（R.array.tvback_text_week，周一在前）
	 */
	public static String[] getCurOneWeekName(Context context) {
		String[] weekNames = context.getResources().getStringArray(R.array.tvback_text_week);
		String[] names = new String[7];
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				names[i] = context.getString(R.string.today);
			} else {
				// DAY_OF_WEEK: 周日为1，周一为2
				names[i] = weekNames[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
			}
			// The calendar moves on one day per index, so entry i lines up with entry i of
			// getCurNextOneWeekDate.
			calendar.add(Calendar.DATE, 1);
		}
		return names;
	}
}
