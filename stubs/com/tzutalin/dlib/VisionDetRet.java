package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Stand-in for dlib's detection result: one face's 68 landmarks, as FaceDet finds them.
 */
public class VisionDetRet {

    private final ArrayList<Point> landmarks;

    public VisionDetRet(ArrayList<Point> landmarks) {
        this.landmarks = landmarks;
    }

    public ArrayList<Point> getFaceLandmarks() {
        return landmarks;
    }
}
