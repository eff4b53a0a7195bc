/*
 * Gson wrapper for a JSON object whose verify_codes array holds MyVerifyCode entries.
 */
package com.velnodor.paidou.entity;

import java.util.List;

public class MyVerifyCodes extends GsonObj<MyVerifyCodes>{
	public List<MyVerifyCode> verify_codes;
}
