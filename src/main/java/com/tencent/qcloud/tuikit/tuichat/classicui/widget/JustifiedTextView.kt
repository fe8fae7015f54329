/*
 * A text view whose wrapped lines are stretched to the full layout width by raising letter
 * spacing. When the layout instance differs from the cached one, buildJustifiedLines picks
 * eligible lines and fitLine builds a one-line StaticLayout for each that can be fitted within two
 * pixels. onDraw then lets the normal text draw with those line bands clipped out and paints each
 * replacement layout into its band. Last lines, lines ending a paragraph and, unless enabled,
 * ellipsized lines keep normal drawing.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget

import android.content.Context
import android.graphics.Canvas
import android.icu.text.BreakIterator
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.qcloud.tuikit.tuichat.R
import kotlin.math.ceil

class JustifiedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

  /**
   * Read once from the styled attributes, with a default of false. It affects only lines
   * ellipsized at the end.
   */
  private val justifyEllipsizedLines: Boolean
  private var cachedLayout: Layout? = null
  private var justifiedLines: List<JustifiedLine> = emptyList()

  init {
    val attributes =
        context.obtainStyledAttributes(
            attrs, R.styleable.JustifiedTextView, defStyleAttr, 0)

    justifyEllipsizedLines =
        try {
          attributes.getBoolean(R.styleable.JustifiedTextView_justifyEllipsizedLines, false)
        } finally {
          attributes.recycle()
        }
  }

  override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter)

    // Forces a rebuild on the next draw even if the same Layout object stays attached.
    cachedLayout = null
  }

  override fun onDraw(canvas: Canvas) {
    val textLayout = layout
    if (textLayout == null || text.isEmpty()) {
      super.onDraw(canvas)
      return
    }

    // Lines are rebuilt only when the layout instance changes, so they are measured once per
    // layout rather than on every frame.
    if (cachedLayout != textLayout) {
      justifiedLines = buildJustifiedLines(textLayout)
      cachedLayout = textLayout
    }

    if (justifiedLines.isEmpty()) {
      super.onDraw(canvas)
      return
    }

    val left = compoundPaddingLeft
    val right = left + textLayout.width
    // Maps layout y coordinates into view coordinates, which takes account of top padding and
    // vertical gravity.
    val baselineOffset = baseline - textLayout.getLineBaseline(0)

    // Draw the normal text with the justified lines clipped out, then draw those lines separately.
    val restoreCount = canvas.save()
    try {
      // Each band spans the full layout width from the line's top to its bottom, so the plain
      // glyphs never overlap the stretched ones.
      justifiedLines.forEach { line ->
        canvas.clipOutRect(
            left,
            textLayout.getLineTop(line.index) + baselineOffset,
            right,
            textLayout.getLineBottom(line.index) + baselineOffset,
        )
      }
      super.onDraw(canvas)
    } finally {
      canvas.restoreToCount(restoreCount)
    }

    justifiedLines.forEach { justifiedLine ->
      val index = justifiedLine.index
      val layout = justifiedLine.layout
      val top = textLayout.getLineTop(index) + baselineOffset
      val bottom = textLayout.getLineBottom(index) + baselineOffset
      val lineRestoreCount = canvas.save()
      // Clipping to the band keeps letter-spaced glyphs from spilling onto neighbouring lines.
      canvas.clipRect(left, top, right, bottom)
      try {
        val lineBaseline = textLayout.getLineBaseline(index) + baselineOffset
        // Shifting by leftInset moves the half spacing added before the first character outside
        // the band, so the first glyph starts at the left edge.
        canvas.translate(
            left - layout.getLineLeft(0) - justifiedLine.leftInset,
            (lineBaseline - layout.getLineBaseline(0)).toFloat(),
        )
        // Colour and drawable state are copied on each draw so that text colour changes and state
        // lists reach the layout's paint.
        layout.paint.let { paint ->
          paint.color = currentTextColor
          paint.drawableState = drawableState
        }
        layout.draw(canvas)
      } finally {
        canvas.restoreToCount(lineRestoreCount)
      }
    }
  }

  private fun buildJustifiedLines(textLayout: Layout): List<JustifiedLine> {
    val result = mutableListOf<JustifiedLine>()
    val currentText = textLayout.text
    val lastLine = textLayout.lineCount - 1

    for (index in 0 until textLayout.lineCount) {
      val lineStart = textLayout.getLineStart(index)
      val lineEnd = textLayout.getLineEnd(index)
      if (lineEnd <= lineStart) continue

      val ellipsisCount = textLayout.getEllipsisCount(index)
      val lineText =
          if (ellipsisCount > 0) {
            // An ellipsized line is justified only when the attribute is enabled and the text is
            // truncated at the end.
            if (!justifyEllipsizedLines || ellipsize != TextUtils.TruncateAt.END) {
              continue
            }
            val ellipsisStart = lineStart + textLayout.getEllipsisStart(index)
            visibleEllipsizedText(currentText, lineStart, ellipsisStart, ellipsisCount)
          } else {
            // The last line and lines ending in a newline close a paragraph, so they stay ragged.
            if (index == lastLine || currentText[lineEnd - 1] == '\n') continue
            // Using the visible end and trimming trailing whitespace stops spaces at the wrap
            // point from being stretched.
            currentText.subSequence(
                    lineStart, textLayout.getLineVisibleEnd(index))
                .trimEnd()
          }

      if (lineText.length < 2) continue
      val isRtl = textLayout.getParagraphDirection(index) == Layout.DIR_RIGHT_TO_LEFT
      val justifiedLine =
          fitLine(
              index = index,
              text = lineText,
              width = textLayout.width,
              isRtl = isRtl,
          )
      if (justifiedLine != null) {
        result.add(justifiedLine)
      }
    }

    return result
  }

  private fun visibleEllipsizedText(
      source: CharSequence,
      lineStart: Int,
      ellipsisStart: Int,
      ellipsisCount: Int,
  ): CharSequence {
    // Keeps the line up to and including the first ellipsized position and drops the rest of the
    // ellipsized range.
    val lineText = source.subSequence(lineStart, ellipsisStart + 1)
    if (source !is Spanned) return lineText

    val visibleEllipsisEnd = ellipsisStart + ellipsisCount
    // Replacement spans that lie wholly within the ellipsized range and cover its first position
    // are removed from a copy, so that position is not replaced.
    val replacementSpans =
        source.getSpans(ellipsisStart, ellipsisStart + 1, ReplacementSpan::class.java)
            .filter { span ->
              source.getSpanStart(span) >= ellipsisStart &&
                  source.getSpanEnd(span) <= visibleEllipsisEnd
            }
    if (replacementSpans.isEmpty()) return lineText

    return SpannableString(lineText).apply {
      replacementSpans.forEach { span -> removeSpan(span) }
    }
  }

  private fun fitLine(
      index: Int,
      text: CharSequence,
      width: Int,
      isRtl: Boolean,
  ): JustifiedLine? {
    val textPaint = TextPaint()
    // The view's paint is copied so that measuring at new spacings never alters it.
    textPaint.set(paint)
    val contentWidth = Layout.getDesiredWidth(text, textPaint)
    val extraWidth = width.toFloat() - contentWidth
    // Lines already within a pixel of full width are left as they are.
    if (extraWidth < 1f) return null

    val (firstCharacter, lastCharacter) = edgeCharacters(text, isRtl)
    val firstCharacterBaseWidth = Layout.getDesiredWidth(firstCharacter, textPaint)
    val lastCharacterBaseWidth = Layout.getDesiredWidth(lastCharacter, textPaint)
    val baseLetterSpacing = textPaint.letterSpacing

    fun measureAtLetterSpacing(letterSpacing: Float): LineWidth {
      textPaint.letterSpacing = letterSpacing
      // Half of each edge character's growth estimates the spacing added outside the text, before
      // the first character and after the last.
      val firstLeftInset = (Layout.getDesiredWidth(firstCharacter, textPaint) - firstCharacterBaseWidth) / 2f
      val lastRightInset = (Layout.getDesiredWidth(lastCharacter, textPaint) - lastCharacterBaseWidth) / 2f
      return LineWidth(
          total = Layout.getDesiredWidth(text, textPaint),
          leftInset = firstLeftInset,
          rightInset = lastRightInset,
      )
    }

    // Estimate the spacing needed from the growth caused by one step, then refine once.
    var measurement = measureAtLetterSpacing(baseLetterSpacing + LETTER_SPACING_STEP)
    // Growth in content width from one LETTER_SPACING_STEP, with letterSpacing measured in ems.
    val growth = measurement.content - contentWidth
    if (growth <= 0f) return null

    // Example: width 320 and content 300 give an extraWidth of 20. If the step makes the content
    // 310, growth is 10 and spacingIncrease is 0.125 × 20 / 10 = 0.25. If that then measures 318,
    // the refinement scales 0.25 by 20 / 18, to about 0.278.
    val spacingIncrease = LETTER_SPACING_STEP * (extraWidth / growth)
    measurement = measureAtLetterSpacing(baseLetterSpacing + spacingIncrease)
    val remaining = width - measurement.content
    if (kotlin.math.abs(remaining) >= 1f && measurement.content > contentWidth) {
      measurement =
          measureAtLetterSpacing(
              baseLetterSpacing + spacingIncrease * (extraWidth / (measurement.content - contentWidth)))
    }
    // Rejects the line if its content still misses the width by more than two pixels.
    if (kotlin.math.abs(width - measurement.content) > 2f) return null

    // A width one pixel above the measured total keeps the text on a single line despite rounding.
    // A layout that still wraps is rejected.
    val measuredLayout =
        StaticLayout.Builder.obtain(
                text,
                0,
                text.length,
                textPaint,
                ceil(measurement.total).toInt() + 1,
            )
            .setIncludePad(false)
            .setTextDirection(
                if (isRtl) TextDirectionHeuristics.RTL else TextDirectionHeuristics.LTR
            )
            .build()
    if (measuredLayout.lineCount != 1) return null

    return JustifiedLine(
        index = index,
        layout = measuredLayout,
        leftInset = measurement.leftInset,
    )
  }

  private fun edgeCharacters(text: CharSequence, isRtl: Boolean): Pair<CharSequence, CharSequence> {
    // Grapheme boundaries are used so that a character made of several code units counts as one
    // edge character.
    val iterator = BreakIterator.getCharacterInstance()
    iterator.setText(text.toString())
    val first = text.subSequence(0, iterator.following(0))
    val last =
        text.subSequence(
            iterator.preceding(text.length),
            text.length,
        )
    // In right-to-left text the logical last character sits on the left, so the pair is returned
    // in visual order.
    return if (isRtl) last to first else first to last
  }

  private data class JustifiedLine(
      val index: Int,
      val layout: StaticLayout,
      val leftInset: Float,
  )

  private data class LineWidth(
      val total: Float,
      val leftInset: Float,
      val rightInset: Float,
  ) {
    /**
     * Width of the glyphs without the outer spacing before the first character and after the last.
     */
    val content: Float
      get() = total - leftInset - rightInset
  }

  private companion object {
    const val LETTER_SPACING_STEP = 0.125f
  }
}
