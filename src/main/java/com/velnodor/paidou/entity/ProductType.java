/*
 * String constants for the product payment types cash, score and mixed.
 */
package com.velnodor.paidou.entity;

public class ProductType {
	public static final String CASH = "cash";
	public static final String SCORE = "score";
	public static final String MIXED = "mixed";
}
