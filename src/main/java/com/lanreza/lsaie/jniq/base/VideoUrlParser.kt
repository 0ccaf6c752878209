/*
 * Parses the dumped HTML and picks the mode for ExtractVideoLocal: the first matching class sends
 * its elements to collectImageUrls, and no match sends the whole document to
 * extractVideoFromDocument.
 */
package com.lanreza.lsaie.jniq.base

import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.util.FileUtils
import org.jsoup.Jsoup

internal class VideoUrlParser(
    private val content: String,
    private val extractor: ExtractVideoLocal
) {
    operator fun invoke() {
        val doc = Jsoup.parse(content)
        // Writes a copy of the parsed document to test.txt before matching.
        FileUtils.writeStringToFile("${App.getInstance().cacheTempPath}/test.txt", doc.toString())
        var videoFound = false
        for (className in extractor.imgClasses) {
            val elements = doc.getElementsByClass(className)
            if (elements.isNotEmpty()) {
                videoFound = true
                extractor.collectImageUrls(elements)
                break
            }
        }
        if (!videoFound) {
            extractor.extractVideoFromDocument(doc)
        }
    }
}
