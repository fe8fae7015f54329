/*
 * Part of the stand-in for the app's backend API: the video editor's material library (stickers and transitions,
 * Url.videoMaterials) as an operator sets it up, and each material's package: a zip that holds the package file the
 * editing SDK installs.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MaterialApi {
    private MaterialApi() {
    }

    static final String PACKAGES = "/api/public/video-material/";
    /** uuid, name, category_id (1 stickers, 2 transitions), the package file's extension. */
    private static final String[][] LIBRARY = {{"sticker-heart", "爱心", "1", "animatedsticker"},
            {"sticker-glasses", "墨镜", "1", "animatedsticker"}, {"transition-fade", "叠化", "2", "videotransition"},
            {"transition-flash", "闪白", "2", "videotransition"}};

    static void register() {
        StubServer.route("GET", "/api/live/api/v1/video-material/list", MaterialApi::list); // Url.videoMaterials
        StubServer.route("GET", PACKAGES, MaterialApi::pack);                              // a material's zip_url
    }

    /** ?category_id&page&per_page -> that category's materials, each with the address of its package. */
    static Object list(StubServer.Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (String[] m : LIBRARY) {
            if (m[2].equals(c.param("category_id"))) {
                list.add(JSONObject.of("uuid", m[0], "name", m[1], "cover_url", "",
                        "zip_url", "http://" + c.header("Host") + PACKAGES + m[0] + ".zip"));
            }
        }
        return Social.page(c, list);
    }

    /** <uuid>.zip -> a zip holding <uuid>.<extension>. */
    static Object pack(StubServer.Call c) {
        for (String[] m : LIBRARY) {
            if (c.tail.equals(m[0] + ".zip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(m[0] + "." + m[3]));
                    zip.write(m[1].getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return bytes.toByteArray();
            }
        }
        throw new StubServer.Fail(404, "素材不存在");
    }
}
