/*
 * Shows a full-screen popup where four radio buttons choose a subway line and a list shows that
 * line's stations. Each radio click goes through SubwayLineClickListener to selectLine, which
 * refills one shared station list from the matching line and then refreshes the list view. The
 * adapter is built once around that same list object, so later selections change its contents in
 * place and only notify the adapter.
 */
package com.velnodor.paidou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.SubwayStationAdapter;
import com.velnodor.paidou.entity.SubwayLine;
import com.velnodor.paidou.entity.SubwayStation;

import java.util.ArrayList;
import java.util.List;

public class SubwayLinePopup extends PopupWindow {
    
    private RadioButton oneLineRadio;
    private RadioButton twoLineRadio;
    private RadioButton threeLineRadio;
    private RadioButton fourLineRadio;
    private ListView stationList;
    private Handler handler;
    /**
     * Shared with the adapter and only cleared and refilled, never replaced, so the adapter keeps
     * seeing the current data.
     */
    private List<SubwayStation> stations;
    private List<SubwayLine> lines;
    private SubwayStationAdapter adapter;
    private View contentView;
    private Activity activity;

    public SubwayLinePopup(Activity activity, Handler handler, List<SubwayLine> lines) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        // Must not be null, since selectLine iterates over it, already during construction.
        this.lines = lines;
        this.stations = new ArrayList<SubwayStation>();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_area_dialog, null);
        oneLineRadio = (RadioButton) contentView.findViewById(R.id.radio_one_line);
        twoLineRadio = (RadioButton) contentView.findViewById(R.id.radio_two_line);
        threeLineRadio = (RadioButton) contentView.findViewById(R.id.radio_three_line);
        fourLineRadio = (RadioButton) contentView.findViewById(R.id.radio_four_line);
        oneLineRadio.setOnClickListener(new SubwayLineClickListener(this));
        twoLineRadio.setOnClickListener(new SubwayLineClickListener(this));
        threeLineRadio.setOnClickListener(new SubwayLineClickListener(this));
        fourLineRadio.setOnClickListener(new SubwayLineClickListener(this));
        setContentView(contentView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        stationList = (ListView) contentView.findViewById(R.id.subway_station_list);
        // Must run after stationList is found, because the first refresh creates the adapter and
        // sets it on that list.
        selectLine(1);
    }

    private void refreshStations() {
        if(adapter == null) {
            // The handler is passed on to the adapter here; this popup does not use it itself.
            adapter = new SubwayStationAdapter(activity, stations, handler);
            stationList.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * For num 1 to 4 the last line whose line_id equals that number as text wins. If no line
     * matches, or num is outside 1 to 4, the previous stations stay (empty on the first call) and
     * the list is still refreshed.
     */
    final void selectLine(int num) {
        switch(num) {
        case 1:
            for(SubwayLine line : lines) {
                // Calls equals on line_id, so a line with a null id throws here.
                if(line.line_id.equals("1")) {
                    stations.clear();
                    stations.addAll(line.station_list);
                }
            }
            break;
        case 2:
            for(SubwayLine line : lines) {
                if(line.line_id.equals("2")) {
                    stations.clear();
                    stations.addAll(line.station_list);
                }
            }
            break;
        case 3:
            for(SubwayLine line : lines) {
                if(line.line_id.equals("3")) {
                    stations.clear();
                    stations.addAll(line.station_list);
                }
            }
            break;
        case 4:
            for(SubwayLine line : lines) {
                if(line.line_id.equals("4")) {
                    stations.clear();
                    stations.addAll(line.station_list);
                }
            }
            break;
        }
        refreshStations();
    }
}
