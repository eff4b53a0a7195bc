/*
 * Order status codes whose toString returns the server string instead of the constant name, so a
 * constant can go straight into text.
 */
package com.velnodor.paidou.entity;

public enum OrderStatus{
	/**
	 * ALL maps to an empty string.
	 */
	ALL(""),
	WAIT_FOR_PAY("wait_for_pay"),  //等待支付
	PAYED("payed"), //已支付
	APPLY_FOR_REFUND("apply_for_refund"),	//申请退款
	REFUNDING("refunding"),	//退款中
	REFUNDED("refunded"),	//已退款
	CONSUMING("consuming"),	//消费中
	CONSUMED("consumed"),  //已消费
	EXPIRED_TO_REFUND("expired_to_refund"),	//过期待退款
	DELED("deled"),	//已删除
	/**
	 * AFTER_PAYED joins seven of the other codes with | into one string.
	 */
	AFTER_PAYED("payed|apply_for_refund|refunding|refunded|consuming|consumed|expired_to_refund"); //支付后
	
	
	private String value;
	private OrderStatus(String value){
		this.value = value;
	}
	public String toString(){
		return this.value;
	}
}
