/*
 * Drives the AdSocketClient singleton against a loopback ServerSocket that the test accepts and
 * reads itself, so the bytes on the wire can be checked directly. setUp opens the server on a free
 * port and sets ServerConfig's property to the port one below it, because the client connects to
 * the configured port plus one. readFrame accepts the single connection on first use and collects
 * bytes up to the five-byte trailer; trim cuts the type byte and trailer so the rest parses as an
 * AdRequest; answer writes response frames back on the same connection. Recorder keeps each
 * callback's responses and errors apart, so a test can see which session got what.
 */
package com.dradenix.mjad.base.adsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.TestAds;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad socket's rules, against a bare socket in the test's hands: the request frame (type byte 0x00,
 * the AdRequest, five bytes 0x80), the response frame (type byte, 4-byte big-endian length, the
 * AdResponse) going to the callback of its session only, and a request without an answer failing with
 * TIMEOUT after 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSocketClientTest {
    private Application app;
    private ServerSocket server;
    /**
     * The one accepted client connection, shared by readFrame and answer; null until the first
     * readFrame accepts it, then reused so later requests are read from the same socket.
     */
    private Socket connection;

    /** Records what the client hands its request's callback. */
    private static class Recorder extends AdRequestCallback<Void> {
        final List<AdCommonInterface.AdResponse> responses = new ArrayList<>();
        final List<ERROR_CODE> errors = new ArrayList<>();

        @Override
        public void onResponse(AdCommonInterface.AdResponse response) {
            responses.add(response);
        }

        /**
         * The one-argument error goes to the base class's notifyError; the errors list is filled
         * only by the two-argument override below.
         */
        @Override
        public void onError(ERROR_CODE errorCode) {
            notifyError(errorCode);
        }

        /**
         * Typed success carries nothing here; the tests check only raw responses and error codes.
         */
        @Override
        public void onSuccess(Void nothing, String tag) {
        }

        @Override
        public void onError(ERROR_CODE errorCode, String tag) {
            errors.add(errorCode);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        TestAds.reset();
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough because only the
        // client connects; binding to loopback keeps the socket local.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // the setting's port + 1 is the ad socket
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:" + (server.getLocalPort() - 1));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerConfig.PROPERTY);
        // the client's reader ends with the socket it read; let it end before the next test connects
        AdSocketClient.getInstance().disconnect();
        Thread.sleep(100);
        if (connection != null) {
            connection.close();
        }
        server.close();
    }

    /**
     * Every request is the same minimal one, a type and a single position, which the first test
     * reads back out of the frame.
     */
    private static AdCommonInterface.AdRequest.Builder request() {
        return AdCommonInterface.AdRequest.newBuilder().setType(AdCommonInterface.AdType.OTHERS_TYPE)
                .addPosition(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
    }

    /** Reads one request frame as the server gets it. */
    private byte[] readFrame() throws Exception {
        // The first call blocks until sendRequest has opened the client's connection; later calls
        // skip accept and read the next frame from the same stream.
        if (connection == null) {
            connection = server.accept();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] trailer = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80};
        // At least six bytes, the type byte plus the trailer, must be in before the last five are
        // compared; for example, with 12 bytes read, bytes 7 to 11 are compared against the
        // trailer.
        while (frame.size() < 6 || !Arrays.equals(trailer, Arrays.copyOfRange(frame.toByteArray(), frame.size() - 5, frame.size()))) {
            frame.write(in.read());
        }
        return frame.toByteArray();
    }

    private void answer(String sessionId) throws Exception {
        // The response carries only a session id, which is all the client routes on; writeInt
        // writes the length big-endian, giving the frame type 0, a 4-byte length and the message.
        byte[] message = AdCommonInterface.AdResponse.newBuilder().setSessionId(sessionId).build().toByteArray();
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.writeByte(0);
        out.writeInt(message.length);
        out.write(message);
        out.flush();
    }

    @Test
    public void theRequestFrameCarriesTheRequestAndEachAnswerGoesToItsSession() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        AdSocketClient.getInstance().sendRequest(app, request(), first);
        byte[] frame = readFrame();
        assertEquals(0x00, frame[0]);
        AdCommonInterface.AdRequest sent = AdCommonInterface.AdRequest.parseFrom(trim(frame));
        assertEquals(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP, sent.getPosition(0));
        assertEquals(1, sent.getVersion());
        AdSocketClient.getInstance().sendRequest(app, request(), second);
        AdCommonInterface.AdRequest sentSecond = AdCommonInterface.AdRequest.parseFrom(trim(readFrame()));
        // Distinct session ids are what let the answers below be routed to separate callbacks.
        assertFalse(sent.getSessionId().equals(sentSecond.getSessionId()));

        // An answer for an unknown session comes first to show it is dropped without disturbing
        // the others; the second request is then answered before the first, so routing must go by
        // session id, not by order.
        answer("a session nobody asked for");
        answer(sentSecond.getSessionId());
        answer(sent.getSessionId());
        // The reader runs on its own thread, so this polls in real time, up to 300 rounds of 10
        // ms, about 3 s; the second answer was written before the first on the same stream, so it
        // is in by then.
        for (int i = 0; i < 300 && first.responses.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(sent.getSessionId(), first.responses.get(0).getSessionId());
        assertEquals(1, first.responses.size());
        assertEquals(sentSecond.getSessionId(), second.responses.get(0).getSessionId());
        // An answered session's callback is removed from the map, so a repeated answer for it
        // would find nothing.
        assertFalse(AdSocketClient.getInstance().sessionCallbacks.containsKey(sent.getSessionId()));
    }

    @Test
    public void aRequestWithNoAnswerTimesOutAfterFiveSeconds() throws Exception {
        Recorder callback = new Recorder();
        AdSocketClient.getInstance().sendRequest(app, request(), callback);
        AdCommonInterface.AdRequest sent = AdCommonInterface.AdRequest.parseFrom(trim(readFrame()));

        // idleFor moves the main looper's clock without real waiting: at 4900 ms the timeout has
        // not fired; 200 ms more reaches 5100 ms, past the 5 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(callback.errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(ERROR_CODE.TIMEOUT), callback.errors);
        assertFalse(AdSocketClient.getInstance().sessionCallbacks.containsKey(sent.getSessionId()));

        // A late answer for a session that has already timed out finds no callback; the 200 ms
        // real sleep lets the reader thread take it, and idle runs anything it posted.
        answer(sent.getSessionId());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callback.responses.isEmpty());
    }

    /**
     * Drops the type byte and the five-byte trailer; a 20-byte frame leaves bytes 1 to 14, 14
     * bytes of AdRequest.
     */
    private static byte[] trim(byte[] frame) {
        return Arrays.copyOfRange(frame, 1, frame.length - 5);
    }
}
