/*
 * Maps numeric result and status codes to display text read from the app's string resources. The
 * codes are final instance fields rather than static constants, so code that compares against them
 * needs a MessageCode, and therefore a Context, in hand. The constructor fills the map once and
 * nothing here changes it afterwards. getMap hands out that same map, so a code without an entry
 * looks up as null.
 */
package com.quadatec.hd.rcserver.define;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.quadatec.hd.activity.R;

import java.util.HashMap;
import java.util.Map;

public class MessageCode {
	/**
	 * The annotation only silences the lint hint to use SparseArray; keys are boxed Integer values
	 * in a plain HashMap.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> map = new HashMap<Integer, String>();

	/**
	 * Returns the live map, not a copy, so any put or remove by a caller is seen by every other
	 * user of this instance.
	 */
	public Map<Integer, String> getMap() {
		return map;
	}

	/**
	 * Codes are hex: SUCCESS is 0x0010, decimal 16. OK is assigned the same value, so a lookup by
	 * OK finds the success text without a second entry.
	 */
	public final int SUCCESS = 0x0010;
	// VideoService 以 OK 判断成功
	public final int OK = SUCCESS;

	/**
	 * IK system-level codes run from 0x0020 to 0x0023 and app-level codes from 0x0030 to 0x0039.
	 * Values in between, such as 0x0021 or 0x0031, have no constant and no map entry, so they
	 * resolve to null.
	 */
	public final int IK_SYSTEM_LEVEL_SYSTEM_ERROR = 0x0020;
	public final int IK_SYSTEM_LEVEL_RESOURCE_LACK = 0x0022;
	public final int IK_SYSTEM_LEVEL_SYSTEM_BUSY = 0x0023;
	public final int IK_APP_LEVEL_AUTHORIZATION_INVALID = 0x0030;
	public final int IK_APP_LEVEL_VOLUME_OUTOFRANGE = 0x0033;
	public final int IK_APP_LEVEL_RESOURCE_NOEXIST = 0x0034;
	public final int IK_APP_LEVEL_NO_ORDER = 0x0035;
	public final int IK_APP_LEVEL_NO_MONEY = 0x0036;
	public final int IK_APP_LEVEL_SESSION_INVALID = 0x0037;
	public final int IK_APP_LEVEL_TERMINAL_TYPE_INVALID = 0x0038;
	public final int IK_APP_LEVEL_CHANNEL_NOEXIT = 0x0039;

	/**
	 * IG codes sit at 0x0012 to 0x0016, between SUCCESS and the IK ranges, so no key collides. If
	 * two constants ever shared a value, the later put in the constructor would overwrite the
	 * earlier text.
	 */
	public final int IG_SYSTEM_LEVEL_SYSTEM_GUARD = 0x0012;
	public final int IG_SYSTEM_LEVEL_SYSTEM_ERROR = 0x0013;
	public final int IG_SYSTEM_LEVEL_RESOURCE_LACK = 0x0014;
	public final int IG_APP_LEVEL_USER_INVALID = 0x0015;
	public final int IG_APP_LEVEL_DEVICE_TYPE_INVALID = 0x0016;

	public final int IK_MESSAGE_CODE_STATE_PLAYING = 0x0061;
	public final int IK_MESSAGE_CODE_STATE_PLAY_FINISH = 0x0062;
	public final int IK_MESSAGE_CODE_STATE_PLAY_CONTROL_LOST = 0x0063;
	public final int IK_MESSAGE_CODE_LIST_TERMINAL_TYPE_INVALID = 0x0064;
	public final int IK_MESSAGE_CODE_LIST_SINGLE_PLAY_FINISH = 0x0065;
	public final int IK_MESSAGE_CODE_LIST_ALL_PLAY_FINISH = 0x0066;
	public final int IK_MESSAGE_CODE_LIST_RESOURCE_NOEXIST = 0x0067;
	public final int IK_MESSAGE_CODE_LIST_NO_ORDER = 0x0068;
	public final int IK_MESSAGE_CODE_LIST_NO_MONEY = 0x0069;

	/**
	 * After 0x0073 the sequence jumps to 0x0077, leaving 0x0074 to 0x0076 unmapped.
	 */
	public final int IK_MESSAGE_CODE_SYSTEM_ERROR = 0x0070;
	public final int IK_MESSAGE_CODE_RESOURCE_LACK = 0x0071;
	public final int IK_MESSAGE_CODE_OTHERPLACE_LOGIN = 0x0072;
	public final int IK_MESSAGE_CODE_OPERATION_TIMEOUT = 0x0073;
	public final int IK_MESSAGE_CODE_APP_EXIT = 0x0077;

	/**
	 * Each string is read once here, so the text reflects the resource configuration of the given
	 * Context at construction time. A later locale change is only picked up by building a new
	 * instance.
	 */
	public MessageCode(Context context) {
		Resources resources = context.getResources();
		map.put(SUCCESS, resources.getString(R.string.message_success));
		map.put(IK_SYSTEM_LEVEL_SYSTEM_ERROR, resources
				.getString(R.string.ik_system_level_system_error));
		map.put(IK_SYSTEM_LEVEL_RESOURCE_LACK, resources
				.getString(R.string.ik_system_level_resource_lack));
		map.put(IK_SYSTEM_LEVEL_SYSTEM_BUSY, resources
				.getString(R.string.ik_system_level_system_busy));
		map.put(IK_APP_LEVEL_AUTHORIZATION_INVALID, resources
				.getString(R.string.ik_app_level_authorization_invalid));
		map.put(IK_APP_LEVEL_VOLUME_OUTOFRANGE, resources
				.getString(R.string.ik_app_level_volume_outofrange));
		map.put(IK_APP_LEVEL_RESOURCE_NOEXIST, resources
				.getString(R.string.ik_app_level_resource_noexist));
		map.put(IK_APP_LEVEL_NO_ORDER, resources
				.getString(R.string.ik_app_level_no_order));
		map.put(IK_APP_LEVEL_NO_MONEY, resources
				.getString(R.string.ik_app_level_no_money));
		map.put(IK_APP_LEVEL_SESSION_INVALID, resources
				.getString(R.string.ik_app_level_session_invalid));
		map.put(IK_APP_LEVEL_TERMINAL_TYPE_INVALID, resources
				.getString(R.string.ik_app_level_terminal_type_invalid));
		map.put(IK_APP_LEVEL_CHANNEL_NOEXIT, resources
				.getString(R.string.ik_app_level_channel_noexit));
		map.put(IK_MESSAGE_CODE_STATE_PLAYING, resources
				.getString(R.string.ik_message_code_state_playing));
		map.put(IK_MESSAGE_CODE_STATE_PLAY_FINISH, resources
				.getString(R.string.ik_message_code_state_play_finish));
		map.put(IK_MESSAGE_CODE_STATE_PLAY_CONTROL_LOST, resources
				.getString(R.string.ik_message_code_state_play_control_lost));
		map.put(IK_MESSAGE_CODE_LIST_TERMINAL_TYPE_INVALID,
				resources
						.getString(R.string.ik_message_code_list_terminal_type_invalid));
		map.put(IK_MESSAGE_CODE_LIST_SINGLE_PLAY_FINISH, resources
				.getString(R.string.ik_message_code_list_single_play_finish));
		map.put(IK_MESSAGE_CODE_LIST_ALL_PLAY_FINISH, resources
				.getString(R.string.ik_message_code_list_all_play_finish));
		map.put(IK_MESSAGE_CODE_LIST_RESOURCE_NOEXIST, resources
				.getString(R.string.ik_message_code_list_resource_noexist));
		map.put(IK_MESSAGE_CODE_LIST_NO_ORDER, resources
				.getString(R.string.ik_message_code_list_no_order));
		map.put(IK_MESSAGE_CODE_LIST_NO_MONEY, resources
				.getString(R.string.ik_message_code_list_no_money));
		map.put(IK_MESSAGE_CODE_SYSTEM_ERROR, resources
				.getString(R.string.ik_message_code_system_error));
		map.put(IK_MESSAGE_CODE_RESOURCE_LACK, resources
				.getString(R.string.ik_message_code_resource_lack));
		map.put(IK_MESSAGE_CODE_OTHERPLACE_LOGIN, resources
				.getString(R.string.ik_message_code_otherplace_login));
		map.put(IK_MESSAGE_CODE_OPERATION_TIMEOUT, resources
				.getString(R.string.ik_message_code_operation_timeout));
		map.put(IK_MESSAGE_CODE_APP_EXIT, resources
				.getString(R.string.ik_message_code_app_exit));

		// The IG entries are added last; since every key is distinct, the order of the puts does
		// not affect the result.
		map.put(IG_SYSTEM_LEVEL_SYSTEM_GUARD,resources
				.getString(R.string.ig_system_level_system_guard));
		map.put(IG_SYSTEM_LEVEL_SYSTEM_ERROR,resources
				.getString(R.string.ig_system_level_system_error));
		map.put(IG_SYSTEM_LEVEL_RESOURCE_LACK,resources
				.getString(R.string.ig_system_level_resource_lack));
		map.put(IG_APP_LEVEL_USER_INVALID,resources
				.getString(R.string.ig_app_level_user_invalid));
		map.put(IG_APP_LEVEL_DEVICE_TYPE_INVALID,resources
				.getString(R.string.ig_app_level_device_type_invalid));

	}


}
