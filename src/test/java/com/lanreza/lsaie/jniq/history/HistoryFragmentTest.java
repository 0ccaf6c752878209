/*
 * Drives the history tab of MainActivity under Robolectric. It checks that saved-result records
 * are listed newest first, and that a row tap plays a file or refuses it. It also checks that the
 * info sheet edits, plays or opens a file, and that multi-select deletes the records but leaves
 * the files. Each test first writes VideoHistoryModel rows through LitePal with saved(), then
 * calls openHistoryTab(), which fills controller, fragment and list for the helpers below. Rows
 * are reached through itemView(), which forces a layout pass, and buttons are pressed through
 * click(), which first moves the main looper past the tap window. Started activities, dialogs and
 * toasts are read back from Robolectric's shadows.
 */
package com.lanreza.lsaie.jniq.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.activity.MainActivity;
import com.lanreza.lsaie.jniq.activity.SimplePlayerActivity;
import com.lanreza.lsaie.jniq.activity.VideoEditActivity;
import com.lanreza.lsaie.jniq.adapter.VideoHistoryAdapter;
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel;
import com.lanreza.lsaie.jniq.entity.event.EventBusBean;
import com.lanreza.lsaie.jniq.support.TestMedia;
import com.lanreza.lsaie.jniq.util.FileUtils;
import com.lanreza.lsaie.jniq.util.TimeUtils;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The history tab (MainActivity → tab 1): saved results listed, played, edited, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Toast text expected when an .avi or .wmv record is played, from either the row or the
     * sheet's play button.
     */
    private static final String REFUSED = "由于视频格式版权限制，该视频不支持播放";

    /**
     * Set by openHistoryTab() and closed in closeActivity(); it stays null in a test that fails
     * before opening the tab, hence the null check there.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The HistoryFragment instance found in MainActivity's fragment manager; its view holds the
     * list, edit panel and top-bar button.
     */
    private HistoryFragment fragment;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any activity is built.
        StandInServer.start();
    }

    @Before
    public void clearHistory() {
        // As on a device, the public Movies folder lies under external storage, which the app's
        // FileProvider serves (Robolectric keeps the two apart).
        Path storage = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Removes every stored record so that each test starts from an empty history and sees only
        // the rows it saved.
        LitePal.deleteAll(VideoHistoryModel.class);
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void savedResultsArePlayedEditedOpenedAndDeleted() throws Exception {
        // Saved with offset 1000, so a record saved later with offset 2000 sorts above it.
        File older = saved(TestMedia.video(videoFile("older.mp4"), 1, 160, 120, false), 1000);
        openHistoryTab();
        assertEquals(1, adapter().getData().size());

        // A tool saves a second result and posts 10001, as VideoEdit/VideoResult do.
        File newer = saved(TestMedia.video(videoFile("newer.mp4"), 1, 160, 120, false), 2000);
        EventBus.getDefault().post(new EventBusBean(10001));
        idle();
        // Offsets 2000 and 1000 give times 1_700_000_002_000 and 1_700_000_001_000, so the newer
        // file is listed first once the event makes the fragment reload.
        assertEquals(paths(newer, older), listedPaths());

        // Row 0 is now the newer file, so the player gets its name as title and its full path as
        // rawId.
        itemView(0).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimplePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("newer.mp4", play.getStringExtra("title"));
        assertEquals(newer.getPath(), play.getStringExtra("rawId"));
        try (ActivityController<SimplePlayerActivity> player = Robolectric.buildActivity(SimplePlayerActivity.class, play).setup()) {
            // The player building fully and not finishing shows that it accepted the intent for a
            // playable mp4.
            assertFalse(player.get().isFinishing());
        }

        // Row 1 is the older file; the sheet shows its path after the fixed label.
        FileInfoDialogTestViews sheet = openInfo(1);
        assertEquals("文件地址：" + older.getPath(), sheet.text(R.id.tv_file_path));
        sheet.click(R.id.tv_edit);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(older.getPath(), edit.getStringExtra("path"));
        // Choosing edit also dismisses the sheet.
        assertFalse(sheet.dialog.isShowing());

        openInfo(1).click(R.id.tv_open_file);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The app starts a chooser, so the real view intent is the one wrapped in EXTRA_INTENT.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        // A content scheme means the file was shared through the FileProvider, which works only
        // because clearHistory points external storage at a folder the provider serves.
        assertEquals("content", open.getData().getScheme());

        // The top-bar button enters multi-select, then both rows are checked and deleted, and the
        // confirm dialog's right button accepts.
        click(topBarButton());
        click(child(0, R.id.chkVideo));
        click(child(1, R.id.chkVideo));
        click(fragment.requireView().findViewById(R.id.tvDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除选中记录吗？", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        click(confirm.findViewById(R.id.tvRightBtn));

        assertTrue(adapter().getData().isEmpty());
        assertTrue(LitePal.findAll(VideoHistoryModel.class).isEmpty());
        // Only the records go; the saved files stay.
        assertTrue(older.exists() && newer.exists());
    }

    @Test
    public void newestSavedComesFirstWhateverTheOrderOfSaving() throws Exception {
        // Only paths are built here and no file is written, since the test checks ordering and
        // nothing is played.
        File middle = saved(videoFile("middle.mp4"), 2000);
        File newest = saved(videoFile("newest.mp4"), 3000);
        File oldest = saved(videoFile("oldest.mp4"), 1000);
        openHistoryTab();
        // The list follows the save time, not the insert order: 3000, 2000, then 1000.
        assertEquals(paths(newest, middle, oldest), listedPaths());
    }

    @Test
    public void multiSelectStateFollowsTheChecks() throws Exception {
        saved(TestMedia.video(videoFile("one.mp4"), 1, 160, 120, false), 1000);
        saved(TestMedia.video(videoFile("two.mp4"), 1, 160, 120, false), 2000);
        openHistoryTab();
        View editPanel = fragment.requireView().findViewById(R.id.view_edit);
        TextView selectAll = fragment.requireView().findViewById(R.id.tvSelectAll);
        View delete = fragment.requireView().findViewById(R.id.tvDelete);
        TextView multi = topBarButton();

        click(multi);
        assertEquals(View.VISIBLE, editPanel.getVisibility());
        assertEquals("取消多选", multi.getText().toString());
        // Entering multi-select shows each row's checkbox; delete stays hidden until something is
        // checked.
        assertEquals(View.VISIBLE, child(0, R.id.cb_select).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());

        // In multi-select a row tap plays nothing.
        itemView(0).performClick();
        // A null next activity proves that the tap in multi-select started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Checking one of two rows shows delete and selects the checkbox, but select-all keeps its
        // first label, which switches only when every row is checked.
        click(child(0, R.id.chkVideo));
        assertEquals("全选", selectAll.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(child(0, R.id.cb_select).isSelected());
        click(child(1, R.id.chkVideo));
        assertEquals("取消全选", selectAll.getText().toString());
        // Unchecking row 0 again returns select-all to its first label and clears that checkbox.
        click(child(0, R.id.chkVideo));
        assertEquals("全选", selectAll.getText().toString());
        assertFalse(child(0, R.id.cb_select).isSelected());

        // Select-all checks every row; a second press clears the whole selection and hides delete
        // again.
        click(selectAll);
        assertEquals("取消全选", selectAll.getText().toString());
        assertTrue(child(0, R.id.cb_select).isSelected() && child(1, R.id.cb_select).isSelected());
        click(selectAll);
        assertEquals("全选", selectAll.getText().toString());
        assertTrue(adapter().getSelectedPositions().isEmpty());
        assertEquals(View.GONE, delete.getVisibility());

        Thread.sleep(450); // the multi-select button's debounce reads the real clock
        // Leaving multi-select hides the edit panel and the checkboxes and restores the button's
        // first label.
        click(multi);
        assertEquals(View.GONE, editPanel.getVisibility());
        assertEquals("多选", multi.getText().toString());
        assertEquals(View.GONE, child(0, R.id.cb_select).getVisibility());
    }

    @Test
    public void rowOfDeletedFileIsOfferedForRemoval() throws Exception {
        File gone = saved(TestMedia.video(videoFile("gone.mp4"), 1, 160, 120, false), 1000);
        openHistoryTab();
        // The file is removed after the list is built, so the row still shows a record whose file
        // no longer exists.
        assertTrue(gone.delete());

        itemView(0).performClick();
        // Instead of starting the player, the tap opens a dialog offering to remove the record.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("文件已被删除，是否删除该条记录？", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        // The left button declines, so the record stays in the database.
        click(confirm.findViewById(R.id.tvLeftBtn));
        assertEquals(1, LitePal.findAll(VideoHistoryModel.class).size());

        // For a missing file the info icon also opens a confirm dialog rather than the sheet, and
        // its right button removes the record.
        click(child(0, R.id.imgInfo));
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除记录", ((TextView) confirm.findViewById(R.id.tvRightBtn)).getText().toString());
        click(confirm.findViewById(R.id.tvRightBtn));
        assertTrue(adapter().getData().isEmpty());
        assertTrue(LitePal.findAll(VideoHistoryModel.class).isEmpty());
    }

    @Test
    public void wmvAndAviAreRefusedByRowAndSheet() throws Exception {
        saved(TestMedia.video(videoFile("clip.avi"), 1, 160, 120, false), 1000);
        saved(TestMedia.video(videoFile("clip.wmv"), 1, 160, 120, false), 2000);
        openHistoryTab();
        for (int position = 0; position < 2; position++) {
            // Reset before each tap so that the latest toast can only come from that tap.
            ShadowToast.reset();
            itemView(position).performClick();
            assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            // Positions 0 and 1 cover both the .wmv and the .avi record (newest first), through
            // the row and through the sheet.
            openInfo(position).click(R.id.tv_play);
            assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** A file in the app's video folder, where the tools save their results. */
    private static File videoFile(String name) {
        // The folder comes from App.getInstance().getVideoPath(); TestMedia writes into it when a
        // test needs real content.
        return new File(App.getInstance().getVideoPath(), name);
    }

    /** Records a saved result the way the tools do, with its save time offset by {@code at} ms. */
    private static File saved(File file, long at) {
        VideoHistoryModel model = new VideoHistoryModel(file.getPath());
        // A fixed base plus the offset keeps the order of records known, e.g. offset 2000 gives
        // 1_700_000_002_000.
        model.setTime(1_700_000_000_000L + at);
        model.setTimeDesc(TimeUtils.transferLongToString(model.getTime()));
        model.setSize(FileUtils.getFileSize(file.getPath()));
        model.setSizeDesc(FileUtils.convertFileSize(model.getSize()));
        // save() returns false if LitePal could not insert the row, so a failed insert stops the
        // test here.
        assertTrue(model.save());
        return file;
    }

    private void openHistoryTab() {
        // setup() drives MainActivity through create, start and resume before the tab is chosen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        QMUITabSegment tabs = controller.get().findViewById(R.id.tab_segment);
        tabs.selectTab(1);
        // Lets the pager switch pages and attach the fragment before the fragment manager is
        // searched.
        idle();
        // The loop keeps the last HistoryFragment found; the assertion below fails if none is
        // attached.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) {
                fragment = (HistoryFragment) f;
            }
        }
        assertNotNull(fragment);
        list = fragment.requireView().findViewById(R.id.history_list);
        // Confirms that the pager really moved to page 1 and not only the tab strip.
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    private VideoHistoryAdapter adapter() {
        return (VideoHistoryAdapter) list.getAdapter();
    }

    private List<String> listedPaths() {
        List<String> paths = new ArrayList<>();
        for (VideoHistoryModel model : adapter().getData()) {
            paths.add(model.getVideoLocalPath());
        }
        return paths;
    }

    private static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }

    private View itemView(int position) {
        idle();
        // A RecyclerView creates row holders only during layout, so it is measured and laid out at
        // an exact 1080 by 1920 before a holder is asked for; without this
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View child(int position, int id) {
        return itemView(position).findViewById(id);
    }

    private TextView topBarButton() {
        return fragment.requireView().findViewById(R.id.topbar_right_button);
    }

    private FileInfoDialogTestViews openInfo(int position) {
        // Each call taps the info icon and wraps whichever dialog is now the latest.
        click(child(position, R.id.imgInfo));
        return new FileInfoDialogTestViews(ShadowDialog.getLatestDialog());
    }

    /** Clicks as a user would, after the 400 ms tap window of the debounced buttons. */
    private static void click(View view) {
        // Moving the looper 500 ms puts the click outside the 400 ms window; performClick returns
        // true only when a click listener is set, so an unwired button fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(view.performClick());
        // Runs the work the click posted, such as dialogs and list updates, before the test reads
        // the views.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the info sheet's dialog and fails at once if it is not showing.
     */
    private static final class FileInfoDialogTestViews {
        final Dialog dialog;

        FileInfoDialogTestViews(Dialog dialog) {
            this.dialog = dialog;
            assertTrue(dialog.isShowing());
        }

        String text(int id) {
            return ((TextView) dialog.findViewById(id)).getText().toString();
        }

        void click(int id) {
            // Goes through the outer click so that sheet buttons get the same looper advance and
            // listener check.
            HistoryFragmentTest.click(dialog.findViewById(id));
        }
    }
}
