/*
 * Records the display size and density in static fields, which GameCanvas and StartActivity read
 * later, then makes sure the camera permission is granted. Once it is, checkEEA shows a one-button
 * ad consent dialog when no high score is saved yet and the locale's country is in the list; in
 * every other case it goes straight to the menu. Permission requests are asynchronous: a denial
 * loops through requestPermission and a dialog back to another request, until the user grants,
 * cancels or blocks the prompt. Cancelling or blocking closes the activity.
 */
package nl.zallabex.donotblink;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    //All the countries within EEA
    private String[] eeaCountries = {"FI", "AT", "PT", "BE", "BG", "ES", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "GF", "DE", "GI", "GR", "GP", "GG", "HU", "IS", "IE", "IM", "IT",
            "JE", "LV", "LI", "LT", "LU", "MT", "MQ", "YT", "NL", "NO", "PL", "RE", "RO",
            "BL", "MF", "PM", "SK", "SI", "ES", "SE", "GB", ""};

    //instance variables
    private SaveSettings mSettings;

    //static fields
    public static int screenWidth;
    public static int screenHeight;
    public static float scale;
    public static Bitmap bitmap1, bitmap2;
    public String[] permissions;
    /**
     * Request code echoed back to onRequestPermissionsResult to match this activity's own request.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    private BitmapFactory.Options options;

    //starting the app
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get the screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Set before anything else, so these fields are filled even when the permission prompt
        // delays the rest.
        screenWidth = size.x;
        screenHeight = size.y;

        //Set the screen scaling factor
        scale = getResources().getDisplayMetrics().density;

        permissions = new String[]{
                Manifest.permission.CAMERA,
        };

        // False means a request is pending; its answer reaches onRequestPermissionsResult, which
        // calls checkEEA on a grant.
        if (checkPermissions()){
            checkEEA();
        }
    }

    private void checkEEA(){
        //Check if the user is in EEA
        String Country = getResources().getConfiguration().locale.getCountry();

        // A saved score of 0 marks a first run, and once a game stores a score the consent dialog
        // is skipped. Example: a locale country of NL with no score shows the dialog, while the
        // same country with a score of 4200 ms goes to the menu.
        mSettings = new SaveSettings(getApplicationContext());

        //Ask for consent if there is no score yet and the user is in EEA
        if(mSettings.getScore() == 0 && Arrays.asList(eeaCountries).contains(Country))
            askAdConsent();
        else
            startMenu();
    }

    private void askAdConsent() {
        //Ask user for consent
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        // Nothing records the answer; the score check in checkEEA decides whether the dialog
        // appears again.
        builder.setMessage("By using this app you agree to our use of cookies for displaying ads.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startMenu();
            }
        });
        // The dialog has only one button and can't be cancelled, so the only way forward is to agree.
        builder.setCancelable(false);
        builder.create().show();
    }

    private boolean checkPermissions() {
        // Gathers only the permissions not yet granted and requests them in one batch; returns
        // true only when none are missing.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ActivityCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                // Only the first result is checked, which matches the single camera entry; an
                // empty array, as when the prompt is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    checkEEA();
                } else {
                    // permission denied, ask again or close the app
                    requestPermission();
                }
                break;
        }
    }

    private void requestPermission(){
        // Show an explanation if needed
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // OK in either dialog sends a new request whose answer returns to
                // onRequestPermissionsResult, so the loop repeats until the permission is granted;
                // Cancel finishes the activity.
                showMessageOKCancel("Please give permissions in order to play the game",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissions, MULTIPLE_PERMISSIONS);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancel("We cannot track your face otherwise",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissions, MULTIPLE_PERMISSIONS);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                return;
            }
        } else {
            // Denied with no rationale to show means "don't ask again": a new request would be
            // denied at once, so close the app
            finish();
        }
    }

    /**
     * Not cancellable, so the user must pick one of the two buttons before the flow can go on.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }

    private void startMenu() {

        Intent myIntent = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(myIntent);
        // Finishing takes the splash off the back stack, so Back from the menu does not return
        // here.
        finish();
    }
}
