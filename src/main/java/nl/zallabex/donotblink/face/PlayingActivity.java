package nl.zallabex.donotblink.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tzutalin.dlib.VisionDetRet;

import java.io.IOException;
import java.util.List;

import nl.zallabex.donotblink.Advertations;
import nl.zallabex.donotblink.Effects;
import nl.zallabex.donotblink.R;
import nl.zallabex.donotblink.SaveSettings;
import nl.zallabex.donotblink.StartActivity;

/**
 * The game screen. The front camera's preview runs under the GameCanvas timer and every preview
 * frame goes to the face detector: with no face the time stops counting, and a blink ends the game.
 */
public class PlayingActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    //static fields, read by GameCanvas, playingThread and Advertations
    public static int nrOfGames;
    public static boolean noFace;
    public static boolean pauseGame;

    /**
     * An eye whose aspect ratio is under this is closed.
     */
    private static final double CLOSED_EYE = 0.2;

    //instance variables
    private SaveSettings mSettings;
    private Effects effects;
    private Advertations advertations;
    private Camera camera;
    private Camera.Size previewSize;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing);

        mSettings = new SaveSettings(getApplicationContext());
        effects = new Effects(getApplicationContext());
        advertations = new Advertations(this);

        // Both are static and keep the last game's values; a pauseGame left true would make
        // onPreviewFrame skip every frame.
        noFace = false;
        pauseGame = false;

        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open(frontCamera());
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("camera", "The preview could not be shown", e);
        }
        // Read before the callback is set, because every frame is converted with this size.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        effects.release();
    }

    private void releaseCamera() {
        // onPause and surfaceDestroyed can both call this; the second call returns here.
        if (camera == null) return;
        // Detached first, so no frame is delivered while the camera stops and is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * The id of the first front-facing camera, or else of the first camera.
     */
    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return id;
        }
        return 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After game over the frames still coming are ignored, so the game ends once.
        if (pauseGame) return;

        List<VisionDetRet> faces = StartActivity.faceDet.detect(grey(data, previewSize.width, previewSize.height));
        noFace = faces.isEmpty();

        //Both eyes closed is a blink
        if (!noFace) {
            List<Point> landmarks = faces.get(0).getFaceLandmarks();
            // Points 36 to 41 and 42 to 47 are the two eyes. Both must be under CLOSED_EYE, so one
            // shut eye is no blink.
            if (eyeAspectRatio(landmarks, 36) < CLOSED_EYE && eyeAspectRatio(landmarks, 42) < CLOSED_EYE)
                gameOver();
        }
    }

    /**
     * Turns the Y plane of an NV21 frame into a grey bitmap.
     */
    private static Bitmap grey(byte[] nv21, int width, int height) {
        // Only the first width*height bytes, the Y plane, are read: 307200 of the 460800 in a
        // 640x480 frame.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Masked because Java bytes are signed: a luma of 200 is stored as -56.
            int luma = nv21[i] & 0xff;
            pixels[i] = Color.rgb(luma, luma, luma);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * (|p2-p6| + |p3-p5|) / (2 |p1-p4|) over the eye's six landmarks p1 to p6, from index first on.
     */
    private static double eyeAspectRatio(List<Point> landmarks, int first) {
        // Example: an eye 30 wide with both vertical gaps 6 gives (6+6)/(2*30) = 0.2. That is not
        // under CLOSED_EYE, so the eye counts as open.
        return (distance(landmarks.get(first + 1), landmarks.get(first + 5))
                + distance(landmarks.get(first + 2), landmarks.get(first + 4)))
                / (2 * distance(landmarks.get(first), landmarks.get(first + 3)));
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Stops the timer, saves a new highscore, shows an ad every third game and goes back to the menu.
     */
    private void gameOver() {
        // Set first, so frames arriving while the game ends are ignored.
        pauseGame = true;
        effects.gameOver();
        mSettings.setScore();

        nrOfGames++;
        boolean adsRemoved = getSharedPreferences("scoreDoNotBlink", MODE_PRIVATE).getBoolean("ads_removed", false);
        // Checked after the increment, so games 3, 6, 9 and so on show an ad.
        if (nrOfGames % 3 == 0 && !adsRemoved)
            advertations.showAd();

        finish();
    }
}
