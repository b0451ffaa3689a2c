/*
 * Checks that logged events reach the local statistics server as a zipped log, and that the log
 * file on disk is removed only after a successful upload. Before each test, setUp points
 * ServerConfig's system property at a freshly started LocalServer. A test then either waits for
 * the upload that a permission event starts by itself, or runs LogUploadTask by hand. The helper
 * waitFor polls a condition, and unzip reads the first zip entry as UTF-8 text.
 */
package com.dradenix.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dradenix.localserver.LocalServer;
import com.dradenix.statistics.upload.LogUploadTask;
import com.dradenix.tool.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

/**
 * An event logged through EventManager goes to its receivers' log (lla.log), which LogUploadTask
 * zips and uploads to the statistics server (the local server).
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogUploadTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // LocalServer.start returns the base URL that ServerConfig then reads from the system
        // property; tearDown clears that property so the next test starts without it.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.PROPERTY);
        LocalServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and stops early once the
        // condition holds; the final assertTrue checks again, so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static String unzip(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Only the first entry is read, so the whole log is expected to sit in that one entry.
            in.getNextEntry();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void permissionEventIsWrittenAndUploadedAtOnce() throws Exception {
        EventManager.getInstance().logEvent(EVENT_TAG.SET_GPS, "1");

        waitFor(() -> !LocalServer.statUploads().isEmpty());
        String log = unzip(LocalServer.statUploads().get(0).data);
        assertTrue(log, log.contains("\"key\":\"SET_GPS\""));
        // The log file may be deleted on another thread after the upload, so its removal is polled
        // rather than checked once.
        waitFor(() -> !new File(PermissionLogWriter.getInstance().getLogDirPath(), "lla.log").exists());
    }

    @Test
    public void userEventWaitsForTheUploadAndAFailedUploadKeepsTheLog() throws Exception {
        File log = new File(UserEventLogWriter.getInstance().getLogDirPath(), "lla.log");
        // events of earlier tests in this process would flush the queue when it passes 30
        UserEventLogWriter.pendingEvents.clear();
        log.delete();
        EventManager.getInstance().logEvent(EVENT_TAG.APPLICATION_OPEN, "1");
        // The user event is first only queued in pendingEvents, not uploaded, so the test waits
        // until it shows up there.
        waitFor(() -> UserEventLogWriter.pendingEvents.toString().contains("\"key\":\"APPLICATION_OPEN\""));

        // statistics server unreachable: the event is written to the log and stays there
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:1");
        // run() executes on the test thread, so the assertions after it see its finished result;
        // with port 1 unreachable, the log stays on disk and no upload is recorded.
        new LogUploadTask(EVENT_LOG_TYPE.SERVER).run();
        assertTrue(log.exists());
        assertTrue(LocalServer.statUploads().isEmpty());

        System.setProperty(ServerConfig.PROPERTY, LocalServer.baseUrl());
        new LogUploadTask(EVENT_LOG_TYPE.SERVER).run();
        // Pointed back at the local server, the same log is sent once and then deleted.
        assertEquals(1, LocalServer.statUploads().size());
        assertTrue(unzip(LocalServer.statUploads().get(0).data).contains("\"key\":\"APPLICATION_OPEN\""));
        assertFalse(log.exists());
    }
}
