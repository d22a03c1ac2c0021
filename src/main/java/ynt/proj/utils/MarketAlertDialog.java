package ynt.proj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import ynt.proj.yntschproject.R;

/**
 * Where a photo comes from: the negative button takes one (labelled 拍照), the positive one picks
 * from the album (从相册选择); the callers give no labels of their own. A button closes the
 * dialog and runs its listener.
 */
public class MarketAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private Button btnCamera;
	private Button btnAlbum;

	public MarketAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before setTitle, the button setters and show, which all use the dialog and views
	 * found here.
	 */
	public MarketAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.widgets_market_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.widgets_market_title);
		btnCamera = (Button) view.findViewById(R.id.widgets_market_camera);
		btnAlbum = (Button) view.findViewById(R.id.widgets_market_album);
		dialog = new Dialog(context, R.style.WidgetsDialog);
		dialog.setContentView(view);
		return this;
	}

	public MarketAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The text is ignored and the layout's label stays. Negative is the camera button.
	 */
	public MarketAlertDialog setNegativeButton(String text, OnClickListener listener) {
		bind(btnCamera, listener);
		return this;
	}

	/**
	 * The text is ignored. Positive is the album button.
	 */
	public MarketAlertDialog setPositiveButton(String text, OnClickListener listener) {
		bind(btnAlbum, listener);
		return this;
	}

	private void bind(Button button, final OnClickListener listener) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
