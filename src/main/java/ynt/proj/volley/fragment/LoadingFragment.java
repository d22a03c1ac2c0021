/*
 * The message is kept in a field so setMsg can run before the view exists; onCreateView copies it
 * into the inflated TextView, and later calls write to that view directly.
 */
package ynt.proj.volley.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ynt.proj.yntschproject.R;

/**
 * Loading dialog: a spinner and a message. setMsg may be called before or after show().
 */
public class LoadingFragment extends DialogFragment {
	private String msg;
	private TextView msgView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme, so only the title bar is removed.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loading_fragment, container, false);
		msgView = (TextView) view.findViewById(R.id.loading_msg);
		// If setMsg was never called, msg is null and the TextView shows empty text.
		msgView.setText(msg);
		return view;
	}

	public void setMsg(String msg) {
		this.msg = msg;
		if (msgView != null) {
			msgView.setText(msg);
		}
	}
}
