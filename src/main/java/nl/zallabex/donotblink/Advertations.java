package nl.zallabex.donotblink;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

import nl.zallabex.donotblink.face.PlayingActivity;

/**
 * Built with a Context and used as a helper object, so it is never created by the system as the
 * app's Application.
 */
public class Advertations extends Application {

    private Context context;

    //All the countries within EEA
    private String[] eeaCountries = {"FI", "AT", "PT", "BE", "BG", "ES", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "GF", "DE", "GI", "GR", "GP", "GG", "HU", "IS", "IE", "IM", "IT",
            "JE", "LV", "LI", "LT", "LU", "MT", "MQ", "YT", "NL", "NO", "PL", "RE", "RO",
            "BL", "MF", "PM", "SK", "SI", "ES", "SE", "GB", ""};

    private InterstitialAd mInterstitialAd;

    public Advertations(Context context) {
        this.context = context;

        // The app id is registered before the interstitial is built or asked to load.
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts at once, so an ad can be ready by the first showAd call.
        loadAd();

        setListeners();
    }

    /**
     * Will load the ad into mInterstitialAd.
     */
    public void loadAd(){
        //Users in the EEA only get non personalised ads
        Bundle extras = new Bundle();
        // The locale's country code decides the ads, so the result follows the device language
        // setting and not the user's location.
        String Country = context.getResources().getConfiguration().locale.getCountry();

        // A locale with no country gives an empty code, which is in the list, so it also gets
        // non-personalised ads.
        if(Arrays.asList(eeaCountries).contains(Country))
            extras.putString("npa", "1");

        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /**
     * Will show an add, if the mInterstitialAd is loaded.
     */
    public void showAd(){
        // If the ad is not ready it is skipped, never queued for later.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            //Reset listeners
            setListeners();
        } else {
            // Only the log line records the missed ad.
            Log.d("show1", "The interstitial wasn't loaded yet.");
            //We need to also subtract the game count if the ad is not loaded
            PlayingActivity.nrOfGames--;
        }
    }

    /**
     * To define what happens with the ad after it is closed.
     */
    public void setListeners(){
        // The listener is replaced each time, so only the last one set is active.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //We need to load a new ad so that one is ready for next time
                loadAd();
            }
            // A failed load is not retried here; the next try comes only after an ad is closed.
            @Override
            public void onAdFailedToLoad(int error) {}
            @Override
            public void onAdOpened() {}
            @Override
            public void onAdLoaded() {}
        });
    }

}
