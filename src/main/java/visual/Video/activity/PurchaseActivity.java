/*
 * Shows the in-app catalog, a single entry for the display option, in a list built by ItemsAdapter
 * and exposed through getItemAdapter. An entry that can be bought and is not yet owned shows a
 * lock. Tapping it opens a popup whose Ok asks the billing service for the purchase. An owned
 * entry opens OptionActivity instead.
 */
package visual.Video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import visual.Video.R;
import visual.Video.data.CatalogNames;
import visual.Video.purchase.AbstractPurchaseActivity;
import visual.Video.utils.PurchaseHelper;

public class PurchaseActivity extends AbstractPurchaseActivity {

	/**
	 * Each entry holds the catalog item name, title and description string ids, a purchasable flag
	 * and a description image, all read by the adapter below.
	 */
	private static final CatalogEntry[] CATALOG = { new CatalogEntry(
			CatalogNames.DISPLAY.getName(), R.string.extraOptions, true,
			R.string.ExtraOptionDescription, R.drawable.extra_option) };

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is created after super.onCreate; getItemAdapter returns null before this
		// assignment.
		this.itemAdapter = new ItemsAdapter(this);
	}
	
	@Override
	public BaseAdapter getItemAdapter() {
		return this.itemAdapter;
	}

	private ItemsAdapter itemAdapter;

	private class ItemsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ItemsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return CATALOG.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {

				convertView = this.inflater.inflate(R.layout.purchase_row, null);
			}

			ImageView lock = (ImageView) convertView.findViewById(R.id.lock_purchase);

			// Rows are recycled, so the click listener and lock visibility are reset on every call
			// according to ownership.
			if (CATALOG[position].purchasable && !PurchaseHelper.isOwnedItem(CATALOG[position].name, PurchaseActivity.this)) {
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseActivity.this);
						View popupContent = inflater.inflate(R.layout.purchase_popup, null);

						TextView title = (TextView) popupContent.findViewById(R.id.purchase_title);
						title.setText(CATALOG[position].nameId);
						
						ImageView imageView = (ImageView) popupContent.findViewById(R.id.pruchase_image);
						imageView.setImageResource(CATALOG[position].descriptionImage);
						
						TextView description = (TextView) popupContent.findViewById(R.id.purchase_description);
						description.setText(getString(CATALOG[position].descriptionId));
						
						builder.setView(popupContent);
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The request carries the item name and an empty payload; a false
								// result shows the base class's billing-not-supported dialog, and
								// the popup closes either way.
								if (!getBillingService().requestPurchase(
										CATALOG[position].name, "")) {
									PurchaseActivity.this.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
								}
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
				lock.setVisibility(View.VISIBLE);
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Owned or non-purchasable rows open OptionActivity only for the display
						// option; any other entry does nothing on tap.
						if (CatalogNames
								.getCatalogNameFromName(CATALOG[position].name) == CatalogNames.DISPLAY) {
							Intent intent = new Intent(
									PurchaseActivity.this.getBaseContext(),
									OptionActivity.class);
							PurchaseActivity.this.startActivity(intent);
						}
					}
				});
				lock.setVisibility(View.GONE);
			}

			TextView itemName = ((TextView) convertView.findViewById(R.id.item_name));
			itemName.setText(getString(CATALOG[position].nameId));

			return convertView;
		}

	}

}
