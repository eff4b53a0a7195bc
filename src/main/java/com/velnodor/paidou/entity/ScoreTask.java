/*
 * Plain holder for one score task's status string and score value.
 */
package com.velnodor.paidou.entity;

public class ScoreTask {
	public String status;
	public int score;
}
