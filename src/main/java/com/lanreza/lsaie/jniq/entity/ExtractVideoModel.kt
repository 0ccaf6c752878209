/*
 * Holds a link extraction result: status, message, media URLs and a link type matched by the
 * companion constants.
 */
package com.lanreza.lsaie.jniq.entity

class ExtractVideoModel {
    var code: Int = 0
    var message: String = ""
    var videoUrl: String = ""
    var linkType: String = ""
    var audioUrl = ""

    //优化链接
    var real_url = ""
    var imageUrlList = arrayListOf<String>()

    companion object {
        const val TYPE_VIDEO = "video"
        // The image kind is the string normal, not image.
        const val TYPE_IMAGE = "normal"
    }
}
