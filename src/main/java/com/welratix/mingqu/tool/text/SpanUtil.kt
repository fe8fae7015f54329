/*
 * Builds styled Android text through SpanBuilder, a fluent wrapper around one
 * SpannableStringBuilder. The add* methods append text with a span over it, while the set* methods
 * cover a given range or locate a substring through onDecor and Which. Remote images and fan-group
 * badges load through Glide and are appended at the end of the text only when a drawable arrives,
 * and ShowInCallBack.onBack then reports completion. A process-wide LRU of drawable constant
 * states is shared by all builders, and a view-tag generation number drops late results for
 * rebound views.
 */
package com.welratix.mingqu.tool.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.MaskFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.IconMarginSpan
import android.text.style.ImageSpan
import android.text.style.MaskFilterSpan
import android.text.style.RelativeSizeSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.LruCache
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.BitmapDecodeUtils
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.view.span.BottomAlignedImageSpan
import com.welratix.mingqu.view.span.CenterAlignImageSpan
import com.welratix.mingqu.view.span.RadiusBackgroundLinearGradientSpan
import com.welratix.mingqu.view.span.RadiusBackgroundSpan
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import java.util.Locale

object SpanUtil {

    /**
     * Counts entries, not bytes. The LruCache below does not override sizeOf, so every key counts
     * as 1, and putting a 97th distinct key evicts the least recently used one.
     */
    private const val SPAN_DRAWABLE_CACHE_MAX_SIZE = 96

    /**
     * U+2060 is zero width and forbids a line break on either side. Inserting it keeps letter and
     * digit runs on one line without changing what is drawn.
     */
    private const val WORD_JOINER = '\u2060'

    /**
     * Stores ConstantState rather than Drawable, so each reader builds its own Drawable instance
     * from the shared state. Every read, write and removal below synchronizes on this object.
     */
    private val spanDrawableCache = object : LruCache<String, Drawable.ConstantState>(SPAN_DRAWABLE_CACHE_MAX_SIZE) {}

    /**
     * Example: kind "fan_group" and url "a.png" give "fan_group#a.png". The kind prefix keeps one
     * URL used by different paths, or with different status values, in separate entries, since the
     * ratio check and the sizing differ between them.
     */
    private fun spanDrawableCacheKey(kind: String, url: String): String = "$kind#$url"

    /**
     * Returns a fresh, mutated Drawable built from the cached state, or null on a miss.
     * LruCache.get also marks the entry as most recently used.
     */
    private fun cachedSpanDrawable(context: Context, cacheKey: String): Drawable? = synchronized(spanDrawableCache) {
        spanDrawableCache.get(cacheKey)?.newDrawable(context.resources)?.mutate()
    }

    private fun cacheSpanDrawable(cacheKey: String, drawable: Drawable) {
        // A drawable without a ConstantState cannot be rebuilt later, so it is quietly left out of
        // the cache.
        val constantState = drawable.constantState ?: return
        synchronized(spanDrawableCache) {
            spanDrawableCache.put(cacheKey, constantState)
        }
    }

    /**
     * Used when a cached image fails isExpectedSpanDrawable, so that the next request fetches the
     * URL from Glide again instead of reusing the rejected entry.
     */
    private fun evictSpanDrawable(cacheKey: String) {
        synchronized(spanDrawableCache) {
            spanDrawableCache.remove(cacheKey)
        }
    }

    /**
     * 用独立 [Bitmap] 生成新的 Drawable，避免多处 Span 共用同一实例。
     */
    private fun copyDrawableForSpan(context: Context, drawable: Drawable): Drawable? {
        // Prefers a new instance from the constant state. When there is none, source is the given
        // drawable itself after mutate, which is why its bounds are saved and restored around the
        // draw below.
        val source = drawable.constantState?.newDrawable(context.resources)?.mutate() ?: drawable.mutate()
        // Size fallback order: intrinsic size, then minimum size, first of the new instance and
        // then of the original, then 1. Example: a ColorDrawable reports -1 intrinsic and 0
        // minimum on both, so the bitmap is 1x1 and createBitmap never receives zero or a negative
        // size.
        val w = source.intrinsicWidth.takeIf { it > 0 }
            ?: source.minimumWidth.takeIf { it > 0 }
            ?: drawable.intrinsicWidth.takeIf { it > 0 }
            ?: drawable.minimumWidth.takeIf { it > 0 }
            ?: 1
        val h = source.intrinsicHeight.takeIf { it > 0 }
            ?: source.minimumHeight.takeIf { it > 0 }
            ?: drawable.intrinsicHeight.takeIf { it > 0 }
            ?: drawable.minimumHeight.takeIf { it > 0 }
            ?: 1
        // Any exception while allocating the bitmap or drawing into it yields null. Every caller
        // then falls back to the drawable it passed in.
        return try {
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // Drawing needs bounds that match the bitmap. The previous bounds are put back
            // afterwards so that a drawable still shown elsewhere keeps its own layout.
            val savedBounds = Rect(source.bounds)
            source.setBounds(0, 0, w, h)
            source.draw(canvas)
            source.bounds = savedBounds
            // The result owns its bitmap and shares no Drawable instance with the cache entry or
            // with the drawable Glide delivered.
            BitmapDrawable(context.resources, bmp).mutate()
        } catch (e: Exception) {
            null
        }
    }

    /** type 为 2 时要求图片宽高比不小于 1.4；取不到尺寸时视为符合 */
    private fun isExpectedSpanDrawable(type: Int, drawable: Drawable): Boolean {
        // Only type 2 is checked, and every other type passes. Example: 72x36 gives 2.0 and
        // passes, while 40x40 gives 1.0 and fails, so insertUrlImage evicts that cached entry and
        // loads the URL again.
        if (type != 2) return true
        val w = drawable.intrinsicWidth.takeIf { it > 0 }
            ?: drawable.minimumWidth.takeIf { it > 0 }
            ?: return true
        val h = drawable.intrinsicHeight.takeIf { it > 0 }
            ?: drawable.minimumHeight.takeIf { it > 0 }
            ?: return true
        val ratio = w.toFloat() / h.toFloat()
        return ratio >= 1.4f
    }

    /**
     * 在字母与数字的边界插入 WORD_JOINER（U+2060），
     * 使该边界不再作为换行断点。
     */
    fun preventBreakAtLetterDigitBoundary(text: String): String {
        // Empty and one-character strings have no boundary to check and come back unchanged.
        if (text.length < 2) return text
        val sb = StringBuilder()
        // Each character is copied, and a joiner follows it when the pair (current, next) switches
        // between letter and digit in either direction. Example: "abc123def" becomes abc, U+2060,
        // 123, U+2060, def. Letter-letter pairs, digit-digit pairs, spaces and punctuation add
        // nothing.
        for (i in 0 until text.length - 1) {
            sb.append(text[i])
            val a = text[i]
            val b = text[i + 1]
            // The checks look at one UTF-16 unit at a time, so a character outside the Basic
            // Multilingual Plane is judged by its surrogate halves, which are neither letters nor
            // digits.
            val isLetter = Character.isLetter(a.code)
            val isDigit = Character.isDigit(b.code)
            val isLetterNext = Character.isLetter(b.code)
            val isDigitCurr = Character.isDigit(a.code)
            if ((isLetter && isDigit) || (isDigitCurr && isLetterNext)) {
                sb.append(WORD_JOINER)
            }
        }
        // The loop stops one short so that text[i + 1] stays in range. The last character is
        // appended here, after the loop.
        sb.append(text[text.length - 1])
        return sb.toString()
    }

    /**
     * Each call returns an independent builder. Only the drawable cache in SpanUtil is shared
     * between builders.
     */
    fun create(): SpanBuilder = SpanBuilder()

    interface ShowInBack {
        fun onBack(sp: SpannableString)
    }

    /**
     * Every method writes into spanStrBuilder, and most return this for chaining. Offsets passed
     * to the range methods are positions in the whole accumulated text, not in the piece being
     * added.
     */
    class SpanBuilder {

        /**
         * 总字串
         */
        var spanStrBuilder: SpannableStringBuilder = SpannableStringBuilder("")

        /**
         * Builds a new String copy on each read. onDecor searches this copy, so the existing spans
         * never affect matching.
         */
        val string: String
            get() = spanStrBuilder.toString()

        fun spanStrBuilderLength(): Int {
            return spanStrBuilder.length
        }

        /**
         * Runs action unless ClickLinkLongUtil.shouldSuppressClick() returns true. Every
         * ClickableSpan this builder creates routes its tap through here, so the flags that
         * showIn(span, tv) sets on ClickLinkLongUtil decide whether a tap counts.
         */
        private fun runClickIfNotLongPress(action: () -> Unit) {
            if (ClickLinkLongUtil.shouldSuppressClick()) return
            action()
        }

        fun addSection(section: CharSequence?): SpanBuilder {
            // Plain text with no span of its own. Spans that ended at the old end do not grow over
            // it, because every span in this class uses SPAN_EXCLUSIVE_EXCLUSIVE.
            spanStrBuilder.append(section)
            return this
        }

        /**
         * start and end are positions in the whole builder, not in section. To cover just the
         * appended text, the caller passes the old length and the old length plus section.length.
         */
        fun addSectionSize(start: Int, end: Int, section: CharSequence, size: Int): SpanBuilder {
            spanStrBuilder.append(section)
            val absoluteSizeSpan = AbsoluteSizeSpan(size)
            spanStrBuilder.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Appends at the end of the text. startPos only chooses where reading begins inside
         * section. The range read is startPos until startPos + section.length, which fits inside
         * section only when startPos is 0; otherwise SpannableStringBuilder throws
         * IndexOutOfBoundsException.
         */
        fun insertSection(section: CharSequence, startPos: Int): SpanBuilder {
            spanStrBuilder.append(section, startPos, section.length + startPos)
            return this
        }

        fun insertSectionClick(
            add: CharSequence,
            start: Int,
            remark: UnderCallBack,
        ): SpanBuilder {
            // Appends with the same rule as insertSection, then reuses start as a builder
            // position, so the click span runs from start to the new end of the text. Example:
            // builder "ab", add "cd" and start 0 give "abcd", with the click over all four
            // characters.
            val ssb = spanStrBuilder
            ssb.append(add, start, add.length + start)

            //设置内容点击事件
            ssb.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    runClickIfNotLongPress { remark.oneBackup() }
                }
            }, start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun addOnClickImage(
            mContext: Context,
            res: Int,
            start: Int,
            remark: UnderCallBack,
        ): SpanBuilder {
            val taskManagerStr = spanStrBuilder
            //图片占位
            taskManagerStr.insert(start, " ")
            // getDrawable throws Resources.NotFoundException for an unknown id. minimumWidth and
            // minimumHeight equal the intrinsic size when it is positive and 0 otherwise, so a
            // bitmap resource keeps its own pixel size.
            val d = mContext.getDrawable(res)
            if (d != null) {
                d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            }
            val imageSpan = CenterAlignImageSpan(d)
            // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag used by name
            // elsewhere in this class.
            taskManagerStr.setSpan(imageSpan, start, start + 1, 33)

            //设置点击事件
            taskManagerStr.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    runClickIfNotLongPress { remark.oneBackup() }
                }
            }, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun addBoldSection(
            str: String,
            backColor: String,
            remark: UnderCallBack? = null,
        ): SpanBuilder {
            // Sets the spans on a separate builder at 0..length first and then appends the whole
            // piece, so the spans keep their positions relative to the piece at the end of the
            // main text.
            val span = SpannableStringBuilder(str)
            val bold = StyleSpan(Typeface.BOLD)// 粗体
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // and the exception propagates out of this call before anything is appended.
            span.setSpan(ForegroundColorSpan(Color.parseColor(backColor)), 0, span.length, 33)
            span.setSpan(bold, 0, span.length, 33)
            //设置点击事件
            span.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    // With no remark, a tap still passes through the long-press gate but does
                    // nothing.
                    runClickIfNotLongPress { remark?.oneBackup() }
                }

                // ClickableSpan's default draw state underlines the text and paints it in the link
                // colour. This override removes the underline and sets backColor again, so the
                // section keeps its own colour.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = Color.parseColor(backColor)
                }
            }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStrBuilder.append(span)
            return this
        }


        /**
         * Same as addBoldSection, but without the bold style and with a callback that cannot be
         * null.
         */
        fun addOnClickSection(
            add: String,
            backColor: String,
            remark: UnderCallBack,
        ): SpanBuilder {
            val span = SpannableStringBuilder(add)
            span.setSpan(ForegroundColorSpan(Color.parseColor(backColor)), 0, span.length, 33)
            //设置点击事件
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    runClickIfNotLongPress { remark.oneBackup() }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = Color.parseColor(backColor)
                }
            }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStrBuilder.append(span)
            return this
        }

        /**
         * Reads the length before appending, so the span covers exactly the new text. Example:
         * builder length 5 and value "abc" give a span over 5..8.
         */
        private fun addCreateSection(value: String?, what: Any, flag: Int): SpanBuilder {
            val start = spanStrBuilder.length
            spanStrBuilder.append(value)
            spanStrBuilder.setSpan(what, start, spanStrBuilder.length, flag)
            return this
        }

        /**
         * These add* helpers differ only in the span object they hand to addCreateSection. Each
         * call builds a new span, because attaching one span object to a Spannable a second time
         * moves it instead of adding a copy.
         */
        fun addForeColorSection(value: String, @ColorInt color: Int): SpanBuilder {
            return addCreateSection(value, ForegroundColorSpan(color), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addBackColorSection(value: String?, @ColorInt color: Int): SpanBuilder {
            return addCreateSection(value, BackgroundColorSpan(color), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addSubSection(value: String?): SpanBuilder {
            return addCreateSection(value, SubscriptSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addSuperSection(value: String?): SpanBuilder {
            return addCreateSection(value, SuperscriptSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addUnderlineSection(value: String?): SpanBuilder {
            return addCreateSection(value, UnderlineSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addDeleteUnderlineSection(value: String?): SpanBuilder {
            return addCreateSection(value, StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addAbsSizeSection(value: String?, @Px size: Int): SpanBuilder {
            return addCreateSection(value, AbsoluteSizeSpan(size), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * proportion scales the surrounding text size. For example, 0.5f draws the section at half
         * size and 2f at double size.
         */
        fun addRelSizeSection(value: String?, proportion: Float): SpanBuilder {
            return addCreateSection(value, RelativeSizeSpan(proportion), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * URLSpan handles its own tap by starting a view intent for url. It does not go through
         * runClickIfNotLongPress, unlike the ClickableSpans above.
         */
        fun addURLSection(value: String?, url: String?): SpanBuilder {
            return addCreateSection(value, URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addStyleSection(value: String?, style: Int): SpanBuilder {
            return addCreateSection(value, StyleSpan(style), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addTypefaceSection(value: String?, family: String?): SpanBuilder {
            return addCreateSection(value, TypefaceSpan(family), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun addMaskSection(
            value: String?,
            maskFilter: MaskFilter?,
        ): SpanBuilder {
            return addCreateSection(value, MaskFilterSpan(maskFilter), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Receives each match range [start, end) that onDecor selects.
         */
        private interface DecorCallback {
            fun decor(start: Int, end: Int)
        }

        /**
         * Searches a snapshot of the current text for value and passes each chosen match range to
         * callback. When there is no match, nothing is decorated and the builder is returned
         * unchanged.
         */
        private fun onDecor(
            value: String,
            ignoreCase: Boolean,
            which: Which,
            callback: DecorCallback,
        ): SpanBuilder {
            val content = string
            // Case-insensitive matching uppercases both the pattern and the text with the default
            // locale, then compares them exactly.
            val section = if (ignoreCase) {
                value.uppercase(Locale.getDefault())
            } else {
                value
            }
            val text = if (ignoreCase) {
                content.uppercase(Locale.getDefault())
            } else {
                content
            }
            when (which) {
                // Example: text "ab-ab" and value "ab". FIRST decorates 0..2, and LAST below
                // decorates 3..5.
                Which.FIRST -> {
                    val start = text.indexOf(section)
                    if (start != -1) {
                        callback.decor(start, start + section.length)
                    }
                }

                Which.LAST -> {
                    val start = text.lastIndexOf(section)
                    if (start != -1) {
                        callback.decor(start, start + section.length)
                    }
                }

                // The search resumes at the end of each match, so matches never overlap. Example:
                // "aaaa" with "aa" gives 0..2 and 2..4, never 1..3.
                Which.ALL -> {
                    var index = 0
                    while (true) {
                        val start = text.indexOf(section, index)
                        if (start != -1) {
                            callback.decor(start, start + section.length)
                            index = start + section.length
                        } else {
                            break
                        }
                    }
                }
            }
            return this
        }

        private fun setForeColor(
            value: String,
            @ColorInt color: Int,
            ignoreCase: Boolean,
            which: Which,
        ): SpanBuilder {
            // Binds the colour into a callback so onDecor can apply it to each match range it
            // selects.
            return onDecor(value, ignoreCase, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setForeColor(color, start, end)
                }
            })
        }

        /**
         * Ignores case and decorates the last match. Example: text "Hello hello" and value "HELLO"
         * compare as "HELLO HELLO", so the colour lands on 6..11.
         */
        fun setForeColor(value: String, @ColorInt color: Int): SpanBuilder {
            return setForeColor(value, color, true, Which.LAST)
        }

        /**
         * Covers only the text present now. Text appended later stays uncoloured, because the span
         * is exclusive at both ends.
         */
        fun setForeColor(@ColorInt color: Int): SpanBuilder {
            return setForeColor(color, 0, spanStrBuilder.length)
        }

        /**
         * A range outside 0..length, or with end before start, makes setSpan throw
         * IndexOutOfBoundsException.
         */
        fun setForeColor(@ColorInt color: Int, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setBackColor(
            value: String,
            @ColorInt color: Int,
            ignoreCase: Boolean,
            which: Which,
        ): SpanBuilder {
            return onDecor(value, ignoreCase, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setBackColor(color, start, end)
                }
            })
        }

        /**
         * Like setForeColor(value, color), this lookup ignores case and uses the last match.
         */
        fun setBackColor(value: String, @ColorInt color: Int): SpanBuilder {
            return setBackColor(value, color, true, Which.LAST)
        }

        fun setBackColor(@ColorInt color: Int): SpanBuilder {
            return setBackColor(color, 0, spanStrBuilder.length)
        }

        fun setBackColor(@ColorInt color: Int, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Unlike the set* methods around it, this returns nothing, so it cannot be followed in a
         * chain.
         */
        fun setRadiusColor(start: Int, end: Int, backColor: Int, radius: Int) {
            spanStrBuilder.setSpan(RadiusBackgroundSpan(backColor, radius), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun setBackIcon(start: Int, end: Int, backIcon: Int, radius: Int) {
            spanStrBuilder.setSpan(RadiusBackgroundSpan(backIcon, radius), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Both colour strings are parsed before setSpan, so an unparseable string throws
         * IllegalArgumentException and no span is added.
         */
        fun setBgLinearGradient(
            start: Int,
            end: Int,
            beginColor: String,
            endColor: String,
            radius: Int,
        ): SpanBuilder {

            spanStrBuilder.setSpan(RadiusBackgroundLinearGradientSpan(Color.parseColor(beginColor), Color.parseColor(endColor), radius), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * From here on, the value-based setters search case-sensitively and pick the last match,
         * unlike setForeColor and setBackColor, which ignore case.
         */
        private fun setAsSubscript(value: String, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setAsSubscript(start, end)
                }
            })
        }

        fun setAsSubscript(value: String): SpanBuilder {
            return setAsSubscript(value, Which.LAST)
        }

        fun setAsSubscript(): SpanBuilder {
            return setAsSubscript(0, spanStrBuilder.length)
        }

        private fun setAsSubscript(start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setAsSuperscript(value: String, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setAsSuperscript(start, end)
                }
            })
        }

        fun setAsSuperscript(value: String): SpanBuilder {
            return setAsSuperscript(value, Which.LAST)
        }

        fun setAsSuperscript(): SpanBuilder {
            return setAsSuperscript(0, spanStrBuilder.length)
        }

        fun setAsSuperscript(start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setUnderline(value: String, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setUnderline(start, end)
                }
            })
        }

        fun setUnderline(value: String): SpanBuilder {
            return setUnderline(value, Which.LAST)
        }

        fun setUnderline(): SpanBuilder {
            return setUnderline(0, spanStrBuilder.length)
        }

        fun setUnderline(start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setStrikethrough(value: String, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setStrikethrough(start, end)
                }
            })
        }

        fun setStrikethrough(value: String): SpanBuilder {
            return setStrikethrough(value, Which.LAST)
        }

        fun setStrikethrough(): SpanBuilder {
            return setStrikethrough(0, spanStrBuilder.length)
        }

        fun setStrikethrough(start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setAbsSize(value: String, @Px size: Int, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setAbsSize(size, start, end)
                }
            })
        }

        fun setAbsSize(value: String, @Px size: Int): SpanBuilder {
            return setAbsSize(value, size, Which.LAST)
        }

        fun setAbsSize(@Px size: Int): SpanBuilder {
            return setAbsSize(size, 0, spanStrBuilder.length)
        }

        fun setAbsSize(@Px size: Int, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setRelSize(value: String, proportion: Float, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setRelSize(proportion, start, end)
                }
            })
        }

        fun setRelSize(value: String, proportion: Float): SpanBuilder {
            return setRelSize(value, proportion, Which.LAST)
        }

        fun setRelSize(proportion: Float): SpanBuilder {
            return setRelSize(proportion, 0, spanStrBuilder.length)
        }

        private fun setRelSize(proportion: Float, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * One of only two public value-based methods that take Which directly; removeSpans is the
         * other.
         */
        fun setAsURL(value: String, url: String?, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setAsUrl(url, start, end)
                }
            })
        }

        fun setAsUrl(url: String?): SpanBuilder {
            return setAsUrl(url, 0, spanStrBuilder.length)
        }

        private fun setAsUrl(url: String?, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setStyle(value: String, style: Int, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setStyle(style, start, end)
                }
            })
        }

        fun setStyle(value: String, style: Int): SpanBuilder {
            return setStyle(value, style, Which.LAST)
        }

        fun setStyle(style: Int): SpanBuilder {
            return setStyle(style, 0, spanStrBuilder.length)
        }

        private fun setStyle(style: Int, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setTypeface(value: String, family: String?, which: Which): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setTypeface(family, start, end)
                }
            })
        }

        fun setTypeface(value: String, family: String?): SpanBuilder {
            return setTypeface(value, family, Which.LAST)
        }

        fun setTypeface(family: String?): SpanBuilder {
            return setTypeface(family, 0, spanStrBuilder.length)
        }

        private fun setTypeface(family: String?, start: Int, end: Int): SpanBuilder {
            spanStrBuilder.setSpan(TypefaceSpan(family), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        private fun setMask(
            value: String,
            maskFilter: MaskFilter?,
            which: Which,
        ): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    setMask(maskFilter, start, end)
                }
            })
        }

        fun setMask(value: String, maskFilter: MaskFilter?): SpanBuilder {
            return setMask(value, maskFilter, Which.LAST)
        }

        fun setMask(maskFilter: MaskFilter?): SpanBuilder {
            return setMask(maskFilter, 0, spanStrBuilder.length)
        }

        private fun setMask(
            maskFilter: MaskFilter?,
            start: Int,
            end: Int,
        ): SpanBuilder {
            spanStrBuilder.setSpan(MaskFilterSpan(maskFilter), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Covers the whole text present now with one AlignmentSpan. showIn(span, tv) calls this
         * with ALIGN_NORMAL just before showing the text.
         */
        fun setAlign(alignment: Layout.Alignment): SpanBuilder {
            spanStrBuilder.setSpan(AlignmentSpan.Standard(alignment), 0, spanStrBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Appends at the current end, since where is the length before the insert.
         */
        fun addImage(context: Context, mipmapId: Int): SpanBuilder {
            val where = spanStrBuilder.length
            insertImage(context, mipmapId, where)
            return this
        }

        fun addImage(context: Context, mipmapId: Int, type: Int): SpanBuilder {
            val where = spanStrBuilder.length
            insertImage(context, mipmapId, where, type)
            return this
        }

        /**
         * An id of -1 leaves the text unchanged. Otherwise a placeholder "i" is inserted at where
         * and carries the drawable, sized to its minimum dimensions. A null drawable also leaves
         * the text unchanged.
         */
        private fun insertImage(context: Context, mipmapId: Int, where: Int): SpanBuilder {
            if (mipmapId != -1) {
                val drawable = context.getDrawable(mipmapId)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val imageSpan = CenterAlignImageSpan(drawable)
                    spanStrBuilder.insert(where, "i")
                    spanStrBuilder.setSpan(imageSpan, where, where + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return this
        }

        private fun insertImage(
            context: Context,
            mipmapId: Int,
            where: Int,
            type: Int,
        ): SpanBuilder {
            if (mipmapId != -1) {
                val drawable = context.getDrawable(mipmapId)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    // type 1 uses the framework ImageSpan with its default vertical alignment.
                    // Every other value uses BottomAlignedImageSpan.
                    val imageSpan: ReplacementSpan = if (type == 1) {
                        ImageSpan(drawable)
                    } else {
                        BottomAlignedImageSpan(drawable)
                    }
                    spanStrBuilder.insert(where, "i")
                    spanStrBuilder.setSpan(imageSpan, where, where + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return this
        }

        /**
         * 在 index 处插入本地图片，index 小于 0 时插在末尾；w、h 单位为 dp。
         */
        fun insertImage(c: Context, resId: Int, index: Int, w: Int, h: Int): SpanBuilder {
            val ssb = spanStrBuilder
            var where = index
            if (where < 0) {
                where = ssb.length
            }
            // The seven-character marker "{<100>}" is what the image span draws over, so the text
            // grows by seven characters for one image. If getDrawable returns null, the marker
            // stays as visible text.
            ssb.insert(where, "{<100>}")
            val drawable = ContextCompat.getDrawable(c, resId)
            // w and h go through SizeUtils.dp2px. Example: at density 2.0, w 20 and h 10 give
            // bounds of 40x20 px.
            drawable?.setBounds(0, 0, SizeUtils.dp2px(w.toFloat()), SizeUtils.dp2px(h.toFloat()))
            drawable?.let { ssb.setSpan(CenterAlignImageSpan(it), where, where + "{<100>}".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            return this
        }

        /**
         * 插入网络图片。
         * @param imgUrl 图片地址
         * @param status 类型，决定图片显示尺寸
         */
        fun insertUrlImage(
            context: FragmentActivity,
            imgUrl: String,
            status: Int,
            beforeText: String,
            showIn: ShowInCallBack,
            spanTargetTextView: TextView? = null,
            spanBindGeneration: Int = 0,
        ): SpanBuilder {
            // The image is not placed at the current position. It is appended at the end of the
            // builder when a drawable arrives: at once on a cache hit, later from Glide otherwise.
            // Every outcome then calls showIn.onBack(beforeText). Text appended after this call,
            // but before a load finishes, ends up ahead of the image.
            try {
                val mImgUrl = imgUrl.trim()
                // A blank URL skips loading and reports completion at once, with no image.
                if (mImgUrl.isNotEmpty()) {
                    // Keeps both source and decoded data in Glide's disk cache, prefers RGB_565
                    // decoding (no alpha channel), and uses the transparent colour resource as
                    // placeholder and error drawable.
                    val mOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)

                    // status is part of the key because both isExpectedSpanDrawable and the sizing
                    // in insertUrlImageAddImageSpan depend on it.
                    val cacheKey = spanDrawableCacheKey("live_chat_$status", mImgUrl)

                    // Both flags are shared by every callback of this one request. The first lets
                    // only the first no-image completion call onBack; the second lets only the
                    // first drawable become a span. Ref.BooleanRef gives the anonymous callbacks a
                    // mutable cell.
                    val requestFinishWithoutImage = Ref.BooleanRef()
                    val spanImageApplied = Ref.BooleanRef()

                    val cached = cachedSpanDrawable(context, cacheKey)
                    // A cached entry that fails the ratio rule is removed, and the URL is fetched
                    // again instead of the cached image being shown.
                    if (cached != null) {
                        if (isExpectedSpanDrawable(status, cached)) {
                            insertUrlImageAddImageSpan(
                                spanImageApplied,
                                status,
                                this@SpanBuilder,
                                spanTargetTextView,
                                spanBindGeneration,
                                showIn,
                                beforeText,
                                cached,
                            )
                            return this@SpanBuilder
                        }
                        evictSpanDrawable(cacheKey)
                    }

                    insertUrlImageStartLoad(
                        spanTargetTextView,
                        context,
                        mOptions,
                        mImgUrl,
                        R.color.transparent,
                        spanBindGeneration,
                        requestFinishWithoutImage,
                        spanImageApplied,
                        showIn,
                        beforeText,
                        status,
                        cacheKey,
                        this@SpanBuilder,
                    )
                } else {
                    showIn.onBack(beforeText)
                }
            } catch (e: Exception) {
                // Exceptions thrown while building or starting the request are reported as a
                // completion without an image. Anything already appended to the builder stays.
                showIn.onBack(beforeText)
                LogTools.getInstance().debug("----图片加载错误----$e")
            }
            return this
        }

        private fun insertUrlImageBindStillValid(spanTargetTextView: TextView?, spanBindGeneration: Int): Boolean {
            // A null view, or generation 0, turns the check off. Otherwise the view's tag under
            // R.id.tag_live_chat_span_bind must still equal the generation passed in. Example: a
            // load starts with 7, the view is later tagged 8, and the late result is dropped. A
            // missing or non-Int tag also fails the check.
            if (spanTargetTextView == null || spanBindGeneration == 0) return true
            val gen = spanTargetTextView.getTag(R.id.tag_live_chat_span_bind) as? Int
            return gen == spanBindGeneration
        }

        /**
         * 目标控件当前是否已附着、可见且有可见区域。
         */
        private fun insertUrlImageIsSpanTargetLikelyVisible(spanTarget: TextView?): Boolean {
            // Requires the view to be attached, shown (the view and all its ancestors visible) and
            // to have a non-empty visible rectangle on screen.
            if (spanTarget == null) return false
            if (!spanTarget.isAttachedToWindow || !spanTarget.isShown) return false
            val r = Rect()
            if (!spanTarget.getGlobalVisibleRect(r)) return false
            return r.width() > 0 && r.height() > 0
        }

        private fun insertUrlImageFinishWithoutImage(
            requestFinishWithoutImage: Ref.BooleanRef,
            showIn: ShowInCallBack,
            beforeText: String,
            spanTargetTextView: TextView?,
            spanBindGeneration: Int,
        ) {
            // Ignores results for a rebound view, then reports completion without an image at most
            // once per request. It does not touch spanImageApplied, so a drawable that arrives
            // later can still be added.
            if (!insertUrlImageBindStillValid(spanTargetTextView, spanBindGeneration)) return
            if (!requestFinishWithoutImage.element) {
                requestFinishWithoutImage.element = true
                showIn.onBack(beforeText)
            }
        }

        private fun insertUrlImageAddImageSpan(
            spanImageApplied: Ref.BooleanRef,
            markTag: Int,
            thisSpanBuilder: SpanBuilder,
            spanTargetTextView: TextView?,
            spanBindGeneration: Int,
            showIn: ShowInCallBack,
            beforeText: String,
            sourceDrawable: Drawable,
        ) {
            // Both guards come before any work. The applied flag is set first, so a later callback
            // of the same request cannot add a second image.
            if (!insertUrlImageBindStillValid(spanTargetTextView, spanBindGeneration)) return
            if (spanImageApplied.element) return
            spanImageApplied.element = true

            val d = sourceDrawable

            // 图片宽度
            var mMinWidth = d.minimumWidth
            // 图片高度
            var mMinHeight = d.minimumHeight
            // markTag is the request's status and picks fixed dp sizes: 2 gives 36x16 dp, while 3
            // and 4 give 16x16 dp. Any other value keeps the drawable's minimum size, which for
            // the copy made by copyDrawableForSpan is the copied bitmap's width and height.
            // Example: at density 3, status 2 gives 108x48 px.
            when (markTag) {
                2 -> {
                    mMinWidth = SizeUtils.dp2px(36.0f)
                    mMinHeight = SizeUtils.dp2px(16.0f)
                }
                3 -> {
                    mMinWidth = SizeUtils.dp2px(16.0f)
                    mMinHeight = SizeUtils.dp2px(16.0f)
                }
                4 -> {
                    mMinWidth = SizeUtils.dp2px(16.0f)
                    mMinHeight = SizeUtils.dp2px(16.0f)
                }
            }
            d.setBounds(0, 0, mMinWidth, mMinHeight)
            val imageSpan = CenterAlignImageSpan(d)
            // The click action is empty, so tapping the image does nothing of its own beyond
            // passing the long-press gate.
            val spannableString = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    thisSpanBuilder.runClickIfNotLongPress { }
                }
            }
            val ssb = thisSpanBuilder.spanStrBuilder
            val start = thisSpanBuilder.spanStrBuilderLength()
            // U+FFFC, the object replacement character, is the single character that both spans
            // sit on. start is read before appending, so each span covers exactly that character.
            thisSpanBuilder.addSection("\ufffc")
            ssb.setSpan(imageSpan, start, thisSpanBuilder.spanStrBuilderLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(spannableString, start, thisSpanBuilder.spanStrBuilderLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // beforeText is passed back unchanged. The callback receives it, not the builder's
            // text.
            showIn.onBack(beforeText)
        }

        private fun insertUrlImageStartLoad(
            spanTargetTextView: TextView?,
            context: FragmentActivity,
            mOptions: RequestOptions,
            mImgUrl: String,
            color: Int,
            spanBindGeneration: Int,
            requestFinishWithoutImage: Ref.BooleanRef,
            spanImageApplied: Ref.BooleanRef,
            showIn: ShowInCallBack,
            beforeText: String,
            status: Int,
            cacheKey: String,
            thisSpanBuilder: SpanBuilder,
        ) {
            // 目标控件已附着到窗口时以其为 Glide 生命周期宿主，否则使用 Activity
            val requestManager = spanTargetTextView?.let { v ->
                (if (v.isAttachedToWindow) v else null)?.let { Glide.with(it) ?: Glide.with(context) }
                    ?: Glide.with(context)
            } ?: Glide.with(context)
            // setDefaultRequestOptions changes the defaults of the chosen RequestManager itself.
            // That manager is shared per activity or fragment, so later requests from the same
            // host also start from these options.
            requestManager
                .setDefaultRequestOptions(mOptions)
                .asDrawable()
                .load(mImgUrl)
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Glide calls this listener before the target's onLoadFailed. The flag
                            // set here therefore makes the target skip its error-drawable branch.
                            // Returning false still lets the target be notified.
                            insertUrlImageFinishWithoutImage(requestFinishWithoutImage, showIn, beforeText, spanTargetTextView, spanBindGeneration)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Every branch returns false, which hands the resource on to the
                            // target below, where the span is actually added.
                            if (!insertUrlImageBindStillValid(spanTargetTextView, spanBindGeneration)) return false
                            if (resource == null) {
                                insertUrlImageFinishWithoutImage(requestFinishWithoutImage, showIn, beforeText, spanTargetTextView, spanBindGeneration)
                                return false
                            }
                            return false
                        }
                    },
                )
                .placeholder(color)
                .error(color)
                .into(
                    object : SimpleTarget<Drawable>() {
                        // Caches the drawable state Glide delivered, then gives the span a bitmap
                        // copy. If copying fails, the delivered drawable itself is used.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            cacheSpanDrawable(cacheKey, resource)
                            val d = copyDrawableForSpan(context, resource) ?: resource
                            insertUrlImageAddImageSpan(
                                spanImageApplied,
                                status,
                                thisSpanBuilder,
                                spanTargetTextView,
                                spanBindGeneration,
                                showIn,
                                beforeText,
                                d,
                            )
                        }

                        // When Glide supplies an error drawable (transparent here, from error())
                        // and no completion without an image was reported yet, it becomes the
                        // image span. The line then keeps the image's space.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            if (errorDrawable == null) {
                                insertUrlImageFinishWithoutImage(requestFinishWithoutImage, showIn, beforeText, spanTargetTextView, spanBindGeneration)
                            } else if (!requestFinishWithoutImage.element) {
                                insertUrlImageAddImageSpan(
                                    spanImageApplied,
                                    status,
                                    thisSpanBuilder,
                                    spanTargetTextView,
                                    spanBindGeneration,
                                    showIn,
                                    beforeText,
                                    errorDrawable,
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // Glide clears a target when its request is cleared, for example when
                            // the host's lifecycle is destroyed. If no image was applied yet and a
                            // placeholder is supplied, that transparent placeholder becomes the
                            // span, and completion is still reported.
                            if (!insertUrlImageBindStillValid(spanTargetTextView, spanBindGeneration)) return
                            val ph = placeholder ?: return
                            insertUrlImageAddImageSpan(
                                spanImageApplied,
                                status,
                                thisSpanBuilder,
                                spanTargetTextView,
                                spanBindGeneration,
                                showIn,
                                beforeText,
                                ph,
                            )
                        }
                    },
                )
        }

        private fun fanGroupBindStillValid(spanTargetTextView: TextView?, spanBindGeneration: Int): Boolean {
            // Same generation rule as insertUrlImageBindStillValid, using the same view tag key,
            // so one binding number covers both images and badges.
            if (spanTargetTextView == null || spanBindGeneration == 0) return true
            val gen = spanTargetTextView.getTag(R.id.tag_live_chat_span_bind) as? Int
            return gen == spanBindGeneration
        }

        /** 与 [insertUrlImageIsSpanTargetLikelyVisible] 一致。 */
        private fun fanGroupIsSpanTargetLikelyVisible(spanTargetTextView: TextView?): Boolean {
            if (spanTargetTextView == null) return false
            if (!spanTargetTextView.isAttachedToWindow || !spanTargetTextView.isShown) return false
            val r = Rect()
            if (!spanTargetTextView.getGlobalVisibleRect(r)) return false
            return r.width() > 0 && r.height() > 0
        }

        /**
         * Draws a badge as one replacement character: a background, a square icon, and an optional
         * name, laid out left to right with the given pixel paddings and gap. draw reads
         * spanWidth, which getSize computes, and text layout measures a span before drawing it.
         */
        class GroupTagSpan(
            icon: Drawable,
            private val groupName: String?,
            background: Drawable,
            private val heightPx: Int,
            private val iconSizePx: Int,
            private val paddingStartPx: Int,
            private val paddingEndPx: Int,
            private val iconTextGapPx: Int,
            private val textColor: Int,
            private val textSizePx: Float,
            private val isBold: Boolean = true,
        ) : ReplacementSpan() {
            private var spanWidth: Int = 0
            private val safeIcon: Drawable = icon.mutate()
            private val safeBackground: Drawable = background.mutate()
            /**
             * The name is painted with this paint, not the line's paint, so textColor and
             * textSizePx fix its look whatever the TextView's own text size is.
             */
            private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textColor
                textSize = textSizePx
                typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
            private val displayName = groupName.orEmpty()
            /**
             * A blank name (null, empty or only spaces) draws just the icon, and the gap is left
             * out of the width as well.
             */
            private val hasName get() = displayName.isNotBlank()

            override fun getSize(
                paint: Paint,
                text: CharSequence,
                start: Int,
                end: Int,
                fm: Paint.FontMetricsInt?,
            ): Int {
                // Example: padding 8, icon 28, gap 6, a name measuring 60 and padding 8 give 110
                // px. Without a name the width is 8 + 28 + 8 = 44 px.
                val nameWidth = if (hasName) ceil(textPaint.measureText(displayName)).toInt() else 0
                spanWidth = paddingStartPx + iconSizePx + (if (hasName) iconTextGapPx + nameWidth else 0) + paddingEndPx
                // Grows the line only as far as needed to fit a badge centred on the text's
                // middle. Example: ascent -30 and descent 8 give a centre of -11. heightPx 48 then
                // gives top -35 and bottom 13, so ascent becomes -35 and descent 13.
                fm?.let {
                    val metrics = paint.fontMetricsInt
                    val center = (metrics.ascent + metrics.descent) / 2
                    val top = center - heightPx / 2
                    val bottom = top + heightPx
                    it.ascent = minOf(metrics.ascent, top)
                    it.descent = maxOf(metrics.descent, bottom)
                    it.top = minOf(metrics.top, top)
                    it.bottom = maxOf(metrics.bottom, bottom)
                }
                return spanWidth
            }

            override fun draw(
                canvas: Canvas,
                text: CharSequence,
                start: Int,
                end: Int,
                x: Float,
                top: Int,
                y: Int,
                bottom: Int,
                paint: Paint,
            ) {
                val metrics = paint.fontMetricsInt
                // Uses the same centring as getSize, now measured from the baseline y. The float
                // result is truncated to whole pixels for the badge top.
                val lineCenter = y + (metrics.ascent + metrics.descent) / 2f
                val badgeTop = (lineCenter - heightPx / 2f).toInt()
                safeBackground.setBounds(x.toInt(), badgeTop, (x + spanWidth).toInt(), badgeTop + heightPx)
                safeBackground.draw(canvas)
                val iconLeft = x.toInt() + paddingStartPx
                // Centres the icon vertically. Example: heightPx 48 and an icon of 28 start the
                // icon 10 px below the badge top.
                val iconTop = badgeTop + (heightPx - iconSizePx) / 2
                safeIcon.setBounds(iconLeft, iconTop, iconLeft + iconSizePx, iconTop + iconSizePx)
                safeIcon.draw(canvas)
                if (hasName) {
                    val nameLeft = iconLeft + iconSizePx + iconTextGapPx.toFloat()
                    // Centres the name's font box (top to bottom) in the badge. Example: heightPx
                    // 48, top -30 and bottom 8 give a 38 px box, offset 5, so baseline = badgeTop
                    // + 5 + 30 = badgeTop + 35.
                    val baseline = badgeTop + (heightPx - textPaint.fontMetrics.bottom + textPaint.fontMetrics.top) / 2f - textPaint.fontMetrics.top
                    canvas.drawText(displayName, nameLeft, baseline, textPaint)
                }
            }
        }

        /**
         * 粉丝团标签：圆角背景，内含团图标 + 团名称文字。
         */
        fun fanGroup(
            context: FragmentActivity,
            iconUrl: String?,
            groupName: String?,
            backgroundDrawable: Drawable,
            textColor: Int,
            textSizePx: Float,
            heightPx: Int,
            iconSizePx: Int,
            paddingStartPx: Int,
            paddingEndPx: Int,
            iconTextGapPx: Int,
            beforeText: String,
            showIn: ShowInCallBack,
            spanTargetTextView: TextView? = null,
            spanBindGeneration: Int = 0,
        ): SpanBuilder {
            // Every outcome that passes the bind check appends a badge. A missing icon URL or a
            // failed load gives it a transparent icon, so the name and background still appear. As
            // with insertUrlImage, the badge is appended at the end of the text when ready, and
            // onBack(beforeText) follows it.
            return try {
                val mIconUrl = iconUrl?.trim().orEmpty()
                // With no URL, the badge is added right away, without the cache or the
                // spanImageApplied guard.
                if (mIconUrl.isEmpty()) {
                    fanGroupAddGroupTagSpan(
                        groupName,
                        backgroundDrawable,
                        heightPx,
                        iconSizePx,
                        paddingStartPx,
                        paddingEndPx,
                        iconTextGapPx,
                        textColor,
                        textSizePx,
                        this@SpanBuilder,
                        spanTargetTextView,
                        spanBindGeneration,
                        showIn,
                        beforeText,
                        ColorDrawable(Color.TRANSPARENT),
                    )
                    return this@SpanBuilder
                }

                val mOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)

                // One key per icon URL. Unlike insertUrlImage, the key has no status and cached
                // entries get no ratio check.
                val cacheKey = spanDrawableCacheKey("fan_group", mIconUrl)

                val requestFinishWithoutImage = Ref.BooleanRef()
                // Guards every finish path of this request, so at most one badge is appended per
                // call.
                val spanImageApplied = Ref.BooleanRef()

                val cached = cachedSpanDrawable(context, cacheKey)
                if (cached != null) {
                    fanGroupFinishWithIcon(
                        spanImageApplied,
                        groupName,
                        backgroundDrawable,
                        heightPx,
                        iconSizePx,
                        paddingStartPx,
                        paddingEndPx,
                        iconTextGapPx,
                        textColor,
                        textSizePx,
                        this@SpanBuilder,
                        spanTargetTextView,
                        spanBindGeneration,
                        showIn,
                        beforeText,
                        cached,
                    )
                    return this@SpanBuilder
                }

                fanGroupStartLoad(
                    spanTargetTextView,
                    context,
                    mOptions,
                    mIconUrl,
                    R.color.transparent,
                    spanBindGeneration,
                    requestFinishWithoutImage,
                    spanImageApplied,
                    groupName,
                    backgroundDrawable,
                    heightPx,
                    iconSizePx,
                    paddingStartPx,
                    paddingEndPx,
                    iconTextGapPx,
                    textColor,
                    textSizePx,
                    this@SpanBuilder,
                    showIn,
                    beforeText,
                    cacheKey,
                )
                this@SpanBuilder
            } catch (e: Exception) {
                // Exceptions are reported through onBack and logged. No badge is added for them.
                showIn.onBack(beforeText)
                LogTools.getInstance().debug("----团标签加载错误----$e")
                this@SpanBuilder
            }
        }

        private fun fanGroupAddGroupTagSpan(
            groupName: String?,
            backgroundDrawable: Drawable,
            heightPx: Int,
            iconSizePx: Int,
            paddingStartPx: Int,
            paddingEndPx: Int,
            iconTextGapPx: Int,
            textColor: Int,
            textSizePx: Float,
            thisSpanBuilder: SpanBuilder,
            spanTargetTextView: TextView?,
            spanBindGeneration: Int,
            showIn: ShowInCallBack,
            beforeText: String,
            iconDrawable: Drawable,
        ) {
            // The bind check is the only guard here. Every caller except the no-URL path sets
            // spanImageApplied first, so a result for a rebound view still uses up that flag, and
            // no later callback of the request adds a badge.
            if (!fanGroupBindStillValid(spanTargetTextView, spanBindGeneration)) return
            val d = iconDrawable
            val spannableString = GroupTagSpan(
                d,
                groupName,
                backgroundDrawable,
                heightPx,
                iconSizePx,
                paddingStartPx,
                paddingEndPx,
                iconTextGapPx,
                textColor,
                textSizePx,
                isBold = true,
            )
            val ssb = thisSpanBuilder.spanStrBuilder
            val start = thisSpanBuilder.spanStrBuilderLength()
            // The badge sits on one U+FFFC character. No ClickableSpan is attached, so the badge
            // does not take taps through this builder.
            thisSpanBuilder.addSection("\ufffc")
            ssb.setSpan(spannableString, start, thisSpanBuilder.spanStrBuilderLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            showIn.onBack(beforeText)
        }

        private fun fanGroupFinishWithFallbackIcon(
            spanImageApplied: Ref.BooleanRef,
            groupName: String?,
            backgroundDrawable: Drawable,
            heightPx: Int,
            iconSizePx: Int,
            paddingStartPx: Int,
            paddingEndPx: Int,
            iconTextGapPx: Int,
            textColor: Int,
            textSizePx: Float,
            thisSpanBuilder: SpanBuilder,
            spanTargetTextView: TextView?,
            spanBindGeneration: Int,
            showIn: ShowInCallBack,
            beforeText: String,
        ) {
            // Called on any load failure. The badge keeps its background and name, and a
            // transparent ColorDrawable fills the icon slot.
            if (spanImageApplied.element) return
            spanImageApplied.element = true
            fanGroupAddGroupTagSpan(
                groupName,
                backgroundDrawable,
                heightPx,
                iconSizePx,
                paddingStartPx,
                paddingEndPx,
                iconTextGapPx,
                textColor,
                textSizePx,
                thisSpanBuilder,
                spanTargetTextView,
                spanBindGeneration,
                showIn,
                beforeText,
                ColorDrawable(Color.TRANSPARENT),
            )
        }

        private fun fanGroupFinishWithIcon(
            spanImageApplied: Ref.BooleanRef,
            groupName: String?,
            backgroundDrawable: Drawable,
            heightPx: Int,
            iconSizePx: Int,
            paddingStartPx: Int,
            paddingEndPx: Int,
            iconTextGapPx: Int,
            textColor: Int,
            textSizePx: Float,
            thisSpanBuilder: SpanBuilder,
            spanTargetTextView: TextView?,
            spanBindGeneration: Int,
            showIn: ShowInCallBack,
            beforeText: String,
            iconDrawable: Drawable,
        ) {
            // Shares the applied flag with the fallback path, so whichever runs first decides the
            // badge.
            if (spanImageApplied.element) return
            spanImageApplied.element = true
            fanGroupAddGroupTagSpan(
                groupName,
                backgroundDrawable,
                heightPx,
                iconSizePx,
                paddingStartPx,
                paddingEndPx,
                iconTextGapPx,
                textColor,
                textSizePx,
                thisSpanBuilder,
                spanTargetTextView,
                spanBindGeneration,
                showIn,
                beforeText,
                iconDrawable,
            )
        }

        private fun fanGroupStartLoad(
            spanTargetTextView: TextView?,
            context: FragmentActivity,
            mOptions: RequestOptions,
            mIconUrl: String,
            placeholderRes: Int,
            spanBindGeneration: Int,
            requestFinishWithoutImage: Ref.BooleanRef,
            spanImageApplied: Ref.BooleanRef,
            groupName: String?,
            backgroundDrawable: Drawable,
            heightPx: Int,
            iconSizePx: Int,
            paddingStartPx: Int,
            paddingEndPx: Int,
            iconTextGapPx: Int,
            textColor: Int,
            textSizePx: Float,
            thisSpanBuilder: SpanBuilder,
            showIn: ShowInCallBack,
            beforeText: String,
            cacheKey: String,
        ) {
            // Picks the RequestManager the same way insertUrlImageStartLoad does: the view when it
            // is attached, otherwise the activity.
            val requestManager = spanTargetTextView?.let { v ->
                (if (v.isAttachedToWindow) v else null)?.let { Glide.with(it) ?: Glide.with(context) }
                    ?: Glide.with(context)
            } ?: Glide.with(context)
            requestManager
                .setDefaultRequestOptions(mOptions)
                .asDrawable()
                .load(mIconUrl)
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Runs before the target's onLoadFailed, so the fallback badge is
                            // applied here, and the target's later attempt with the error drawable
                            // finds the flag already set.
                            fanGroupFinishWithFallbackIcon(
                                spanImageApplied,
                                groupName,
                                backgroundDrawable,
                                heightPx,
                                iconSizePx,
                                paddingStartPx,
                                paddingEndPx,
                                iconTextGapPx,
                                textColor,
                                textSizePx,
                                thisSpanBuilder,
                                spanTargetTextView,
                                spanBindGeneration,
                                showIn,
                                beforeText,
                            )
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Every branch returns false, so the drawable reaches the target
                            // below.
                            if (!fanGroupBindStillValid(spanTargetTextView, spanBindGeneration)) return false
                            if (resource == null) {
                                fanGroupFinishWithFallbackIcon(
                                    spanImageApplied,
                                    groupName,
                                    backgroundDrawable,
                                    heightPx,
                                    iconSizePx,
                                    paddingStartPx,
                                    paddingEndPx,
                                    iconTextGapPx,
                                    textColor,
                                    textSizePx,
                                    thisSpanBuilder,
                                    spanTargetTextView,
                                    spanBindGeneration,
                                    showIn,
                                    beforeText,
                                )
                                return false
                            }
                            return false
                        }
                    },
                )
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(
                    object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Caches the delivered drawable state and gives the badge a bitmap
                            // copy, falling back to the delivered drawable if copying fails.
                            cacheSpanDrawable(cacheKey, resource)
                            val d = copyDrawableForSpan(context, resource) ?: resource
                            fanGroupFinishWithIcon(
                                spanImageApplied,
                                groupName,
                                backgroundDrawable,
                                heightPx,
                                iconSizePx,
                                paddingStartPx,
                                paddingEndPx,
                                iconTextGapPx,
                                textColor,
                                textSizePx,
                                thisSpanBuilder,
                                spanTargetTextView,
                                spanBindGeneration,
                                showIn,
                                beforeText,
                                d,
                            )
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A null error drawable gives the fallback badge. A non-null one
                            // becomes the icon, but only if nothing has been applied yet.
                            if (errorDrawable == null) {
                                fanGroupFinishWithFallbackIcon(
                                    spanImageApplied,
                                    groupName,
                                    backgroundDrawable,
                                    heightPx,
                                    iconSizePx,
                                    paddingStartPx,
                                    paddingEndPx,
                                    iconTextGapPx,
                                    textColor,
                                    textSizePx,
                                    thisSpanBuilder,
                                    spanTargetTextView,
                                    spanBindGeneration,
                                    showIn,
                                    beforeText,
                                )
                            } else {
                                fanGroupFinishWithIcon(
                                    spanImageApplied,
                                    groupName,
                                    backgroundDrawable,
                                    heightPx,
                                    iconSizePx,
                                    paddingStartPx,
                                    paddingEndPx,
                                    iconTextGapPx,
                                    textColor,
                                    textSizePx,
                                    thisSpanBuilder,
                                    spanTargetTextView,
                                    spanBindGeneration,
                                    showIn,
                                    beforeText,
                                    errorDrawable,
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // After the bind check, a supplied placeholder becomes the icon when
                            // the request is cleared before any badge was applied.
                            if (!fanGroupBindStillValid(spanTargetTextView, spanBindGeneration)) return
                            val ph = placeholder ?: return
                            fanGroupFinishWithIcon(
                                spanImageApplied,
                                groupName,
                                backgroundDrawable,
                                heightPx,
                                iconSizePx,
                                paddingStartPx,
                                paddingEndPx,
                                iconTextGapPx,
                                textColor,
                                textSizePx,
                                thisSpanBuilder,
                                spanTargetTextView,
                                spanBindGeneration,
                                showIn,
                                beforeText,
                                ph,
                            )
                        }
                    },
                )
        }

        fun insertUrlImage(
            context: FragmentActivity,
            imgUrl: String,
            start: Int,
            status: Int,
            beforeText: String,
            showIn: ShowInCallBack,
        ): SpanBuilder {
            // Both public overloads pass no click callback. This one also passes w and h as 0,
            // which selects the 15 dp default size unless status is 1. Whatever start is, the
            // image is still appended at the end when it arrives.
            insertUrlImage(context, imgUrl, start, status, beforeText, 0, 0, null, showIn)
            return this
        }

        fun insertUrlImage(
            context: FragmentActivity,
            imgUrl: String,
            start: Int,
            status: Int,
            beforeText: String,
            w: Int,
            h: Int,
            showIn: ShowInCallBack,
        ): SpanBuilder {
            insertUrlImage(context, imgUrl, start, status, beforeText, w, h, null, showIn)
            return this
        }

        private fun insertUrlImage(
            context: FragmentActivity,
            imgUrl: String,
            start: Int,
            status: Int,
            beforeText: String,
            w: Int,
            h: Int,
            clickBack: UnderCallBack?,
            showIn: ShowInCallBack,
        ): SpanBuilder {
            try {
                val mImgUrl = imgUrl.trim()
                // Same cache-then-Glide flow as the live-chat insertUrlImage, with differences
                // visible here: Glide is always bound to the activity, cached entries skip the
                // ratio check, and one flag covers both outcomes, so onBack runs once whether or
                // not an image is added.
                if (mImgUrl != "") {
                    val mOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                    // The key includes status because status 1 keeps the drawable's own size,
                    // while other values use w and h.
                    val cacheKey = spanDrawableCacheKey("inline_$status", mImgUrl)
                    val requestFinishWithoutImage = Ref.BooleanRef()
                    val cached = cachedSpanDrawable(context, cacheKey)
                    if (cached != null) {
                        insertUrlImageAddImageSpanSized(
                            requestFinishWithoutImage,
                            status,
                            w,
                            h,
                            this@SpanBuilder,
                            showIn,
                            beforeText,
                            clickBack,
                            cached,
                        )
                        return this@SpanBuilder
                    }
                    // Bound to the activity's lifecycle, so the request is cleared when the
                    // activity is destroyed, whatever happens to the TextView.
                    Glide.with(context)
                        .setDefaultRequestOptions(mOptions)
                        .asDrawable()
                        .load(mImgUrl)
                        .listener(
                            object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean,
                                ): Boolean {
                                    // Runs before the target's onLoadFailed and sets the shared
                                    // flag, so the target cannot then add the error drawable.
                                    insertUrlImageFinishWithoutImageSimple(requestFinishWithoutImage, showIn, beforeText)
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean,
                                ): Boolean = false
                            },
                        )
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(
                            object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    // Caches the delivered state and hands a bitmap copy to the
                                    // span, falling back to the delivered drawable when copying
                                    // fails.
                                    cacheSpanDrawable(cacheKey, resource)
                                    val d = copyDrawableForSpan(context, resource) ?: resource
                                    insertUrlImageAddImageSpanSized(
                                        requestFinishWithoutImage,
                                        status,
                                        w,
                                        h,
                                        this@SpanBuilder,
                                        showIn,
                                        beforeText,
                                        clickBack,
                                        d,
                                    )
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    if (errorDrawable == null) {
                                        insertUrlImageFinishWithoutImageSimple(requestFinishWithoutImage, showIn, beforeText)
                                    } else {
                                        insertUrlImageAddImageSpanSized(
                                            requestFinishWithoutImage,
                                            status,
                                            w,
                                            h,
                                            this@SpanBuilder,
                                            showIn,
                                            beforeText,
                                            clickBack,
                                            errorDrawable,
                                        )
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                    // There is no bind check on this path. A supplied placeholder
                                    // becomes the image if no outcome has been reported yet.
                                    val ph = placeholder ?: return
                                    insertUrlImageAddImageSpanSized(
                                        requestFinishWithoutImage,
                                        status,
                                        w,
                                        h,
                                        this@SpanBuilder,
                                        showIn,
                                        beforeText,
                                        clickBack,
                                        ph,
                                    )
                                }
                            },
                        )
                } else {
                    showIn.onBack(beforeText)
                }
            } catch (e: Exception) {
                showIn.onBack(beforeText)
                LogTools.getInstance().debug("----图片加载错误----$e")
            }
            return this
        }

        private fun insertUrlImageFinishWithoutImageSimple(
            requestFinishWithoutImage: Ref.BooleanRef,
            showIn: ShowInCallBack,
            beforeText: String,
        ) {
            // Has no generation check. The flag alone limits onBack to one call per request.
            if (requestFinishWithoutImage.element) return
            requestFinishWithoutImage.element = true
            showIn.onBack(beforeText)
        }

        private fun insertUrlImageAddImageSpanSized(
            requestFinishWithoutImage: Ref.BooleanRef,
            status: Int,
            w: Int,
            h: Int,
            thisSpanBuilder: SpanBuilder,
            showIn: ShowInCallBack,
            beforeText: String,
            clickBack: UnderCallBack?,
            sourceDrawable: Drawable,
        ) {
            // Uses the same flag as insertUrlImageFinishWithoutImageSimple, so once either an
            // image or a no-image completion has been reported, the other is ignored.
            if (requestFinishWithoutImage.element) return
            requestFinishWithoutImage.element = true
            val d = sourceDrawable
            // 图片宽度
            val mMinWidth = when {
                // Examples at density 3: status 1 keeps the drawable's own minimum size; w = h = 0
                // gives 15 dp, that is 45x45 px; w 20 and h 12 give 60x36 px.
                status == 1 -> d.minimumWidth // 原尺寸
                w == 0 && h == 0 -> SizeUtils.dp2px(15.0f)
                else -> SizeUtils.dp2px(w.toFloat())
            }
            // 图片高度
            val mMinHeight = when {
                status == 1 -> d.minimumHeight // 原尺寸
                w == 0 && h == 0 -> SizeUtils.dp2px(15.0f)
                else -> SizeUtils.dp2px(h.toFloat())
            }
            d.setBounds(0, 0, mMinWidth, mMinHeight)
            val imageSpan = CenterAlignImageSpan(d)
            val spannableString = object : ClickableSpan() {
                // Runs clickBack through the long-press gate. When clickBack is null, a tap does
                // nothing.
                override fun onClick(widget: View) {
                    thisSpanBuilder.runClickIfNotLongPress { clickBack?.oneBackup() }
                }
            }
            val ssb = thisSpanBuilder.spanStrBuilder
            val start = thisSpanBuilder.spanStrBuilderLength()
            thisSpanBuilder.addSection("\ufffc")
            ssb.setSpan(imageSpan, start, thisSpanBuilder.spanStrBuilderLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(spannableString, start, thisSpanBuilder.spanStrBuilderLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            showIn.onBack(beforeText)
        }

        /**
         * Attaches to the first character, so the builder must already hold at least one character
         * or setSpan throws. size is passed to the decoder and also used as IconMarginSpan's
         * padding. A null decode leaves the text unchanged.
         */
        fun iconMarginSpan(context: Context, mipmapId: Int, size: Int): SpanBuilder {
            val bitmap = BitmapDecodeUtils.decodeResource(
                context.resources, mipmapId, size,
            ) ?: return this
            spanStrBuilder.setSpan(IconMarginSpan(bitmap, size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun bulletSpan(gapWidth: Int): SpanBuilder {
            // Also covers only the first character, with the same non-empty precondition. gapWidth
            // is the pixel gap between the bullet and the text, and the bullet colour is fixed
            // here.
            spanStrBuilder.setSpan(BulletSpan(gapWidth, 0xFF303F9F.toInt()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun clearSpans(): SpanBuilder {
            // Removes every span, including image, badge and click spans. Their placeholder
            // characters (a space, "i", "{<100>}" or U+FFFC) stay in the text.
            spanStrBuilder.clearSpans()
            return this
        }

        @JvmOverloads
        fun removeSpans(value: String, which: Which = Which.LAST): SpanBuilder {
            return onDecor(value, false, which, object : DecorCallback {
                override fun decor(start: Int, end: Int) {
                    removeSpans(start, end)
                }
            })
        }

        fun removeSpans(value: String, start: Int): SpanBuilder {
            // Removes the spans over the first occurrence of value at or after start. That
            // occurrence must exist.
            val s = string.indexOf(value, start)
            removeSpans(s, s + value.length)
            return this
        }

        fun removeSpans(start: Int, end: Int) {
            // getSpans returns every span that overlaps start..end, and each one is removed whole,
            // including any part outside the range. Example: a colour span over 0..10 disappears
            // completely after removeSpans(4, 5).
            val spans = spanStrBuilder.getSpans(start, end, Any::class.java)
            spans.forEach {
                spanStrBuilder.removeSpan(it)
            }
        }

        /**
         * 最优先版本，使用这个
         */
        fun showIn(span: SpanBuilder, tv: TextView) {
            // Works on the span argument, not on this builder. It aligns span's whole current text
            // to ALIGN_NORMAL, sets it on tv, then installs the touch and long-click listeners
            // whose flags runClickIfNotLongPress reads. These listeners replace any set on tv
            // before.
            span.setAlign(Layout.Alignment.ALIGN_NORMAL)
            span.showIn(tv, object : ShowInCallBack {

                override fun onBack(content: String) {
                    // 点击事件
                    tv.setOnTouchListener { _, event ->
                        when (event?.action) {
                            // A move marks the gesture as a drag and an up clears the mark. Other
                            // actions, including ACTION_CANCEL, change nothing. Every branch
                            // returns false, so the TextView still handles the touch itself.
                            MotionEvent.ACTION_MOVE -> {
                                ClickLinkLongUtil.setMove(true)
                                return@setOnTouchListener false
                            }
                            MotionEvent.ACTION_UP -> {
                                ClickLinkLongUtil.setMove(false)
                                return@setOnTouchListener false
                            }
                        }
                        return@setOnTouchListener false
                    }

                    // 长按事件
                    tv.setOnLongClickListener {
                        // 重置状态
                        ClickLinkLongUtil.setLongPress(false)
                        // Clears both flags when the long press fires. Returning false reports the
                        // long click as not consumed.
                        ClickLinkLongUtil.setMove(false)
                        return@setOnLongClickListener false
                    }
                }
            })
        }

        fun showIn(tv: TextView) {
            // Shows the builder without a callback or listeners. Clicks are then gated only by
            // whatever ClickLinkLongUtil state already exists.
            tv.text = spanStrBuilder
        }

        private fun showIn(tv: TextView, callBack: ShowInCallBack) {
            // Sets the text before calling back, so the listeners in showIn(span, tv) are
            // installed after the view already shows the spans. The callback gets the plain
            // string.
            tv.text = spanStrBuilder
            callBack.onBack(string)
        }

        fun showIn(editText: EditText) {
            // EditText stores its text in its own Editable built from this builder, so later
            // changes to the builder do not reach the field.
            editText.setText(spanStrBuilder)
        }

        /**
         * content is the text the caller chose: beforeText in the image and badge paths, and the
         * builder's plain string in showIn.
         */
        interface ShowInCallBack {
            fun onBack(content: String)
        }

        interface ShowImgUrlCallBack {
            fun onBack()
        }

        /**
         * Tap handler for the clickable sections. oneBackup runs only when runClickIfNotLongPress
         * lets the tap through.
         */
        interface UnderCallBack {
            fun oneBackup()
        }

        interface ShowViewCallBack {
            fun onBack(spanStr: SpannableStringBuilder)
        }
    }

    /**
     * Selects which match onDecor decorates: the first, the last, or every non-overlapping one.
     */
    enum class Which {
        FIRST,
        LAST,
        ALL,
    }
}
