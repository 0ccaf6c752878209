// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayer, not served): a FrameLayout
// that plays a url (or file path) with the platform's android.widget.VideoView under a
// TxVideoPlayerController. It never goes full screen.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private final FrameLayout mContainer;

    private VideoView mVideoView;

    private TxVideoPlayerController mController;

    private String mUrl;

    private Map<String, String> mHeaders;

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

    /**
     * Here start() also resumes a paused video, while the library's start() acts only from its
     * idle state and leaves resuming to restart().
     */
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
        return false;
    }

    /**
     * @return true 表示退出了全屏；这里从不全屏，所以总是 false
     */
    public boolean exitFullScreen() {
        return false;
    }

    public void release() {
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
}
