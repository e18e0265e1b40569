/*
 * Tests the menu's btnAds purchase with the billing client, whose flow answers USER_CANCELED
 * unless answerNextFlow set another answer. A bought or already owned product must save
 * ads_removed and hide the button now and on a new menu. A cancelled flow or a failed
 * acknowledgement must leave both.
 */
package nl.zallabex.donotblink;

import android.content.SharedPreferences;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("scoreDoNotBlink", 0);

    @Test
    public void aPurchaseOrAnOwnedProductRemovesTheAds() {
        // OK comes with a new, unacknowledged purchase that still has to be acknowledged;
        // ITEM_ALREADY_OWNED comes with no purchase list; both must end the same way.
        for (int answer : new int[]{BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED}) {
            // Clears the preferences so each round starts unpaid.
            prefs.edit().clear().commit();
            StartActivity menu = Host.menu().get();
            BillingClient.answerNextFlow(answer);
            menu.findViewById(R.id.btnAds).performClick();

            assertEquals("Ads Removed", ShadowToast.getTextOfLatestToast());
            assertTrue(prefs.getBoolean("ads_removed", false));
            assertEquals(View.INVISIBLE, menu.findViewById(R.id.btnAds).getVisibility());
            // A fresh menu reads ads_removed when it opens, so the button stays hidden there too.
            StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(View.INVISIBLE, next.findViewById(R.id.btnAds).getVisibility());
        }
    }

    @Test
    public void unpaidOrAFailedAcknowledgementKeepsTheAds() {
        StartActivity menu = Host.menu().get();
        View button = menu.findViewById(R.id.btnAds);
        // With no answerNextFlow the flow is cancelled, so no toast is shown.
        button.performClick();
        assertNull(ShadowToast.getLatestToast());

        // The acknowledgement listener is called straight away with ERROR, as the billing client
        // never answers that way itself.
        new IAP(menu, button).onAcknowledgePurchaseResponse(new BillingResult(BillingClient.BillingResponseCode.ERROR));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        assertFalse(prefs.getBoolean("ads_removed", false));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
