// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.Emoji;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;

/** The emoji panel under the chat input: the faces of FaceManager's groups; a tapped face goes to the listener. */
public class FaceView extends LinearLayout {
    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);
    }

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays out each group's faces in its page columns. */
    public void showFaces(OnEmojiClickListener listener) {
        removeAllViews();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = ScreenUtil.dip2px(44);
        for (FaceGroup<?> group : FaceManager.getFaceGroupList()) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(Math.max(1, group.getPageColumnCount()));
            for (ChatFace face : group.getFaces().values()) {
                // Only Emoji faces get a button in this stub; TUIKit's panel also shows the faces
                // of custom sticker groups.
                if (!(face instanceof Emoji)) {
                    continue;
                }
                ImageView button = new ImageView(getContext());
                button.setImageBitmap(((Emoji) face).getIcon());
                button.setContentDescription(face.getFaceName());
                button.setOnClickListener(v -> listener.onEmojiClick((Emoji) face));
                grid.addView(button, new GridLayout.LayoutParams(new LayoutParams(size, size)));
            }
            addView(grid);
        }
    }
}
