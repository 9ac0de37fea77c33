/*
 * Checks that DlnaBrowser.parse turns a DIDL-Lite browse answer into one Item for each container
 * or item element, in document order. The first test feeds a root listing of two containers and
 * reads back id, title, class, child count, container id and remote URL. The second feeds two
 * media items and checks entity decoding, that the first res element becomes the URL, and that the
 * host is taken from that URL.
 */
package com.evberix.escamera.dlna.control;

import static org.junit.Assert.assertEquals;

import com.evberix.escamera.dlna.network.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlnaBrowserTest {

	/**
	 * Every fixture starts with this root, which binds the default, dc and upnp namespaces, so
	 * parse must resolve dc:title and upnp:class through those prefixes.
	 */
	private static final String OPEN = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">\n";

	/** The root answer gives the video and picture containers. */
	@Test
	public void parsesRootContainers() throws Exception {
		List<Item> items = DlnaBrowser.parse(OPEN
				+ "<container id=\"0/video\" parentID=\"0\" childCount=\"3\" restricted=\"1\">\n"
				+ "  <dc:title>video</dc:title>\n  <upnp:class>object.container</upnp:class>\n</container>\n"
				+ "<container id=\"0/picture\" parentID=\"0\" childCount=\"0\" restricted=\"1\">"
				+ "<dc:title>picture</dc:title><upnp:class>object.container.storageFolder</upnp:class></container>"
				+ "</DIDL-Lite>");
		assertEquals(2, items.size());
		// Items come back in source order, so index 0 is the first container in the fixture.
		Item video = items.get(0), picture = items.get(1);
		assertEquals("0/video", video.getId());
		assertEquals("video", video.getTitle());
		assertEquals("object.container", video.getType());
		assertEquals(3, video.getChildCount());
		// For a container the container id repeats its own id.
		assertEquals("0/video", video.getContainerId());
		// A container has no res, and its remote URL comes back as an empty string rather than
		// null.
		assertEquals("", video.getRemoteUrl());
		assertEquals("picture", picture.getTitle());
		assertEquals("0/picture", picture.getContainerId());
		assertEquals(0, picture.getChildCount());
	}

	/** A folder's answer gives items with title, class and the first res URL (entities decoded). */
	@Test
	public void parsesItems() throws Exception {
		List<Item> items = DlnaBrowser.parse(OPEN
				+ "<item id=\"0/video/a.mp4\" parentID=\"0/video\" restricted=\"1\">"
				+ "<dc:title>Tom &amp; Jerry</dc:title><upnp:class>object.item.videoItem</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:video/mp4:*\" size=\"10\">http://127.0.0.1:4004/video/a.mp4?x=1&amp;y=2</res>"
				+ "<res protocolInfo=\"http-get:*:image/jpeg:*\">http://127.0.0.1:4004/thumb/a.jpg</res></item>\n"
				+ "<item id=\"0/picture/p.jpg\" parentID=\"0/picture\" restricted=\"1\">"
				+ "<dc:title>p</dc:title><upnp:class>object.item.imageItem.photo</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:image/jpeg:*\">http://192.0.2.5/picture/p.jpg</res></item>"
				+ "</DIDL-Lite>");
		assertEquals(2, items.size());
		Item video = items.get(0), photo = items.get(1);
		assertEquals("Tom & Jerry", video.getTitle());
		assertEquals("object.item.videoItem", video.getType());
		// Only the first res counts: the second res, a JPEG, is ignored, and the &amp; inside the
		// URL text is decoded to a plain ampersand.
		assertEquals("http://127.0.0.1:4004/video/a.mp4?x=1&y=2", video.getUrl());
		// For an item the remote URL is the same value as the URL.
		assertEquals(video.getUrl(), video.getRemoteUrl());
		assertEquals("127.0.0.1", video.getHost());
		// An item has no container id, which reads as an empty string.
		assertEquals("", video.getContainerId());
		assertEquals("object.item.imageItem.photo", photo.getType());
		assertEquals("192.0.2.5", photo.getHost());
	}
}
