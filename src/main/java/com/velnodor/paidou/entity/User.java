/*
 * Gson-mapped user account record with identity, contact, score totals, registration time, rate
 * and password fields.
 */
package com.velnodor.paidou.entity;

public class User extends GsonObj<User> {

	public String uid;
	public String name;
	public String avatar;
	public String mobile;
	public int score;//账户积分
	public int score_money;
	public int earned_score;//用户累计赚取的积分
	public int earned_score_money;
	public int create_time;//注册时间
	public float invest_rate;
	public String password;

}
