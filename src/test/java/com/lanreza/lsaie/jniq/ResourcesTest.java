/*
 * Robolectric checks that resources resolve at run time. A generated view binding must inflate its
 * layout and expose the same view that its id finds, and numeric ids written literally in code
 * must still name the expected entries.
 */
package com.lanreza.lsaie.jniq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import com.lanreza.lsaie.jniq.binding.LoadingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: aapt's R, the resource apk and the ids pinned in public.xml. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void bindingInflatesItsLayoutAndFindsItsViews() {
        // The layout is inflated under AppTheme, so attributes it takes from the theme resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LoadingBinding binding = LoadingBinding.inflate(LayoutInflater.from(context));
        assertSame(binding.messageText, binding.getRoot().findViewById(R.id.message_text));
        assertEquals(2, binding.getRoot().getChildCount());
    }

    @Test
    public void literalIdsInTheCodeResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The numbers are compared with names or contents rather than with R fields, so any shift
        // in how ids are assigned makes these fail.
        assertEquals("mipmap/tab_tools_normal", res.getResourceTypeName(2131558546) + "/" + res.getResourceEntryName(2131558546));
        assertEquals("shape_white_left_bottom_solid8", res.getResourceEntryName(2131165578));
        assertEquals(res.getString(R.string.channel), res.getString(2131755087));
        assertEquals("layout", res.getResourceTypeName(2131427410));
        assertEquals("style", res.getResourceTypeName(2131820792));
    }
}
