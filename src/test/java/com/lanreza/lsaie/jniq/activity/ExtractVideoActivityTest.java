/*
 * Drives ExtractVideoActivity end to end under Robolectric against a local server started once for
 * the class. startServer writes a short clip, three small PNGs and an HTML page that links them
 * into the server's files directory. Each test pastes share text, taps extract, waits out the
 * disclaimer and checks which preview screen is started and with what extras, or which dialog
 * appears instead. The helpers chain: extract calls agree, which calls paste, while shownText and
 * longestText read the message out of whichever dialog is up. The server and its directory are
 * shared by all tests through static fields.
 */
package com.lanreza.lsaie.jniq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.loginAndVip.model.User;
import com.lanreza.lsaie.jniq.loginAndVip.ui.VipCenterActivity;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.lanreza.lsaie.jniq.support.Screens;
import com.lanreza.lsaie.jniq.support.TestAccounts;
import com.lanreza.lsaie.jniq.support.TestMedia;
import com.lanreza.lsaie.jniq.view.CommonProgressDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import standin.StandInServer;

/** Link extraction: share text → extract log → link-resolving stand-in → video or image preview. */
@RunWith(RobolectricTestRunner.class)
public class ExtractVideoActivityTest {
    /**
     * Started once in startServer; tests build links from its url and place files under its
     * dataDir.
     */
    private static StandInServer server;
    /**
     * The served directory; tests link to its files as server.url + "/files/" + name, so names
     * written here must match the names used in the test links.
     */
    private static File files;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        files = new File(server.dataDir, "files");
        // A one-second 160x120 clip with sound, in the argument order that VideoToolsTest's helper
        // uses (seconds, width, height, audio).
        TestMedia.video(new File(files, "clip.mp4"), 1, 160, 120, true);
        // The page holds a paragraph and three img tags with relative src values; the image test
        // expects them resolved against the page URL in document order, so "c.png" becomes
        // server.url + "/files/c.png", the third entry.
        StringBuilder page = new StringBuilder("<html><body><p>三张图</p>");
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            image(new File(files, name));
            page.append("<img src=\"").append(name).append("\">");
        }
        // Written as UTF-8 so the Chinese paragraph reaches the server's reader intact.
        Files.write(new File(files, "post.html").toPath(), page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void videoLinkOpensPlayablePreviewOfTheDownloadedClip() throws Exception {
        TestAccounts.loginFreshUser();
        ExtractVideoActivity screen = open();
        // The link sits between words on both sides, so extraction has to cut the URL out of the
        // surrounding share text.
        Intent preview = extract(screen, "看看这个 " + server.url + "/files/clip.mp4 复制打开");

        assertEquals(ExtractPreviewSaveVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The "path" extra names the local copy that the extraction downloaded.
        File downloaded = new File(preview.getStringExtra("path"));
        // A byte-for-byte comparison proves the download is the served clip and not a re-encode or
        // a partial file.
        assertArrayEquals(Files.readAllBytes(new File(files, "clip.mp4").toPath()), Files.readAllBytes(downloaded.toPath()));

        ActivityController<ExtractPreviewSaveVideoActivity> controller =
                Robolectric.buildActivity(ExtractPreviewSaveVideoActivity.class, preview).setup();
        Activity page = controller.get();
        // Tapping the container starts playback, which the VideoView reports through isPlaying.
        page.findViewById(R.id.container).performClick();
        assertTrue(((VideoView) page.findViewById(R.id.previewVideo)).isPlaying());
        // The button labelled save is behind the pay panel for a user who is not VIP.
        assertEquals("保存", ((TextView) page.findViewById(R.id.timeText)).getText().toString());
        page.findViewById(R.id.timeText).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                Screens.waitFor(() -> shadowOf(page).getNextStartedActivity(), "VIP center").getComponent().getClassName());
        // Taking the preview through pause, stop and destroy is what removes the downloaded copy,
        // as the next line checks.
        controller.pause().stop().destroy();
        assertFalse(downloaded.exists());
    }

    @Test
    public void pageOfImagesOpensImagePreviewWithItsThreeImages() throws Exception {
        TestAccounts.loginFreshUser();
        // The link points at a page with images and no video, so the extraction starts the image
        // preview instead.
        Intent preview = extract(open(), "图文 " + server.url + "/files/post.html");

        assertEquals(ExtractPreviewSaveImageActivity.class.getName(), preview.getComponent().getClassName());
        // The "url" extra carries the absolute image URLs in page order.
        ArrayList<String> urls = preview.getStringArrayListExtra("url");
        assertEquals(3, urls.size());
        assertEquals(server.url + "/files/c.png", urls.get(2));
        Activity page = Robolectric.buildActivity(ExtractPreviewSaveImageActivity.class, preview).setup().get();
        // The preview's list shows one item for each URL in the extra.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void shareTextGivesItsLastLinkOrATipWhenItHasNone() throws Exception {
        TestAccounts.loginFreshUser();
        ExtractVideoActivity screen = open();
        // The text is only pasted, and extract is tapped directly: with no link there is no
        // disclaimer, and the tip appears at once.
        paste(screen, "复制这段话打开，没有链接");
        screen.findViewById(R.id.btn_extract).performClick();
        assertEquals("未解析到视频链接", shownText(QMUITipDialog.class));

        // With the video link first and the page link last, the image preview shows that only the
        // last link in the text is used.
        Intent preview = extract(screen, server.url + "/files/clip.mp4 又见 " + server.url + "/files/post.html");
        assertEquals(ExtractPreviewSaveImageActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void platformTabIsSentAsItsPlatformTypeBilibiliAsFive() throws Exception {
        TestAccounts.loginFreshUser();
        ExtractVideoActivity screen = open();
        // missing.mp4 is never written in startServer, so resolving fails and an error dialog
        // reports a result whose parenthesised number is the platform type that was sent.
        String missing = "链接 " + server.url + "/files/missing.mp4";
        tab(screen, "哔哩哔哩");
        agree(screen, missing);
        assertTrue(Screens.waitFor(() -> shownText(QMUIDialog.class), "error dialog").startsWith("视频链接获取结果(5)："));
        // Dismissing matters because shownText returns null for a dialog that is no longer
        // showing, so the next waitFor keeps polling until the second error dialog is up, instead
        // of rereading this one.
        ShadowDialog.getLatestDialog().dismiss();
        // This tab must send type 2, as the next assertion expects.
        tab(screen, "小红书");
        agree(screen, missing);
        assertTrue(Screens.waitFor(() -> shownText(QMUIDialog.class), "error dialog").startsWith("视频链接获取结果(2)："));
    }

    @Test
    public void extractLogAnsweredOtherThan200AsksNoLinkResolving() throws Exception {
        // Logged in on this device, but a user the app server does not know: the log is refused.
        User stranger = new Gson().fromJson(
                "{\"id\":\"unknown-1\",\"username\":\"13900000000\",\"loginType\":\"1\"}", User.class);
        // The user is set directly on the session, with no login, so the app sends an id the
        // server has never issued.
        UserSession.getInstance().setUser(stranger);
        ExtractVideoActivity screen = open();
        agree(screen, "看看这个 " + server.url + "/files/clip.mp4");

        assertEquals("提取失败，请稍后再试或联系客服！",
                Screens.waitFor(() -> shownText(QMUITipDialog.class), "failure tip"));
        // Two simulated seconds let any late screen start or progress dialog appear before the
        // checks that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // getShownDialogs lists the dialogs that have been shown, so this checks that no progress
        // dialog appeared at all.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonProgressDialog));
    }

    // --- helpers ---

    /** Opens the screen the way the tools tab does (from its activity). */
    private static ExtractVideoActivity open() {
        // A bare Activity stands in for the tools tab, giving LAUNCHER a context to start from.
        Activity tools = Robolectric.buildActivity(Activity.class).setup().get();
        ExtractVideoActivity.LAUNCHER.launch(tools);
        // The intent LAUNCHER built is reused below, so whatever it puts in reaches the screen.
        Intent intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(ExtractVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExtractVideoActivity.class, intent).setup().get();
    }

    private static void paste(ExtractVideoActivity screen, String shareText) {
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // btn_paste reads the primary clip into the screen, so the text must be on the clipboard
        // before the tap.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", shareText));
        screen.findViewById(R.id.btn_paste).performClick();
    }

    /** Pastes the text, taps extract and agrees to the disclaimer once its 3 s have passed. */
    private static void agree(ExtractVideoActivity screen, String shareText) throws InterruptedException {
        // Taps on one view less than 400 ms apart (wall clock) are dropped.
        Thread.sleep(450);
        paste(screen, shareText);
        screen.findViewById(R.id.btn_extract).performClick();
        // After the tap on extract, the disclaimer is the newest dialog.
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        View agree = disclaimer.findViewById(R.id.btn_agree);
        // The agree button starts disabled; idling the main looper for 3.1 s of simulated time
        // runs past its 3 s countdown.
        assertFalse(agree.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(agree.isEnabled());
        agree.performClick();
    }

    /** Agrees as above and waits for the screen that the extraction opens. */
    private static Intent extract(ExtractVideoActivity screen, String shareText) throws InterruptedException {
        agree(screen, shareText);
        // Polls until the extraction, which runs off the main thread, starts its preview screen.
        return Screens.waitFor(() -> shadowOf(screen).getNextStartedActivity(), "next screen");
    }

    private static void tab(ExtractVideoActivity screen, String name) {
        // Only the tab views that currently exist as children are searched; each tab's label sits
        // in its R.id.root TextView.
        RecyclerView tabs = screen.findViewById(R.id.platform_list);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.root)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        // A missing label fails the test here, so a renamed tab shows up as an error instead of a
        // click on the wrong tab.
        throw new AssertionError("no tab " + name);
    }

    /** The longest text (the message) of the last dialog of this type shown, or null when it is not showing. */
    private static String shownText(Class<? extends Dialog> type) {
        // reduce((a, b) -> b) keeps the last dialog of the type in the order shown; with none, the
        // result is null.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).orElse(null);
        // A hidden dialog gives null, so a waitFor around this call keeps polling until a new one
        // shows.
        return dialog == null || !dialog.isShowing() ? null : longestText(dialog.getWindow().getDecorView());
    }

    private static String longestText(View view) {
        // Depth-first search: a child's text replaces the current one only when it is strictly
        // longer, so on a tie the first text found is kept.
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = longestText(((ViewGroup) view).getChildAt(i));
                if (child != null && (text == null || child.length() > text.length())) {
                    text = child;
                }
            }
        }
        // Null when the subtree holds no TextView.
        return text;
    }

    private static void image(File file) throws IOException {
        // ffmpeg renders one 64x48 frame of its test pattern; the output format follows the .png
        // extension, -y overwrites an existing file, and -v error keeps the output down to errors.
        Process process = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48",
                "-frames:v", "1", file.getPath()).redirectErrorStream(true).start();
        try {
            // The merged output is read to its end before waitFor, so a full pipe cannot block the
            // process; on a non-zero exit the output becomes the assertion message.
            assertEquals(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8), 0, process.waitFor());
        } catch (InterruptedException e) {
            // An interruption is rethrown as IOException to fit the method's throws clause.
            throw new IOException(e);
        }
    }
}
