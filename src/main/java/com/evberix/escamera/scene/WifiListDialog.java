/*
 * Builds a chooser of camera networks from a Wi-Fi scan. The constructor keeps each scan result
 * whose SSID starts with one of the prefixes in a string-array resource. Each kept SSID goes into
 * ssidList, and its position in the scan list goes into indexList at the same index. It then shows
 * a non-cancelable list dialog, or a toast if nothing matched. showPasswordDialog opens a second
 * non-cancelable dialog with the camera_info layout, kept in view, for the chosen position.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.main.App;

import java.util.ArrayList;
import java.util.List;

class WifiListDialog {
    final CamSelectFragment fragment;
    private AlertDialog dialog;
    private AlertDialog infoDialog;
    List<String> ssidList;
    private List<Integer> indexList;
    View view;

    public WifiListDialog(CamSelectFragment fragment, List<ScanResult> list) {
        dialog = null;
        infoDialog = null;
        ssidList = new ArrayList<>();
        indexList = new ArrayList<>();
        view = null;
        this.fragment = fragment;
        ssidList.clear();
        indexList.clear();
        int size = list.size();
        String[] ssidPrefixes = fragment.getActivity().getResources().getStringArray(R.array.dismay_fiwi_ssd);
        // Keeps only networks whose SSID starts with one of the camera prefixes
        for (int i = 0; i < size; i++) {
            String ssid = list.get(i).SSID;
            boolean matched = false;
            int j = 0;
            while (true) {
                if (j >= ssidPrefixes.length)
                    break;
                // indexOf returning 0 means the prefix is at the very start. The first match ends
                // the search, so a network is added once even when several prefixes match.
                if (ssid.indexOf(ssidPrefixes[j]) == 0) {
                    matched = true;
                    App.logMessage("CamSelectFragment", "加入对话框列表： " + ssid + " ,dismayArray[j] = " + ssidPrefixes[j], 0);
                    break;
                }
                j++;
            }
            if (matched) {
                ssidList.add(ssid);
                // Example: scan SSIDs home, P1, P2 with prefix P give ssidList P1, P2 and
                // indexList 1, 2. Duplicate SSIDs are each kept with their own index.
                indexList.add(Integer.valueOf(i));
            }
        }

        if (ssidList.size() <= 0) {
            Toast.makeText(fragment.getActivity(), R.string.not_have_any_wi_fi, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.dialot_escam_list_title);
            builder.setItems(ssidList.toArray(new String[0]), new SsidItemClickListener(this));
            builder.setNegativeButton(R.string.dialog_cancel, null);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    final void showPasswordDialog(int position) {
        view = fragment.getActivity().getLayoutInflater().inflate(R.layout.camera_info, null);
        infoDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.hint_input_escam_info_title).setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton(R.string.dialog_confirm, new CameraInfoConfirmListener(this, position)).setNegativeButton(R.string.dialog_cancel, new CameraInfoCancelListener(this)).create();
        infoDialog.setCancelable(false);
        infoDialog.show();
    }
}
