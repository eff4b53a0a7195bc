/*
 * String constants for the order payment types cash, score, mixed and scene.
 */
package com.velnodor.paidou.entity;

public class OrderType {
	public static final String CASH = "cash";
	public static final String SCORE = "score";
	public static final String MIXED = "mixed";// 混合

	public static final String SCENE = "scene";
}
