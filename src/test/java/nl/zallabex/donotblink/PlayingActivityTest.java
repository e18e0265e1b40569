/*
 * Tests a game from the menu: a blink ends it once, with vibration, a counted game, a saved score
 * and a released camera. Time without a face is not counted, one closed eye is not a blink, and a
 * short game keeps a higher saved score. Each test starts from a fresh menu and game, and its
 * surfaces are destroyed afterwards so GameCanvas' thread stops.
 */
package nl.zallabex.donotblink;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import nl.zallabex.donotblink.face.PlayingActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class)
public class PlayingActivityTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("scoreDoNotBlink", 0);
    private ActivityController<StartActivity> menu;
    private ActivityController<PlayingActivity> controller;
    private PlayingActivity game;

    @Before
    public void startGame() {
        menu = Host.menu();
        controller = Host.startGame(menu.get());
        game = controller.get();
    }

    /**
     * Destroying the surfaces stops GameCanvas' drawing thread; without it the thread would
     * outlive the test.
     */
    @After
    public void stopDrawing() {
        Host.surfaces(game, false);
    }

    @Test
    public void aBlinkEndsTheGameOnceAndTheMenuShowsTheNewHighscore() throws InterruptedException {
        // nrOfGames is static and outlives earlier tests in the same JVM, so the check is relative
        // to its value now.
        int games = PlayingActivity.nrOfGames;
        Host.frame(game, true, true, true);
        // 300 ms with a face in view gives the score a margin above the 250 checked below, since
        // the thread counts in steps.
        Thread.sleep(300);
        Host.frame(game, true, false, false);

        assertTrue(game.isFinishing());
        assertTrue(PlayingActivity.pauseGame);
        // The game-over vibration lasts 200 ms, against 50 ms for the start button.
        assertEquals(200, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(games + 1, PlayingActivity.nrOfGames);
        long score = prefs.getLong("scoreDoNotBlink", 0);
        assertTrue(score >= 250);

        // The game ends once: the timer stays and later frames count no more games.
        Thread.sleep(50);
        // Read after a 50 ms pause, so any last step of the drawing thread has already gone by.
        long stopped = GameCanvas.passedTime;
        Host.frame(game, true, false, false);
        Thread.sleep(50);
        assertEquals(games + 1, PlayingActivity.nrOfGames);
        // pauseGame makes onPreviewFrame return at once, so neither the count nor the time
        // changes.
        assertEquals(stopped, GameCanvas.passedTime);

        // Closing, the screen pauses and gives the camera back.
        Camera camera = ReflectionHelpers.getField(game, "camera");
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        menu.pause().resume();
        TextView highscore = menu.get().findViewById(R.id.highscore);
        assertEquals((score / 1000) + ":" + (score % 1000) / 10, highscore.getText().toString());
    }

    @Test
    public void timeWithNoFaceIsNotCounted() throws InterruptedException {
        // A frame of all zero luma has no face, so noFace turns true and the clock stops counting.
        Host.frame(game, false, false, false);
        assertTrue(PlayingActivity.noFace);
        Thread.sleep(400);
        Host.frame(game, true, true, true);
        Thread.sleep(100);
        Host.frame(game, true, false, false);

        // Only about the last 100 ms with a face is counted, so 50 leaves room for timing.
        assertTrue(GameCanvas.passedTime >= 50);
        // The 400 ms without a face is missing from passedTime; 350 leaves room for timing.
        assertTrue(System.currentTimeMillis() - GameCanvas.startTime - GameCanvas.passedTime >= 350);
    }

    @Test
    public void oneClosedEyeIsNoBlink() {
        // The blink check needs both aspect ratios under 0.2, so one shut eye in either frame
        // leaves the game running.
        Host.frame(game, true, false, true);
        Host.frame(game, true, true, false);
        assertFalse(game.isFinishing());
        assertFalse(PlayingActivity.pauseGame);
    }

    @Test
    public void aShorterGameLeavesTheHighscore() {
        // 600000 ms is ten minutes, far above anything an instant blink can score.
        prefs.edit().putLong("scoreDoNotBlink", 600000).commit();
        // The first game's drawing is stopped before a second game is started from the menu.
        Host.surfaces(game, false);
        game = Host.startGame(menu.get()).get();
        // The blink comes in the very first frame, so the score is near zero and setScore leaves
        // the saved 600000 alone.
        Host.frame(game, true, false, false);

        assertTrue(game.isFinishing());
        assertEquals(600000, prefs.getLong("scoreDoNotBlink", 0));
    }
}
