/*
 * Drawing loop for GameCanvas: while running is set, it locks the surface canvas, has GameCanvas
 * update and render it, then posts it.
 */
package nl.zallabex.donotblink;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import nl.zallabex.donotblink.face.PlayingActivity;

public class playingThread extends Thread {
    private SurfaceHolder surfaceHolder;
    private GameCanvas gameCanvas;
    /**
     * volatile, so setRunning(false) from surfaceDestroyed on the UI thread is seen by the loop.
     */
    private volatile boolean running;
    private long startTime;
    private long deltaTime;

    public playingThread(SurfaceHolder surfaceHolder, GameCanvas gameCanvas) {
        this.surfaceHolder = surfaceHolder;
        this.gameCanvas = gameCanvas;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {

            Canvas canvas = null;
            startTime = System.currentTimeMillis();

            // While PlayingActivity.pauseGame is set, the loop keeps spinning without drawing.
            if(!PlayingActivity.pauseGame) {
                deltaTime = System.currentTimeMillis() - startTime;
                startTime = System.currentTimeMillis();

                //Fix lag if necessary and update to time passed
                if (deltaTime > 50) deltaTime = 50;

                try {

                    // lockCanvas gives null when the surface is not available, and that frame is
                    // then skipped.
                    canvas = surfaceHolder.lockCanvas();

                    if (canvas != null) {
                        synchronized (surfaceHolder) {
                            gameCanvas.update(deltaTime);
                            gameCanvas.render(canvas);
                        }
                    }
                } finally {
                    // In finally so that a locked canvas is always posted, even if update or
                    // render throws.
                    if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
                }
                deltaTime = System.currentTimeMillis() - startTime;

            }
        }
    }
}
