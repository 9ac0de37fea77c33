package com.evberix.escamera.scene;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evberix.camera.R;

/**
 * 关于界面：应用名称和更新按钮
 */
public class AboutFragment extends Fragment {
	/** Stops the preview and WiFi when the activity pauses */
	public boolean disconnectOnPause = false;
	/** The update page was opened */
	boolean updating = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view itself.
		View v = inflater.inflate(R.layout.about_scene, container, false);
		v.findViewById(R.id.about_update).setOnClickListener(new UpdateUrlClickListener(this));
		return v;
	}
}
