package com.evberix.escamera.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evberix.camera.R;

@SuppressLint("ValidFragment")
class LunchPageFragment extends Fragment {
	final FirstLunchActivity activity;
	private int layoutId;

	public LunchPageFragment(FirstLunchActivity activity, int layoutId) {
		super();
		this.activity = activity;
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId, null);

		if (layoutId == R.layout.course_last) {
			Button btnThanks = (Button) view.findViewById(R.id.lunch_button);
			btnThanks.setOnClickListener(new LunchButtonListener(this));
		}

		return view;
	}
}
