/*
 * Click handler for one subway-station row. It sends a message with what set to 1 to the adapter's
 * handler, with the station name and id in its data bundle.
 */
package com.velnodor.paidou.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class StationClickListener implements View.OnClickListener {
	final SubwayStationAdapter adapter;
	
    final String stationName;
    final int position;

    StationClickListener(SubwayStationAdapter adapter, String stationName, int position) {
        this.adapter = adapter;
        this.stationName = stationName;
        this.position=position;
    }

    public void onClick(View v) {
    	Message message=new Message();
    	Bundle bundle=new Bundle();
        bundle.putString("stationName", stationName);
        // The name is fixed when the listener is created, while the id is read from the adapter's
        // list at click time using the saved position.
        bundle.putString("stationId", adapter.stations.get(position).station_id);
        message.setData(bundle);
    	
    	message.what=1;
    	adapter.handler.sendMessage(message);
    }
}
