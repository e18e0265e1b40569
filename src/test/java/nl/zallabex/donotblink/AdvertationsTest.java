/*
 * Tests the interstitial ad rules against Advertations and PlayingActivity: the
 * non-personalised-ads extra chosen by locale, what showAd does with the game count when an ad is
 * or isn't loaded, and the every-third-game rule with its ads_removed preference.
 * InterstitialAd.lastRequest is the only thing observed, so a new request object after a call
 * means an ad was asked for again.
 */
package nl.zallabex.donotblink;

import android.os.Bundle;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import nl.zallabex.donotblink.face.PlayingActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CanvasSurfaceView shadow from Host gives each SurfaceView a Canvas, so the game tests'
 * GameCanvas thread can draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public class AdvertationsTest {

    @Test
    public void eeaLocalesAskForNonPersonalisedAds() {
        // "nl" has no country, which is in the list too.
        String[][] cases = {{"nl-rNL", "1"}, {"nl", "1"}, {"en-rUS", null}};
        // Each case is a resource qualifier and the expected "npa" value; null means the extra is
        // absent, since getString returns null for a missing key and assertEquals(null, null)
        // passes.
        for (String[] locale : cases) {
            // The qualifier is set before Advertations is built, because the next lines read the
            // request made by that construction.
            RuntimeEnvironment.setQualifiers(locale[0]);
            new Advertations(RuntimeEnvironment.getApplication());
            Bundle extras = InterstitialAd.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class);
            // The locale is the assertion message, so a failure names the case.
            assertEquals(locale[0], locale[1], extras.getString("npa"));
        }
    }

    @Test
    public void aLoadedAdIsShownAndTheNextLoadedElseTheGameCountGoesDown() {
        Advertations ads = new Advertations(RuntimeEnvironment.getApplication());
        // Runs the work posted to the main thread, so the first ad counts as loaded before showAd
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        PlayingActivity.nrOfGames = 3;
        // Kept to compare by identity, since only a new request object tells that showing the ad
        // asked for the next one.
        AdRequest first = InterstitialAd.lastRequest;

        ads.showAd();
        // With the ad shown, the count stays at 3 and a new request replaces the first.
        assertEquals(3, PlayingActivity.nrOfGames);
        assertNotSame(first, InterstitialAd.lastRequest);

        // The next ad is asked for but not loaded yet.
        ads.showAd();
        // The second call finds no loaded ad and takes one game back, from 3 to 2.
        assertEquals(2, PlayingActivity.nrOfGames);
    }

    @Test
    public void everyThirdGameShowsAnAdUnlessAdsAreRemoved() {
        ActivityController<StartActivity> menu = Host.menu();
        assertFalse(gameOverShowsAnAd(menu.get(), 0));
        // With 0 games before, gameOver makes it 1 and 1 % 3 is not 0, so there is no ad; with 2
        // before, it makes 3 and 3 % 3 == 0, so the ad shows.
        assertTrue(gameOverShowsAnAd(menu.get(), 2));

        // commit writes at once, so the next game's gameOver reads ads_removed as true; mode 0 is
        // MODE_PRIVATE, the mode PlayingActivity opens it with.
        menu.get().getSharedPreferences("scoreDoNotBlink", 0).edit().putBoolean("ads_removed", true).commit();
        assertFalse(gameOverShowsAnAd(menu.get(), 2));
        // The game is still counted, from 2 to 3, though no ad is shown.
        assertEquals(3, PlayingActivity.nrOfGames);
    }

    /** Plays one game that ends at once on a blink, and tells whether its interstitial was shown. */
    private static boolean gameOverShowsAnAd(StartActivity menu, int gamesBefore) {
        PlayingActivity.nrOfGames = gamesBefore;
        PlayingActivity game = Host.startGame(menu).get();
        AdRequest loaded = InterstitialAd.lastRequest;
        try {
            // Both eyes shut in the first frame, so gameOver runs inside this call.
            Host.frame(game, true, false, false);
        } finally {
            // Destroying the surfaces stops GameCanvas' drawing thread even when the frame throws,
            // so no thread outlives the game.
            Host.surfaces(game, false);
        }
        // A shown ad is closed, and the next one is asked for.
        return InterstitialAd.lastRequest != loaded;
    }
}
