/*
 * Adapter that lists subway stations by name and gives each row a click listener that reports the
 * chosen station through the Handler passed in. The stations list and handler are package-visible
 * so that StationClickListener can read them.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.SubwayStation;

import java.util.List;

public class SubwayStationAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context context;
	List<SubwayStation> stations;
	Handler handler;

	public SubwayStationAdapter(Context context,
			List<SubwayStation> stations, Handler handler) {
		super();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.stations = stations;
		this.handler = handler;
	}

	public int getCount() {
		// The stations list has to be non-null; this count has no null check.
		return this.stations.size();
	}

	public Object getItem(int position) {
		return this.stations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		StationHolder holder;

		if (v == null) {
			v = this.inflater.inflate(R.layout.list_item_area, null);
			holder = new StationHolder(this);
			holder.nameView = ((TextView) v.findViewById(R.id.station_name));
			v.setTag(holder);

		} else {
			holder = (StationHolder) v.getTag();
		}

		if (v != null) {
			String stationName = this.stations.get(position).station_name;
			holder.nameView.setText(stationName);

			// A new listener is set on every bind, so a recycled row reports the position it shows
			// now, not the one it was inflated for.
			v.setOnClickListener(new StationClickListener(this, stationName,
					position));
		}

		return v;
	}
}
