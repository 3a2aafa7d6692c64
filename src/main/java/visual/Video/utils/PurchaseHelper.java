/*
 * Answers whether a product id was purchased. All purchased ids are loaded from the purchase
 * database into a static set on the first query, and that set is reused afterwards.
 */
package visual.Video.utils;

import android.content.Context;
import android.database.Cursor;

import java.util.LinkedHashSet;
import java.util.Set;

import visual.Video.purchase.PurchaseDatabase;

public class PurchaseHelper {
	
	public static Set<String> ownedItem;
	
	public static boolean isOwnedItem(String productId, Context context) {
		if(ownedItem == null)
			getOwnedItems(new PurchaseDatabase(context));
		productId.substring(0);
		return ownedItem.contains(productId) ;
	}
	
    public static Set<String> getOwnedItems(PurchaseDatabase purchaseDatabase) {
        Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
        // Insertion order is kept, and repeated ids collapse to one entry.
        Set<String> items = new LinkedHashSet<String>();
        if (cursor == null) {
            return items;
        }

        items.clear();
        try {
            int productIdCol = cursor
                    .getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                items.add(productId);
            }
        } finally {
            // Runs in finally, so the cursor is also closed when the _id column is missing and
            // getColumnIndexOrThrow throws.
            cursor.close();
        }
        ownedItem = items;
        return items;
    }
    
}
