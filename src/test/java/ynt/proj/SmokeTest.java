package ynt.proj;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        assertNotNull(Robolectric.buildActivity(Activity.class).setup().get());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + StubServer.shared().hostPort() + "/img/x.png").openConnection();
        assertNotNull(c.getInputStream().readAllBytes());
    }
}
