/*
 * Pages through a list of images in reverse order, building one SmartImageView per page on demand
 * and removing it when the pager discards it. An item with an empty host is a local file decoded
 * straight from its path. Any other item is fetched from its URL with a thumbnail placeholder. The
 * constructor also sets ImageActivity's shared hasUnsavedImages flag.
 */
package com.evberix.escamera.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.smartimage.SmartImageView;
import com.evberix.escamera.support.BitmapUtils;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

    private List<Item> items;
    private Item currentItem;

    public ImagePagerAdapter(List<Item> items) {
        this.items = items;
        // The whole list is judged by its first item, so the list must be non-empty; an empty list
        // throws here.
        if(items.get(0).getHost().equals("")){
            ImageActivity.hasUnsavedImages = false;
        }else{
            ImageActivity.hasUnsavedImages = true;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        return createPageView(view, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    public View createPageView(ViewGroup view, int position) {
        SmartImageView imageView;
        currentItem = getItemAt(position);

        // An empty host marks a local file, matching the constructor's test.
        if(currentItem.getHost().equals("")){
            imageView = new SmartImageView(view.getContext());
            imageView.setImageBitmap(BitmapUtils.loadBitmap(currentItem.getUrl()));
        }else{
            imageView = new SmartImageView(view.getContext());
            imageView.setImageUrl(
                    currentItem.getUrl(),
                    Integer.valueOf(R.drawable.image_thumb),
                    Integer.valueOf(R.drawable.image_thumb),
                    new ImagePageCallback(this));
        }
        view.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    public Item getItemAt(int position) {
        // Reverses the order: with 5 items, position 0 maps to index 4 and position 4 to index 0.
        return items.get(getCount()-position-1);
    }
}
