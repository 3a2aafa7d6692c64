/*
 * Sends in-app billing requests to the store's billing service. Each public request method builds
 * a BillingRequest and calls runRequest, which sends it at once when connected. Otherwise it binds
 * and queues the request in pendingRequests, and onServiceConnected drains that queue. For a sent
 * request, each order in the answer goes to ResponseHandler.purchaseResponse, then the response
 * code goes to the subclass's responseCodeReceived. Binding and getPackageName use the context
 * given to setContext.
 */
package visual.Video;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.LinkedList;

import visual.Video.purchase.Consts;
import visual.Video.purchase.ResponseHandler;

/**
 * The app's side of in-app billing: binds to the store's billing service and sends it requests.
 * Each answer's response code, and the purchase state changes it carries, go to ResponseHandler.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String STORE_PACKAGE = "com.android.vending";
	private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	private IMarketBillingService service;
	private boolean bound;
	/** Requests waiting for the connection to the store */
	private final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

	/**
	 * The app creates this service itself, so it works in the given context.
	 */
	public void setContext(Context context) {
		// Gives this ContextWrapper its base context; ContextWrapper refuses a second base, so
		// this can be called only once per instance.
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Nothing binds to this service; it only binds to the store as a client.
		return null;
	}

	/**
	 * @return false when the store's billing service can't be bound
	 */
	public boolean checkBillingSupported() {
		// True also when the request is only queued; the answer arrives later through
		// ResponseHandler.
		return new CheckBillingSupported().runRequest();
	}

	/**
	 * @return false when the request can't be sent
	 */
	public boolean requestPurchase(String itemId, String developerPayload) {
		return new RequestPurchase(itemId, developerPayload).runRequest();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().runRequest();
	}

	public void unbind() {
		// The bound guard avoids unbinding when no binding exists; with service and bound both
		// cleared, the next request binds again.
		if (bound) {
			unbindService(this);
			bound = false;
		}
		service = null;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IMarketBillingService.Stub.asInterface(binder);
		// Rechecked on each turn because runIfConnected clears service on a RemoteException, which
		// stops the draining.
		while (service != null && !pendingRequests.isEmpty()) {
			pendingRequests.removeFirst().runIfConnected();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// bound stays true, so later requests are queued by runRequest until onServiceConnected
		// runs again.
		service = null;
	}

	private boolean bindToStore() {
		if (!bound) {
			try {
				// setPackage restricts the intent to the store's package; bindService returns
				// false when no service answers it.
				bound = bindService(new Intent(BIND_ACTION).setPackage(STORE_PACKAGE), this,
						Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				bound = false;
			}
		}
		return bound;
	}

	abstract class BillingRequest {
		private final String method;

		BillingRequest(String method) {
			this.method = method;
		}

		/**
		 * Sends the request now, or once the store's service is connected.
		 */
		boolean runRequest() {
			if (runIfConnected()) {
				return true;
			}
			if (bindToStore()) {
				// Returning true means the request was accepted, not answered; it is sent once
				// onServiceConnected runs.
				pendingRequests.add(this);
				return true;
			}
			return false;
		}

		boolean runIfConnected() {
			if (service == null) {
				return false;
			}
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", method);
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", getPackageName());
			addParameters(request);
			Bundle response;
			try {
				response = service.sendBillingRequest(request);
			} catch (RemoteException e) {
				// Drops the connection so that runRequest falls through to binding and queuing.
				service = null;
				return false;
			}
			// Orders are handled before the response code, so each purchase is recorded and posted
			// before the code is posted.
			ArrayList<Bundle> orders = response.getParcelableArrayList("ORDERS");
			if (orders != null) {
				for (Bundle order : orders) {
					ResponseHandler.purchaseResponse(BillingService.this,
							Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
							order.getString("productId"), order.getLong("purchaseTime"),
							order.getString("developerPayload"));
				}
			}
			// A missing RESPONSE_CODE defaults to RESULT_ERROR's ordinal, and Consts maps unknown
			// ints to RESULT_ERROR; for example, 0 reads as RESULT_OK.
			responseCodeReceived(Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE",
					Consts.ResponseCode.RESULT_ERROR.ordinal())));
			return true;
		}

		/**
		 * Hook for request-specific keys; the base request adds none.
		 */
		void addParameters(Bundle request) {
		}

		abstract void responseCodeReceived(Consts.ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			// Only RESULT_OK counts as supported; every other code reports false.
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		private final String itemId;
		private final String developerPayload;

		RequestPurchase(String itemId, String developerPayload) {
			super("REQUEST_PURCHASE");
			this.itemId = itemId;
			this.developerPayload = developerPayload;
		}

		@Override
		void addParameters(Bundle request) {
			request.putString("ITEM_ID", itemId);
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super("RESTORE_TRANSACTIONS");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}
}
