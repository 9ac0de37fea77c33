// Stand-in for the ES WiFi camera device's DLNA MediaServer, not a rebuild of its firmware: a plain
// replacement, on 127.0.0.1 only, so the app's camera file jobs (listing, download, viewing) can run here.
package camstub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.http.HTTPStatus;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;

/**
 * CyberLink MediaServer with a ContentDirectory whose Browse lists the video and picture folders
 * afresh each time; its own HTTP server also serves the files under /video/ and /picture/.
 * HTTP and SSDP are bound to 127.0.0.1 through the device's bind addresses.
 */
final class CameraMediaServer extends Device implements ActionListener {
	static final String CDS_TYPE = "urn:schemas-upnp-org:service:ContentDirectory:1";
	/** First HTTP port tried; CyberLink moves up by one while a port is taken. */
	static final int FIRST_HTTP_PORT = 4004;

	private static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n"
			+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
			+ "<device><deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"
			+ "<friendlyName>ES Cam stand-in</friendlyName><manufacturer>ES Cam stand-in</manufacturer>"
			+ "<modelName>ES Cam stand-in</modelName><UDN>uuid:e5ca0000-57a0-d100-0000-000000008888</UDN>"
			+ "<serviceList><service><serviceType>" + CDS_TYPE + "</serviceType>"
			+ "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId><SCPDURL>/cds.xml</SCPDURL>"
			+ "<controlURL>/cds/control</controlURL><eventSubURL>/cds/event</eventSubURL></service></serviceList>"
			+ "</device></root>";

	private static final String[][] STATE_VARIABLES = { { "A_ARG_TYPE_ObjectID", "string" },
			{ "A_ARG_TYPE_BrowseFlag", "string" }, { "A_ARG_TYPE_Filter", "string" },
			{ "A_ARG_TYPE_Index", "ui4" }, { "A_ARG_TYPE_Count", "ui4" }, { "A_ARG_TYPE_SortCriteria", "string" },
			{ "A_ARG_TYPE_Result", "string" }, { "A_ARG_TYPE_UpdateID", "ui4" } };

	private static final String[][] BROWSE_ARGS = { { "ObjectID", "in", "ObjectID" },
			{ "BrowseFlag", "in", "BrowseFlag" }, { "Filter", "in", "Filter" },
			{ "StartingIndex", "in", "Index" }, { "RequestedCount", "in", "Count" },
			{ "SortCriteria", "in", "SortCriteria" }, { "Result", "out", "Result" },
			{ "NumberReturned", "out", "Count" }, { "TotalMatches", "out", "Count" },
			{ "UpdateID", "out", "UpdateID" } };

	private static final String DIDL_OPEN = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

	private final File videoDir, pictureDir;

	CameraMediaServer(File videoDir, File pictureDir) {
		this.videoDir = videoDir;
		this.pictureDir = pictureDir;
		try {
			loadDescription(new ByteArrayInputStream(DESCRIPTION.getBytes(StandardCharsets.UTF_8)));
			getService(CDS_TYPE).loadSCPD(scpd());
		} catch (InvalidDescriptionException e) {
			throw new IllegalStateException(e);
		}
		setActionListener(this);
		InetAddress[] lo = { CameraStandIn.LOOPBACK };
		setHTTPBindAddress(lo);
		setSSDPBindAddress(lo);
		setHTTPPort(FIRST_HTTP_PORT);
	}

	/** Starts HTTP, SSDP and the advertiser. */
	void startServer() throws IOException {
		if (!start()) {
			stop();
			throw new IOException("UPnP MediaServer did not start");
		}
	}

	private static String scpd() {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><actionList><action><name>Browse</name><argumentList>");
		for (String[] a : BROWSE_ARGS)
			s.append("<argument><name>").append(a[0]).append("</name><direction>").append(a[1])
					.append("</direction><relatedStateVariable>A_ARG_TYPE_").append(a[2])
					.append("</relatedStateVariable></argument>");
		s.append("</argumentList></action></actionList><serviceStateTable>");
		for (String[] v : STATE_VARIABLES)
			s.append("<stateVariable sendEvents=\"no\"><name>").append(v[0]).append("</name><dataType>").append(v[1])
					.append("</dataType></stateVariable>");
		return s.append("</serviceStateTable></scpd>").toString();
	}

	/** ContentDirectory Browse (BrowseDirectChildren of "0", "0/video", "0/picture"). */
	@Override
	public boolean actionControlReceived(Action a) {
		if (!"Browse".equals(a.getName())) {
			a.setStatus(401, "Invalid Action");
			return false;
		}
		// ContentDirectory:1 defines BrowseMetadata and BrowseDirectChildren; this stub answers
		// only BrowseDirectChildren and refuses BrowseMetadata with 720.
		if (!"BrowseDirectChildren".equals(a.getArgumentValue("BrowseFlag"))) {
			a.setStatus(720, "Cannot process the request");
			return false;
		}
		List<String> entries = children(a.getArgumentValue("ObjectID"));
		if (entries == null) {
			a.setStatus(701, "No such object");
			return false;
		}
		int total = entries.size();
		int from = Math.min(total, Math.max(0, a.getArgumentIntegerValue("StartingIndex")));
		int count = a.getArgumentIntegerValue("RequestedCount");
		int to = count > 0 ? Math.min(total, from + count) : total;
		StringBuilder didl = new StringBuilder(DIDL_OPEN);
		entries.subList(from, to).forEach(didl::append);
		a.setArgumentValue("Result", didl.append("</DIDL-Lite>").toString());
		a.setArgumentValue("NumberReturned", to - from);
		a.setArgumentValue("TotalMatches", total);
		// UpdateID is always 1 in this stub, whereas ContentDirectory:1 has it change with the
		// content. Filter and SortCriteria are not read either, so entries always come in
		// file-name order.
		a.setArgumentValue("UpdateID", 1);
		return true;
	}

	/** DIDL-Lite entries under an object id, or null for an unknown id. */
	private List<String> children(String id) {
		List<String> out = new ArrayList<>();
		if ("0".equals(id)) {
			out.add(container("video", list(videoDir, ".mp4").size()));
			out.add(container("picture", list(pictureDir, ".jpg").size()));
		} else if ("0/video".equals(id)) {
			for (File f : list(videoDir, ".mp4"))
				out.add(item("video", f, "object.item.videoItem", "video/mp4"));
		} else if ("0/picture".equals(id)) {
			for (File f : list(pictureDir, ".jpg"))
				out.add(item("picture", f, "object.item.imageItem.photo", "image/jpeg"));
		} else {
			return null;
		}
		return out;
	}

	private static String container(String name, int childCount) {
		return "<container id=\"0/" + name + "\" parentID=\"0\" childCount=\"" + childCount + "\" restricted=\"1\">"
				+ "<dc:title>" + name + "</dc:title><upnp:class>object.container</upnp:class></container>";
	}

	private String item(String folder, File f, String upnpClass, String mime) {
		String name = f.getName(), title = name.substring(0, name.lastIndexOf('.'));
		String url = "http://127.0.0.1:" + getHTTPPort() + "/" + folder + "/" + encode(name);
		return "<item id=\"0/" + folder + "/" + escape(name) + "\" parentID=\"0/" + folder + "\" restricted=\"1\">"
				+ "<dc:title>" + escape(title) + "</dc:title><upnp:class>" + upnpClass + "</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:" + mime + ":*\" size=\"" + f.length() + "\">" + escape(url)
				+ "</res></item>";
	}

	/** Files of dir ending in ext (any case), sorted by name. */
	static List<File> list(File dir, String ext) {
		File[] files = dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(ext));
		if (files == null)
			return new ArrayList<>();
		Arrays.sort(files);
		return new ArrayList<>(Arrays.asList(files));
	}

	/** Serves GET /video/<file> and /picture/<file> with a Content-Length; the rest is CyberLink's. */
	@Override
	public void httpRequestRecieved(HTTPRequest req) {
		String uri = req.getURI();
		File dir = uri.startsWith("/video/") ? videoDir : uri.startsWith("/picture/") ? pictureDir : null;
		if (dir == null || !req.isGetRequest()) {
			super.httpRequestRecieved(req);
			return;
		}
		String path = uri.substring(uri.indexOf('/', 1) + 1);
		int q = path.indexOf('?');
		String name = URLDecoder.decode(q < 0 ? path : path.substring(0, q), StandardCharsets.UTF_8);
		File f = new File(dir, name);
		if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !f.isFile()) {
			req.returnResponse(HTTPStatus.NOT_FOUND);
			return;
		}
		HTTPResponse res = new HTTPResponse();
		try {
			res.setContent(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			req.returnResponse(HTTPStatus.INTERNAL_SERVER_ERROR);
			return;
		}
		res.setStatusCode(HTTPStatus.OK);
		res.setContentType(name.toLowerCase().endsWith(".jpg") ? "image/jpeg" : "video/mp4");
		req.post(res);
	}

	private static String encode(String name) {
		StringBuilder s = new StringBuilder();
		for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (c < 128 && (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-'))
				s.append(c);
			else
				s.append('%').append(String.format("%02X", b & 0xff));
		}
		return s.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
