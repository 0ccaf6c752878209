/*
 * A clickable text span whose click does nothing.
 */
package com.lanreza.lsaie.jniq.util;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableLinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }
}
