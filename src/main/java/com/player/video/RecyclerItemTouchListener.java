/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. A GestureDetector is
 * fed intercepted events: a completed single tap lets onInterceptTouchEvent report a click on the
 * child under the finger, while a long press is reported from inside the detector. Interception
 * always returns false, so the children still receive and handle their own touches.
 */
package com.player.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerItemTouchListener.RecyclerItemClickListener listener;
    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final RecyclerItemTouchListener.RecyclerItemClickListener listener) {
        this.listener = listener;


        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on tap-up is the signal onInterceptTouchEvent uses to fire
                // onItemClick for that event.
                return true;
            }


            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a child
                    // that is being removed, so the listener may receive -1.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }



        });
    }



    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The checks short-circuit, so the detector only sees events that land on a child while a
        // listener is set. A gesture that starts between items never reaches it.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }



    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    public interface RecyclerItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
