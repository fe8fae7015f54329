/*
 * Extends AppCompatEditText so that text matching a regex is coloured and deleted as one unit. A
 * TextWatcher reports single typed "@" characters and recolours the whole text after each change.
 * colorMentions removes its earlier MentionSpan marks and adds new ones, optionally only for "@"
 * matches whose name is in a nickname set. The input connection wrapper drops Enter and line
 * breaks when allowInputNewline is false. Before a one-character delete, it selects a mention
 * ending at the cursor so that delete removes the whole mention.
 */
package com.welratix.mingqu.view.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.welratix.mingqu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Input box for text with mentions: every match of the pattern is coloured, a delete right after a
 * mention removes the whole mention, typing "@" notifies the mention listener, and with
 * allowInputNewline="false" no line break can be entered.
 */
public class MentionEditText extends AppCompatEditText {
    /**
     * While null, nothing is coloured and deletes remove single characters.
     */
    private Pattern pattern;
    private int mentionTextColor = Color.BLUE;
    private OnMentionInputListener mentionInputListener;
    private Function2<Integer, Integer, Unit> selectionPositionListener;
    private boolean allowInputNewline = true;
    private java.util.Set<String> atHighlightNicknames;

    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    public MentionEditText(Context context) {
        super(context);
        init(null);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, the default of true is used.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MentionEditText);
        allowInputNewline = a.getBoolean(R.styleable.MentionEditText_allowInputNewline, true);
        a.recycle();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means one new character was inserted at start, so typing "@" notifies
                // but pasting longer text that contains "@" does not.
                if (count == 1 && s.charAt(start) == '@' && mentionInputListener != null) {
                    mentionInputListener.onMentionCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Running after every edit keeps the colours matched to the text without any extra
                // call.
                colorMentions(s);
            }
        });
    }

    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
        colorMentions(getText());
    }

    public String getPattern() {
        // With no pattern set, this returns an empty string.
        return pattern == null ? "" : pattern.pattern();
    }

    /** Only "@name" matches whose name is in this set are coloured; null colours every match. */
    public void setAtHighlightNicknames(java.util.Set<String> nicknames) {
        // Setting the set does not recolour; refreshMentionHighlight applies it.
        atHighlightNicknames = nicknames;
    }

    public void refreshMentionHighlight() {
        colorMentions(getText());
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        colorMentions(getText());
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        mentionInputListener = listener;
    }

    public void setOnSelectionPositionListener(Function2<Integer, Integer, Unit> listener) {
        selectionPositionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the TextView constructor, before the listener field exists.
        if (selectionPositionListener != null) {
            selectionPositionListener.invoke(selStart, selEnd);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Both the down and up events of Enter are consumed and reported as handled, so no
                // line break reaches the editor.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !allowInputNewline) {
                    return true;
                }
                // Only key-down selects the mention; the editor's own delete then removes the
                // selected range instead of one character.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    selectMentionBeforeCursor();
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Soft keyboards may delete through deleteSurroundingText(1, 0) instead of key
                // events. When a mention got selected, this sends DEL down and up so the whole
                // selection is deleted. In the nested call, selectMentionBeforeCursor sees a
                // non-empty selection and does nothing.
                if (beforeLength == 1 && afterLength == 0 && selectMentionBeforeCursor()) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (!allowInputNewline && text != null) {
                    // Committed or pasted text loses its "\n" characters; e.g. "a\nb" becomes
                    // "ab".
                    text = text.toString().replace("\n", "");
                }
                return super.commitText(text, newCursorPosition);
            }
        };
    }

    /**
     * With the cursor right after a mention and nothing selected, selects that mention so the next
     * delete removes it whole. Returns whether it did.
     */
    private boolean selectMentionBeforeCursor() {
        Editable text = getText();
        int cursor = getSelectionStart();
        // Only a collapsed cursor counts; an existing selection is left to the normal delete.
        if (pattern == null || text == null || cursor != getSelectionEnd()) {
            return false;
        }
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // start < cursor skips empty matches. Example: in "hi @Ann" with the cursor at 7 and
            // pattern "@\\w+", the match 3..7 ends at the cursor, so 3..7 gets selected.
            if (m.end() == cursor && m.start() < cursor) {
                setSelection(m.start(), cursor);
                return true;
            }
        }
        return false;
    }

    private void colorMentions(Spannable text) {
        if (text == null) {
            return;
        }
        // Only MentionSpan instances are removed, so other foreground-colour spans stay.
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            text.removeSpan(span);
        }
        if (pattern == null) {
            return;
        }
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            String match = m.group();
            // The name is the match after its "@", trimmed, so "@Ann " checks "Ann"; matches that
            // do not start with "@" are coloured regardless of the set.
            if (atHighlightNicknames != null && match.startsWith("@") && !atHighlightNicknames.contains(match.substring(1).trim())) {
                continue;
            }
            text.setSpan(new MentionSpan(mentionTextColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A private subclass lets colorMentions find and remove only the spans it added.
     */
    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }
}
