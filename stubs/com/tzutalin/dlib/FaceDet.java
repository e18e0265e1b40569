package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for dlib's 68-point face landmark detector, whose native library can't run on the JVM.
 * It reads no model and finds the landmarks that the game uses from the frame's pixels: the box of
 * bright pixels (luma >= 128) is the face, and in the upper half of that box the box of dark pixels
 * (luma < 64) in the left and in the right half is an eye. An eye gets six landmarks on its box at
 * indexes 36-41 and 42-47, as in dlib's model: the corners at mid height, two points on the top
 * edge and two on the bottom edge, so an open eye (a dark blob) is tall and a shut one (a thin dark
 * line) is flat.
 */
public class FaceDet {

    private static final int BRIGHT = 128;
    private static final int DARK = 64;

    public FaceDet(String landMarkPath) {}

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] face = box(pixels, width, 0, 0, width, height, true);
        if (face == null) return Collections.emptyList();
        int midX = (face[0] + face[2]) / 2;
        int midY = (face[1] + face[3]) / 2;

        ArrayList<Point> landmarks = new ArrayList<>();
        // Only eye landmarks 36-47 get set; the rest stay at (0, 0), unlike dlib, which places all
        // 68.
        for (int i = 0; i < 68; i++) landmarks.add(new Point());
        eye(landmarks, 36, pixels, width, face[0], face[1], midX, midY);
        eye(landmarks, 42, pixels, width, midX, face[1], face[2] + 1, midY);
        // At most one face, where dlib gives one result per face found.
        return Collections.singletonList(new VisionDetRet(landmarks));
    }

    /** Places one eye's six landmarks on its dark box in [x0, x1) x [y0, y1). */
    private static void eye(List<Point> landmarks, int first, int[] pixels, int width, int x0, int y0, int x1, int y1) {
        int[] eye = box(pixels, width, x0, y0, x1, y1, false);
        // No dark pixel at all: the lid covers the eye, so it is a flat line.
        if (eye == null) eye = new int[]{x0, (y0 + y1) / 2, x1 - 1, (y0 + y1) / 2};
        int left = eye[0], top = eye[1], right = eye[2], bottom = eye[3];
        int third = (right - left) / 3;
        int middle = (top + bottom) / 2;
        landmarks.get(first).set(left, middle);
        landmarks.get(first + 1).set(left + third, top);
        landmarks.get(first + 2).set(right - third, top);
        landmarks.get(first + 3).set(right, middle);
        landmarks.get(first + 4).set(right - third, bottom);
        landmarks.get(first + 5).set(left + third, bottom);
    }

    /** The box {left, top, right, bottom} of the bright or dark pixels in [x0, x1) x [y0, y1), or null. */
    private static int[] box(int[] pixels, int width, int x0, int y0, int x1, int y1, boolean bright) {
        int[] box = null;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int pixel = pixels[y * width + x];
                int luma = (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
                if (bright ? luma < BRIGHT : luma >= DARK) continue;
                if (box == null) {
                    box = new int[]{x, y, x, y};
                } else {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }
}
