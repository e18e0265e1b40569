package nl.zallabex.donotblink;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import nl.zallabex.donotblink.face.PlayingActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android host's part for the tests and Launch: the launcher, the sound, the surfaces and
 * a front camera that sends the frames made here.
 */
public class Host {

    /**
     * A SurfaceView whose holder gives a Canvas on a Bitmap, so that GameCanvas' thread can draw.
     */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Every lock gives this same canvas, never null.
            private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            // Returns the holder that getHolder gives, so the callbacks the views add there are
            // the ones surfaces() calls.
            return holder;
        }
    }

    /** Gives the device a front camera, grants it to the app and registers the start sound. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sndstart),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 faces front, so frontCamera() picks it.
        ShadowCamera.addCameraInfo(0, front);
    }

    /** Sets the device up, launches SplashActivity and opens the menu that it starts. */
    public static ActivityController<StartActivity> menu() {
        device();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // SplashActivity starts the menu only when no consent dialog is shown, so this needs a
        // locale outside the EEA or a saved score.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(StartActivity.class, next).setup();
    }

    /** Presses the menu's start button and opens the game screen with its surfaces created. */
    public static ActivityController<PlayingActivity> startGame(StartActivity menu) {
        menu.findViewById(R.id.start).performClick();
        ActivityController<PlayingActivity> game =
                Robolectric.buildActivity(PlayingActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        // The camera is opened only here, by PlayingActivity's surfaceCreated.
        surfaces(game.get(), true);
        return game;
    }

    /** Creates or destroys the game screen's surfaces; destroying them stops GameCanvas' drawing thread. */
    public static void surfaces(PlayingActivity game, boolean create) {
        for (int id : new int[]{R.id.preview, R.id.gameCanvas}) {
            SurfaceView view = game.findViewById(id);
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                if (create) callback.surfaceCreated(view.getHolder());
                else callback.surfaceDestroyed(view.getHolder());
            }
        }
    }

    /** Sends one 640x480 frame from the game's camera: a bright face whose eyes are open (blobs) or shut (lines), or none. */
    public static void frame(PlayingActivity game, boolean face, boolean leftOpen, boolean rightOpen) {
        int width = 640;
        // NV21 holds width*height luma bytes followed by half as many chroma bytes: 640*480*3/2 =
        // 460800. The chroma stays 0.
        byte[] nv21 = new byte[width * 480 * 3 / 2];
        if (face) {
            // Open eyes are 15 dark rows (160 to 174) and shut ones a single row at 175. Both are
            // 30 wide and inside the face.
            fill(nv21, width, 220, 100, 420, 380, 200);
            fill(nv21, width, 260, leftOpen ? 160 : 175, 290, 176, 20);
            fill(nv21, width, 350, rightOpen ? 160 : 175, 380, 176, 20);
        }
        // Read by field name, so renaming PlayingActivity.camera breaks this.
        Camera camera = ReflectionHelpers.getField(game, "camera");
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private static void fill(byte[] nv21, int width, int left, int top, int right, int bottom, int luma) {
        // There is no bounds check, so each rectangle must fit in the frame.
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                nv21[y * width + x] = (byte) luma;
    }
}
