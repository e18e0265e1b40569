/*
 * Draws a stopwatch overlay on a transparent SurfaceView: minutes, seconds and hundredths above a
 * row of caption letters. When the surface is created, the static timing fields are reset and a
 * playingThread is started, which calls update and then render on each pass; surfaceDestroyed
 * stops that thread and joins it. Elapsed time comes from the wall clock, minus every stretch in
 * which PlayingActivity.noFace was set. Sizes come from SplashActivity's static screen fields, so
 * that activity must fill them before this view is built.
 */
package nl.zallabex.donotblink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import nl.zallabex.donotblink.face.PlayingActivity;

public class GameCanvas extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Milliseconds of play, not counting face-free stretches; SaveSettings.setScore reads it as
     * the score to save.
     */
    public static long passedTime;
    private String[] letters = {"T","I","M","E"," ","W","I","T","H","O","U","T"," ","B","L","I","N","K","I","N","G"};
    public static String[] colors = {"#e74c3c","#27ae60","#1abc9c","#017A8B","#f1c40f","#9b59b6","#e67e22","#34495e"};
    private String colorPicked;
    public static long startTime;

    private int screenWidth;
    private int screenHeight;
    private int border;
    private int space;
    private int smallSpace;
    private SurfaceHolder holder;
    private playingThread thread;
    public static long noFaceTime;
    public static long minusFaceTime;
    public static boolean gameIsPaused;
    private float scale;

    private Paint paintWhite,paintGray,paintGraySmall,paintBlack;

    public GameCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Create SurfaceView
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGB_565);
        holder.setFixedSize(screenWidth, screenHeight);
        // The translucent format plus setZOrderOnTop puts this surface above the window with
        // see-through pixels, which render clears on every frame.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);

        //Getting global variables
        screenWidth = SplashActivity.screenWidth;
        screenHeight = SplashActivity.screenHeight;
        scale = SplashActivity.scale;

        //Calculating size for text
        border = screenWidth / 20;
        // Example for a width of 1080 px: border is 54, space is round(864 / 6.5) = 133, and
        // smallSpace is 864 / 20 = 43, so the 20 gaps between the 21 caption letters span the
        // width less four borders.
        space = (int) Math.round((screenWidth - 4*border) / 6.5);
        smallSpace = (screenWidth - 4*border) / (letters.length-1);

        //Set paint for drawing
        paintWhite = new Paint();
        paintWhite.setColor(Color.parseColor("#ffffff"));
        paintWhite.setTextSize(space);
        paintWhite.setTextAlign(Paint.Align.RIGHT);
        paintGray = new Paint();
        paintGray.setColor(Color.parseColor("#000000"));
        paintGray.setAlpha(90);
        paintGraySmall = new Paint();
        paintGraySmall.setColor(Color.parseColor("#7e7e7e"));
        paintGraySmall.setTextSize(smallSpace);
        paintGraySmall.setTextAlign(Paint.Align.CENTER);
        paintBlack = new Paint();
        paintBlack.setColor(Color.parseColor("#020202"));
        paintBlack.setShadowLayer(10f,0,10f,Color.BLACK);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("surf", "CHANGED");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //Set the start time and set everything to 0
        startTime = System.currentTimeMillis();
        // Zeroing here means every newly created surface starts the clock from nothing.
        passedTime = 0;
        noFaceTime = 0;
        minusFaceTime = 0;

        //Start drawing
        thread = new playingThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();
        gameIsPaused = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.setRunning(false);
        // Retries join until it returns, so the drawing thread has finished before the surface
        // goes away; an interrupt just loops again.
        while (thread != null) {
            try {
                thread.join();
                thread = null;
            } catch (InterruptedException e) {
            }
        }
    }

    public void pauseGame(boolean p){gameIsPaused = p;}
    public void render(Canvas canvas) {
        //Draw the new canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawTime(canvas);

    }

    public void update(long deltaTime) {
        //Update passedTime
        if(PlayingActivity.noFace) {
            // While no face is seen, passedTime stays frozen and minusFaceTime grows with the gap.
            // Example: passedTime is 10000 when the face is lost; 3000 ms later noFaceTime is
            // 13000 and minusFaceTime is 3000, so once the face returns passedTime resumes at
            // 13000 - 3000 = 10000. Earlier gaps are already out of passedTime, so the total stays
            // right over several gaps.
            noFaceTime = System.currentTimeMillis() - startTime;
            minusFaceTime = noFaceTime - passedTime;
        }else if (!PlayingActivity.pauseGame) {
            passedTime = System.currentTimeMillis() - startTime - minusFaceTime;
        }
    }

    /**
     * Draws the dark panel, the three right-aligned numbers, the caption letters, and three
     * translucent boxes. Each box ends where a number's text ends and reaches back about 1.5, 0.6
     * and 0.8 space.
     */
    private void drawTime(Canvas canvas){
        // Example: passedTime 75432 gives pass 75 and min 1, drawn as 1M, 15S and 43MS. The
        // hundredths are not padded, while the seconds are.
        long pass = passedTime/1000;
        long min = pass/60;

        //Background
        canvas.drawRect(border,border,screenWidth-border,space+smallSpace*3,paintBlack);

        //Numbers
        canvas.drawText(Long.toString(min)+"M", (screenWidth-2*border)-space*5, border+space, paintWhite);
        // paintWhite aligns right, so each x is where its text ends: milliseconds at the inner
        // right edge, seconds 3 spaces left of it, minutes 5 spaces left of it.
        canvas.drawText(leftPad(pass-min*60,2)+"S", (screenWidth-2*border)-space*3, border+space, paintWhite);
        canvas.drawText(Long.toString((passedTime-(pass*1000))/10)+"MS", (screenWidth-2*border), border+space, paintWhite);

        //Letters
        for(int i=0;i<letters.length;i++)
        {
            // Walks the caption from its last letter at the right edge leftwards, one smallSpace
            // apart, so the first letter lands near 2 * border.
            canvas.drawText(letters[letters.length-i-1],
                    (screenWidth-2*border)-i*smallSpace,
                    border+space+smallSpace+2,
                    paintGraySmall);
        }

        //ScoreLetter
        canvas.drawRect((screenWidth-2*border)-(space*3)/2,
                border,
                (screenWidth-2*border),
                border+space+2,
                paintGray);

        //SecondLetter
        canvas.drawRect((screenWidth-2*border)-(space*4)+(space/10)*4,
                border,
                (screenWidth-2*border)-(space*3),
                border+space+2,
                paintGray);

        //MinuteLetter
        canvas.drawRect((screenWidth-2*border)-(space*6)+(space/10)*2,
                border,
                (screenWidth-2*border)-(space*5),
                border+space+2,
                paintGray);

    }

    /**
     * Zero-pads to targetLength digits, and longer numbers print in full: leftPad(5,2) is 05 and
     * leftPad(123,2) is 123.
     */
    public static String leftPad(long number, int targetLength){
        return String.format("%0"+targetLength+"d", number);
    }

}
