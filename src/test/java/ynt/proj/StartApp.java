package ynt.proj;

import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ynt.proj.yntschproject.R;

/**
 * The app's start: the stand-in server on 127.0.0.1, then the manifest's launcher entry under
 * Robolectric. Run with: mvn test -Dtest=StartApp  (-Dstart=o2o starts the second entry).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        reset();
        Activity splash = launch(launcher("WelcomeActivity"));
        show(splash, "welcome");
        // The splash moves on only after its full delay on the looper clock. With less time,
        // next() would find no screen started.
        pass(3000);
        Activity screen = next();
        // Only a start with no saved address shows the address screen. A later start goes straight
        // to the home screen.
        if (screen instanceof ynt.proj.yntschproject.Pathportset) {
            type(screen, R.id.pathtext, "127.0.0.1");
            type(screen, R.id.porttext, String.valueOf(server().port()));
            show(screen, "pathportset");
            click(screen, R.id.submitbut);
            screen = next();
        }
        show(screen, "main");
        if ("o2o".equals(System.getProperty("start"))) {
            // the home tab has saved the school the O2O market shows
            show(launch(launcher("OMarketMain")), "o2o");
        }
    }

    private static void show(Activity a, String name) {
        settle();
        System.out.println("[" + a.getClass().getSimpleName() + "] " + texts(a));
        System.out.println("  screenshot: " + screenshot(a, name));
    }
}
