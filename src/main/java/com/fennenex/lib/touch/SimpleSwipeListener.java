package com.fennenex.lib.touch;

import android.view.MotionEvent;
import android.view.View;

/*
 * tracking to ignore swipes of no more than SWIPE_THRESHOLD pixels
 * - previous position for vertical and horizontal
 * - previous direction for vertical and for horizontal
 * if no more than SWIPE_THRESHOLD pixels, then no action
 */
public class SimpleSwipeListener implements View.OnTouchListener {
    private final static int NO_H_SWIPE = -1;
    private final static int NO_V_SWIPE = -1;

    private final static int LEFT_SWIPE = 0;
    private final static int UP_SWIPE = 1;
    private final static int RIGHT_SWIPE = 2;
    private final static int DOWN_SWIPE = 3;

    private final static int SWIPE_THRESHOLD = 4;

    /**
     * No direction until a move gives one (0 would be LEFT_SWIPE, measured from x 0, so a first
     * drag down read as a swipe to the right).
     */
    int h_swipe = NO_H_SWIPE;
    int v_swipe = NO_V_SWIPE;

    private float baseX;
    private float baseY;
    float previousX;
    float previousY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentX, currentY, deltaX, deltaY;
        boolean bResult = false;

        // getAction is compared unmasked, so pointer and cancel events fall through, return false
        // and leave the state unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                baseX = event.getX();
                baseY = event.getY();
                h_swipe = NO_H_SWIPE;
                v_swipe = NO_V_SWIPE;
                previousX = baseX;
                previousY = baseY;

                bResult = true;

                break;

            case MotionEvent.ACTION_UP:
                h_swipe = NO_H_SWIPE;
                v_swipe = NO_V_SWIPE;

                baseX = 0; baseY = 0;
                previousX = 0; previousY = 0;

                bResult = true;

                break;

            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();

                // The delta is measured from the point where the current direction began, not from
                // the touch-down point.
                deltaX = currentX - baseX;
                deltaY = currentY - baseY;

                // if already moving horizontally
                if(h_swipe==LEFT_SWIPE) {
                    // keep moving left if current position is left of prev position
                    // changing direction if current position is right of prev position
                    if(currentX > previousX) {
                        // we have changed direction
                        h_swipe = RIGHT_SWIPE;
                        // On a reversal the base moves to the last point before it, so the delta
                        // counts only the new direction. Moving left to x=50 and then to x=53
                        // gives deltaX 3, below the threshold of 4.
                        baseX = previousX;
                        deltaX = currentX - baseX;
                    }
                } else if(h_swipe==RIGHT_SWIPE) {
                    // keep moving right if current position is right of prev position
                    // changing direction if current position is left of prev position
                    if(currentX < previousX) {
                        // we have changed direction
                        h_swipe = LEFT_SWIPE;
                        baseX = previousX;
                        deltaX = currentX - baseX;
                    }
                } else {
                    // check first horizontal movement
                    // check if first movement is left or right
                    if(currentX < baseX) {
                        // left swipe start
                        h_swipe = LEFT_SWIPE;
                    } else if(currentX > baseX) {
                        // right swipe start
                        h_swipe = RIGHT_SWIPE;
                    }
                }
                // if already moving vertically
                if(v_swipe==UP_SWIPE) {
                    // keep moving up if current position is up of prev position
                    // changing direction if current position is down of prev position
                    if(currentY > previousY) {
                        // we have changed direction
                        v_swipe = DOWN_SWIPE;
                        baseY = previousY;
                        deltaY = currentY - baseY;
                    }
                } else if(v_swipe==DOWN_SWIPE) {
                    // keep moving down if current position is down of prev position
                    // changing direction if current position is up of prev position
                    if(currentY < previousY) {
                        // we have changed direction
                        v_swipe = UP_SWIPE;
                        baseY = previousY;
                        deltaY = currentY - baseY;
                    }
                } else {
                    // check first vertical movement
                    // check if first movement is up or down
                    if(currentY < baseY) {
                        // up swipe start
                        v_swipe = UP_SWIPE;
                    } else if(currentY > baseY) {
                        // down swipe start
                        v_swipe = DOWN_SWIPE;
                    }
                }

                // The previous position is updated on every move, so reversals compare consecutive
                // MOVE events.
                previousX = currentX;
                previousY = currentY;

                // only swipe if more than SWIPE_THRESHOLD pixels
                if(Math.abs(deltaX)>Math.abs(deltaY)) {
                    if(Math.abs(deltaX) > SWIPE_THRESHOLD) {
                        if(deltaX>0) this.onRightSwipe();
                        else this.onLeftSwipe();
                    }
                } else {
                    if(Math.abs(deltaY) > SWIPE_THRESHOLD) {
                        if(deltaY>0) this.onDownSwipe();
                        else this.onUpSwipe();
                    }
                }

                bResult = true;
                break;
        }

        return bResult;
    }

    /**
     * These are empty hooks for subclasses to override.
     */
    public void onLeftSwipe() { }
    public void onRightSwipe() { }
    public void onUpSwipe() { }
    public void onDownSwipe() { }
}
