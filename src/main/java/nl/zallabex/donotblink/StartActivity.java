package nl.zallabex.donotblink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.tzutalin.dlib.FaceDet;

import java.io.File;

import nl.zallabex.donotblink.face.PlayingActivity;

/**
 * The menu screen. It shows the highscore, starts the game and offers to remove ads.
 */
public class StartActivity extends AppCompatActivity {

    //instance variables
    private long score;

    private SaveSettings mSettings;
    private IAP iap;

    private TextView mHighscore;
    private TextView mHighscoreLabel;
    private LinearLayout mGameOver;
    private Effects effects;
    private AdView mAdView;
    private Button btnAds;

    /**
     * Static, so it can be shared with the playing screen.
     */
    public static FaceDet faceDet;

    //starting the app
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_mainn);

        //Get the layout parts and store them in variables
        mHighscore = findViewById(R.id.highscore);
        mHighscoreLabel = findViewById(R.id.highscorelabel);

        mSettings = new SaveSettings(getApplicationContext());
        effects = new Effects(getApplicationContext());
        btnAds = findViewById(R.id.btnAds);

        // The IAP object hides the button if the ads are already paid for.
        iap = new IAP(this,btnAds);

        // The text size is in pixels, taken from the width stored by SplashActivity, which must
        // have run first.
        mHighscore.setTextSize(TypedValue.COMPLEX_UNIT_PX, SplashActivity.screenWidth/20);
        mHighscoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, SplashActivity.screenWidth/20);

        //The face detector is made once and kept for every game
        if (faceDet == null)
            faceDet = new FaceDet(new File(getFilesDir(), "shape_predictor_68_face_landmarks.dat").getPath());

        //Set the high score
        setPersonalScore();
    }

    public void removeAds(View view){
        iap.startPurchase();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Set the high score again, it may have changed
        setPersonalScore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        effects.release();
    }

    public void startGame(View v)
    {
        //Start game
        effects.start();
        Intent startIntent = new Intent(StartActivity.this, PlayingActivity.class);
        startActivity(startIntent);
    }

    /**
     * Converts the milliseconds into minutes (if necessary),
     * seconds and hundredths of seconds.
     * And it displays what the highscore is.
     */
    public void setPersonalScore(){
        score = mSettings.getScore();
        //Score in milliseconds to seconds
        long sec = score / 1000;
        //Seconds to minutes (if needed)
        long min = sec / 60;

        if(min > 0)
            mHighscore.setText(Long.toString(min) + ":" + GameCanvas.leftPad(sec-(min*60),2) + ":"+GameCanvas.leftPad((score-(sec*1000))/10,2));
        else
            mHighscore.setText(Long.toString(sec-(min*60)) + ":" +GameCanvas.leftPad((score-(sec*1000))/10,2));
    }
}
