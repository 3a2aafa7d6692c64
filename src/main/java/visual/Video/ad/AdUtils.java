package visual.Video.ad;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.zenteza.framework.android.Preference;

import visual.Video.data.CatalogNames;
import visual.Video.utils.PurchaseHelper;

public class AdUtils {

    /**
     * Add AdMob to the layout
     * 
     * @param activity
     */
    public static void setAdToLayout(Activity activity, Preference preferences, int id) {

        // Caractéristiques de l'affichage
        Display d = activity.getWindowManager().getDefaultDisplay();
        // Width is read in pixels from the default display. Only 320 and 480 are handled; any
        // other width hides the ad layout.
        int width = d.getWidth();

        boolean giveUp = true;

        // When the layout id is not found in the current content view, nothing happens and no ad
        // is shown.
        LinearLayout adMobLayout = (LinearLayout) activity.findViewById(id);
        if (adMobLayout != null) {

            // Normal taille
            if (width == 320) {
                giveUp = false;
                adMobLayout.setLayoutParams(new LinearLayout.LayoutParams(320, 50));

                // High-density
            } else if (width == 480) {
                giveUp = false;
                // 480x75 is the 320x50 banner scaled by 1.5.
                adMobLayout.setLayoutParams(new LinearLayout.LayoutParams(480, 75));
            }

            // on n'affiche pas de pub si l'écran n'a pas une largeur gérée,
            // ou si l'option a été achetée et que les pubs ont été désactivées
            if (giveUp
                    || (PurchaseHelper.isOwnedItem(CatalogNames.DISPLAY.getName(), activity) && "0"
                            .equals(preferences.getString("displayAds")))) {

                // Ads are hidden for an unhandled width, or when DISPLAY is owned and "displayAds"
                // is stored as "0". Owning the item alone still shows ads.
                adMobLayout.setVisibility(View.GONE);

            } else {

                // affiche la pub
                AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
                adMobLayout.addView(adView);
                AdRequest request = new AdRequest();
                request.setTesting(true);
                adView.loadAd(request);
                adMobLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
