package com.lanreza.lsaie.jniq.base

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Shared stateless handler for the dialog button; it only dismisses the dialog it receives.
 */
internal object DismissListener : c.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
