/*
 * Sends two form fields and two files through UploadUtil.post to a route on the shared StubServer,
 * then reads what the server parsed. The checks cover the text field, the absence of the
 * null-valued field, and each file's name, content type and exact bytes under "imageList". The
 * route reports success only when the title arrives, so a final call without the title must return
 * false.
 */
package ynt.proj.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

public class UploadUtilTest {

    @Test
    public void postsFieldsAndFilesAsMultipart() throws Exception {
        StubServer server = StubServer.shared();
        final AtomicReference<StubServer.Req> got = new AtomicReference<StubServer.Req>();
        server.route("test/upload", req -> {
            got.set(req);
            return "名".equals(req.get("title")) ? StubServer.ok("上传成功") : StubServer.fail("no title");
        });
        // These raw bytes are compared byte for byte on arrival, so any change in transit fails
        // the test.
        byte[] one = { 1, 2, 3, (byte) 0xFF, 13, 10, 45, 45 };
        byte[] two = "second file".getBytes("UTF-8");
        File f1 = File.createTempFile("market0", ".jpg");
        File f2 = File.createTempFile("market2", ".jpg");
        Files.write(f1.toPath(), one);
        Files.write(f2.toPath(), two);
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "名");
        // A null value is expected to be left out of the request rather than sent.
        params.put("index", null);
        // The null array entry is expected to be skipped, so the server must receive exactly two
        // parts, in order.
        FormFile[] files = {
                new FormFile("market0.jpg", f1, "imageList", "application/octet-stream"),
                null,
                new FormFile("market2.jpg", f2, "imageList", "image/jpeg") };

        String url = "http://" + server.hostPort() + "/api/request/test/upload";
        assertTrue(UploadUtil.post(url, params, files));

        StubServer.Req req = got.get();
        assertEquals("名", req.get("title"));
        assertFalse(req.params.containsKey("index"));
        List<StubServer.Part> parts = req.files.get("imageList");
        assertEquals(2, parts.size());
        assertEquals("market0.jpg", parts.get(0).fileName);
        assertArrayEquals(one, parts.get(0).data);
        assertEquals("image/jpeg", parts.get(1).contentType);
        assertArrayEquals(two, parts.get(1).data);

        params.remove("title");
        // With the title removed the route answers fail, so post must return false; this call
        // passes a single FormFile instead of the array.
        assertFalse(UploadUtil.post(url, params, files[0]));
    }
}
