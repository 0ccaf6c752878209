// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayer, not served): a FrameLayout
// that plays a url (or file path) with the platform's android.widget.VideoView under a
// TxVideoPlayerController, and can move itself full screen over the activity's content.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private final FrameLayout mContainer;

    private VideoView mVideoView;

    private TxVideoPlayerController mController;

    private int mPlayerType;

    private String mUrl;

    private Map<String, String> mHeaders;

    private boolean mFullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(0xFF000000);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 111 为 IjkPlayer, 222 为系统播放器；这里都由系统的 VideoView 播放
     */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (mVideoView == null) {
            mVideoView = new VideoView(getContext());
            mContainer.addView(mVideoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
            mVideoView.setOnCompletionListener(mp -> notifyController());
            mVideoView.setOnPreparedListener(mp -> notifyController());
            mVideoView.setOnErrorListener((mp, what, extra) -> {
                if (mController != null) {
                    mController.onPlayError();
                }
                return true;
            });
            mVideoView.setVideoURI(Uri.parse(mUrl), mHeaders);
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mVideoView.start();
        notifyController();
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            notifyController();
        }
    }

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    public int getDuration() {
        return mVideoView == null ? 0 : Math.max(0, mVideoView.getDuration());
    }

    public int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    public void seekTo(int pos) {
        if (mVideoView != null) {
            mVideoView.seekTo(pos);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * 横屏，并把播放器移到 Activity 的 content 上铺满
     */
    public void enterFullScreen() {
        Activity activity = findActivity();
        if (mFullScreen || activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        removeView(mContainer);
        contentView.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        notifyController();
    }

    /**
     * 退出全屏，放回原来的位置
     *
     * @return true 表示退出了全屏
     */
    public boolean exitFullScreen() {
        Activity activity = findActivity();
        if (!mFullScreen || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        notifyController();
        return true;
    }

    public void release() {
        exitFullScreen();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mContainer.removeView(mVideoView);
            mVideoView = null;
        }
        notifyController();
    }

    private void notifyController() {
        if (mController != null) {
            mController.onPlayStateChanged();
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
