/*
 * Lists events read from DBHelper through EventAdapter; tapping an item opens
 * UnderwordDetailsActivity with the Event stored in that view's tag. The list is read again from
 * the database whenever update is called. Each time the fragment is shown again, it posts a
 * message to MyApplication.threadHandler, and when it is hidden it clears the eventPlayerHelper
 * listener.
 */
package com.garveto.jinyong.activity.underworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.adapter.EventAdapter;
import com.garveto.jinyong.dao.Event;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.HttpHelper;

import java.util.ArrayList;
import java.util.Observable;

public class UnderwordFragment extends BaseFragment {

	@ViewInject(R.id.underword_list)
	private ListView underword_list = null;

	View.OnClickListener eventListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),UnderwordDetailsActivity.class);
			intent.putExtra("event", (Event) v.getTag());
			startActivity(intent);
		}
	};
	
	@Override
	public int getResource() {
		return R.layout.fragment_underword;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter has to exist before refreshView runs, because refreshView, and update
		// through it, call adapter.setDatas.
		adapter = new EventAdapter(getActivity()).setOnItemOnClickListener(eventListenr);
		underword_list.setAdapter(adapter);
		refreshView();
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshView();
	}
	
	public void refreshView(){
		ArrayList<Event> events = DBHelper.getEvents();
		adapter.setDatas(events);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			adapter.notifyDataSetChanged();
			// HttpHelper.events() runs here on the calling thread. Its return value goes into the
			// message as obj, with what set to 3.
			MyApplication.threadHandler.sendMessage(MyApplication.threadHandler.obtainMessage(3,HttpHelper.events()));
		}else{
			this.application.eventPlayerHelper.clearListener();
		}
	};
}
