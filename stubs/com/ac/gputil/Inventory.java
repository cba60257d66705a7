// Stand-in for the billing helper's inventory: the purchases the user owns.
package com.ac.gputil;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	Inventory(Purchase owned) {
		if (owned != null) purchases.add(owned);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}

	public Purchase getPurchase(String sku) {
		for (Purchase p : purchases) {
			if (p.getSku().equals(sku)) return p;
		}
		return null;
	}
}
