/*
 * End-to-end Robolectric tests of text extraction, from speech in video and audio files and from
 * printed lines in images. Each runs through the app's ExtractText class and preview screens
 * against a local HTTP server and ends on the result screen or a dialog. Test media is made on the
 * fly with ffmpeg and espeak-ng in a folder the server serves, and recognition records are read
 * back through LitePal. Helpers log in a fresh user, buy VIP where a test needs it, open preview
 * screens the way the app opens them and read the last dialog's message. One server is shared by
 * every test, and each test writes files under names of its own.
 */
package com.lanreza.lsaie.jniq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.base.ExtractText;
import com.lanreza.lsaie.jniq.entity.ToTextRecordModel;
import com.lanreza.lsaie.jniq.loginAndVip.model.User;
import com.lanreza.lsaie.jniq.manager.UserSession;
import com.lanreza.lsaie.jniq.support.Screens;
import com.lanreza.lsaie.jniq.support.TestAccounts;
import com.lanreza.lsaie.jniq.support.TestMedia;
import com.tencent.cloud.qcloudasrsdk.filerecognize.FlashRecognizer;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.FlashRecognizeParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import okio.Buffer;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;
import standin.BillingApi;
import standin.StandInServer;

/**
 * Speech-to-text (Tencent-style flash and task recognition over the stand-in's pocketsphinx) and
 * OCR (Baidu-style over the stand-in's tesseract), both ending in ExtractVideoTxtActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractTextTest {
    /**
     * Spoken into every generated video, and heardMostOf accepts a text that contains at least
     * three of its four words.
     */
    private static final String SPEECH = "the quick brown fox";
    /**
     * The exact dialog message for audio over 5 hours or over 512 MB, and both refusals in the
     * long-audio test compare with it.
     */
    private static final String REFUSAL = "请选择时长不能长于5小时且文件大小不超过512MB的音频文件";
    private static StandInServer server;
    /**
     * Served at server.url + "/files/", e.g. lines.png written here is fetched from server.url +
     * "/files/lines.png".
     */
    private static File media;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        media = new File(server.dataDir, "files");
        media.mkdirs();
    }

    @Test
    public void speechOfAVideoIsShownEditableAndCopied() throws Exception {
        buyVip(TestAccounts.loginFreshUser());
        Activity page = preview(speechVideo("fox.mp4"));

        page.findViewById(R.id.priceText).performClick();
        Activity result = Screens.next(page);

        assertEquals(ExtractVideoTxtActivity.class, result.getClass());
        EditText text = result.findViewById(R.id.et_input);
        // Recognition is inexact, so the check asks for most of the words rather than the exact
        // sentence.
        assertTrue(text.getText() + " lacks the words", heardMostOf(text.getText().toString()));
        text.setText(text.getText() + " (edited)");
        result.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the edited text, so the copy button reads the field as it is
        // now, not the text recognition first put there.
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void printedLinesOfAnImageAreShownLineByLine() throws Exception {
        TestAccounts.loginFreshUser();
        File image = new File(media, "lines.png");
        // A 480x160 white image with two lines of 40-pixel text at y 30 and y 95, far enough apart
        // not to overlap.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=480x160", "-frames:v", "1", "-vf",
                "drawtext=text='HELLO WORLD':fontsize=40:x=30:y=30,drawtext=text='GOOD MORNING':fontsize=40:x=30:y=95", image.getPath());
        Activity page = imagePreview(server.url + "/files/lines.png");

        page.findViewById(R.id.save_title_text).performClick();
        Activity result = Screens.next(page);

        String text = ((EditText) result.findViewById(R.id.et_input)).getText().toString();
        // Trimming and upper-casing leave only the words and the line break to compare, and the
        // break shows the two lines stay separate.
        assertEquals("HELLO WORLD\nGOOD MORNING", text.trim().toUpperCase(Locale.ROOT));
    }

    /** The open button opens the image each time, also once an earlier press has saved it. */
    @Test
    public void openButtonOpensTheSavedImageAgain() throws Exception {
        buyVip(TestAccounts.loginFreshUser());
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64", "-frames:v", "1",
                new File(media, "blue.png").getPath());
        // As on a device, the public picture folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Activity page = imagePreview(server.url + "/files/blue.png");
        for (int press = 0; press < 2; press++) {
            // Taps on one view less than 400 ms apart (wall clock) are dropped.
            Thread.sleep(450);
            page.findViewById(R.id.save_footer_text).performClick();
            // getNextStartedActivity removes the intent it returns, so the second round can only
            // pass on an intent started by the second press.
            Intent open = Screens.waitFor(() -> shadowOf(page).getNextStartedActivity(), "the image to open");
            // The started intent wraps an ACTION_VIEW intent in EXTRA_INTENT, the way a chooser
            // intent does.
            assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
    }

    /** A file over 5 MB that is no image is refused with the size rule, as an image too large to shrink. */
    @Test
    public void largeFileThatIsNoImageGetsTheSizeRule() throws Exception {
        TestAccounts.loginFreshUser();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image decodes to null
        File junk = new File(media, "junk.jpg");
        try (RandomAccessFile file = new RandomAccessFile(junk, "rw")) {
            // 6 MB is over the 5 MB limit that the dialog names. setLength sizes the file without
            // writing image data.
            file.setLength(6L * 1024 * 1024);
        }
        // preview(junk) only supplies a hosting page, and extractImage receives the path directly.
        extractText(preview(junk), new Recorder()).extractImage(junk.getPath());
        assertTrue(dialogMessage(), dialogMessage().startsWith("图片大小不超过5M"));
    }

    /**
     * Audio of 2 h or more goes up to object storage and into a recognition task; a later extract
     * of the same file asks for the task and shows its text. Past 5 h or 512 MB it is refused.
     */
    @Test
    public void longAudioBecomesATaskThatALaterQueryResumes() throws Exception {
        buyVip(TestAccounts.loginFreshUser());
        File video = speechVideo("long.mp4");
        File audio = new File(media, "long.mp3");
        // -vn keeps only the few seconds of speech as an MP3, so the durations passed to
        // extractAudio below decide each branch, not the file's real length.
        run("ffmpeg", "-y", "-v", "error", "-i", video.getPath(), "-vn", "-acodec", "mp3", audio.getPath());
        Activity page = preview(video);
        Recorder recorder = new Recorder();
        ExtractText extractText = extractText(page, recorder);

        extractText.extract(audio.getPath());
        Screens.waitFor(() -> recorder.started, "onExtractStart");
        // 5 * 3600000 + 60000 ms is 5 h 1 min, just past the limit, so the duration alone is
        // refused here.
        extractText.extractAudio(audio.getPath(), 5 * 3600_000L + 60_000);
        assertEquals(REFUSAL, dialogMessage());
        File huge = new File(media, "huge.mp3");
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // 513 MB with a one-minute duration, so here the size alone is refused. The file is
            // deleted right after to free the space.
            file.setLength(513L * 1024 * 1024);
        }
        extractText.extractAudio(huge.getPath(), 60_000);
        assertEquals(REFUSAL, dialogMessage());
        huge.delete();

        // Exactly 2 h (7200000 ms) takes the task path: the file's row must reach status 1 with a
        // task id and an upload URL under the server's bucket.
        extractText.extractAudio(audio.getPath(), 2 * 3600_000L);
        ToTextRecordModel row = Screens.waitFor(() -> record(audio, 1), "the task to be stored");
        assertNotEquals(0L, row.getTaskId());
        assertTrue(row.getUrl().startsWith(server.url + "/example-bucket/"));

        Recorder later = new Recorder();
        // A fresh ExtractText and listener, so the text can only come from querying the stored
        // task.
        ExtractText again = extractText(page, later);
        Screens.waitFor(() -> {
            // The lambda is polled repeatedly and calls extract again on polls 0, 50, 100 and so
            // on, so the task is asked for again until onResult sets result.
            if (later.asked++ % 50 == 0) {
                again.extract(audio.getPath());
            }
            return later.result;
        }, "the task's text");
        assertTrue(again.getRecordModel().getText(), heardMostOf(again.getRecordModel().getText()));
        // The row moves to status 2 once its text has come back.
        assertEquals(2, record(audio, 2).getStatus());
    }

    /** The TC3-HMAC-SHA256 signature covers the body: a body changed after signing is refused. */
    @Test
    public void taskWhoseBodyWasChangedAfterSigningIsRefused() throws Exception {
        buyVip(TestAccounts.loginFreshUser());
        File audio = new File(media, "tampered.mp3");
        run("ffmpeg", "-y", "-v", "error", "-i", speechVideo("tampered.mp4").getPath(), "-vn", "-acodec", "mp3", audio.getPath());
        Activity page = preview(audio);
        ExtractText extractText = extractText(page, new Recorder());
        extractText.extract(audio.getPath());
        okhttp3.OkHttpClient client = RxHttpPlugins.getOkHttpClient();
        // Only requests that carry X-TC-Action are changed. Their body is rewritten while the
        // headers stay as built, so the body no longer matches the signature the headers carry.
        RxHttp.init(client.newBuilder().addInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            if (request.header("X-TC-Action") == null) {
                return chain.proceed(request);
            }
            Buffer body = new Buffer();
            request.body().writeTo(body);
            String changed = body.readUtf8().replace("16k_zh", "16k_en");
            return chain.proceed(request.newBuilder().post(okhttp3.RequestBody.create(changed, request.body().contentType())).build());
        }).build());
        try {
            extractText.extractAudio(audio.getPath(), 2 * 3600_000L);
            // The failed task leaves its row at status 3, and the dialog shows the server's error
            // code.
            Screens.waitFor(() -> record(audio, 3), "the task to fail");
            assertTrue(dialogMessage(), dialogMessage().startsWith("AuthFailure.SignatureFailure"));
        } finally {
            // The original client is restored even when an assertion fails, so later tests run
            // against an unmodified client.
            RxHttp.init(client);
        }
    }

    /** The flash request's HMAC-SHA1 signature is made with the secret key: another key is refused. */
    @Test
    public void flashRecognitionSignedWithAnotherKeyIsRefused() throws Exception {
        File audio = new File(media, "flash.mp3");
        run("ffmpeg", "-y", "-v", "error", "-i", speechVideo("flash.mp4").getPath(), "-vn", "-acodec", "mp3", audio.getPath());
        assertTrue(flash(audio, ExtractText.secretKey).contains("\"code\":0"));
        String refused = flash(audio, ExtractText.secretKey + "x");
        assertTrue(refused, refused.contains("\"code\":4002"));
    }

    // --- helpers ---

    /** Recognises the file through the SDK piece's recognizer, signed with secretKey; the reply body. */
    private static String flash(File audio, String secretKey) throws Exception {
        FlashRecognizer recognizer = new FlashRecognizer(ExtractText.appId, ExtractText.secretId, secretKey);
        AtomicReference<String> reply = new AtomicReference<>();
        // The reply is the message on success or the error's text on failure, so the wait below
        // ends on either outcome.
        recognizer.setListener((r, msg, error) -> reply.set(error == null ? msg : error.toString()));
        FlashRecognizeParams params = (FlashRecognizeParams) FlashRecognizeParams.createDefault();
        params.setPath(audio.getPath());
        recognizer.recognize(params);
        return Screens.waitFor(reply::get, "the flash reply");
    }

    private static class Recorder implements ExtractText.ExtractListener {
        /**
         * volatile so that a write made on another thread is seen by the polling check.
         */
        volatile boolean started;
        Boolean result;
        int asked;

        @Override
        public void onExtractStart() {
            started = true;
        }

        @Override
        public void onResult() {
            result = true;
        }
    }

    private static ExtractText extractText(Activity page, ExtractText.ExtractListener listener) {
        // The cast requires the page to be a BaseActivity, and ExtractText is given that page's
        // topBar view.
        ExtractText extractText = new ExtractText((com.lanreza.lsaie.jniq.base.BaseActivity) page, page.findViewById(R.id.topBar));
        extractText.setListener(listener);
        return extractText;
    }

    private static ToTextRecordModel record(File audio, int status) {
        ToTextRecordModel row = LitePal.where("path=?", audio.getPath()).findFirst(ToTextRecordModel.class);
        // Null until the row exists with the wanted status, so a wait on it keeps polling, e.g.
        // record(audio, 1) stays null while the row is absent or still at another status.
        return row != null && row.getStatus() == status ? row : null;
    }

    private static boolean heardMostOf(String text) {
        int heard = 0;
        // Words are found anywhere in the lower-cased text, e.g. "the quick brown box" contains
        // the, quick and brown, 3 of 4, and passes.
        for (String word : SPEECH.split(" ")) {
            heard += text.toLowerCase(Locale.ROOT).contains(word) ? 1 : 0;
        }
        return heard >= 3;
    }

    /** A short video whose sound is espeak-ng saying SPEECH. */
    private static File speechVideo(String name) throws IOException {
        File wav = new File(media, name + ".wav");
        File video = new File(media, name);
        run("espeak-ng", "-w", wav.getPath(), SPEECH);
        // A 160x120 black video of at most 3 seconds with the speech as AAC audio, where -shortest
        // ends it with the shorter of the two inputs.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=black:s=160x120:d=3", "-i", wav.getPath(),
                "-shortest", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", video.getPath());
        wav.delete();
        // what the platform's metadata reader (MediaMetadataRetriever) would find in it, as ffprobe reads it
        DataSource source = DataSource.toDataSource(video.getPath());
        String streams = TestMedia.probe(video, "stream=codec_type");
        // Robolectric's retriever returns only the metadata added for a data source, so HAS_AUDIO
        // and HAS_VIDEO are registered as "yes" when ffprobe lists that stream, and null
        // otherwise.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, streams.contains("audio") ? "yes" : null);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, streams.contains("video") ? "yes" : null);
        return video;
    }

    /** The video preview, opened from a screen as ExtractVideoActivity opens it after a download. */
    private static Activity preview(File video) throws ClassNotFoundException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records its intent on the host. The page is then built from the class that
        // the intent's component names and set up through resume.
        ExtractPreviewSaveVideoActivity.Companion.start(host, video.getPath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The image preview, opened from a screen as ExtractVideoActivity opens it for a post of images. */
    private static Activity imagePreview(String url) throws ClassNotFoundException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher takes a list, so the single URL is wrapped in an ArrayList.
        ExtractPreviewSaveImageActivity.ActivityLauncher.start(host, new ArrayList<>(Arrays.asList(url)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        return page;
    }

    /** The message of the dialog showing last, or null. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a stale message is never returned.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = findMessage(dialog.getWindow().getDecorView());
        return message == null ? null : message.getText().toString();
    }

    private static TextView findMessage(android.view.View view) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        // Searches depth first for the first TextView that is not a Button (Button extends
        // TextView) and has more than 4 characters, so shorter labels and button captions are
        // passed over.
        return view instanceof TextView && !(view instanceof android.widget.Button) && ((TextView) view).getText().length() > 4
                ? (TextView) view : null;
    }

    /** Buys a month of VIP for the user: an order on the billing stand-in, paid by the test's own call. */
    private static void buyVip(User user) throws IOException {
        // nanoTime gives a new order number on each call.
        String orderNo = "T" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url + "/wxPayOnConfig/createOrderOnPackageName").openConnection();
        // Requesting output makes HttpURLConnection send a POST carrying the form body written
        // below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("code=" + orderNo + "&userid=" + user.getId() + "&vipPriceId=3").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        // The order is marked paid directly on the server, and loadUser then refreshes the session
        // so isVipUser can turn true.
        BillingApi.markPaid(orderNo);
        UserSession.getInstance().loadUser();
        Screens.waitFor(() -> UserSession.getInstance().isVipUser(), "the VIP to arrive");
    }

    private static void run(String... command) throws IOException {
        // Stderr is merged into stdout and read to the end before waitFor, so a chatty process
        // cannot block on a full pipe. The output becomes the assertion message when the exit code
        // is not 0.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            assertEquals(out, 0, process.waitFor());
        } catch (InterruptedException e) {
            // Interruption is passed on as an IOException, which every caller already declares.
            throw new IOException(e);
        }
    }
}
