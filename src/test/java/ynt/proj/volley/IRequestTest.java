/*
 * Runs IRequest's GET and POST helpers against routes on the shared StubServer under Robolectric,
 * checking what reaches the server and what the callbacks receive. Each call reports through a
 * listener into an AtomicReference, and await polls that reference while idling the main looper so
 * callbacks posted there get run. The tests cover a raw JSON round trip with a loading fragment,
 * parsing a reply into StoreItemBase, the error callback for a closed port, and how null values
 * and null params are sent.
 */
package ynt.proj.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;

import stubserver.StubServer;
import ynt.proj.bean.otwobean.StoreItemBase;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestJsonListener;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class IRequestTest {

    /** Waits (bounded) until the callback has stored something, running the main looper meanwhile. */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        // Polls at most 500 times, sleeping 20 ms each time, so it gives up after about 10 seconds
        // of sleep. The main looper is idled on every round so that answers delivered to the main
        // thread can land in ref.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer", ref.get());
    }

    /**
     * One listener serves both outcomes, storing the reply string on success and the VolleyError
     * on failure, so tests tell them apart by type.
     */
    private static RequestListener raw(final AtomicReference<Object> got) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                got.set(json);
            }

            @Override
            public void requestError(VolleyError e) {
                got.set(e);
            }
        };
    }

    /** Routes an endpoint that echoes the fields it received, with a Chinese msg. */
    private static String echo(String path, final AtomicReference<Map<String, String>> seen) {
        StubServer s = StubServer.shared();
        s.route(path, req -> {
            // Keeps a copy of the fields from the latest request to this route; each new call
            // replaces it.
            seen.set(new HashMap<>(req.params));
            // The reply names the method in msg ("收到 POST" or "收到 GET"), and the tests read the
            // fields back from result.
            return StubServer.ok("收到 " + req.method, req.params);
        });
        return "http://" + s.hostPort() + "/api/request/" + path;
    }

    @Test
    public void rawPostAndGetRoundTripWithLoadingUntilTheAnswer() throws Exception {
        AtomicReference<Map<String, String>> seen = new AtomicReference<>();
        String url = echo("nettest/echo", seen);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        RequestParams params = new RequestParams("provinceId", "7");
        // A value containing spaces and an ampersand must be encoded so that it arrives as one
        // field instead of splitting the form.
        params.put("seaKeys", "书 & 笔");
        AtomicReference<Object> got = new AtomicReference<>();
        IRequest.post(activity, url, params, "加载中..", raw(got));
        // Pending fragment transactions are run so the fragment added under the "Loading" tag can
        // be found right away.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Loading"));
        await(got);
        // One more idle after the answer, after which the test expects the "Loading" fragment to
        // be gone.
        ShadowLooper.idleMainLooper();
        JSONObject reply = new JSONObject((String) got.get());
        assertEquals("收到 POST", reply.getString("msg"));
        assertEquals("书 & 笔", reply.getJSONObject("result").getString("seaKeys"));
        assertEquals("7", seen.get().get("provinceId"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Loading"));

        // Cleared so that await waits for the GET's answer instead of seeing the POST's.
        got.set(null);
        // This GET overload takes no loading text, and the echo must report GET with the new
        // provinceId.
        IRequest.get(activity, url, new RequestParams("provinceId", "8"), raw(got));
        await(got);
        reply = new JSONObject((String) got.get());
        assertEquals("收到 GET", reply.getString("msg"));
        assertEquals("8", seen.get().get("provinceId"));
    }

    @Test
    public void beanFormParsesTheReplyIntoTheGivenClass() throws Exception {
        StubServer s = StubServer.shared();
        s.route("nettest/bean", req -> {
            // Starts from the ok reply, then adds paging fields as strings and a nested result.
            // The test expects StoreItemBase to map all of them, with a respcode of 200 coming
            // from ok.
            Map<String, Object> m = StubServer.ok("");
            m.put("pageCount", "3");
            m.put("totalResult", "25");
            m.put("result", Collections.singletonMap("shopName", "校园" + req.str("storeId")));
            return m;
        });
        final AtomicReference<Object> got = new AtomicReference<>();
        RequestParams params = new RequestParams();
        params.put("storeId", "小店");
        IRequest.post(RuntimeEnvironment.getApplication(), "http://" + s.hostPort() + "/api/request/nettest/bean",
                StoreItemBase.class, params, null, new RequestJsonListener<StoreItemBase>() {
                    @Override
                    public void requestSuccess(StoreItemBase json) {
                        got.set(json);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        got.set(e);
                    }
                });
        await(got);
        StoreItemBase bean = (StoreItemBase) got.get();
        assertEquals(200, bean.getRespcode());
        assertEquals("3", bean.getPageCount());
        assertEquals("25", bean.getTotalResult());
        assertEquals("校园小店", bean.getResult().getShopName());
    }

    @Test
    public void nothingListeningCallsRequestError() throws Exception {
        int port;
        // Binds a free port and closes it at once, so it is very likely that nothing is listening
        // there when the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AtomicReference<Object> got = new AtomicReference<>();
        IRequest.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/api/request/x",
                new RequestParams(), null, raw(got));
        await(got);
        // With nothing listening, the raw listener must receive a VolleyError rather than a
        // string.
        assertTrue(got.get() instanceof VolleyError);
    }

    @Test
    public void nullValuesAndNullParamsAreSent() throws Exception {
        AtomicReference<Map<String, String>> seen = new AtomicReference<>();
        String url = echo("nettest/nulls", seen);
        Context ctx = RuntimeEnvironment.getApplication();

        RequestParams params = new RequestParams();
        // A null value is expected to reach the server as an empty string, unlike UploadUtil.post,
        // which leaves null fields out.
        params.put("userId", null);
        params.put("pn", "1");
        AtomicReference<Object> got = new AtomicReference<>();
        IRequest.post(ctx, url, params, raw(got));
        await(got);
        assertTrue(got.get() instanceof String);
        assertEquals("", seen.get().get("userId"));
        assertEquals("1", seen.get().get("pn"));

        got.set(null);
        // Null params with no loading text must still send a request that succeeds with no fields
        // at all.
        IRequest.post(ctx, url, null, null, raw(got));
        await(got);
        assertTrue(got.get() instanceof String);
        assertTrue(seen.get().isEmpty());
    }
}
