package com.evberix.escamera.dlna.network;

import android.net.Uri;

import java.io.Serializable;

/**
 * 一个DLNA对象（目录或文件），或一个本地文件
 */
public class Item implements Serializable {
	/**
	 * Fixed so that serialized Items stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * "0" is the ContentDirectory root object's id.
	 */
	public static final String ROOT_ID = "0";

	/**
	 * Defaults are "" so a local Item never holds null in these fields.
	 */
	private String id = "";
	private String parentId = "";
	private String title = "";
	private String upnpClass = "";
	private String remoteUrl = "";
	private String filePath = "";
	private int childCount = 0;

	/** A local file */
	public Item() {
	}

	/** A DLNA object: a container (with its child count) or an item (with its res URL) */
	public Item(String id, String parentId, String title, String upnpClass, String remoteUrl, int childCount) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
		this.upnpClass = upnpClass;
		this.remoteUrl = remoteUrl;
		this.childCount = childCount;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUpnpClass(String upnpClass) {
		this.upnpClass = upnpClass;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	/** The UPnP class */
	public String getType() {
		return upnpClass;
	}

	/** The res URL, or the local file's path */
	public String getUrl() {
		// A DLNA item without res also falls back to filePath, which is "" unless set.
		return remoteUrl.equals("") ? filePath : remoteUrl;
	}

	/** The res URL, "" for a local file */
	public String getRemoteUrl() {
		return remoteUrl;
	}

	/** The res URL's host, "" for a local file */
	public String getHost() {
		// Uri.parse gives a null host for a URL without one; that is turned into "".
		String host = remoteUrl.equals("") ? null : Uri.parse(remoteUrl).getHost();
		return host == null ? "" : host;
	}

	/** The id of a container, "" for an item */
	public String getContainerId() {
		// Substring match: "object.container.storageFolder" counts as a container.
		return upnpClass.indexOf("container") >= 0 ? id : "";
	}

	public int getChildCount() {
		return childCount;
	}
}
