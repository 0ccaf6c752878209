// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.TxVideoPlayerController, not served): the
// controls laid over the player: title on top; play/pause, position, seek bar and duration at the
// bottom. A tap on the video shows or hides them.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Builds its views in code, unlike the library's controller, which inflates its own layout and
 * also offers a cover image, a length setter and a full-screen button; none of those exist here.
 */
public class TxVideoPlayerController extends FrameLayout {

    private static final int UPDATE_INTERVAL = 500;

    private final TextView mTitle;

    private final LinearLayout mTop;

    private final LinearLayout mBottom;

    private final ImageView mRestartPause;

    private final TextView mPosition;

    private final SeekBar mSeek;

    private final TextView mDuration;

    private final TextView mError;

    private NiceVideoPlayer mNiceVideoPlayer;

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mNiceVideoPlayer != null && mNiceVideoPlayer.isPlaying()) {
                postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        int padding = dp(8);

        mTop = new LinearLayout(context);
        mTop.setBackgroundColor(0x66000000);
        mTop.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(16);
        mTitle.setSingleLine(true);
        mTop.addView(mTitle);
        addView(mTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottom = new LinearLayout(context);
        mBottom.setBackgroundColor(0x66000000);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setPadding(padding, padding, padding, padding);
        mRestartPause = new ImageView(context);
        mRestartPause.setImageResource(android.R.drawable.ic_media_play);
        mRestartPause.setOnClickListener(v -> {
            if (mNiceVideoPlayer == null) {
                return;
            }
            if (mNiceVideoPlayer.isPlaying()) {
                mNiceVideoPlayer.pause();
            } else {
                mNiceVideoPlayer.start();
            }
        });
        mBottom.addView(mRestartPause, new LinearLayout.LayoutParams(dp(32), dp(32)));
        mPosition = newTimeText(context);
        mBottom.addView(mPosition);
        mSeek = new SeekBar(context);
        mSeek.setMax(100);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mNiceVideoPlayer != null) {
                    mNiceVideoPlayer.seekTo((int) ((long) mNiceVideoPlayer.getDuration() * progress / 100));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mUpdateProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                post(mUpdateProgress);
            }
        });
        mBottom.addView(mSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDuration = newTimeText(context);
        mBottom.addView(mDuration);
        addView(mBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mError = new TextView(context);
        mError.setTextColor(Color.WHITE);
        mError.setText("视频加载失败");
        mError.setVisibility(GONE);
        addView(mError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The bars stay as they are until the next tap; the library's controller also hides them
        // by itself after a delay.
        setOnClickListener(v -> {
            int visibility = mBottom.getVisibility() == VISIBLE ? GONE : VISIBLE;
            mTop.setVisibility(visibility);
            mBottom.setVisibility(visibility);
        });
        onPlayStateChanged();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    void onPlayStateChanged() {
        boolean playing = mNiceVideoPlayer != null && mNiceVideoPlayer.isPlaying();
        mRestartPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mError.setVisibility(GONE);
        removeCallbacks(mUpdateProgress);
        post(mUpdateProgress);
    }

    void onPlayError() {
        mError.setVisibility(VISIBLE);
    }

    private void updateProgress() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        int duration = mNiceVideoPlayer.getDuration();
        int position = mNiceVideoPlayer.getCurrentPosition();
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
        mSeek.setProgress(duration > 0 ? (int) ((long) position * 100 / duration) : 0);
    }

    private TextView newTimeText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setPadding(dp(4), 0, dp(4), 0);
        return textView;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
