/*
 * Pairs an open flag with content; the content constructor sets open true.
 */
package com.lanreza.lsaie.jniq.entity

class SuspendData(
    var open: Boolean = false
) {
    var content: String = ""

    constructor(content: String) : this(true) {
        this.content = content
    }
}
