/*
 * Subway line rows in the subwaylines table, indexed by city, with a query that lists one city's
 * lines ordered by line_id.
 */
package com.velnodor.paidou.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.velnodor.paidou.MyApp;

import java.util.List;

@Table(name = "subwaylines", execAfterTableCreated = "CREATE INDEX SubwayLines_idx1 ON subwaylines(city);")
public class SubwayLine {
	@Id(column = "line_id")
	public String line_id;

	@Column(column = "line_name")
	public String line_name;

	@Column(column = "city")
	public String city;
	
	/**
	 * Transient, so station_list is never stored and is not filled by getListByCity.
	 */
	@Transient
	public List<SubwayStation> station_list;
	
  /**
   * Returns null, not an empty list, when the query throws.
   */
  public static List<SubwayLine> getListByCity(String cityName) {
    List<SubwayLine> lines = null;
        try {
            // line_id is a string, so the order is text order: "10" sorts before "2".
            lines = MyApp.dbUtils.findAll(Selector.from(SubwayLine.class).where("city", "=", cityName).orderBy("line_id"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lines;
    }
}
