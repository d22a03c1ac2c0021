package ynt.proj.utils.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * One tag of a SingleTagView.
 */
public class TagView extends TextView {

	public TagView(Context context) {
		// A plain TextView. SingleTagView sets its text, padding, background and click.
		super(context);
	}
}
