package com.dradenix.localserver;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's ad server, an ad service that is not rebuilt: it serves no ad.
 * <ul>
 * <li>The ad socket (mjad AdSocketClient): a TCP server on the loopback address, one port above the
 * local server's HTTP port (ServerConfig.socketAddress). A request frame is the type byte 0x00, the
 * AdRequest's bytes and five bytes 0x80; each is answered with a response frame (a type byte, the
 * length as 4 bytes big-endian, the AdResponse's bytes) that carries the request's session id and,
 * for every position asked, the detail of its kind with the stat AD_UNAVAILABLE: the code's "no ad"
 * (but none for a tab's blocking ad, which MainFragment shows whenever a detail comes).
 * A RESOURCE_IMAGE request (a splash image) gets the session id alone, with no image.</li>
 * <li>Ad statistics: POST stat.weather.example/adPrint (AdStatistics' timing records, http/log/
 * AdPrintRequest) and stat.weather.example/adStat (EventUploader's ad events, AdStatRequest); each
 * record's JSON params are kept in memory ({@link LocalServer#adStats()}).</li>
 * </ul>
 */
public class AdService {

    /** One received statistics record: adPrint or adStat, and its params. */
    public static final class Stat {
        public final String kind;
        public final JsonObject params;

        Stat(String kind, JsonObject params) {
            this.kind = kind;
            this.params = params;
        }
    }

    final List<Stat> stats = new CopyOnWriteArrayList<>();
    final List<AdCommonInterface.AdRequest> requests = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    /** The connections the app holds open: they end with the server. */
    private final List<Socket> connections = new CopyOnWriteArrayList<>();

    void routes(LocalServer server) {
        server.route("stat.weather.example/adPrint", false, req -> record("adPrint", req));
        server.route("stat.weather.example/adStat", false, req -> record("adStat", req));
    }

    private Object record(String kind, LocalServer.Req req) {
        JsonObject body = req.body.length == 0 ? new JsonObject() : JsonParser.parseString(req.bodyText()).getAsJsonObject();
        JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
        stats.add(new Stat(kind, params));
        return LocalServer.ok();
    }

    /** Starts the ad socket on the loopback address at port. */
    void listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    // one lock with stop(), so a connection accepted as the server stops ends with it
                    synchronized (this) {
                        if (serverSocket.isClosed()) {
                            socket.close();
                            return;
                        }
                        connections.add(socket);
                    }
                    Thread connection = new Thread(() -> serve(socket), "ad-socket");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ad-socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    synchronized void stop() throws IOException {
        serverSocket.close();
        for (Socket socket : connections) {
            socket.close();
        }
    }

    /** Answers the frames of one connection until the app closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            for (byte[] message; (message = readFrame(in)) != null; ) {
                AdCommonInterface.AdRequest request = AdCommonInterface.AdRequest.parseFrom(message);
                requests.add(request);
                out.write(frame(noAd(request)));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the socket, or the server stopped
        } finally {
            connections.remove(socket);
        }
    }

    /** The message of the next request frame, or null at the end of the stream. */
    static byte[] readFrame(InputStream in) throws IOException {
        int type = in.read();
        if (type < 0) {
            return null;
        }
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int trailer = 0;
        while (trailer < 5) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            message.write(b);
            trailer = b == 0x80 ? trailer + 1 : 0;
        }
        byte[] bytes = message.toByteArray();
        byte[] out = new byte[bytes.length - 5];
        System.arraycopy(bytes, 0, out, 0, out.length);
        return out;
    }

    /** The response frame: type 0x00, the length (4 bytes, big-endian), the response. */
    static byte[] frame(AdCommonInterface.AdResponse response) throws IOException {
        byte[] message = response.toByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(message.length);
        out.write(message);
        return bytes.toByteArray();
    }

    /** The "no ad" answer to a request: each position's detail with AD_UNAVAILABLE. */
    static AdCommonInterface.AdResponse noAd(AdCommonInterface.AdRequest request) {
        AdCommonInterface.AdResponse.Builder response = AdCommonInterface.AdResponse.newBuilder()
                .setSessionId(request.getSessionId());
        AdPositionStat none = AdPositionStat.AD_UNAVAILABLE;
        switch (request.getType()) {
            case SPLASH:
                response.setAdSplashDetail(AdCommonInterface.AdSplashDetail.newBuilder().setPosStat(none));
                break;
            case RESOURCE_IMAGE:
                break;
            case TAB_TYPE:
                for (AdPosition position : request.getPositionList()) {
                    // a tab's blocking ad is left out: the tabs show a blocking detail they are given, with its icon
                    if (position == AdPosition.POS_TAB_PAGE) {
                        response.setAdTabDetail(AdCommonInterface.AdTabDetail.newBuilder().setPositionId(position).setPosStat(none));
                    }
                }
                break;
            case DISPLAY_WINDOW:
                for (AdPosition position : request.getPositionList()) {
                    if (position == AdPosition.POS_DRESS_ASSISTANT_CLOTHES) {
                        response.setAdAvatarClothesDetail(AdCommonInterface.AdAvatarClothesDetail.newBuilder().setPosStat(none));
                    } else if (position == AdPosition.POS_DRESS_ASSISTANT_PROPS) {
                        response.setAdAvatarPropsDetail(AdCommonInterface.AdAvatarPropsDetail.newBuilder().setPosStat(none));
                    } else {
                        response.addAdAvatarCardDetail(AdCommonInterface.AdAvatarCardDetail.newBuilder().setPositionId(position).setPosStat(none));
                    }
                }
                break;
            default:
                for (AdPosition position : request.getPositionList()) {
                    if (position == AdPosition.POS_WEATHER_BACKGROUND) {
                        response.setAdBgDetail(AdCommonInterface.AdBgDetail.newBuilder().setPosStat(none));
                    } else {
                        response.addAdUtilDetail(AdCommonInterface.AdUtilDetail.newBuilder().setPositionId(position).setPosStat(none));
                    }
                }
                break;
        }
        return response.build();
    }
}
