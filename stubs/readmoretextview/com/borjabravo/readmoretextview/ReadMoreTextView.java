// Stand-in for ReadMoreTextView (com.borjabravo.readmoretextview, not served here): a plain text view that
// shows its whole text and keeps the expand/collapse labels it is given. Written from the callers.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {
    private CharSequence trimCollapsedText;
    private CharSequence trimExpandedText;

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrimCollapsedText(CharSequence text) {
        trimCollapsedText = text;
    }

    public void setTrimExpandedText(CharSequence text) {
        trimExpandedText = text;
    }
}
