/*
 * Image load callback for pager pages whose completion does nothing; the owning adapter is only
 * stored.
 */
package com.evberix.escamera.main;

import com.evberix.escamera.smartimage.ImageLoadCallback;

class ImagePageCallback extends ImageLoadCallback {
	final ImagePagerAdapter owner;

	ImagePageCallback(ImagePagerAdapter owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onComplete() {
	}
}
