/*
 * Writes and reads a city-to-server-address list as XML. createXml emits one <city name=...> per
 * City, holding an <ip> element for each entry of that city's first iplist item, with child tags
 * for type, boip, boport, rcip, rcport and, when non-null, voiceip and voiceport; it then flushes
 * and closes the given stream. parseXml walks the same layout with a pull parser, building an IP
 * per <ip> and putting each city's list into the caller's map keyed by its name attribute. Tag
 * names come from the private Key enum, so both directions use the same spellings.
 */
package com.quadatec.hd.utils;

import android.util.Xml;

import com.quadatec.hd.activity.login.model.IP;
import com.quadatec.hd.activity.welcome.model.City;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlParser {

	public void createXml(List<City> cities, FileOutputStream fos) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fos, "UTF-8");
		serializer.startDocument("UTF-8", true);
		for (City city : cities) {
			// <city>
			serializer.startTag(null, Key.city.toString());
			// 属性
			serializer.attribute(null, Key.name.toString(), city.city);
			// Only the first element of iplist is written; an empty iplist throws
			// IndexOutOfBoundsException.
			List<IP> ips = city.iplist.get(0).ip;
			for (IP ip : ips) {
				// <ip>
				serializer.startTag(null, Key.ip.toString());
				// <type>
				serializer.startTag(null, Key.type.toString());
				serializer.text(ip.nettype);
				serializer.endTag(null, Key.type.toString());
				// </type>
				// <boip>
				serializer.startTag(null, Key.boip.toString());
				serializer.text(ip.boip);
				serializer.endTag(null, Key.boip.toString());
				// </boip>
				// <boport>
				serializer.startTag(null, Key.boport.toString());
				serializer.text(ip.boport);
				serializer.endTag(null, Key.boport.toString());
				// </boport>
				// <rcip>
				serializer.startTag(null, Key.rcip.toString());
				serializer.text(ip.rcip);
				serializer.endTag(null, Key.rcip.toString());
				// </rcip>
				// <rcport>
				serializer.startTag(null, Key.rcport.toString());
				serializer.text(ip.rcport);
				serializer.endTag(null, Key.rcport.toString());
				// </rcport>
				if (null != ip.voiceip) {
					// <voiceip>
					serializer.startTag(null, Key.voiceip.toString());
					serializer.text(ip.voiceip);
					serializer.endTag(null, Key.voiceip.toString());
					// </voiceip>
				}
				if (null != ip.voiceport) {
					// <voiceport>
					serializer.startTag(null, Key.voiceport.toString());
					serializer.text(ip.voiceport);
					serializer.endTag(null, Key.voiceport.toString());
					// </voiceport>
				}
				serializer.endTag(null, Key.ip.toString());
				// </ip>
			}
			serializer.endTag(null, Key.city.toString());
			// </city>
		}
		serializer.endDocument();
		// The stream is flushed and closed here, so callers must not write to it or close it
		// afterwards.
		fos.flush();
		fos.close();
	}

	public void parseXml(Map<String, List<IP>> cities, InputStream is) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		// The stream is read as UTF-8, matching the encoding createXml writes.
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		// cityName, ips and ip carry state across events: a <city> start opens a new list, an <ip>
		// start opens a new IP, and their end tags hand them on.
		String cityName = "";
		IP ip = null;
		List<IP> ips = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				if (Key.city.toString().equals(parser.getName())) {
					ips = new ArrayList<IP>();
					// 属性
					cityName = parser.getAttributeValue(null, Key.name.toString());
				} else if (Key.ip.toString().equals(parser.getName())) {
					ip = new IP();
				} else if (Key.type.toString().equals(parser.getName())) {
					// Child tags are only valid inside <ip>; outside one, ip is null. nextText
					// leaves the parser on the child's end tag.
					ip.nettype = parser.nextText();
				} else if (Key.boip.toString().equals(parser.getName())) {
					ip.boip = parser.nextText();
				} else if (Key.boport.toString().equals(parser.getName())) {
					ip.boport = parser.nextText();
				} else if (Key.rcip.toString().equals(parser.getName())) {
					ip.rcip = parser.nextText();
				} else if (Key.rcport.toString().equals(parser.getName())) {
					ip.rcport = parser.nextText();
				} else if (Key.voiceip.toString().equals(parser.getName())) {
					ip.voiceip = parser.nextText();
				} else if (Key.voiceport.toString().equals(parser.getName())) {
					ip.voiceport = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if (Key.ip.toString().equals(parser.getName())) {
					ips.add(ip);
					ip = null;
				} else if (Key.city.toString().equals(parser.getName())) {
					// A repeated city name replaces the earlier list in the map, since put
					// overwrites.
					cities.put(cityName, ips);
				}
				break;
			default:
				break;
			}
			// nextText has already consumed the child up to its end tag, so next() moves beyond it
			// and the switch never sees child end tags.
			event = parser.next();
		}
	}

	private enum Key {
		city, name, ip, type, boip, boport, rcip, rcport, voiceip, voiceport
	}
}
