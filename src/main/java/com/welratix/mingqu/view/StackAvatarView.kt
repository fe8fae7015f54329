/*
 * Shows up to two circular avatar images, the first at the lower left and the second shifted right
 * and up by an offset so that the two overlap, with the second drawn on top. setAvatarList drops
 * null entries and sets visibility from how many remain. It places the children through margins
 * and loads the images with Glide. The size, overlap and stroke setters all rebuild the corner
 * shape and margins through applyAvatarStyle and refreshAvatarLayouts. Unless the size came from
 * XML or setAvatarSize, onMeasure derives the diameter from the parent's space, using avatarCount
 * from the last setAvatarList call.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import com.welratix.mingqu.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.math.roundToInt

/**
 * 双头像堆叠视图。
 *
 * 典型用法：
 *
 * `<com.welratix.mingqu.view.StackAvatarView
 *      android:layout_width="56dp"
 *      android:layout_height="56dp"
 *      app:sav_avatarSize="26dp"
 *      app:sav_overlapPercent="0.65"
 *      app:sav_strokeWidth="1dp"
 *      app:sav_strokeColor="#FFFFFF"
 *      app:sav_placeholder="@mipmap/ic_default_avatar" />`
 */
class StackAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Diameter of each avatar in px; XML, setAvatarSize or onMeasure can replace this default.
     */
    private var avatarSize: Int = dp(36f)
    /**
     * Fraction of the diameter the two avatars share; init and setOverlapPercent keep it within 0
     * to 0.9.
     */
    private var overlapPercent: Float = 0.65f
    private var strokeWidthPx: Float = dp(1f).toFloat()
    private var strokeColor: Int = Color.WHITE
    /**
     * When true, onMeasure no longer derives avatarSize from the measure specs; a sav_avatarSize
     * attribute or a call to setAvatarSize sets it.
     */
    private var avatarSizeFromXml: Boolean = false
    /**
     * Count of non-null avatars from the last setAvatarList, capped at 2; 0 makes onMeasure skip
     * size derivation, and 2 selects the overlapping-size formula.
     */
    private var avatarCount: Int = 0

    /**
     * A value of 0 makes loadAvatar set no placeholder.
     */
    @DrawableRes
    private var placeholderRes: Int = R.mipmap.ic_default_avatar

    /**
     * When sav_error is absent, this falls back to the placeholder read from XML, not to this
     * default.
     */
    @DrawableRes
    private var errorRes: Int = R.mipmap.ic_default_avatar

    /**
     * Property initializers run before the init block, so both views start with the default dp(36)
     * size; applyAvatarStyle later applies any XML size.
     */
    private val firstAvatar: ShapeableImageView = createAvatarView()
    private val secondAvatar: ShapeableImageView = createAvatarView()

    init {
        // The avatars' strokes and offsets are drawn without being cut off at child or padding
        // bounds.
        clipChildren = false
        clipToPadding = false

        context.obtainStyledAttributes(
            attrs,
            R.styleable.StackAvatarView,
            0,
            0
        ).apply {
            // Presence is recorded separately because the default-valued getter below cannot tell
            // an explicit value from a missing one.
            avatarSizeFromXml = hasValue(R.styleable.StackAvatarView_sav_avatarSize)
            avatarSize = getDimensionPixelSize(
                R.styleable.StackAvatarView_sav_avatarSize,
                avatarSize
            )
            overlapPercent = getFloat(
                R.styleable.StackAvatarView_sav_overlapPercent,
                overlapPercent
            ).coerceIn(0f, 0.9f)
            strokeWidthPx = getDimension(
                R.styleable.StackAvatarView_sav_strokeWidth,
                strokeWidthPx
            )
            strokeColor = getColor(
                R.styleable.StackAvatarView_sav_strokeColor,
                strokeColor
            )
            placeholderRes = getResourceId(
                R.styleable.StackAvatarView_sav_placeholder,
                placeholderRes
            )
            // The fallback is the placeholderRes just read, so the error image matches a custom
            // placeholder unless sav_error is set.
            errorRes = getResourceId(
                R.styleable.StackAvatarView_sav_error,
                placeholderRes
            )
            // TypedArray must be recycled once every value has been read.
            recycle()
        }

        addView(firstAvatar)
        addView(secondAvatar)

        // Styling runs after the XML values are read, so the corner radius and layout params use
        // the final size.
        applyAvatarStyle(firstAvatar)
        applyAvatarStyle(secondAvatar)
        // Moving the second view to the end of the child list makes it draw over the first.
        secondAvatar.bringToFront()
        firstAvatar.visibility = GONE
        secondAvatar.visibility = GONE
    }

    /**
     * Horizontal and vertical shift of the stacked pair; for example, size 26 with overlap 0.65
     * gives 26 × 0.35 = 9.1, rounded to 9, for a 35 px footprint.
     */
    private val offset: Int
        get() = (avatarSize * (1f - overlapPercent)).roundToInt()

    /**
     * 设置头像列表。
     * 传入 null 或空列表时会自动隐藏全部头像。
     */
    fun setAvatarList(avatars: List<Any?>?) {
        // Nulls are removed before counting, so [null, url] shows one avatar at full position.
        val validAvatars = avatars
            .orEmpty()
            .filterNotNull()

        // Items past the second are ignored.
        avatarCount = validAvatars.size.coerceAtMost(2)
        when {
            validAvatars.isEmpty() -> {
                // Clearing cancels any pending Glide request so a late result cannot reappear on a
                // hidden view.
                clearImage(firstAvatar)
                clearImage(secondAvatar)
                firstAvatar.visibility = GONE
                secondAvatar.visibility = GONE
            }

            validAvatars.size == 1 -> {
                firstAvatar.visibility = VISIBLE
                secondAvatar.visibility = GONE
                // A lone avatar sits at the top-left with no margins.
                updateAvatarLayout(firstAvatar, 0, 0)
                clearImage(secondAvatar)
                loadAvatar(firstAvatar, validAvatars[0])
            }

            else -> {
                firstAvatar.visibility = VISIBLE
                secondAvatar.visibility = VISIBLE
                updateStackedAvatarLayouts()
                loadAvatar(firstAvatar, validAvatars[0])
                loadAvatar(secondAvatar, validAvatars[1])
                // Repeated so the second avatar stays on top after its layout params change.
                secondAvatar.bringToFront()
            }
        }

        // The measured size depends on whether the second avatar is visible, so a new layout pass
        // is needed.
        requestLayout()
        invalidate()
    }

    /**
     * 动态设置单个头像直径，单位为 px。
     * 如果这里设置了尺寸，后续不会再根据布局尺寸自动覆盖它。
     */
    fun setAvatarSize(size: Int) {
        // Non-positive or unchanged sizes are ignored.
        if (size <= 0 || avatarSize == size) return

        // Marks the size as fixed so later measure passes do not override it.
        avatarSizeFromXml = true
        avatarSize = size

        applyAvatarStyle(firstAvatar)
        applyAvatarStyle(secondAvatar)
        refreshAvatarLayouts()

        requestLayout()
        invalidate()
    }

    /**
     * 设置两个头像的重叠比例。
     * 0 表示完全分离，0.9 表示几乎重叠。
     */
    fun setOverlapPercent(percent: Float) {
        val newPercent = percent.coerceIn(0f, 0.9f)
        // An unchanged value returns without relayout.
        if (overlapPercent == newPercent) return

        overlapPercent = newPercent
        refreshAvatarLayouts()
        requestLayout()
        invalidate()
    }

    /**
     * 设置描边宽度和颜色。
     */
    fun setStroke(
        @Px width: Float = strokeWidthPx,
        @ColorInt color: Int = strokeColor
    ) {
        // Negative widths become 0; the defaults keep the current values, so passing only a color
        // changes only the color.
        strokeWidthPx = width.coerceAtLeast(0f)
        strokeColor = color
        applyAvatarStyle(firstAvatar)
        applyAvatarStyle(secondAvatar)
        // Only margins are reapplied; the stroke does not change the measured size, so no
        // requestLayout is made.
        refreshAvatarLayouts()
        invalidate()
    }

    private fun createAvatarView(): ShapeableImageView =
        ShapeableImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LayoutParams(avatarSize, avatarSize)
            isClickable = false
            isFocusable = false
        }

    /**
     * A corner size of half the diameter turns the square view into a circle; current margins are
     * read back so restyling does not move the avatar.
     */
    private fun applyAvatarStyle(imageView: ShapeableImageView) {
        imageView.shapeAppearanceModel =
            ShapeAppearanceModel.builder()
                .setAllCornerSizes(avatarSize / 2f)
                .build()
        imageView.strokeWidth = strokeWidthPx
        imageView.strokeColor = ColorStateList.valueOf(strokeColor)

        val currentParams = imageView.layoutParams as? LayoutParams
        updateAvatarLayout(
            avatarView = imageView,
            left = currentParams?.leftMargin ?: 0,
            top = currentParams?.topMargin ?: 0
        )
    }

    /**
     * Positions both avatars for the current visibility of the second: stacked if it shows,
     * otherwise both at the origin.
     */
    private fun refreshAvatarLayouts() {
        updateAvatarLayout(firstAvatar, 0, 0)
        if (secondAvatar.visibility == VISIBLE) {
            updateStackedAvatarLayouts()
            secondAvatar.bringToFront()
        } else {
            updateAvatarLayout(secondAvatar, 0, 0)
        }
    }

    private fun updateStackedAvatarLayouts() {
        // First is shifted down and second right; with size 26 and offset 9 they sit at (0,9) and
        // (9,0) inside a 35 × 35 box.
        updateAvatarLayout(firstAvatar, 0, offset)
        updateAvatarLayout(secondAvatar, offset, 0)
    }

    private fun updateAvatarLayout(
        avatarView: ShapeableImageView,
        left: Int,
        top: Int
    ) {
        // Falls back to new params if the view holds a different LayoutParams type.
        val params = avatarView.layoutParams as? LayoutParams
            ?: LayoutParams(avatarSize, avatarSize)
        params.width = avatarSize
        params.height = avatarSize
        params.leftMargin = left
        params.topMargin = top
        // START|TOP anchors the margins to the top-left corner when FrameLayout lays out the
        // children.
        params.gravity = Gravity.START or Gravity.TOP
        avatarView.layoutParams = params
    }

    private fun loadAvatar(imageView: ShapeableImageView, data: Any?) {
        // The data is passed to Glide as is, so any model Glide can load works, with a center crop
        // and a cross-fade on arrival.
        val request: RequestBuilder<Drawable> =
            Glide.with(imageView)
                .load(data)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())

        // Resource id 0 means no placeholder or error image is set.
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes)
        }
        if (errorRes != 0) {
            request.error(errorRes)
        }
        // Loading into the view replaces any earlier request for it.
        request.into(imageView)
    }

    private fun clearImage(imageView: ShapeableImageView) {
        Glide.with(imageView).clear(imageView)
        imageView.setImageDrawable(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs first so the desired size below uses the possibly updated diameter.
        resolveAvatarSizeFromMeasureSpec(widthMeasureSpec, heightMeasureSpec)

        val hasSecondAvatar = secondAvatar.visibility == VISIBLE
        // Two avatars need diameter plus offset on both axes; one needs just the diameter.
        val desiredWidth = if (hasSecondAvatar) avatarSize + offset else avatarSize
        val desiredHeight = if (hasSecondAvatar) avatarSize + offset else avatarSize
        val measuredWidth = desiredWidth + paddingLeft + paddingRight
        val measuredHeight = desiredHeight + paddingTop + paddingBottom

        // resolveSize honors EXACTLY and AT_MOST specs, capping the desired size.
        setMeasuredDimension(
            resolveSize(measuredWidth, widthMeasureSpec),
            resolveSize(measuredHeight, heightMeasureSpec)
        )

        // Children are measured exactly at the diameter; hidden ones are skipped.
        val childSpec = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY)
        if (firstAvatar.visibility == VISIBLE) {
            firstAvatar.measure(childSpec, childSpec)
        }
        if (secondAvatar.visibility == VISIBLE) {
            secondAvatar.measure(childSpec, childSpec)
        }
    }

    private fun resolveAvatarSizeFromMeasureSpec(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A fixed size or no avatars leaves avatarSize unchanged.
        if (avatarSizeFromXml || avatarCount == 0) return

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // With both axes unbounded there is nothing to fit, so the size stays.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            return
        }

        // An unspecified axis imposes no limit; Int.MAX_VALUE makes minOf pick the other axis.
        val availableWidth = if (widthMode == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        }
        val availableHeight = if (heightMode == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        }
        val availableSize = minOf(availableWidth, availableHeight)
        // Zero space after padding, or no real limit, keeps the current size.
        if (availableSize <= 0 || availableSize == Int.MAX_VALUE) return

        // Two avatars span s × (2 − p); for 56 px and p = 0.65 this gives 56 / 1.35 = 41.48,
        // rounded to 41, with an offset of 14 and a 55 px footprint. A single avatar takes all the
        // space.
        val newAvatarSize = if (avatarCount > 1) {
            (availableSize / (2f - overlapPercent)).roundToInt()
        } else {
            availableSize
        }.coerceAtLeast(1)

        // Restyles only on a real change, so repeated measure passes are cheap.
        if (avatarSize != newAvatarSize) {
            avatarSize = newAvatarSize
            applyAvatarStyle(firstAvatar)
            applyAvatarStyle(secondAvatar)
            refreshAvatarLayouts()
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
