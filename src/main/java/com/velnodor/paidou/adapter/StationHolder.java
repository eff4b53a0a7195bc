/*
 * Row view cache for SubwayStationAdapter holding the station name view, which the adapter fills
 * right after inflating.
 */
package com.velnodor.paidou.adapter;

import android.widget.TextView;

class StationHolder {
	TextView nameView;
	
	final SubwayStationAdapter adapter;
	
	StationHolder(SubwayStationAdapter adapter) {
        this.adapter = adapter;
        nameView = null;
    }
}
