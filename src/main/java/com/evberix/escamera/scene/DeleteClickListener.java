/*
 * First step of deleting an item. A click closes the current dialog and opens a confirmation
 * dialog whose buttons pass the same item to CancelDeleteListener or ConfirmDeleteListener.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evberix.camera.R;
import com.evberix.escamera.dlna.network.Item;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final FileBrowseFragment fragment;

    private final Item item;
    /**
     * 删除文件的对话框
     *
     * @param item 要删除的item
     */
    DeleteClickListener(FileBrowseFragment fragment, Item item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirm action sits on the neutral button, not the positive one, so the platform
        // places it in the neutral slot.
        new AlertDialog.Builder(fragment.getActivity())
        .setTitle(R.string.dialog_hint)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage(R.string.dialog_delete_file_affirm)
        .setNegativeButton(R.string.dialog_cancel,
                new CancelDeleteListener(this))
        .setNeutralButton(R.string.dialog_confirm,
                new ConfirmDeleteListener(this, item))
        .show();
        dialog.dismiss();
    }
}
