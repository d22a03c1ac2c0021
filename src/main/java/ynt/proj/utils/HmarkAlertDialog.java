package ynt.proj.utils;

import android.content.Context;

/**
 * The market's confirm dialog: a title and two buttons, as AlertDialog. A button closes the
 * dialog and runs its listener.
 */
public class HmarkAlertDialog extends AlertDialog {

	/**
	 * Adds nothing to AlertDialog; all behaviour comes from it.
	 */
	public HmarkAlertDialog(Context context) {
		super(context);
	}
}
