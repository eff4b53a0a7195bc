/*
 * Pairs a type string with one ProductSimple as its data.
 */
package com.velnodor.paidou.entity;

public class TopicInfo{
	public String type;
	public ProductSimple data;
}
