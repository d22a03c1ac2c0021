/*
 * builder inflates the layout and creates the Dialog. Every other method uses the views or the
 * dialog it made, so builder must be called first. The title, the message and each button become
 * visible only when their setter runs, and each setter returns this so the calls can be chained
 * before show.
 */
package ynt.proj.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import ynt.proj.yntschproject.R;

/**
 * A confirm dialog: a title, a message and one or two buttons. A button closes the dialog and
 * runs its listener.
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.widgets_alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.widgets_alert_title);
		txtMsg = (TextView) view.findViewById(R.id.widgets_alert_msg);
		btnNeg = (Button) view.findViewById(R.id.widgets_alert_negative);
		btnPos = (Button) view.findViewById(R.id.widgets_alert_positive);
		// The WidgetsDialog style sets the dialog's look; the inflated view becomes its whole
		// content.
		dialog = new Dialog(context, R.style.WidgetsDialog);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setNegativeButton(String text, OnClickListener listener) {
		bind(btnNeg, text, listener);
		return this;
	}

	public AlertDialog setPositiveButton(String text, OnClickListener listener) {
		bind(btnPos, text, listener);
		return this;
	}

	/** A positive button whose text has the given colour ("#rrggbb"). */
	public AlertDialog setTextColor(String text, OnClickListener listener, String color) {
		// Binds the same positive button as setPositiveButton, so whichever of the two runs last
		// sets the text and listener.
		bind(btnPos, text, listener);
		// Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on a
		// string it cannot read.
		btnPos.setTextColor(Color.parseColor(color));
		return this;
	}

	private void bind(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		// A button is made visible only here, so a button that no setter binds stays as the layout
		// has it.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs. The listener must not be null,
				// because it is called without a check.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
