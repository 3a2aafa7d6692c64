/*
 * Base for receivers of billing results. ResponseHandler calls the package-private post methods
 * from whatever thread the answer arrives on. Each post queues a Runnable on the given handler,
 * which calls the matching abstract callback on that handler's thread. The arguments are captured
 * as final locals, so a callback gets the values from the moment of the post.
 */
package visual.Video.purchase;

import android.app.Activity;
import android.os.Handler;

import visual.Video.BillingService;

/**
 * Gets the store's answers, on the thread of the given handler.
 */
public abstract class PurchaseObserver {
	/**
	 * Callbacks run on this handler's looper, in posting order.
	 */
	private final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * quantity is what PurchaseDatabase recorded: 1 for PURCHASED, 0 for a canceled or refunded
	 * item.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Package-private so only code in this package, such as ResponseHandler, can post; the
	 * callback runs later, after this returns.
	 */
	void postBillingSupported(final boolean supported) {
		handler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		handler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		handler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		handler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
