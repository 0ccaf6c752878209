/*
 * Plays one video with a title bar. start passes a title and rawId as extras; setupPlayer shows
 * the title, uses rawId as the player's source, attaches a controller with the same title and
 * starts playback at once. Back first leaves full screen if it is active. onDestroy releases the
 * player through NiceVideoPlayerManager before the base teardown.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.binding.VideoPlayerBinding
import com.xiao.nicevideoplayer.TxVideoPlayerController
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

class SimplePlayerActivity : BaseAdActivity() {

    private lateinit var binding: VideoPlayerBinding

    private fun setupPlayer() {
        val title = intent.getStringExtra("title")
        val rawId = intent.getStringExtra("rawId")
        binding.topBar.setTitle(title)
        binding.topBar.addLeftBackImageButton().setOnClickListener { onBackClick(this, it) }
        val player = binding.videoPlayer
        player.setPlayerType(222)
        // rawId is used directly as the source, and the second argument is left null.
        player.setUp(rawId, null)
        val controller = TxVideoPlayerController(this)
        // The controller shows the same title as the top bar.
        controller.setTitle(title)
        player.setController(controller)
        player.start()
    }

    override fun createContentView(): View {
        binding = VideoPlayerBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun init() {
        setupPlayer()
    }

    /**
     * 返回点击
     */
    private fun onBackClick(activity: SimplePlayerActivity, view: View) {
        activity.finish()
    }

    override fun onDestroy() {
        // The player is released before the base class teardown.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        super.onDestroy()
    }

    override fun doOnBackPressed() {
        // In full screen, back only exits full screen, and the next back press goes to the base
        // handling.
        if (binding.videoPlayer != null && binding.videoPlayer.isFullScreen()) {
            binding.videoPlayer.exitFullScreen()
            return
        }
        super.doOnBackPressed()
    }

    companion object starter {
        fun start(
            context: Context,
            title: String?,
            rawId: String?
        ) {
            val intent = Intent(context, SimplePlayerActivity::class.java)
            // Null values are stored as extras as they are, and setupPlayer reads them back as
            // null.
            intent.putExtra("title", title)
            intent.putExtra("rawId", rawId)
            context.startActivity(intent)
        }
    }

}
