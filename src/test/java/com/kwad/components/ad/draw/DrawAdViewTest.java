/*
 * Robolectric tests that take a draw ad view, built by KsDrawAdControl, through its whole life.
 * They cover playing the ad video from a saved position, showing the normal and then the light
 * convert button on a timer, converting automatically and on click, pausing on a tap and on
 * hiding, releasing on detach, and following an app download through install and open. Main-thread
 * time moves only through the looper's idle calls, so play(ms) advances the video and the view's
 * timers together. The download tests run real background threads and poll with timeouts. Reports
 * and saved positions live in static state shared across tests.
 */
package com.kwad.components.ad.draw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.components.ad.draw.view.DrawDownloadProgressBar;
import com.kwad.components.core.download.helper.AppDownloadHelper;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.report.AdReportService;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.VideoPlayPositionUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DrawAdViewTest {
    /**
     * Registered in setUp as 60 s long, so no test plays the video to its end.
     */
    private static final String VIDEO = "http://video.test/ad.mp4";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private AdTemplate template;
    private DrawAdView view;
    private int clicks;
    /**
     * Counts onAdClicked calls; the tests expect it to stay 0 for automatic conversions and pause
     * taps and to rise by one per user click.
     */
    private final KsDrawAd.AdInteractionListener listener = new KsDrawAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            clicks++;
        }
    };

    @Before
    public void setUp() {
        // MediaInfo(60000, 0) means a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup() drives the activity to resumed, so a view set as content is attached and visible
        // at once.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        template = new AdTemplate();
        // creativeId 7 is checked later in the click report.
        template.adInfo.creativeId = 7;
        template.adInfo.title = "Ad";
        template.adInfo.adDescription = "Watch this";
        template.adInfo.videoUrl = VIDEO;
        // Every conversion in the non-download tests is expected to open this URL.
        template.adInfo.landingPageUrl = "https://shop.test/item";
    }

    /**
     * The listener is set before getDrawView here; the progress test uses the opposite order and
     * still expects its click to be counted.
     */
    private void attach() {
        KsDrawAd ad = new KsDrawAdControl(template);
        ad.setAdInteractionListener(listener);
        show(ad.getDrawView(activity));
    }

    private void show(View drawView) {
        view = (DrawAdView) drawView;
        activity.setContentView(view);
        // Running the queued main-thread work lets the attach callbacks start playback before any
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advances the looper clock, which moves both the simulated player and any delayed posts.
     */
    private void play(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T find(int id) {
        return view.findViewById(id);
    }

    private long position() {
        // Reads the live player, which is null after detach, so this works only while the view is
        // attached.
        return view.videoController.videoPlayModule.getPlayer().getCurrentPosition();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playsFromSavedPositionShowsButtonsInTurnAndConvertsOnce() {
        // Saved before attaching, so playback should begin at 1000 ms or later.
        VideoPlayPositionUtils.savePlayPosition(template, 1000);
        attach();
        assertEquals("Watch this", ((TextView) find(R.id.ksad_ad_normal_des)).getText().toString());
        assertEquals("广告", ((TextView) find(R.id.ksad_ad_normal_logo)).getText().toString());
        // A non-download ad hides the title; the download test expects the app name there.
        assertEquals(View.GONE, find(R.id.ksad_ad_normal_title).getVisibility());
        assertTrue(position() >= 1000);

        // 1500 ms after attach the normal button is still hidden; 700 ms more, 2200 ms in all,
        // shows it.
        play(1500);
        assertEquals(View.GONE, find(R.id.ksad_ad_normal_convert_btn).getVisibility());
        play(700);
        TextView normal = find(R.id.ksad_ad_normal_convert_btn);
        assertEquals(View.VISIBLE, normal.getVisibility());
        // 了解更多 is the label expected for a landing-page ad.
        assertEquals("了解更多", normal.getText().toString());
        // Nothing has been launched yet.
        assertNull(nextStarted());

        // At 4200 ms the light button replaces the normal one.
        play(2000);
        DrawDownloadProgressBar light = find(R.id.ksad_ad_light_convert_btn);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals(View.GONE, normal.getVisibility());
        assertEquals("了解更多", light.getText());

        // By 7200 ms the view converts on its own, opening the landing page without counting a
        // click.
        play(3000);
        Intent converted = nextStarted();
        assertEquals(Uri.parse("https://shop.test/item"), converted.getData());
        // Three more seconds launch nothing, so the automatic conversion happens only once.
        play(3000);
        assertNull(nextStarted());
        assertEquals(0, clicks);

        // A user click on the light button does count as a click and is reported.
        light.performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertEquals(1, clicks);
        // The latest report carries clickType 1 for this click.
        assertEquals(1, AdReportService.sentReports().get(AdReportService.sentReports().size() - 1).optInt("clickType"));
    }

    @Test
    public void containerAndNormalButtonConvertReportAndShowLightButton() throws Exception {
        attach();
        // Reports persist across tests, so this test checks the change from the current size.
        int reports = AdReportService.sentReports().size();
        View container = find(R.id.ksad_ad_normal_container);
        // A container click converts at once and also reveals the light button without waiting for
        // the timer.
        container.performClick();
        assertEquals(View.VISIBLE, find(R.id.ksad_ad_light_convert_btn).getVisibility());
        assertEquals("https://shop.test/item", nextStarted().getDataString());
        assertEquals(1, clicks);
        assertEquals(reports + 1, AdReportService.sentReports().size());
        // The new report sits at the old size index and carries the template's creativeId.
        assertEquals(7, AdReportService.sentReports().get(reports).getLong("creativeId"));
    }

    private void attachWithJumpTypeThree() {
        // Only with materialJumpType 3 is a tap on the video expected to pause playback.
        template.adInfo.downloadSafeInfo.complianceInfo = new AdInfo.ComplianceInfo();
        template.adInfo.downloadSafeInfo.complianceInfo.materialJumpType = 3;
        attach();
    }

    @Test
    public void tapOnVideoPausesAndResumesOnlyForJumpTypeThree() {
        attachWithJumpTypeThree();
        View video = find(R.id.ksad_video_player);
        View control = find(R.id.ksad_video_control_button);
        play(1000);
        // The tap pauses playback, shows the control button, marks the pause as the user's and
        // opens the landing page, all without counting a click.
        video.performClick();
        assertEquals(View.VISIBLE, control.getVisibility());
        assertTrue(view.videoController.pausedByUser);
        long paused = position();
        play(1000);
        // The position stays put while paused, despite another second of looper time.
        assertEquals(paused, position());
        assertEquals(Uri.parse("https://shop.test/item"), nextStarted().getData());

        // Tapping the control resumes playback and hides the control.
        control.performClick();
        assertEquals(View.GONE, control.getVisibility());
        play(1000);
        assertTrue(position() > paused);
        assertEquals(0, clicks);

        // The test expects the jump type to be read at each tap: switching to 1 on the live
        // template makes the next tap leave the control hidden.
        template.adInfo.downloadSafeInfo.complianceInfo.materialJumpType = 1;
        video.performClick();
        assertEquals(View.GONE, control.getVisibility());
    }

    @Test
    public void hidingPausesAndShowingResumesUnlessUserPaused() {
        attachWithJumpTypeThree();
        View control = find(R.id.ksad_video_control_button);
        play(1000);
        // Hiding the view is expected to pause playback and show the control within 600 ms;
        // showing it again resumes.
        view.setVisibility(View.INVISIBLE);
        play(600);
        assertEquals(View.VISIBLE, control.getVisibility());
        view.setVisibility(View.VISIBLE);
        play(600);
        assertEquals(View.GONE, control.getVisibility());

        // After the user has paused with a tap, changes of visibility must not resume playback, so
        // the control stays visible.
        find(R.id.ksad_video_player).performClick();
        view.setVisibility(View.INVISIBLE);
        play(600);
        view.setVisibility(View.VISIBLE);
        play(600);
        assertEquals(View.VISIBLE, control.getVisibility());
    }

    @Test
    public void detachReleasesAndSecondAttachResumesWherePlayStopped() {
        attach();
        play(2000);
        long stopped = position();
        // Replacing the content detaches the view, which should release the player, drop the play
        // callback and save the stopped position.
        activity.setContentView(new FrameLayout(activity));
        assertNull(view.videoController.videoPlayModule.getPlayer());
        assertNull(view.videoController.playCallback);
        assertEquals(stopped, VideoPlayPositionUtils.getPlayPosition(template));

        // Reattaching the same view should resume from the saved position; one more second is then
        // expected to show the normal button, as after 2.2 s in the first test.
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        assertTrue(position() >= stopped);
        play(1000);
        assertEquals(View.VISIBLE, find(R.id.ksad_ad_normal_convert_btn).getVisibility());
    }

    /**
     * Writes a zero-filled APK of the given size and points the ad's download URL at it as a file
     * URI.
     */
    private void downloadAd(int bytes) throws Exception {
        File apk = folder.newFile("app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        template.adInfo.adType = AdInfo.AD_TYPE_DOWNLOAD;
        template.adInfo.appName = "Game";
        template.adInfo.appPackageName = "com.game.test";
        template.adInfo.appDownloadUrl = apk.toURI().toString();
    }

    /**
     * Polls the background download's status for up to 10 s, then runs the posted UI updates. It
     * returns either way, so the assertions that follow are what detect a timeout.
     */
    private void waitForStatus(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (template.adInfo.status != status && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadAdButtonsFollowItsDownloadToInstallAndOpen() throws Exception {
        downloadAd(300000);
        attach();
        TextView normal = find(R.id.ksad_ad_normal_convert_btn);
        DrawDownloadProgressBar light = find(R.id.ksad_ad_light_convert_btn);
        assertEquals("Game", ((TextView) find(R.id.ksad_ad_normal_title)).getText().toString());
        // A download ad shows the app name as its title and 立即下载 as its label.
        assertEquals("立即下载", normal.getText().toString());

        find(R.id.ksad_ad_normal_container).performClick();
        // The container click starts the download, which runs to completion on a background
        // thread.
        waitForStatus(AppDownloadHelper.STATUS_FINISHED);
        assertEquals(1, clicks);
        assertEquals("立即安装", normal.getText().toString());
        assertEquals("立即安装", light.getText());
        // The progress bar ends full.
        assertEquals(light.getMax(), light.getProgress());
        // The APK is expected under the files directory, named after the package with .apk added.
        assertEquals(300000, new File(activity.getFilesDir(), "com.game.test.apk").length());

        // Once the download has finished, the light button starts an installer intent with the APK
        // MIME type.
        light.performClick();
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A package-added broadcast for the package switches both buttons to 立即打开.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.test")));
        ShadowLooper.idleMainLooper();
        assertEquals("立即打开", normal.getText().toString());
        assertEquals("立即打开", light.getText());

        // Registers a launcher activity, so that opening the installed app has a target to
        // resolve.
        ComponentName main = new ComponentName("com.game.test", "com.game.test.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        light.performClick();
        assertEquals(main, nextStarted().getComponent());
    }

    /**
     * Polls any condition for up to 10 s, then runs the posted UI updates, like waitForStatus.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadKeepsItsProgressAcrossReattachAndAQuickPauseResumeWritesTheExactApp() throws Exception {
        // Byte values 0 to 250 repeat, so a lost, doubled or shifted byte fails the final array
        // comparison.
        final byte[] app = new byte[100000];
        for (int i = 0; i < app.length; i++) {
            app[i] = (byte) (i % 251);
        }
        // Each request sends 25,000 bytes, then the first two stall until their gate opens.
        final CountDownLatch[] gates = {new CountDownLatch(1), new CountDownLatch(1)};
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 picks a free port, and the cached pool lets several requests stall at the same
        // time.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Arrival order decides which gate a request waits on; the third and any later
                // request do not wait.
                int request = requests.getAndIncrement();
                // The full length is announced before any bytes are sent.
                exchange.sendResponseHeaders(200, app.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(app, 0, 25000);
                    out.flush();
                    if (request < gates.length) {
                        gates[request].await();
                    }
                    out.write(app, 25000, app.length - 25000);
                } catch (InterruptedException e) {
                    // Rethrown as IOException, the only checked exception that handle may throw.
                    throw new IOException(e);
                }
            }
        });
        server.start();
        downloadAd(0);
        // Replaces the file URI set by downloadAd with the local server.
        template.adInfo.appDownloadUrl = "http://localhost:" + server.getAddress().getPort() + "/app.apk";
        final File file = new File(activity.getFilesDir(), "com.game.test.apk");
        KsDrawAd ad = new KsDrawAdControl(template);
        View drawView = ad.getDrawView(activity);
        ad.setAdInteractionListener(listener);
        show(drawView);
        View container = find(R.id.ksad_ad_normal_container);
        TextView normal = find(R.id.ksad_ad_normal_convert_btn);
        // True while exactly the first 25,000 bytes are on disk, that is, while a request is held
        // at its gate.
        Callable<Boolean> quarter = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.length() == 25000;
            }
        };

        container.performClick();
        assertEquals(1, clicks);
        waitUntil(quarter);
        // Detaches and reattaches in mid-download; the label should still show 25%.
        activity.setContentView(new FrameLayout(activity));
        show(view);
        assertEquals("25%", normal.getText().toString());
        // Releases the first request so that it can finish.
        gates[0].countDown();
        waitForStatus(AppDownloadHelper.STATUS_FINISHED);
        assertEquals("立即安装", normal.getText().toString());

        // Resets the status to idle to start a second download of the same file.
        template.adInfo.status = AppDownloadHelper.STATUS_IDLE;
        container.performClick();
        waitUntil(quarter);
        // Two more clicks while the second request stalls: one pauses the download, the other
        // resumes it.
        container.performClick();
        container.performClick();
        // The resumed download is expected to finish through a new request that has no gate, while
        // the second request is still held.
        waitForStatus(AppDownloadHelper.STATUS_FINISHED);
        // Only now is the second request released, so its late bytes must not reach the file.
        gates[1].countDown();
        // Waits until no thread named app-download remains, so that any late write has happened
        // before the file is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals("app-download")) {
                        return false;
                    }
                }
                return true;
            }
        });
        server.stop(0);
        // The file must equal the served bytes exactly; the stalled request must add nothing.
        assertArrayEquals(app, Files.readAllBytes(file.toPath()));
        assertEquals("立即安装", normal.getText().toString());
    }

    /**
     * Detaches, rewinds the saved position to 0 and reattaches, so the button timeline starts over
     * under the given download status.
     */
    private void reattachFromStart(int status) {
        template.adInfo.status = status;
        activity.setContentView(new FrameLayout(activity));
        VideoPlayPositionUtils.savePlayPosition(template, 0);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadStatesShowTheirTextsAndAutoConversionSkipsADownloadUnderWay() throws Exception {
        downloadAd(1000);
        template.adInfo.status = AppDownloadHelper.STATUS_PAUSED;
        attach();
        TextView normal = find(R.id.ksad_ad_normal_convert_btn);
        DrawDownloadProgressBar light = find(R.id.ksad_ad_light_convert_btn);
        // A paused download shows 继续下载 on both buttons.
        assertEquals("继续下载", normal.getText().toString());
        assertEquals("继续下载", light.getText());

        // 8200 ms passes the point of automatic conversion, yet the paused download must stay
        // paused.
        play(8200);
        assertEquals(AppDownloadHelper.STATUS_PAUSED, template.adInfo.status);

        reattachFromStart(AppDownloadHelper.STATUS_DOWNLOADING);
        // A download in progress shows its percentage, 0% here.
        assertEquals("0%", normal.getText().toString());
        // Clicking during a download pauses it.
        find(R.id.ksad_ad_normal_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("继续下载", light.getText());
        assertEquals(AppDownloadHelper.STATUS_PAUSED, template.adInfo.status);

        // From idle, the automatic conversion is expected to start the download and carry it to
        // completion.
        reattachFromStart(AppDownloadHelper.STATUS_IDLE);
        play(8200);
        waitForStatus(AppDownloadHelper.STATUS_FINISHED);
        assertEquals("立即安装", normal.getText().toString());
    }
}
