package com.norneVio.HeadlineNativeAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Skip button of the native splash: shows the seconds left and tells its listener when the
 * countdown starts and when it runs out. A cancelled countdown does not finish.
 */
public class TTCountDownView extends TextView {
    private static final int COUNT_DOWN_SECONDS = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener countDownTimerListener;
    private int secondsLeft;

    public interface CountDownTimerListener {
        void onStart();

        void onFinish();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showSecondsLeft();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else if (countDownTimerListener != null) {
                countDownTimerListener.onFinish();
            }
        }
    };

    public TTCountDownView(Context context) {
        super(context);
    }

    public TTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        countDownTimerListener = listener;
    }

    /**
     * Starts from the full length again, also when a countdown is already running.
     */
    public void startCountDown() {
        handler.removeCallbacks(tick);
        secondsLeft = COUNT_DOWN_SECONDS;
        showSecondsLeft();
        if (countDownTimerListener != null) {
            countDownTimerListener.onStart();
        }
        handler.postDelayed(tick, 1000);
    }

    public void cancelCountDown() {
        handler.removeCallbacks(tick);
    }

    private void showSecondsLeft() {
        setText(String.format("%d 跳过", secondsLeft));
    }
}
