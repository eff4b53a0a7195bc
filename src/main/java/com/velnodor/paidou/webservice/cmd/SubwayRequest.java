/*
 * Fetches subway lines and stations for one city and stores them through MyApp.dbUtils. getUrl
 * loads the saved City to send its last update time; onFinished, on status 0, replaces the stored
 * subway data with the response and saves the new time. The city field links the two calls, so
 * getUrl must run first.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.entity.City;
import com.velnodor.paidou.entity.SubwayLine;
import com.velnodor.paidou.entity.SubwayStation;
import com.velnodor.paidou.webservice.cmd.rspdata.RspSubway;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class SubwayRequest  extends BaseRequest<RspSubway>{
	public String cityName;
	
	public SubwayRequest(String cityName, Handler handler, int what, Object responseObj) {
		super(RspSubway.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		this.cityName = cityName;
	}

	@Override
	protected String getUrl() {
		city = City.getByName(cityName);
		// A city that is not found gets a new City with time 0, so the URL ends in
		// "&last_update_time=0".
		if(city == null){
			city = new City();
			city.name = cityName;
			city.last_update_time = 0;
		}
		return BASE_URL + "metas/subway_corp?city="+URLEncoder.encode(cityName)+"&last_update_time="+city.last_update_time;
	}
	
	@Override
	protected void onFinished() {
		super.onFinished();
		
		if(status == 0){
			try {
				// replace the stored subway data of this city with the response
				city.delAllSubwayInfo();
				for(SubwayLine line: result.line_list){
					line.city = city.name;
					for(SubwayStation station: line.station_list){
						station.city = line.city;
						station.line_id = line.line_id;
					}
						
					MyApp.dbUtils.saveOrUpdateAll(line.station_list);
				}
				MyApp.dbUtils.saveOrUpdateAll(result.line_list);
				
				city.last_update_time = result.last_update_time;
				MyApp.dbUtils.saveOrUpdate(city);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private City city;
}
