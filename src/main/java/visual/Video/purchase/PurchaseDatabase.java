package visual.Video.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The owned items: one row an item, its product id in "_id" and its "quantity".
 */
public class PurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	private static final String TABLE = "purchased";

	private final SQLiteOpenHelper helper;
	private final SQLiteDatabase db;

	public PurchaseDatabase(Context context) {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY, quantity INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
	}

	public Cursor queryAllPurchasedItems() {
		return db.query(TABLE, new String[] { "_id", "quantity" }, null, null, null, null, null);
	}

	/**
	 * A purchased item is owned once; a canceled or refunded one is not owned.
	 * 
	 * @return the quantity now owned
	 */
	public synchronized int updatePurchase(String productId, Consts.PurchaseState state) {
		if (state == Consts.PurchaseState.PURCHASED) {
			ContentValues values = new ContentValues();
			values.put("_id", productId);
			values.put("quantity", 1);
			db.replace(TABLE, null, values);
			return 1;
		}
		db.delete(TABLE, "_id=?", new String[] { productId });
		return 0;
	}

	public void close() {
		helper.close();
	}
}
