// Stand-in for readmore-view's ReadMoreTextView (com.webtoonscorp.android.readmore, not served here): a plain
// text view that shows its whole text. Written from the callers.
package com.webtoonscorp.android.readmore;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {
    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
