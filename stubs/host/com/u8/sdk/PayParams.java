/*
 * Stand-in for the game-channel framework's PayParams: the order the game hands to a pay call.
 */
package com.u8.sdk;

public class PayParams {

	private int price;
	private String orderID;
	private String productId;
	private String productName;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
