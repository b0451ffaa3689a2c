package com.dradenix.localserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local server: statistics upload (http/upload/StatUploadRequest from statistics/upload/LogUploadTask).
 * POST stat.weather.example/aMoUp, multipart: part statfile (the zipped event log lla.zip) and the
 * fields uid and did. Each upload is kept in memory; {@link LocalServer#statUploads()} lists them.
 */
public class StatService {

    /** One received upload. */
    public static final class Upload {
        public final String uid;
        public final String did;
        public final String fileName;
        public final byte[] data;

        Upload(String uid, String did, String fileName, byte[] data) {
            this.uid = uid;
            this.did = did;
            this.fileName = fileName;
            this.data = data;
        }
    }

    final List<Upload> uploads = new CopyOnWriteArrayList<>();

    void routes(LocalServer server) {
        server.route("stat.weather.example/aMoUp", false, this::upload);
    }

    private Object upload(LocalServer.Req req) {
        LocalServer.Part file = req.part("statfile");
        if (file == null) {
            return LocalServer.fail(1, "no statfile");
        }
        uploads.add(new Upload(req.form("uid"), req.form("did"), file.filename, file.data));
        return LocalServer.ok();
    }
}
