/*
 * Turns fling gestures into four-way swipe callbacks by measuring the angle from the fling's start
 * point to its end point and calling the matching method on the supplied OnSwipeListener. The
 * fling is consumed only when a direction is found.
 */
package gartetra.naing.com.utility;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener{
    public interface OnSwipeListener{
        void onSwipeRight();

        void onSwipeLeft();

        void onSwipeUp();

        void onSwipeDown();
    }

    private OnSwipeListener listener;

    public SwipeGestureListener(OnSwipeListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 = start of touch, e2 = end of touch
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();

        int direction = getSwipeDirection(x1, y1, x2, y2);
        switch(direction){
            case 1:
                listener.onSwipeUp();
                return true;
            case 2:
                listener.onSwipeLeft();
                return true;
            case 3:
                listener.onSwipeDown();
                return true;
            case 4:
                listener.onSwipeRight();
                return true;
        }
        return false;
    }

    private int getSwipeDirection(float x1, float y1, float x2, float y2){
        // Screen y grows downward, so y1 - y2 flips it and upward swipes give positive angles. For
        // example, a start at (0,100) and an end at (0,0) give atan2(100,0), which is 90°, so the
        // result is 1 (up).
        Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));

        if(angle > 45 && angle <= 135){
            return 1;
        }
        // Exactly 135° is already taken by the up branch above, so this covers the left-hand
        // sector beyond 135° in both signs.
        if(angle >= 135 && angle <= 180 || angle < -135 && angle > -180){
            return 2;
        }
        if(angle < -45 && angle >= -135){
            return 3;
        }
        if(angle >= -45 && angle <= 45){
            return 4;
        }
        // Reached only when no sector matched, for example when the angle is NaN. onFling then
        // returns false and no callback fires.
        return 0;
    }

}
