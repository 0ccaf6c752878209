/*
 * Runs the video tools the way a user reaches them. A tap in MainActivity's tools tab starts
 * MediaPickerActivity, pickInTools answers with a MediaModel for a video made by TestMedia, and
 * the editor, hub or result screen started then is opened and driven with taps, drags and dialog
 * buttons. Outputs are checked with TestMedia's probe, duration and psnr helpers. Every screen
 * opened through open or mainActivity is recorded in controllers and closed after each test, and
 * hub keeps the edit hub for the tests whose editor it opens. Work that finishes off the main
 * thread is met by await, which idles the main looper and polls for up to 60 s.
 */
package com.lanreza.lsaie.jniq.activity;

import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel;
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginIndexActivity;
import com.lanreza.lsaie.jniq.support.TestMedia;
import com.lanreza.lsaie.jniq.util.VideoUtils;
import com.lanreza.lsaie.jniq.view.SpeedView;
import com.zendarel.media.picker.MediaPickerActivity;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The video tools as the tools tab starts them (picker request code → editor → ffmpeg), on videos the test
 * makes, checked with ffprobe; the screen is large (xxhdpi) so view pixels differ from video pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VideoToolsTest {

    /**
     * A fresh folder for each test; it holds the generated videos and the path of the unreadable
     * one.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by open and mainActivity; closeActivities closes these after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** The edit hub that a cut, speed, eraser or watermark tool opened. */
    private VideoEditActivity hub;

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            StandInServer.start();
        } catch (BindException e) {
            // Already serving from this JVM's other sandbox (the native-graphics test runs in its own).
        }
    }

    @After
    public void closeActivities() {
        // Reversed, so screens are closed before the screens that opened them.
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    // ------------------------------------------------------------------ one test per tool

    @Test
    public void cutKeepsTheSpanBetweenTheHandles() throws Exception {
        // Five seconds, so the kept span can be checked against a known source time.
        File src = video("cut.mp4", 5, true);
        VideoCutActivity cut = editorFromHub(R.id.btn_cut, src, VideoCutActivity.class);
        View left = cut.findViewById(R.id.left_image);
        View right = cut.findViewById(R.id.right_image);
        // The frame strip runs between the handles' outer edges.
        float track = right.getX() - left.getWidth();
        // From a track of length t, the left handle moves right by 0.2t and the right handle moves
        // left by 0.4t, leaving the middle 40%: of 5 s, that is 2 s running from 1 s to 3 s. The
        // +1 pushes each handle just past the rounding.
        drag(left, track * 0.2f + 1, 0);
        drag(right, -track * 0.4f + 1, 0);
        click(cut, R.id.confirm_tv);
        await(cut::isFinishing);

        // Once the cut editor closes, the hub plays the cut file, a new file and not the source.
        File out = playing(hub);
        assertNotEquals(src, out);
        assertEquals(2.0, TestMedia.duration(out), 0.1);
        // The output's first frame must match the source at 1.0 s, where the left handle was left.
        assertTrue(TestMedia.psnr(out, 0, src, 1.0, null) > 40);
    }

    @Test
    public void speedRefusesOneXAndDoublesAtTwoX() throws Exception {
        File src = video("speed.mp4", 2, true);
        VideoSpeedActivity speed = editorFromHub(R.id.btn_speed, src, VideoSpeedActivity.class);
        // Confirming while still at 1x gives a tip and keeps the editor open.
        click(speed, R.id.shape_selectable_round);
        assertEquals("未调整速度", dialogText());
        assertFalse(speed.isFinishing());

        // Released past the 2x tick, nearer to it than to 4x.
        assertEquals(3, chooseSpeed(speed, 0.33f));
        click(speed, R.id.shape_selectable_round);
        await(speed::isFinishing);
        File out = playing(hub);
        // The container and the stream each last 1 s: the second duration line from probe belongs
        // to the second stream, the audio one, so the sound was sped up as well.
        assertEquals(1.0, TestMedia.duration(out), 0.1);
        assertEquals(1.0, Double.parseDouble(TestMedia.probe(out, "stream=duration").split("\n")[1]), 0.1);
    }

    @Test
    public void eraserBlursTheDraggedRectangleInVideoPixels() throws Exception {
        File src = video("logo.mp4", 2, true);
        VideoEraserActivity eraser = editorFromHub(R.id.btn_eraser, src, VideoEraserActivity.class);
        View area = eraser.findViewById(R.id.eraser);
        // The erase area keeps the video's 16:9 shape within 0.02 but is wider than 320 px, so any
        // rectangle drawn on it has to be scaled into video pixels.
        assertEquals(320f / 180f, (float) area.getWidth() / area.getHeight(), 0.02f);
        assertTrue(area.getWidth() > 320);

        // Moving by (0, 0) selects nothing, and saving then gives a tip instead of a blur.
        drag(area, area.getWidth() * 0.25f, area.getHeight() * 0.25f, 0, 0);
        click(eraser, R.id.icon_temp);
        assertEquals("未选择水印区域", dialogText());

        // From the middle of the lower right quarter to past the picture's corner, where watermarks sit.
        drag(area, area.getWidth() * 0.75f, area.getHeight() * 0.75f, area.getWidth() * 0.5f, area.getHeight() * 0.5f);
        // This drag runs from 75% to 125% of the view. In video pixels that is from (240, 135) to
        // past (320, 180), clipped at the picture's edge.
        click(eraser, R.id.icon_temp);
        await(eraser::isFinishing);
        File out = playing(hub);
        // The box 70x40 at (247, 137) lies inside the blurred area, so it differs strongly from
        // the source; the 200x120 box at the origin lies outside it and stays close.
        assertTrue(TestMedia.psnr(out, 0.5, src, 0.5, "70:40:247:137") < 25);
        assertTrue(TestMedia.psnr(out, 0.5, src, 0.5, "200:120:0:0") > 35);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkOverlaysTheDrawing() throws Exception {
        File src = video("mark.mp4", 2, true);
        VideoWatermarkActivity mark = editorFromHub(R.id.btn_watermark, src, VideoWatermarkActivity.class);
        View pad = mark.findViewById(R.id.gsView);
        // The pad is drawn once into an offscreen bitmap, as the screen would draw it before a
        // finger touches it.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        // A white line across the middle of the picture, drawn through the layers above the pad as a finger would.
        drag((View) pad.getParent(), pad.getLeft() + pad.getWidth() * 0.1f, pad.getTop() + pad.getHeight() * 0.5f,
                pad.getWidth() * 0.8f, 0);
        // Saving asks whether to apply the drawing; the check below reads that question, and the
        // helper after it taps the confirm button.
        click(mark, R.id.top_save);
        assertTrue(dialogText().startsWith("是否应用当前涂鸦"));
        clickDialogAction("确定");
        await(mark::isFinishing);

        File out = playing(hub);
        // The watermark keeps the picture at 320x180; blank lines in probe's output are collapsed
        // before the comparison.
        assertEquals("320\n180", TestMedia.probe(out, "stream=width,height").replace("\n\n", "\n").trim());
        // The stroke runs from 10% to 90% of the width at half height, roughly x 32..288 and y 90
        // in video pixels, so the 200x2 band at (60, 89) lies on it.
        assertTrue(TestMedia.psnr(out, 0.5, src, 0.5, "200:2:60:89") < 20);
        // The top 40 rows, far from the stroke, stay near the source.
        assertTrue(TestMedia.psnr(out, 0.5, src, 0.5, "320:40:0:0") > 35);
    }

    @Test
    public void editHubReversesAndItsSaveAsksForLogin() throws Exception {
        File src = video("reverse.mp4", 2, true);
        // The edit button opens the hub itself after the pick, with no editor in between.
        VideoEditActivity edit = pickInTools(R.id.btn_edit, src, VideoEditActivity.class);
        // The first entry of the hub's list is the action this test expects to reverse the video.
        itemView(edit.findViewById(R.id.rv_video), 0).performClick();
        // Waits until the player is given a file other than the source.
        await(() -> !playing(edit).equals(src));

        File out = playing(edit);
        assertEquals(TestMedia.duration(src), TestMedia.duration(out), 0.1);
        // Reversed: the output's first frame is over 10 dB closer to the source at 1.96 s, its
        // end, than to the source at 0 s.
        assertTrue(TestMedia.psnr(out, 0, src, 1.96, null) > TestMedia.psnr(out, 0, src, 0, null) + 10);

        // Saving from the hub asks for login here, and nothing lands in the video folder.
        click(edit, R.id.save);
        nextStarted(LoginIndexActivity.class);
        assertEquals(0, savedVideos().length);
    }

    @Test
    public void compressScalesToEvenSizeWithTheChosenCrfAndTheFirstSaveIsFree() throws Exception {
        File src = video("compress.mp4", 2, true);
        VideoCompressActivity compress = pickInTools(R.id.btn_compress, src, VideoCompressActivity.class);
        ((SeekBar) compress.findViewById(R.id.progressBar)).setProgress(15);
        // The third scale entry is 25%, as the check below works out.
        itemView(compress.findViewById(R.id.listView), 2).performClick();
        click(compress, R.id.topbar_right_button);

        Intent result = awaitStarted(VideoResultActivity.class);
        assertEquals("VideoCompress", result.getStringExtra("type"));
        File out = new File(result.getStringExtra("path"));
        // 25% of 320x180 is 80x45; odd sizes are bumped to the next even one.
        assertEquals("80\n46", TestMedia.probe(out, "stream=width,height").replace("\n\n", "\n").trim());
        // The encoder's settings string is stored in the file; decoding as ISO-8859-1 maps each
        // byte to one char, so contains can search the binary data.
        assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1).contains("crf=38.0"));

        VideoResultActivity save = open(VideoResultActivity.class, result);
        // This first compress save is free, so it saves and finishes with no login.
        click(save, R.id.btn_redo);
        await(save::isFinishing);
        // The saved file moves into the app's video folder under the same name, which leaves the
        // temporary output gone, and one history row records it.
        File saved = new File(App.getInstance().getVideoPath(), out.getName());
        assertTrue(saved.isFile());
        assertFalse(out.exists());
        assertEquals(1, LitePal.where("videoLocalPath = ?", saved.getPath()).find(VideoHistoryModel.class).size());
        // Hands the result screen's result code back to the compress screen, which then finishes.
        shadowOf(compress).receiveResult(result, shadowOf(save).getResultCode(), null);
        assertTrue(compress.isFinishing());
    }

    @Test
    public void convertRemuxesIntoTheChosenContainerAndPreviewsTheSource() throws Exception {
        File src = video("convert.mp4", 2, true);
        VideoConvertActivity convert = pickInTools(R.id.btn_convert, src, VideoConvertActivity.class);
        // The second format entry is the one that gives .avi.
        itemView(convert.findViewById(R.id.listView), 1).performClick();
        click(convert, R.id.selector_top_bar);

        Intent result = awaitStarted(VideoResultActivity.class);
        assertEquals("VideoConvert", result.getStringExtra("type"));
        // "playPath" is the source, so the result screen previews the original while "path" holds
        // the converted file.
        assertEquals(src.getPath(), result.getStringExtra("playPath"));
        File out = new File(result.getStringExtra("path"));
        assertTrue(out.getName().endsWith(".avi"));
        assertEquals("avi", TestMedia.probe(out, "format=format_name"));
        assertEquals(2.0, TestMedia.duration(out), 0.1);
        assertEquals(src, playing(open(VideoResultActivity.class, result)));
        // A rotation recreates the screen; the converted file stays for the new one to save.
        controllers.get(controllers.size() - 1).recreate();
        assertTrue(out.isFile());
    }

    @Test
    public void audioIsExtractedToMp3InTheMusicFolder() throws Exception {
        File src = video("audio.mp4", 2, true);
        // The audio tool opens no screen and reports through a dialog instead.
        pickInTools(R.id.btn_audio, src, null);
        await(() -> dialogText().startsWith("提取成功"));
        // Only the one extracted mp3 may be in the music folder.
        File[] mp3 = new File(App.getInstance().getAudioPath()).listFiles();
        assertEquals(1, mp3.length);
        assertEquals("mp3", TestMedia.probe(mp3[0], "stream=codec_name"));
        assertEquals(2.0, TestMedia.duration(mp3[0]), 0.1);
    }

    // ------------------------------------------------------------------ rules the tools rest on

    @Test
    public void quarterAndFourTimesSpeedChainTwoAtempoStages() throws Exception {
        File src = video("fast.mp4", 1, true);
        // The knob moved to the left end picks 0.25x (4 s), to the right end 4x (0.25 s).
        for (int index : new int[] {0, 4}) {
            // Started straight from a host screen, with no picker and no hub.
            VideoSpeedActivity.Companion.start(host(), model(src), false);
            VideoSpeedActivity speed = open(VideoSpeedActivity.class);
            // From 49% of the width, -0.5 and +0.6 of the width run past either end, so the knob
            // settles on the end tick.
            assertEquals(index, chooseSpeed(speed, index == 0 ? -0.5f : 0.6f));
            click(speed, R.id.shape_selectable_round);
            File out = new File(awaitStarted(VideoResultActivity.class).getStringExtra("path"));
            double expected = index == 0 ? 4.0 : 0.25;
            // probe prints codec_type and duration for each stream, one value per line, video
            // stream first.
            String[] streams = TestMedia.probe(out, "stream=codec_type,duration").split("\n");
            assertEquals("video", streams[0]);
            // The last video frame keeps its length, so the video stream may run a frame or two longer.
            assertEquals(expected, Double.parseDouble(streams[1]), 0.15);
            assertEquals("audio", streams[2]);
            // The audio must match more tightly than the video, whose last frame may add a frame
            // or two.
            assertEquals(expected, Double.parseDouble(streams[3]), 0.05);
        }
    }

    @Test
    public void framesOfAVideoThatCannotBeReadEndWithoutAnyFrame() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.mp4");
        // The platform's reader refuses a file that is not there.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(missing)), new IllegalArgumentException());
        // Counted down only by loadOver; the 10 s await below fails if the end is never reported.
        CountDownLatch over = new CountDownLatch(1);
        // Ten frames are asked for; with the file unreadable, no frame is expected, but loadOver
        // must still run.
        VideoUtils.getCoverData(missing.getPath(), 10, new VideoUtils.FrameCallback() {
            @Override
            public void loadItemFrame(Bitmap frame) {
            }

            @Override
            public void loadOver() {
                over.countDown();
            }
        });
        assertTrue(over.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void videoWithoutSoundEndsInTheErrorDialogForSpeedAndAudio() throws Exception {
        File src = video("silent.mp4", 1, false);
        // A silent source, so the speed change has no audio stream to work on.
        VideoSpeedActivity.Companion.start(host(), model(src), true);
        VideoSpeedActivity speed = open(VideoSpeedActivity.class);
        chooseSpeed(speed, 0.2f);
        click(speed, R.id.shape_selectable_round);
        // Ends in a dialog with a confirm button, and the editor stays open.
        await(() -> dialogText().contains("确定"));
        assertFalse(speed.isFinishing());

        pickInTools(R.id.btn_audio, src, null);
        await(() -> dialogText().contains("确定"));
        assertFalse(dialogText().startsWith("提取成功"));
        // Extraction from the silent file leaves the music folder empty.
        assertEquals(0, new File(App.getInstance().getAudioPath()).listFiles().length);
    }

    @Test
    public void freeUseIsSpentPerToolThenLoginIsAsked() throws Exception {
        // The first compression is free and goes straight to the picker.
        click(mainActivity(), R.id.btn_compress);
        nextStarted(MediaPickerActivity.class);

        // The app is opened again: the free compression is spent, the free conversion is not.
        MainActivity again = mainActivity();
        click(again, R.id.btn_compress);
        nextStarted(LoginIndexActivity.class);
        click(again, R.id.btn_convert);
        nextStarted(MediaPickerActivity.class);
    }

    @Test
    public void firstSaveOfEachTypeIsFreeLaterOnesAskForLogin() throws Exception {
        Activity context = host();
        // createIntent takes the file path, the preview path (empty here) and the tool type; the
        // free save is counted per type.
        VideoResultActivity first = open(VideoResultActivity.class, VideoResultActivity.Launcher.createIntent(
                context, video("one.mp4", 1, false).getPath(), "", "VideoCompress"));
        click(first, R.id.btn_redo);
        await(first::isFinishing);
        assertEquals(1, savedVideos().length);

        VideoResultActivity second = open(VideoResultActivity.class, VideoResultActivity.Launcher.createIntent(
                context, video("two.mp4", 1, false).getPath(), "", "VideoCompress"));
        click(second, R.id.btn_redo);
        // A second compress save asks for login, and the folder count stays at 1.
        nextStarted(LoginIndexActivity.class);
        assertEquals(1, savedVideos().length);

        VideoResultActivity other = open(VideoResultActivity.class, VideoResultActivity.Launcher.createIntent(
                context, video("three.mp4", 1, false).getPath(), "", "VideoConvert"));
        click(other, R.id.btn_redo);
        await(other::isFinishing);
        // A convert save is still free, so a second file is saved.
        assertEquals(2, savedVideos().length);
    }

    // ------------------------------------------------------------------ the picker's read permission

    @Test
    public void pickerInLandscapeAsksForItsPermissionThroughTheDialog() {
        // Landscape qualifiers apply to the next screen built, so the picker opens in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        MediaPickerActivity picker = picker();
        assertTrue(dialogText().contains("用于读取手机中的视频"));
        clickDialogAction("前往授权");
        // Tapping the dialog's button starts a permission request, which Robolectric records as a
        // start for result.
        assertNotNull(shadowOf(picker).getNextStartedActivityForResult());
    }

    @Test
    public void pickerPermissionPopupGoesWhenTheRequestEndsAtOnce() {
        MediaPickerActivity picker = picker();
        // Refused for good: the request ends before the popup's 300 ms have passed.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {READ_MEDIA_VIDEO})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PERMISSION_DENIED}));
        // A full simulated second runs past the popup's 300 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(popup != null && popup.isShowing());
    }

    private MediaPickerActivity picker() {
        // The picker is asked for videos only, so the permission it asks for is the video read
        // permission.
        return open(MediaPickerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class)
                .putExtra(MediaPickerActivity.EXTRA_PARAMETER, new MediaPickerParameter().video()));
    }

    // ------------------------------------------------------------------ helpers

    /** A test video at 320x180 that the platform's metadata reader (MediaMetadataRetriever) knows. */
    private File video(String name, int seconds, boolean audio) throws IOException {
        File file = TestMedia.video(tmp.newFile(name), seconds, 320, 180, audio);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        // Robolectric's metadata reader returns only the values registered for a source, so width,
        // height and duration (rounded to ms) are added by hand to match the file.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(TestMedia.duration(file) * 1000)));
        return file;
    }

    /** The picker's entry for the file, as it reads it from the media store. */
    private static MediaModel model(File file) throws IOException {
        // Size and duration match what video registered, so the tools read the same values from
        // the model as from the metadata.
        return new MediaModel(1, 2, file.getPath(), file.getName(), 320, 180,
                Math.round(TestMedia.duration(file) * 1000), file.length(), file.lastModified());
    }

    /** A screen to start others from, as the editors are started from the edit hub. */
    private Activity host() {
        return open(Activity.class, new Intent());
    }

    private MainActivity mainActivity() {
        // Each MainActivity is recorded so that it is closed after the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Taps the tool in the tools tab, answers its picker request with the file, and opens the screen the tab
     * starts then (null: none is expected).
     */
    private <T extends Activity> T pickInTools(int tool, File file, Class<T> screen) throws IOException {
        MainActivity main = mainActivity();
        click(main, tool);
        Intent request = nextStarted(MediaPickerActivity.class);
        // The request code that the tool put into the picker parameter is echoed back in the
        // result, which lets MainActivity route the picked file to that tool.
        MediaPickerParameter parameter = request.getParcelableExtra(MediaPickerActivity.EXTRA_PARAMETER);
        ArrayList<MediaModel> picked = new ArrayList<>(Collections.singletonList(model(file)));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, parameter.getRequestCode())
                .putParcelableArrayListExtra(MediaPickerActivity.EXTRA_RESULT, picked));
        idle();
        // With a null class, only the pick is done, for tools that open no screen.
        return screen == null ? null : open(screen);
    }

    /** The edit hub opened by the tool with the file, and the editor that the hub opens for that tool. */
    private <T extends Activity> T editorFromHub(int tool, File file, Class<T> editor) throws IOException {
        // The hub is kept in the field, because the tests read the hub's player after the editor
        // closes.
        hub = pickInTools(tool, file, VideoEditActivity.class);
        return open(editor);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, awaitStarted(screen));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the controller is recorded for closing.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static Intent nextStarted(Class<?> screen) {
        // Reads from the application's shadow, so a start made by any screen is seen, and each
        // call consumes one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen started, waiting for work on other threads (ffmpeg, metadata) to start it. */
    private static Intent awaitStarted(Class<?> screen) {
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it polled.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void await(BooleanSupplier condition) {
        // A 60 s wall-clock limit for ffmpeg and the other background work.
        long end = System.nanoTime() + 60_000_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                // A real sleep gives the background threads time between looper idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with its resource name; performClick also has to return true,
        // meaning a listener ran.
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        idle();
    }

    private static View itemView(RecyclerView list, int position) {
        idle();
        // A holder that is not yet bound means the list has not been laid out, so it is measured
        // and laid out at 1080 wide and up to 1920 tall.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger put down on the view and moved by (dx, dy) in the view's own coordinates. */
    private static void drag(View view, float dx, float dy) {
        drag(view, 0, 0, dx, dy);
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // All three events share one down time and follow 10 ms apart; coordinates are in the
        // view's own space.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Drags the speed knob from 1x by {@code move} of the scale's width; returns the index it settles on. */
    private static int chooseSpeed(Activity speed, float move) {
        SpeedView scale = speed.findViewById(R.id.sp_view);
        // Drawn once, as on screen, so the knob sits on its tick.
        scale.draw(new Canvas(Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888)));
        // The knob sits 11 dp down; at xxhdpi, density 3, that is 33 px.
        float knobY = 11 * scale.getResources().getDisplayMetrics().density;
        // The drag starts at 49% of the width, where the 1x knob rests.
        drag(scale, scale.getWidth() * 0.49f, knobY, scale.getWidth() * move, 0);
        return scale.getCheckIndex();
    }

    /** The file the screen's player was last given. */
    private static File playing(Activity screen) {
        // The shadow keeps the last path the VideoView was given.
        return new File(shadowOf((VideoView) screen.findViewById(R.id.video)).getVideoPath());
    }

    private static File[] savedVideos() {
        return new File(App.getInstance().getVideoPath()).listFiles();
    }

    /** All texts of the dialog shown last, joined by newlines. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, an empty string is returned, so the startsWith and contains calls never
        // meet null.
        if (dialog == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), text);
        // Trimmed to drop the newline left after the last text.
        return text.toString().trim();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void clickDialogAction(String label) {
        View action = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, action);
        assertTrue(action.performClick());
        idle();
    }

    private static View findText(View view, String label) {
        // contentEquals compares the label with any CharSequence, styled text included.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in the subtree carries exactly this label.
        return null;
    }
}
