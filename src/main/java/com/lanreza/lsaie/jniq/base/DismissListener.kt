/*
 * Dialog action handler that closes whichever QMUIDialog its button belongs to, ignoring the
 * clicked index.
 */
package com.lanreza.lsaie.jniq.base

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
