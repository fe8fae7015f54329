/*
 * Part of the stand-in for the app's backend API: the storage services the app uploads to and reads back from
 * (COS objects under /cos/<bucket>/..., VOD videos under /vod/...). The upload stand-ins (stubs/cos,
 * stubs/ugcupload) PUT a file's bytes to its path; GET serves them back as the storage service does.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

final class Storage {
    private Storage() {
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        synchronized (StubServer.store) {
            if (ex.getRequestMethod().equals("PUT")) {
                StubServer.store.files.put(path, ex.getRequestBody().readAllBytes());
                body = new byte[0];
            } else {
                body = StubServer.store.files.get(path);
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
