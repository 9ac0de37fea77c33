/*
 * Confirm button handler for the delete dialog. It removes the file at the item's URL path and its
 * thumbnail, then calls searchLocal on the fragment and shows the resulting items in the list.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.network.Item;
import com.evberix.escamera.main.App;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    private final Item item;

    ConfirmDeleteListener(DeleteClickListener owner, Item item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String contentUrl = item.getUrl();
        File thumbName = App.getThumbFile(contentUrl);
        File contentName = new File(contentUrl);
        // The thumbnail is removed only when the content path existed as a regular file, so a
        // missing path or a directory leaves both in place.
        if (contentName.exists() && contentName.isFile()) {
            contentName.delete();

            if (thumbName.exists()) {
                thumbName.delete();
            }
        }
        // The toast shows whenever the path no longer exists afterwards, which includes a file
        // that was already gone before the click.
        if (!contentName.exists())
            Toast.makeText(owner.fragment.getActivity(), R.string.file_is_deleted, Toast.LENGTH_SHORT).show();
        if (!owner.fragment.isVideoMode) {
            owner.fragment.setLoading(false);
            owner.fragment.searchLocal();
            owner.fragment.showItems(owner.fragment.localSearcher.getItems());
        } else {
            owner.fragment.setLoading(false);
            owner.fragment.searchLocal();
            owner.fragment.showItems(owner.fragment.localSearcher.getItems());
        }
        dialog.dismiss();
    }
}
