/*
 * Checks with Robolectric that the AlertDialog builder chain shows a dialog whose positive button,
 * looked up by its view id, runs its own listener and then dismisses the dialog, while the
 * negative listener stays silent.
 */
package ynt.proj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ynt.proj.yntschproject.R;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    /**
     * Records which listener ran; an exact "ok" afterwards proves that only the positive one
     * fired.
     */
    private String clicked = "";

    @Test
    public void aButtonRunsItsListenerAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialog(activity).builder().setTitle("提示").setMsg("确定删除么")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked += "cancel";
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked += "ok";
                    }
                }).show();
        // Robolectric's record of the last shown dialog is used because the test keeps no
        // reference to what show() opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.widgets_alert_positive).performClick();

        assertEquals("ok", clicked);
        assertFalse(dialog.isShowing());
    }
}
