/*
 * Runs the whole app as a user would on one device: the splash screen, the consent dialog when
 * there is one, the menu, then a game. The game gets about 1.5 seconds of open-eye frames and then
 * a blink, and the console shows each screen, the counted time and the highscore afterwards. Host
 * supplies the camera, the sound and drawable surfaces.
 */
package nl.zallabex.donotblink;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.zallabex.donotblink.face.PlayingActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric as a phone would, from the launcher's SplashActivity through the
 * menu and one game that ends on a blink, and prints what it reaches. Run it with
 * mvn -B test -Dtest=Launch; its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public class Launch {

    @Test
    public void run() throws InterruptedException {
        Host.device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: SplashActivity, " + SplashActivity.screenWidth + "x" + SplashActivity.screenHeight);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // The consent dialog appears only in some locales and only when there is no score yet, so
        // it is null on other runs.
        if (consent != null) {
            System.out.println("Dialog: " + shadowOf(consent).getMessage() + " [Ok]");
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click's work runs on the main looper, and idling it lets the splash screen start
            // the menu before the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<StartActivity> menu = Robolectric.buildActivity(StartActivity.class, next).setup();
        TextView highscore = menu.get().findViewById(R.id.highscore);
        System.out.println("Screen: " + next.getComponent().getClassName() + ", highscore " + highscore.getText()
                + (splash.isFinishing() ? ", splash screen closed" : ""));

        PlayingActivity game = Host.startGame(menu.get()).get();
        System.out.println("Start pressed. Screen: PlayingActivity, TIME WITHOUT BLINKING");
        try {
            // 30 frames 50 ms apart keep a face with open eyes in view for about 1500 ms of wall
            // time while the GameCanvas thread counts.
            for (int frame = 0; frame < 30; frame++) {
                Host.frame(game, true, true, true);
                Thread.sleep(50);
            }
            System.out.println("Eyes open, time counted: " + GameCanvas.passedTime + " ms");
            // Both eyes shut, so this frame ends the game and freezes passedTime.
            Host.frame(game, true, false, false);
            System.out.println("Blink: game over at " + GameCanvas.passedTime + " ms"
                    + (game.isFinishing() ? ", game screen closed" : ""));
        } finally {
            // Destroying the surfaces stops GameCanvas' thread even when a frame throws.
            Host.surfaces(game, false);
        }

        // The menu reads the highscore again when it resumes, so pausing and resuming it shows the
        // saved score.
        menu.pause().resume();
        System.out.println("Screen: StartActivity, highscore " + highscore.getText());
    }
}
