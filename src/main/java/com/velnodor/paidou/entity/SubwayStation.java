/*
 * Subway station rows in SubwayStations, each tied to a line and a city, with queries that list
 * the stations of one city or of one line, ordered by station_id.
 */
package com.velnodor.paidou.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.velnodor.paidou.MyApp;

import java.util.List;

/**
 * Two index statements in one string, one on line_id and one on city, matching the two query
 * methods.
 */
@Table(name = "SubwayStations", execAfterTableCreated = "CREATE INDEX SubwayStations_idx2 ON SubwayStations(line_id);"
        + " CREATE INDEX SubwayStations_idx1 ON SubwayStations(city);")
public class SubwayStation {
	@Id(column = "station_id")
	public String station_id;

	@Column(column = "station_name")
	public String station_name;

	@Column(column = "line_id")
	public String line_id;

	/**
	 * Coordinates are stored as text strings, not numbers.
	 */
	@Column(column = "latitude")
	public String latitude;

	@Column(column = "longitude")
	public String longitude;

	@Column(column = "city")
	public String city;

	/**
	 * Null if the query throws; station_id is a string, so ordering is text order, with "10"
	 * before "2".
	 */
	public static List<SubwayStation> getListByCity(String cityName) {
        List<SubwayStation> list = null;
        try {
        	list = MyApp.dbUtils.findAll(Selector.from(SubwayStation.class).where("city","=",cityName).orderBy("station_id"));
        } catch (DbException e) {
        	e.printStackTrace();
        }
        return list;
    }
	/**
	 * Stations of one line, served by the line_id index; null if the query throws.
	 */
	public static List<SubwayStation> getListByLineId(String line_id) {
        List<SubwayStation> list = null;
        try {
        	list = MyApp.dbUtils.findAll(Selector.from(SubwayStation.class).where("line_id","=",line_id).orderBy("station_id"));
        } catch (DbException e) {
        	e.printStackTrace();
        }
        return list;
    }
}
