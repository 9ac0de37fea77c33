/*
 * Runs a ContentDirectory Browse on the server DeviceManager has selected and turns its DIDL-Lite
 * answer into Items. browse blocks for the network round trip, so it belongs off the UI thread.
 * parse walks the XML once, carrying the fields of the current object until its closing tag adds
 * it to the list.
 */
package com.evberix.escamera.dlna.control;

import android.content.Context;
import android.util.Xml;

import com.evberix.escamera.dlna.network.Item;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步浏览：对选中设备的ContentDirectory执行Browse，解析DIDL-Lite结果
 */
public class DlnaBrowser {

	/**
	 * @return the children of objectId, null when no device is selected or the action fails
	 */
	public static List<Item> browse(Context context, String objectId) throws Exception {
		Device device = DeviceManager.getInstance(context).getSelectedDevice();
		if (device == null) {
			// null here and on the other failures below, while a folder with no children gives an
			// empty list.
			return null;
		}
		Service service = device.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
		Action action = service == null ? null : service.getAction("Browse");
		if (action == null) {
			return null;
		}
		action.setArgumentValue("ObjectID", objectId);
		action.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
		action.setArgumentValue("Filter", "*");
		action.setArgumentValue("StartingIndex", "0");
		// RequestedCount 0 asks for all children in one answer, starting from the first.
		action.setArgumentValue("RequestedCount", "0");
		action.setArgumentValue("SortCriteria", "");
		if (!action.postControlAction()) {
			return null;
		}
		return parse(action.getArgumentValue("Result"));
	}

	public static List<Item> browseRoot(Context context) throws Exception {
		return browse(context, Item.ROOT_ID);
	}

	/**
	 * Parses a DIDL-Lite document into items and containers.
	 */
	static List<Item> parse(String didl) throws Exception {
		List<Item> items = new ArrayList<Item>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(didl));
		// Fields of the object being read. The text ones are appended to, because a parser may
		// split one text into several TEXT events.
		String id = null, parentId = null, title = "", upnpClass = "", url = "", tag = null;
		int childCount = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// dc:title, upnp:class: the local name, whether the parser keeps prefixes or not
			String name = parser.getName() == null ? null : parser.getName().substring(parser.getName().indexOf(':') + 1);
			if (event == XmlPullParser.START_TAG) {
				// the first res is the item's own; later ones (thumbnails...) are left out
				tag = name.equals("res") && url.length() > 0 ? null : name;
				if (name.equals("item") || name.equals("container")) {
					id = parser.getAttributeValue(null, "id");
					parentId = parser.getAttributeValue(null, "parentID");
					String count = parser.getAttributeValue(null, "childCount");
					// A missing childCount counts as 0; a non-numeric one throws out of parse.
					childCount = count == null ? 0 : Integer.parseInt(count);
					title = upnpClass = url = "";
				}
			} else if (event == XmlPullParser.TEXT && tag != null) {
				if (tag.equals("title")) {
					title += parser.getText();
				} else if (tag.equals("class")) {
					upnpClass += parser.getText();
				} else if (tag.equals("res")) {
					url += parser.getText();
				}
			} else if (event == XmlPullParser.END_TAG) {
				// Closing any tag stops text collecting, so text between tags is not added to the
				// last field.
				tag = null;
				if (name.equals("item") || name.equals("container")) {
					// Example: <container id="1" parentID="0" childCount="3"> with title Photos
					// and class object.container gives Item("1", "0", "Photos",
					// "object.container", "", 3).
					items.add(new Item(id, parentId, title.trim(), upnpClass.trim(), url.trim(), childCount));
				}
			}
		}
		return items;
	}
}
