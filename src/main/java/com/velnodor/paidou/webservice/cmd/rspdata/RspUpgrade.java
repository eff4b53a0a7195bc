/*
 * Response type for UpgradeRequest, holding one Upgrade in info.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.Upgrade;

public class RspUpgrade extends RspBase<RspUpgrade>{
	public Upgrade info;
}
