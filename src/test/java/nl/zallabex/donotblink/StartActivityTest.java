/*
 * Tests the menu screen: the highscore text, formatted from milliseconds and read again on each
 * resume, with a size set from the screen width; and the start button's sound, vibration and start
 * of the game screen.
 */
package nl.zallabex.donotblink;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import nl.zallabex.donotblink.face.PlayingActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("scoreDoNotBlink", 0);

    @Test
    public void theMenuShowsTheHighscoreAgainOnEveryResume() {
        prefs.edit().putLong("scoreDoNotBlink", 65030).commit();
        ActivityController<StartActivity> menu = Host.menu();
        TextView highscore = menu.get().findViewById(R.id.highscore);
        // 65030 ms is 65 s and 30 ms, which is shown as 1 minute, 05 seconds and 03 hundredths.
        assertEquals("1:05:03", highscore.getText().toString());
        // The text size is a twentieth of the screen width that the splash screen saved.
        assertEquals(SplashActivity.screenWidth / 20, highscore.getTextSize(), 0);

        prefs.edit().putLong("scoreDoNotBlink", 5050).commit();
        // Pause and resume makes the menu read the changed score; 5050 ms is shown as 5 seconds
        // and 05 hundredths, with no minutes part.
        menu.pause().resume();
        assertEquals("5:05", highscore.getText().toString());
    }

    @Test
    public void theStartButtonPlaysTheSoundVibratesAndOpensTheGame() {
        StartActivity menu = Host.menu().get();
        menu.findViewById(R.id.start).performClick();

        // Reads the MediaPlayer held in the menu's Effects, since playback can only be checked on
        // the player itself.
        MediaPlayer sound = ReflectionHelpers.getField(ReflectionHelpers.getField(menu, "effects"), "mp");
        assertTrue(sound.isPlaying());
        // The start button vibrates for 50 ms.
        assertEquals(50, shadowOf(menu.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(PlayingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
