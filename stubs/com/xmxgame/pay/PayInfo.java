/*
 * Stand-in for ShaFa's order (ShaFa's pay service is not rebuilt here): what the game orders.
 */
package com.xmxgame.pay;

import org.json.JSONObject;

public class PayInfo {
	private JSONObject customData;
	private String name;
	private int quantity;
	private double price;
	String callbackOrderID;

	public void setCustomData(JSONObject customData) {
		this.customData = customData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getCallbackOrderID() {
		return callbackOrderID;
	}
}
