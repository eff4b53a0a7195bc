/*
 * City row in the citys table keyed by name, with lookup by name and removal of every subway line
 * and station row stored for that city.
 */
package com.velnodor.paidou.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velnodor.paidou.MyApp;

@Table(name = "citys")
public class City {
	@Id(column = "city_name")
	public String name;

	@Column(column = "last_update_time")
	public long last_update_time;

	public static City getByName(String city_name) {
		City city = null;
		try {
			// Returns null when no row has that name or when the query throws.
			city = MyApp.dbUtils.findById(City.class, city_name);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return city;
	}
	public void delAllSubwayInfo() {
		try {
			// Both deletes match the city column against this city's name; if the first throws,
			// the second is skipped.
			MyApp.dbUtils.delete(SubwayLine.class,WhereBuilder.b("city", "=", name));
			MyApp.dbUtils.delete(SubwayStation.class,WhereBuilder.b("city", "=", name));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
