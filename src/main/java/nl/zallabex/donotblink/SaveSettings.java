package nl.zallabex.donotblink;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SaveSettings extends Application {

    private SharedPreferences prefs;
    /**
     * Read once when created; setScore compares against this value and not the stored one.
     */
    private Long SAVED_SCORE;
    private Context con;

    public SaveSettings(Context c){
        con = c;
        prefs = con.getSharedPreferences("scoreDoNotBlink", Context.MODE_PRIVATE);
        SAVED_SCORE = prefs.getLong("scoreDoNotBlink",0);
    }

    /**
     * Gets the saved score in SharedPreferences and returns it.
     *
     * @return     Returns the highscore.
     */
    public Long getScore(){

        // Reads the preferences again so the latest stored score is returned.
        prefs = con.getSharedPreferences("scoreDoNotBlink", Context.MODE_PRIVATE);
        return prefs.getLong("scoreDoNotBlink",0);
    }

    /**
     * Sets the score in SharedPreferences when passedTime is higher.
     */
    public void setScore(){

        //Only save when passedTime beats the score loaded at creation
        if(GameCanvas.passedTime > SAVED_SCORE) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putLong("scoreDoNotBlink", GameCanvas.passedTime);
            // commit writes synchronously, so the new score is stored before the result screen
            // reads it.
            editor.commit();
        }
    }

}
