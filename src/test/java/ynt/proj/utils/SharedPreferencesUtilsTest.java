/*
 * Checks the saved-settings helpers against Robolectric's application context: the server path is
 * stored as host:port, a saved user with an id counts as logged in, and delete() logs out while
 * the saved path survives.
 */
package ynt.proj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import ynt.proj.bean.UserBean;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void pathIsSavedAsHostColonPort() {
        // Before anything is saved, the path, the user id and the user's id are expected as empty
        // strings, not null.
        assertEquals("", SharedPreferencesUtils.getPath(ctx));
        SharedPreferencesUtils.savePath("8080", "10.0.2.2", ctx);
        assertEquals("10.0.2.2:8080", SharedPreferencesUtils.getPath(ctx));
    }

    @Test
    public void loggedOutUserHasEmptyIdAndDeleteLogsOut() {
        assertEquals("", SharedPreferencesUtils.getUser(ctx).getUserId());
        assertEquals("", SharedPreferencesUtils.getUserId(ctx));
        assertFalse(SharedPreferencesUtils.isLogin(ctx));

        UserBean user = new UserBean();
        user.setUserId("u42");
        SharedPreferencesUtils.saveUser(user, ctx);
        // A path is saved so that the final assertion can show delete() clears the user but keeps
        // the path.
        SharedPreferencesUtils.savePath("80", "h", ctx);
        assertTrue(SharedPreferencesUtils.isLogin(ctx));
        assertEquals("u42", SharedPreferencesUtils.getUserId(ctx));
        assertEquals("u42", SharedPreferencesUtils.getUser(ctx).getUserId());

        assertTrue(SharedPreferencesUtils.delete(ctx));
        assertFalse(SharedPreferencesUtils.isLogin(ctx));
        assertEquals("", SharedPreferencesUtils.getUser(ctx).getUserId());
        assertEquals("h:80", SharedPreferencesUtils.getPath(ctx));
    }
}
