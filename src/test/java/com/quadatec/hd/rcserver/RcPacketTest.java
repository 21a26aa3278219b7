/*
 * Checks RC byte frames in both directions. Request models are filled and passed to their builders
 * along with the message id from MessageType, and the built bytes are compared as upper-case hex.
 * Reply frames are assembled from hex by reply and parsed by ResponseContext into response models.
 * Each expected string is split field by field after the frame header, so the length field can be
 * checked against the parts. In the first frame, 8 card bytes, 16 password bytes, 2 bytes and 4
 * more make 30, which is 001E. bytes and hex convert between hex text and byte arrays.
 */
package com.quadatec.hd.rcserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadatec.hd.AppTestRunner;
import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseContext;
import com.quadatec.hd.rcserver.request.ApplyRcm;
import com.quadatec.hd.rcserver.request.ApplyRcmBuilder;
import com.quadatec.hd.rcserver.request.Content;
import com.quadatec.hd.rcserver.request.ModifyGroup;
import com.quadatec.hd.rcserver.request.ModifyGroupBuilder;
import com.quadatec.hd.rcserver.request.NullBuilder;
import com.quadatec.hd.rcserver.request.PlayControl;
import com.quadatec.hd.rcserver.request.PlayControlBuilder;
import com.quadatec.hd.rcserver.request.PlayList;
import com.quadatec.hd.rcserver.request.PlayListBuilder;
import com.quadatec.hd.rcserver.request.PlaySingle;
import com.quadatec.hd.rcserver.request.PlaySingleBuilder;
import com.quadatec.hd.rcserver.request.PlayTvLiveChannel;
import com.quadatec.hd.rcserver.request.PlayTvLiveChannelBuilder;
import com.quadatec.hd.rcserver.request.VolumeControl;
import com.quadatec.hd.rcserver.request.VolumeControlBuilder;
import com.quadatec.hd.rcserver.response.StartService;
import com.quadatec.hd.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigInteger;
import java.util.Arrays;

/** RC frames as play.md section 0 gives them: requests from the builders, replies through ResponseContext. */
@RunWith(AppTestRunner.class) // the builders and parsers log through android.util.Log
public class RcPacketTest {

	/**
	 * Both ids are 20 characters long. Replies carry a content id as 20 raw bytes with no length
	 * byte, while names have one.
	 */
	private static final String ID1 = "ASSET000000000000001", ID2 = "ASSET000000000000002";

	@Test
	public void cardRequestsCarryBcdCardMd5AndIpv4() {
		ApplyRcm apply = new ApplyRcm();
		apply.smartCardId = "8001000000000001";
		apply.md5Psd = MD5.convert("123456");
		apply.rcmGsIp = "192.168.1.200";
		assertEquals("0100" + "0402" + "001E" + "8001000000000001" + "E10ADC3949BA59ABBE56E057F20F883E" + "0304" + "C0A801C8",
				hex(new ApplyRcmBuilder(id(MessageType.APPLY_RCMIP)).build(apply)));

		ModifyGroup modify = new ModifyGroup();
		modify.smartCardId = "123";
		modify.password = apply.md5Psd;
		modify.serviceGroup = 300;
		// A card with an odd number of digits is padded with a leading zero to 0123, and
		// serviceGroup 300 is 012C; 2 + 16 + 2 bytes give the length 0014.
		assertEquals("0100" + "0405" + "0014" + "0123" + "E10ADC3949BA59ABBE56E057F20F883E" + "012C",
				hex(new ModifyGroupBuilder(id(MessageType.MODIFYGROUP)).build(modify)));
	}

	@Test
	public void playRequestsCarryIdsNamesFlagsAndPositions() {
		// 0507 as ProtocolProxy.playSingle(id, "片名", 1, 600) fills it
		PlaySingle single = new PlaySingle();
		single.content = content("A1", "片名");
		single.content.nameLength = 6;
		single.validFieldFlag = 1;
		single.nptBegin = 600;
		// The name length 6 counts the UTF-8 bytes of the two-character name, not its characters.
		// nptBegin 600 is the two bytes 0258, and 2 + 1 + 6 + 1 + 1 + 2 bytes make 000D.
		assertEquals("0100" + "0507" + "000D" + "4131" + "06" + "E78987E5908D" + "01" + "00" + "0258",
				hex(new PlaySingleBuilder(id(MessageType.PLAY_SINGLE)).build(single)));

		PlayList list = new PlayList();
		list.listID = "1234";
		list.listType = 2;
		list.playingIndex = 1;
		list.validFieldFlag = 1;
		list.nptBegin = 3600;
		list.contentList = Arrays.asList(content("A1", "One"), content("B2", "片名"));
		// The list id 1234 takes two bytes, and 3600 is 0E10. The 02 ahead of the items matches
		// their number. Each item is its id's ASCII bytes, then a name length, then the name; 11
		// header bytes plus 6 and 9 give 001A.
		assertEquals("0100" + "0508" + "001A" + "1234" + "02" + "00" + "00" + "01" + "01" + "00" + "0E10" + "02"
				+ "4131" + "03" + "4F6E65" + "4232" + "06" + "E78987E5908D",
				hex(new PlayListBuilder(id(MessageType.PLAY_LIST)).build(list)));

		PlayControl seek = new PlayControl();
		seek.playControl = 1;
		seek.validFieldFlag = 1;
		seek.nptBegin = 600;
		assertEquals("0100" + "050A" + "0004" + "01010258", hex(new PlayControlBuilder(id(MessageType.PLAY_CONTROL)).build(seek)));

		PlayTvLiveChannel live = new PlayTvLiveChannel();
		live.channelId = "123";
		// channelId 123 is left-padded with ASCII zeros to 20 characters and sent as text, so the
		// length is 0014.
		assertEquals("0100" + "050C" + "0014" + hex("00000000000000000123".getBytes()),
				hex(new PlayTvLiveChannelBuilder(id(MessageType.PLAY_TVLIVE)).build(live)));

		VolumeControl down = new VolumeControl();
		down.volume = -1;
		// A volume of -1 is the single byte FF, and the body is three bytes long.
		assertEquals("0100" + "0503" + "0003" + "FF0000", hex(new VolumeControlBuilder(id(MessageType.ADJUST_VOLUME)).build(down)));

		// A frame with no body still carries a zero length, 0000.
		assertEquals("010005" + "0B" + "0000", hex(new NullBuilder(id(MessageType.STOP_PLAY)).build(null)));
	}

	@Test
	public void repliesParseIntoTheirModels() {
		// The leading byte 10 becomes operationCode 16, the port field 1F90 is 8080, and the last
		// 16 bytes are kept raw as authorizationCode.
		com.quadatec.hd.rcserver.response.ApplyRcm rcm = (com.quadatec.hd.rcserver.response.ApplyRcm) reply("0402", "10" + "C0A801C8" + "1F90" + "000102030405060708090A0B0C0D0E0F");
		assertEquals(MessageType.APPLY_RCMIP, rcm.msgType);
		assertEquals(16, rcm.operationCode);
		assertEquals("192.168.1.200", rcm.rcmIP);
		assertEquals(8080, rcm.rcmPort);
		assertArrayEquals(bytes("000102030405060708090A0B0C0D0E0F"), rcm.authorizationCode);

		// count 3 but only two items follow: parsing stops at the end of the body
		StartService status = (StartService) reply("0501", "10" + "01" + "00" + "02" + "003C" + "0A8C" + "01"
				+ "00112233445566778899AABBCCDDEEFF" + "02" + "00" + "00" + "01" + "03"
				+ hex(ID1.getBytes()) + "03" + "4F6E65" + hex(ID2.getBytes()) + "06" + "E78987E5908D");
		assertEquals(MessageType.START_SERVICE, status.msgType);
		assertEquals(2, status.state);
		assertEquals(60, status.nptBegin);
		assertEquals(2700, status.nptTotal);
		// The 16 listID bytes come back as upper-case hex text, while content ids come back as
		// their ASCII characters.
		assertEquals("00112233445566778899AABBCCDDEEFF", status.listID);
		assertEquals(1, status.playingIndex);
		assertEquals(2, status.contentList.size());
		assertEquals(ID2, status.contentList.get(1).contentID);
		assertEquals("片名", status.contentList.get(1).name);

		com.quadatec.hd.rcserver.response.PlaySingle single = (com.quadatec.hd.rcserver.response.PlaySingle) reply("0507",
				"10" + hex(ID1.getBytes()) + "06" + "E78987E5908D" + "0258" + "0A8C");
		assertEquals(ID1, single.content.contentID);
		assertEquals("片名", single.content.name);
		assertEquals(600, single.nptBegin);
		assertEquals(2700, single.nptTotal);

		com.quadatec.hd.rcserver.response.PlayControl control = (com.quadatec.hd.rcserver.response.PlayControl) reply("050A",
				"10" + "00" + "01" + hex(ID1.getBytes()) + "03" + "4F6E65" + "0258" + "0A8C" + "FE");
		assertEquals(MessageType.PLAY_CONTROL, control.msgType);
		assertEquals(1, control.loopMode);
		assertEquals("One", control.content.name);
		assertEquals(600, control.nptBegin);
		// The final byte FE is read as a signed byte, giving a scale of -2.
		assertEquals(-2, control.scale);

		// An unknown message id gives a null result rather than an exception.
		assertNull(reply("05FF", "10"));
	}

	private static String id(MessageType type) {
		return MessageType.getMessageIdByType(type);
	}

	private static Content content(String id, String name) {
		Content content = new Content();
		content.contentID = id;
		content.name = name;
		return content;
	}

	/** A received frame 01 00 type length body, through ResponseContext. */
	private static Object reply(String type, String body) {
		// body.length() / 2 turns the count of hex digits into bytes, so body must have an even
		// number of digits.
		return new ResponseContext(bytes("0100" + type + String.format("%04X", body.length() / 2) + body)).getResult();
	}

	private static byte[] bytes(String hex) {
		// The leading 1 digit keeps leading zero bytes that BigInteger would otherwise drop. For
		// example, 0001 becomes 10001, whose bytes are 01 00 01; the first byte is then cut off,
		// leaving 00 01.
		byte[] b = new BigInteger("1" + hex, 16).toByteArray();
		return Arrays.copyOfRange(b, 1, b.length);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}
}
