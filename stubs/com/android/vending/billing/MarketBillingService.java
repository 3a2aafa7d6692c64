/*
 * Stand-in for the store's billing service (no store runs on this host); the host binds it as
 * the service of com.android.vending. Billing is supported; RESTORE_TRANSACTIONS answers
 * RESULT_OK with the paid items; REQUEST_PURCHASE is taken but never paid. Only a test's own
 * call to markPaid pays an item: the store then reports it PURCHASED with its next answer.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MarketBillingService extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int PURCHASED = 0;

	private final Set<String> paid = new LinkedHashSet<String>();
	private final Set<String> unreported = new LinkedHashSet<String>();
	private long requestId;

	public synchronized Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		int code = RESULT_OK;
		if ("RESTORE_TRANSACTIONS".equals(method)) {
			unreported.addAll(paid);
		} else if (!"CHECK_BILLING_SUPPORTED".equals(method)
				&& !("REQUEST_PURCHASE".equals(method) && request.getString("ITEM_ID") != null)) {
			code = RESULT_DEVELOPER_ERROR;
		}
		ArrayList<Bundle> orders = new ArrayList<Bundle>();
		for (String itemId : unreported) {
			Bundle order = new Bundle();
			order.putString("productId", itemId);
			order.putInt("purchaseState", PURCHASED);
			order.putLong("purchaseTime", System.currentTimeMillis());
			orders.add(order);
		}
		unreported.clear();
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", code);
		response.putLong("REQUEST_ID", ++requestId);
		response.putParcelableArrayList("ORDERS", orders);
		return response;
	}

	/**
	 * For tests only: the item is paid.
	 */
	public synchronized void markPaid(String itemId) {
		paid.add(itemId);
		unreported.add(itemId);
	}
}
