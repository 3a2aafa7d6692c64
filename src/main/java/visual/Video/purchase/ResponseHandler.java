/*
 * Keeps one registered PurchaseObserver in a static field and forwards billing answers to it. All
 * methods share the class lock, so registering and forwarding do not interleave. With no observer,
 * answers are dropped, except that purchase changes still update PurchaseDatabase.
 */
package visual.Video.purchase;

import android.content.Context;

import visual.Video.BillingService;

/**
 * Hands the store's answers to the registered observer; purchase state changes are recorded in
 * PurchaseDatabase first.
 */
public class ResponseHandler {
	private static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		// Replaces any earlier observer.
		observer = purchaseObserver;
	}

	public static synchronized void unregister(PurchaseObserver purchaseObserver) {
		// Only the registered instance clears the field, so an older observer unregistering late
		// leaves a newer one in place.
		if (observer == purchaseObserver) {
			observer = null;
		}
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (observer != null) {
			observer.postBillingSupported(supported);
		}
	}

	public static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		if (observer != null) {
			observer.postRequestPurchaseResponse(request, responseCode);
		}
	}

	public static synchronized void responseCodeReceived(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		if (observer != null) {
			observer.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	public static synchronized void purchaseResponse(Context context, Consts.PurchaseState purchaseState,
			String productId, long purchaseTime, String developerPayload) {
		// A database is opened per call and closed in finally, even when the update throws.
		PurchaseDatabase db = new PurchaseDatabase(context);
		int quantity;
		try {
			quantity = db.updatePurchase(productId, purchaseState);
		} finally {
			db.close();
		}
		// For example, PURCHASED posts quantity 1 and REFUNDED posts 0 after the row is deleted.
		if (observer != null) {
			observer.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
		}
	}
}
