package nl.zallabex.donotblink;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Both sound and vibration are set up once per instance.
 */
public class Effects{

    private MediaPlayer mp;
    private Vibrator vb;

    public Effects(Context c){
        mp = MediaPlayer.create(c,R.raw.sndstart);
        vb = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Will play a sound and vibrates once.
     */
    public void start(){
        mp.start();
        // Vibration lasts 50 ms, and game over uses 200 ms.
        vb.vibrate(50);
    }

    /**
     * Will vibrate four times as long when "game" is over.
     */
    public void gameOver(){vb.vibrate(200);}

    /**
     * Frees the sound; called when the screen that made this object is destroyed.
     */
    public void release(){mp.release();}

}
