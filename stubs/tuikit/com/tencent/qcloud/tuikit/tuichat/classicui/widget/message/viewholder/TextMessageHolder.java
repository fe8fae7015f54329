// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;

/** A message shown as its text (text messages, and the display text of other kinds). */
public class TextMessageHolder extends MessageContentHolder<TUIMessageBean> {
    /** Draws a card in place of a text that is a recognised link. */
    public interface LinkCardRenderer {
        View createCard(ViewGroup parent, String text);

        String previewText(Context context, String text);
    }

    private static LinkCardRenderer linkCardRenderer;

    /** Installs the renderer that may show a text as a card. */
    public static void setLinkCardRenderer(LinkCardRenderer renderer) {
        linkCardRenderer = renderer;
    }

    private final TextView msgBodyText;
    private View card;

    public TextMessageHolder(View itemView) {
        super(itemView);
        msgBodyText = new TextView(itemView.getContext());
        msgBodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msgBodyText.setMaxWidth(ScreenUtil.dip2px(240));
        msgContentFrame.addView(msgBodyText);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        if (card != null) {
            msgContentFrame.removeView(card);
            card = null;
        }
        String text = msg.onGetDisplayString();
        card = linkCardRenderer == null || text == null ? null : linkCardRenderer.createCard(msgContentFrame, text);
        msgBodyText.setVisibility(card == null ? View.VISIBLE : View.GONE);
        if (card != null) {
            msgContentFrame.addView(card);
            return;
        }
        msgBodyText.setTextColor(isLayoutOnStart ? Color.BLACK : Color.WHITE);
        FaceManager.handlerEmojiText(msgBodyText, text, false);
    }
}
