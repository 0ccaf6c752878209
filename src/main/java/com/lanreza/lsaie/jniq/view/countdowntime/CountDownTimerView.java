/*
 * A text view that counts down from a set length in one-second ticks, showing hours, minutes and
 * seconds. setDownTime stores the length and displays it, and startDownTimer runs a fresh
 * CountDownTimer from that full length. Each tick stores the time left for getCurrentMills and
 * redraws it. The finish callback zeroes the time, drops the timer and then notifies the listener.
 */
package com.lanreza.lsaie.jniq.view.countdowntime;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows a countdown as HH:mm:ss and tells its listener when it reaches zero. currentMills is the
 * time still left.
 */
public class CountDownTimerView extends AppCompatTextView {
    private long downTime;
    private long currentMills;
    private CountDownTimer timer;
    private OnDownTimerListener downTimerListener;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The length of the next countdown in milliseconds.
     */
    public void setDownTime(long downTime) {
        this.downTime = downTime;
        // Resetting the remaining time makes getCurrentMills report the full length before start.
        // A timer that is already running keeps going until it is cancelled.
        this.currentMills = downTime;
        showTime(downTime);
    }

    public void setDownTimerListener(OnDownTimerListener listener) {
        this.downTimerListener = listener;
    }

    public long getCurrentMills() {
        return currentMills;
    }

    public void startDownTimer() {
        // Only one timer runs at a time: a second start restarts from the full length instead of
        // running two timers.
        cancelDownTimer();
        timer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentMills = millisUntilFinished;
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                currentMills = 0;
                showTime(0);
                timer = null;
                if (downTimerListener != null) {
                    downTimerListener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancelDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showTime(long mills) {
        long seconds = mills / 1000;
        // Seconds are floored, so 3725999 ms shows "01:02:05". Hours are not wrapped at 24.
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public interface OnDownTimerListener {
        void onFinish();
    }
}
