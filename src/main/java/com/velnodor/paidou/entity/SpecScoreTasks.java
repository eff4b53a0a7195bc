/*
 * Groups the register and share_friends score tasks as named fields.
 */
package com.velnodor.paidou.entity;

public class SpecScoreTasks {
	public ScoreTask register;
	public ScoreTask share_friends;
}
