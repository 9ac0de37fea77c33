/*
 * Background worker that exports ImageActivity's image cache, then sends code 1 to the activity's
 * handler to report completion.
 */
package com.evberix.escamera.main;

import com.evberix.escamera.smartimage.ImageCache;

class ImageSaveThread extends Thread {

	final ImageSaveListener owner;

	ImageSaveThread(ImageSaveListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		ImageCache cache = new ImageCache(owner.activity);
		cache.exportCache();
		owner.activity.handler.sendEmptyMessage(1);
	}
}
