package ynt.proj.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a text with every occurrence of one part of it in another colour.
 */
public class MyColorTextView extends TextView {

	public MyColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Colours every non-overlapping occurrence, searching on from each match's end: "aaa" with
	 * "aa" colours only 0–2. An empty specifiedTexts colours nothing.
	 */
	public void setSpecifiedTextsColor(String text, String specifiedTexts, int color) {
		SpannableString styled = new SpannableString(text);
		int start = text.indexOf(specifiedTexts);
		while (start >= 0 && specifiedTexts.length() > 0) {
			int end = start + specifiedTexts.length();
			styled.setSpan(new ForegroundColorSpan(color), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = text.indexOf(specifiedTexts, end);
		}
		setText(styled);
	}
}
