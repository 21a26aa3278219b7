/*
 * Declares two enums whose constants carry no fields or methods, so each constant's name() and
 * toString() return exactly its spelling. Renaming a constant changes that text, and reordering
 * constants changes their ordinals, for any code relying on either.
 */
package com.quadatec.hd.utils;

public class HDKeyMenu {

	public static enum LoginInfoEnum {
		registerinfo, user, ispsd, psd, mycity, psd_md5, petname, identity
	}

	public static enum KeyEnum {
		id, title, name, assets, poster, categories, ratingBar, ratingScore1, ratingScore2, totalEpisodes, recommendedRank, director, actor, descrip, offeringId, assetId, state, episodeId, bandwidth, totalNum, type, startTime, volumes, play_mode, play_count, npt, serviceType, price, bookmark, runTime, treeIndex, user, ispsd, psd, category, order, num, page, channelId, date, keyword, list, success, result, is, operationCode, scale, singers, songs, playTimes, nptBegin, nptTotal, loopMode, count, info, notice, city, boip, boport, rcip, rcport, ip, voiceip, voiceport, listType, contentId, contentList, validField, playingIndex, listID, episodes, innerAssetId, playHls, playDiviceInner, supportPlayType, notification
	}
}
