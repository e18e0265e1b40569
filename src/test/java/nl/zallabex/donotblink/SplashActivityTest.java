/*
 * Tests the splash screen's start-up: screen size and scale are set, the camera permission is
 * asked for, the ad consent dialog is shown only in the EEA with no saved score, and the menu
 * opens. A denied camera permission closes the app either at once or through a rationale dialog
 * that can ask again. Permission answers are given by hand with answer, since Robolectric shows no
 * system dialog.
 */
package nl.zallabex.donotblink;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The default qualifiers are a locale outside the EEA, so no consent dialog is expected.
     */
    @Test
    public void withTheCameraGrantedTheMenuOpensAtOnceOutsideTheEea() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(SplashActivity.screenWidth > 0 && SplashActivity.screenHeight > 0 && SplashActivity.scale > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertMenuOpened(splash);
    }

    @Test
    public void inTheEeaWithNoScoreAdConsentComesFirst() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // nl-rNL is a locale in the EEA, and no score is saved yet, so consent is asked first.
        RuntimeEnvironment.setQualifiers("nl-rNL");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The menu must not open before the dialog is answered.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("By using this app you agree to our use of cookies for displaying ads.",
                shadowOf(consent).getMessage().toString());
        click(consent, BUTTON_POSITIVE);
        assertMenuOpened(splash);

        // With a score it is not asked again.
        app.getSharedPreferences("scoreDoNotBlink", 0).edit().putLong("scoreDoNotBlink", 1000).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same dialog object means no new dialog was made for the second splash screen.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertMenuOpened(splash);
    }

    @Test
    public void aCameraDeniedForGoodClosesTheAppInsteadOfAskingAgain() {
        // The camera is not granted here, so the splash screen has to request exactly CAMERA.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // With no rationale to show, a denial closes the app without a dialog and without a new
        // request.
        answer(splash, PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }

    @Test
    public void withARationaleADialogAsksAgainOrClosesTheApp() {
        // This makes shouldShowRequestPermissionRationale true for the camera, so a denial shows
        // the rationale dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        answer(splash, PERMISSION_DENIED);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please give permissions in order to play the game", shadowOf(rationale).getMessage().toString());
        // The positive button starts a new request, which the next answer call reads.
        click(rationale, BUTTON_POSITIVE);

        answer(splash, PERMISSION_DENIED);
        // The negative button gives up, and the app closes without a third request.
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }

    /** Answers the open camera request as Android's permission dialog does. */
    private void answer(SplashActivity splash, int result) {
        // The permission request is started for a result; taking it here also removes it, so a
        // later null means no new request was made.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        // A grant is set before the result arrives, so a check of the permission inside the result
        // sees it as given.
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The extras use the same keys and arrays as Android's own permission result, one name and
        // one result.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dialog clicks post their work to the main looper, and idling runs it before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertMenuOpened(SplashActivity splash) {
        // Reading the next started intent also removes it, so each check sees only the latest
        // start.
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
