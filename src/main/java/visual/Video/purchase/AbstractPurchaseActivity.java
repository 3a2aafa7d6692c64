/*
 * Base activity for an in-app billing screen. onCreate builds the billing service, its observer
 * and the shared purchase database, then asks whether billing is supported. The observer's
 * callbacks restore past transactions until a restore succeeds, and add newly purchased items to
 * the owned list. onStart registers the observer and fills the list through the subclass's
 * adapter, and onStop unregisters it. onDestroy closes the database and unbinds the service.
 */
package visual.Video.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Locale;

import visual.Video.BillingService;
import visual.Video.R;
import visual.Video.utils.PurchaseHelper;

/**
 * Base activity for in-app billing: tracks the owned items and restores
 * previous transactions on first use.
 */
public abstract class AbstractPurchaseActivity extends Activity {

    /** Activty tag */
    private static final String TAG = "Purchase";

    /** Database key */
    private static final String DB_INITIALIZED = "dataBaseInit";

    /** Owned items list */
    private ListView ownedItemsTable;

    /** Internal cursor */
    private Cursor ownedItemsCursor;

    /** Custom transaction observer */
    private VisualPurchaseObserver visualPurchaseObserver;

    /** Billing service */
    private BillingService billingService;

    /** Handler */
    private Handler handler;

    /** Custom data source */
    public static PurchaseDatabase purchaseDatabase;

    // Billing service cannot be reached
    protected static final int DIALOG_CANNOT_CONNECT_ID = 1;

    // Billing Library not supported
    protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /**
     * Catalog item
     * 
     */
    protected static class CatalogEntry {
        public CatalogEntry(String name, int nameId, boolean purchasable, int descriptionId,
                int descriptionImage) {
            this.name = name;
            this.nameId = nameId;
            this.purchasable = purchasable;
            this.descriptionId = descriptionId;
            this.descriptionImage = descriptionImage;
        }

        public int nameId;
        public boolean purchasable;
        public String name;
        public int descriptionId;
        public int descriptionImage;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Any id other than the two dialog constants leaves dialog null, and null is returned.
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            dialog = createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        }
        return dialog;
    }

    /**
     * Expands the optional %lang% and %region% parameters of a URL with the
     * language and country of the default locale.
     * <p>
     * Example helpUrlString: "http://host.example/help?p1=v1%lang%"
     * 
     * @param helpUrlString
     *            URL of web page with optional %lang% or %region% parameters
     * @return URL with %lang% and %region% parameter expanded
     */
    private String replaceLanguageAndRegion(String helpUrlString) {

        // Substitute language and or region if present in string
        if (helpUrlString.contains("%lang%") || helpUrlString.contains("%region%")) {
            // With a default locale of en_US, "...?p1=v1%lang%" becomes "...?p1=v1en", and
            // %region% becomes "us".
            Locale locale = Locale.getDefault();
            helpUrlString = helpUrlString.replace("%lang%", locale.getLanguage().toLowerCase());
            helpUrlString = helpUrlString.replace("%region%", locale.getCountry().toLowerCase());
        }
        return helpUrlString;
    }

    /**
     * Creates error dialog
     * 
     * @param titleId
     * @param messageId
     * @return
     */
    private Dialog createDialog(int titleId, int messageId) {
        // The URL is expanded and parsed once per dialog; it is final so the Learn more listener
        // can capture it.
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpIntentURI = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must press OK, which has no listener and
        // just closes it, or Learn more, which opens the help URL through ACTION_VIEW.
        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, helpIntentURI);
                        startActivity(intent);
                    }
                });
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the owned items list below.
        setContentView(R.layout.purchase);

        // Init member
        handler = new Handler();
        visualPurchaseObserver = new VisualPurchaseObserver(handler);
        billingService = new BillingService();
        billingService.setContext(this);

        // Init data
        purchaseDatabase = new PurchaseDatabase(this);
        ownedItemsCursor = purchaseDatabase.queryAllPurchasedItems();
        // Handing the cursor to the activity ties its deactivation and requery to the activity
        // lifecycle.
        startManagingCursor(ownedItemsCursor);
        ownedItemsTable = (ListView) findViewById(R.id.owned_items);

        // save observer
        ResponseHandler.register(visualPurchaseObserver);

        // Check if in app purchasing supported
        if (!billingService.checkBillingSupported()) {
            // The user will see an error dialog
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ResponseHandler.register(visualPurchaseObserver);

        // Load and display the owned items
        initializeOwnedItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ResponseHandler.unregister(visualPurchaseObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        purchaseDatabase.close();
        billingService.unbind();
    }

    /**
     * Replay transactions
     */
    private void restoreDatabase() {
        // getPreferences is keyed by the activity's class, so each subclass keeps its own restore
        // flag.
        boolean initialized = getPreferences(Context.MODE_PRIVATE)
                .getBoolean(DB_INITIALIZED, false);
        if (!initialized) {
            // The flag is not set here. Only a RESULT_OK restore response sets it, so until then
            // every supported-billing callback asks for another restore.
            billingService.restoreTransactions();
            Toast.makeText(this, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initialize owned items from DB and displays them
     */
    private void initializeOwnedItems() {
        // The returned value is not used; only the call itself is needed before the adapter is
        // set.
        PurchaseHelper.getOwnedItems(purchaseDatabase);
        // The adapter is set again on every onStart, after the observer has been registered.
        ownedItemsTable.setAdapter(getItemAdapter());
    }

    /**
     * Returns a custom item adapter
     * 
     * @return
     */
    public abstract BaseAdapter getItemAdapter();

    /**
     * Observer of billing transactions.
     * 
     */
    private class VisualPurchaseObserver extends PurchaseObserver {
        public VisualPurchaseObserver(Handler handler) {
            super(AbstractPurchaseActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            if (supported) {
                restoreDatabase();
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
                long purchaseTime, String developerPayload) {
            // Only a PURCHASED state adds the item and refreshes the adapter; every other state
            // just requeries the cursor.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                PurchaseHelper.ownedItem.add(itemId);

                // Update the layout
                getItemAdapter().notifyDataSetChanged();
            }
            // The requery runs for every state change, so the cursor reflects the database
            // whatever the new state is.
            ownedItemsCursor.requery();
        }

        /**
         * Purchase request responses are ignored; ownership changes arrive only through
         * onPurchaseStateChange.
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            // Any other response code leaves the flag false, so the restore is retried on the next
            // supported-billing callback.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            }
        }
    }

    public BillingService getBillingService() {
        return billingService;
    }

    public void setBillingService(BillingService billingService) {
        // A service set here replaces the one built in onCreate, and it is the one that onDestroy
        // unbinds.
        this.billingService = billingService;
    }

}
