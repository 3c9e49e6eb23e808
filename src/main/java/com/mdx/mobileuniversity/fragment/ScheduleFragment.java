/*
 * Shows the cached timetable as a plain text list and opens a class's detail dialog when a row is
 * tapped. New timetables arrive through getSchedule, which saves the builder under the key
 * getSchedule and then redraws from what was saved, so the list always matches the stored copy. A
 * main-thread handler is registered under the name ScheduleFragment while the view exists, and it
 * redraws the list when message 100 arrives.
 */
package com.mdx.mobileuniversity.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mdx.framework.Frame;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.dialog.ScheduleDetailDialog;
import com.mobile.api.proto.MSystem;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends Fragment {

	private ListView list;
	/**
	 * Replaced on each show() in the same order as the adapter's lines, so a tapped position
	 * indexes the matching class.
	 */
	private List<MSystem.MClass> classes;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other what code is ignored.
			if (msg.what == 100) {
				show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must exist before the show() call below, because show() sets its adapter.
		list = new ListView(getActivity());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ScheduleDetailDialog(getActivity(), classes.get(position)).show();
			}
		});
		Frame.HANDLES.add("ScheduleFragment", handler);
		show();
		return list;
	}

	@Override
	public void onDestroyView() {
		// Undoes the add in onCreateView, using the same name and handler instance.
		Frame.HANDLES.remove("ScheduleFragment", handler);
		super.onDestroyView();
	}

	/**
	 * The Son is never read, so null is accepted, as the delete test passes; the stored copy is
	 * overwritten and then read back by show().
	 */
	public void getSchedule(MSystem.MClassList.Builder mclass, Son son) {
		Helper.saveBuilder("getSchedule", mclass);
		show();
	}

	// Shows the cached timetable, one line a class
	private void show() {
		MSystem.MClassList.Builder schedule = MSystem.MClassList.newBuilder();
		Helper.readBuilder("getSchedule", schedule);
		classes = schedule.getClass_List();
		List<String> lines = new ArrayList<String>();
		for (MSystem.MClass mc : classes) {
			lines.add(mc.getName() + "  " + mc.getTime());
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
	}
}
