// Stand-in for the billing helper's purchase: the product id (sku) and its purchase state.
package com.ac.gputil;

public class Purchase {
	private final String sku;
	private final int purchaseState;

	public Purchase(String sku, int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	@Override
	public String toString() {
		return "Purchase(sku " + sku + ", state " + purchaseState + ")";
	}
}
