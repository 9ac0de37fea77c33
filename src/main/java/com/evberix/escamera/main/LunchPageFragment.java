/*
 * One page of FirstLunchActivity's intro pager: it inflates the layout whose id it carries in its
 * arguments and, on the course_last page, wires the leaving button.
 */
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
public class LunchPageFragment extends Fragment {
	/**
	 * Set again in onCreateView, because a page recreated through the empty constructor starts
	 * with it unset.
	 */
	FirstLunchActivity activity;
	private int layoutId;

	/** The system's, when it recreates the page: its layout comes from the arguments. */
	public LunchPageFragment() {
		super();
	}

	/**
	 * Also stores the layout id in the arguments, so a page the system recreates still knows what
	 * to inflate.
	 */
	public LunchPageFragment(FirstLunchActivity activity, int layoutId) {
		super();
		this.activity = activity;
		this.layoutId = layoutId;
		Bundle args = new Bundle();
		args.putInt("layoutId", layoutId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (FirstLunchActivity) getActivity();
		// Read from the arguments rather than the field, since after recreation only the arguments
		// survive.
		layoutId = getArguments().getInt("layoutId");
		View view = inflater.inflate(layoutId, null);

		// Only course_last carries the lunch_button, so only that page gets a listener.
		if (layoutId == R.layout.course_last) {
			Button btnThanks = (Button) view.findViewById(R.id.lunch_button);
			btnThanks.setOnClickListener(new LunchButtonListener(this));
		}

		return view;
	}
}
