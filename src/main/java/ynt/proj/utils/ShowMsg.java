/*
 * Builds a title-less dialog from the show_msg_dialog layout, fills in the message, makes the ok
 * view close it, and shows it at once.
 */
package ynt.proj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ynt.proj.yntschproject.R;

/**
 * A message dialog with one confirm button.
 */
public class ShowMsg {

	public static void showIOSDialog(Context context, String msg) {
		final Dialog dialog = new Dialog(context);
		// The no-title feature has to be requested before the content view is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.show_msg_dialog);
		((TextView) dialog.findViewById(R.id.show_msg_text)).setText(msg);
		dialog.findViewById(R.id.show_msg_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
