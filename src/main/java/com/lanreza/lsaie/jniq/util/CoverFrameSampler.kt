/*
 * Samples frames from a media retriever at a fixed spacing, hands each decoded bitmap to the event
 * callback, and then releases the retriever. The class is itself a function of the retriever, so
 * it can be passed wherever a retriever block is expected.
 */
package com.lanreza.lsaie.jniq.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

internal class CoverFrameSampler(val intervalTime: Long, val event: ((Bitmap) -> Unit)) :
    ((MediaMetadataRetriever) -> Unit) {
    override fun invoke(mmr: MediaMetadataRetriever) {
        // With no readable duration it releases the retriever and returns.
        val durationNum =
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: return mmr.release()
        var i = 1
        // Sampling starts one interval in, never at zero, and stops before the duration. For
        // example, an intervalTime of 1000 with a 3500 ms duration gives frames at 1000, 2000 and
        // 3000.
        while (intervalTime.times(i.toLong()) < durationNum) {
            // getFrameAtTime takes microseconds, so the millisecond offset is multiplied by 1000.
            val frame = mmr.getFrameAtTime(
                (intervalTime.times(i.toLong()) * 1000),
                MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
            )
            if (frame != null) {
                event(frame)
            }
            i++
        }
        mmr.release()
    }
}
