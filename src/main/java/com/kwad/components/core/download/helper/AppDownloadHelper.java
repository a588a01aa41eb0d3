/*
 * Drives the download of one ad's app through states kept in the shared AdInfo. handleClick is the
 * state machine: it pauses, resumes, restarts, installs or opens the app, depending on the current
 * status. A worker thread appends to filesDir/<package>.apk, and each chunk is checked and written
 * under the AdInfo lock. A numbered run lets a stale thread stop quietly. notifyAd fans each
 * change out, through the static HELPERS list, to every helper holding the same AdInfo instance.
 * Each helper stays in that list until release is called.
 */
package com.kwad.components.core.download.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the ad's app into the app's files on a background thread, installs and opens it. Its
 * state is kept in AdInfo (status, downloadProgress, downloadRun), and the listeners of every
 * helper of the ad that is not released hear it on the UI thread.
 */
public class AppDownloadHelper {
    // AdInfo.status values: 1 downloading, 2 paused and 3 finished are the ones under way.
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_INSTALLED = 5;

    /**
     * Static registry of every live helper, whatever its ad; notifyAd scans it, so a helper is
     * reached until release removes it.
     */
    private static final List<AppDownloadHelper> HELPERS = new CopyOnWriteArrayList<>();

    /**
     * Shared by every helper built from the same template; both the lock and the identity test in
     * notifyAd rely on this one instance.
     */
    private final AdInfo adInfo;
    private final List<KsAppDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppDownloadHelper(AdTemplate adTemplate) {
        this.adInfo = AdTemplateHelper.getAdInfo(adTemplate);
        HELPERS.add(this);
    }

    /** Adds the listener and tells it the download's state. */
    public void addDownloadListener(KsAppDownloadListener listener) {
        listeners.add(listener);
        // A one-element list, so only the new listener hears the current state; listeners already
        // added are not told again.
        notifyListeners(Collections.singletonList(listener));
    }

    public void removeDownloadListener(KsAppDownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unless this is called, the helper stays in the static list and its listeners keep hearing
     * the ad's changes.
     */
    public void release() {
        listeners.clear();
        HELPERS.remove(this);
    }

    private File getDownloadFile(Context context) {
        // The file is named by package, so every helper of the same app reads and writes the same
        // file.
        return new File(context.getFilesDir(), adInfo.appPackageName + ".apk");
    }

    /**
     * Starts the download when idle or failed, pauses it while downloading, resumes it when paused,
     * installs the app when finished and opens it when installed.
     */
    public void handleClick(Context context) {
        switch (adInfo.status) {
            case STATUS_DOWNLOADING:
                // The lock makes the download loop, which checks the status under the same lock,
                // write no further chunk once this runs; the partial file stays for a resume.
                synchronized (adInfo) {
                    adInfo.status = STATUS_PAUSED;
                }
                notifyAd();
                break;
            case STATUS_FINISHED:
                install(context.getApplicationContext());
                break;
            case STATUS_INSTALLED:
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(adInfo.appPackageName);
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            default:
                final File file = getDownloadFile(context);
                // A paused run keeps its file and progress so the new run appends to them; from
                // idle or failed, the file is deleted and progress starts at 0.
                if (adInfo.status != STATUS_PAUSED) {
                    file.delete();
                    adInfo.downloadProgress = 0;
                }
                final int run;
                synchronized (adInfo) {
                    adInfo.status = STATUS_DOWNLOADING;
                    // The increment makes any older thread fail isCurrent. For example, pausing
                    // run 1 and resuming gives run 2, and thread 1 returns at its next chunk
                    // without writing.
                    run = ++adInfo.downloadRun;
                }
                notifyAd();
                new Thread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        download(file, run);
                    }
                }, "app-download").start();
        }
    }

    /** Whether the download numbered run is the one under way; only that one writes the file. */
    private boolean isCurrent(int run) {
        // Callers hold the adInfo lock, so status and run are read together.
        return adInfo.status == STATUS_DOWNLOADING && adInfo.downloadRun == run;
    }

    private void download(File file, int run) {
        try {
            URLConnection connection = new URL(adInfo.appDownloadUrl).openConnection();
            // The length is -1 when the server does not send it; percent then stays 0.
            long total = connection.getContentLengthLong();
            // The bytes already on disk from a paused run are skipped in the stream, and new bytes
            // are appended after them (the append flag is true).
            long done = file.length();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, true)) {
                // skip may skip fewer bytes than asked, so the loop repeats until all bytes
                // already on disk are passed.
                for (long skipped = 0; skipped < done; ) {
                    skipped += in.skip(done - skipped);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // The check and the write sit under one lock, so a pause or a newer run cannot
                    // come between them.
                    synchronized (adInfo) {
                        if (!isCurrent(run)) {
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                    done += n;
                    // Example: total 2000 and done 500 give 25. Listeners are told only when the
                    // whole percent changes, not on every 8 KB chunk.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != adInfo.downloadProgress) {
                        adInfo.downloadProgress = percent;
                        notifyAd();
                    }
                }
            }
            // Reached only when the stream ends; the return inside the loop leaves download
            // without calling end, so a stale run never sets a status.
            end(run, STATUS_FINISHED);
        } catch (IOException e) {
            // A failure marks the ad failed only if this run is still current.
            end(run, STATUS_FAILED);
        }
    }

    private void end(int run, int status) {
        // This check keeps a finished or failed stale run from overwriting the state of a newer
        // one.
        synchronized (adInfo) {
            if (!isCurrent(run)) {
                return;
            }
            adInfo.status = status;
        }
        notifyAd();
    }

    private void install(Context context) {
        // The receiver is registered before the installer starts so the add is not missed; the
        // package scheme is needed because the broadcast's data is a package: URI.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The scheme-specific part is the package name; broadcasts for other packages
                // leave the receiver registered.
                if (adInfo.appPackageName.equals(intent.getData().getSchemeSpecificPart())) {
                    context.unregisterReceiver(this);
                    adInfo.status = STATUS_INSTALLED;
                    notifyAd();
                }
            }
        }, filter);
        // Opens the APK file with the package-archive MIME type in a new task.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(getDownloadFile(context)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Tells the listeners of every helper of this ad that is not released the current state. */
    private void notifyAd() {
        for (AppDownloadHelper helper : HELPERS) {
            // This compares by identity: only helpers holding this very AdInfo instance hear the
            // change.
            if (helper.adInfo == adInfo) {
                notifyListeners(helper.listeners);
            }
        }
    }

    /** Tells the targets the current state, on the UI thread. */
    private void notifyListeners(final List<KsAppDownloadListener> targets) {
        // The status is read when the posted runnable runs, not when it is posted, so listeners
        // see the latest state at that moment.
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (KsAppDownloadListener listener : targets) {
                    switch (adInfo.status) {
                        case STATUS_DOWNLOADING:
                            listener.onProgressUpdate(adInfo.downloadProgress);
                            break;
                        case STATUS_PAUSED:
                            listener.onPaused(adInfo.downloadProgress);
                            break;
                        case STATUS_FINISHED:
                            listener.onDownloadFinished();
                            break;
                        case STATUS_FAILED:
                            listener.onDownloadFailed();
                            break;
                        case STATUS_INSTALLED:
                            listener.onInstalled();
                            break;
                        default:
                            listener.onIdle();
                    }
                }
            }
        });
    }
}
