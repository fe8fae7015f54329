/*
 * Holds a source bitmap plus a list of edits, and draws them through one matrix that maps source
 * pixels to the view. Touches are handled according to the mode. DRAW and MOSAIC build a Stroke
 * path in source coordinates, NONE drags or selects labels, TEXT reports taps on empty space, and
 * CROP moves a frame over a crop session that confirmCrop commits. Each committed change goes
 * through push, which applies an Action, records it on the undo stack and clears redo; undo and
 * redo replay the same Action objects. The display matrix and its inverse are rebuilt in each
 * onDraw, and the touch handlers rely on the values from the latest draw.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The chat image editing canvas: brush and eraser strokes, mosaic strokes, movable text labels and a
 * non-destructive crop (rectangle and quarter turns) over a source bitmap, with undo and redo. Edits
 * live in source-image coordinates, so cropping keeps them; exportBitmap renders the visible part at
 * the source resolution.
 */
class ChatImageEditView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The mode selects how onDown, onMove and onUp treat a touch; while a crop session exists,
     * CROP also makes onDraw show the whole image under a crop frame.
     */
    enum class Mode { NONE, DRAW, MOSAIC, CROP, TEXT }

    /**
     * rect is in source-bitmap pixels and turns counts clockwise quarter turns from 0 to 3;
     * data-class equality compares both, which confirmCrop uses to skip a crop that changed
     * nothing.
     */
    private data class CropState(val rect: RectF, val turns: Int)

    /**
     * path and width are in source pixels, so strokes stay on the same image spot through crops
     * and zoom; mosaic, when set, is a pixelated full-size bitmap painted through the stroke
     * shape.
     */
    private class Stroke(val path: Path, val color: Int, val width: Float, val eraser: Boolean, val mosaic: Bitmap?)

    /**
     * x and y are the label centre and size is the text size, all in source pixels; drawing
     * multiplies size by the current scale.
     */
    private class TextLabel(var text: String, var color: Int, var background: Int, var x: Float, var y: Float, val size: Float)

    private sealed class Action {
        class AddStroke(val stroke: Stroke) : Action()
        class AddLabel(val label: TextLabel) : Action()
        /**
         * before and after are snapshots from labelState, whose fixed order (text, color,
         * background, x, y) applyLabelState reads back by index.
         */
        class EditLabel(val label: TextLabel, val before: List<Any>, val after: List<Any>) : Action()
        class Crop(val before: CropState, val after: CropState) : Action()
    }

    /**
     * Setting the mode redraws, since CROP changes what onDraw shows.
     */
    var mode: Mode = Mode.NONE
        set(value) {
            field = value
            invalidate()
        }

    val isTextEditing: Boolean
        get() = draft != null

    val isCropMode: Boolean
        get() = mode == Mode.CROP && session != null

    private var source: Bitmap? = null
    /**
     * The confirmed crop used by onDraw and exportBitmap; it is replaced by new CropState objects
     * rather than changed in place, so history entries can keep earlier instances.
     */
    private var crop = CropState(RectF(), 0)
    /**
     * The state resetCrop returns a session to: the whole image, unless keepConfirmedCropOnReset
     * moved it to the confirmed crop.
     */
    private var resetBaseline = CropState(RectF(), 0)
    /**
     * The crop being edited, or null outside a crop session; crop stays unchanged until
     * confirmCrop.
     */
    private var session: CropState? = null
    /**
     * 0 lets the frame move freely, a negative value follows the image's own ratio and a positive
     * one fixes width over height.
     */
    private var sessionAspect = 0f
    private val strokes = mutableListOf<Stroke>()
    private val labels = mutableListOf<TextLabel>()
    private val undoStack = ArrayDeque<Action>()
    private val redoStack = ArrayDeque<Action>()
    /**
     * Pixelated full-size copies of source, keyed by block size in source pixels; strokes keep
     * references to these bitmaps.
     */
    private val mosaicCache = HashMap<Int, Bitmap>()

    private var brushColor = Color.RED
    private var eraser = false
    private var mosaicSize = 0
    private var contentTopInset = 0

    private var draft: TextLabel? = null
    private var draftSource: TextLabel? = null
    private var draftHint = ""
    /**
     * A negative value makes drawDraft use the vertical middle of the view.
     */
    private var draftCenterY = -1f
    /**
     * The label tapped last in NONE mode, reopened by beginEditingSelectedText.
     */
    private var selected: TextLabel? = null

    private var onTextBlankClick: (() -> Unit)? = null
    private var onSelectedTextClick: ((String, Int, Int) -> Unit)? = null
    private var onContentChanged: (() -> Unit)? = null

    /**
     * displayMatrix maps source pixels to view pixels for the latest draw, and inverse maps
     * touches back; scale is how many view pixels one source pixel spans.
     */
    private val displayMatrix = Matrix()
    private val inverse = Matrix()
    private var scale = 1f
    /**
     * The shown part of the image in view coordinates: the clip for drawing, the touch area for
     * new strokes and the limit for the crop frame.
     */
    private val imageBounds = RectF()
    private var currentPath: Path? = null
    private var currentStroke: Stroke? = null
    private var dragLabel: TextLabel? = null
    /**
     * Snapshot of the dragged label at ACTION_DOWN, restored on cancel and used as the before
     * state in history.
     */
    private var dragStart: List<Any>? = null
    private var cropHandle = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Becomes true once the pointer has gone more than 4dp from ACTION_DOWN on either axis; it
     * separates taps from drags.
     */
    private var moved = false

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = dp(2f)
    }
    /**
     * Black at alpha 140 of 255, dimming the image outside the crop frame.
     */
    private val shadePaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }

    fun setImageBitmap(bitmap: Bitmap) {
        val old = source
        source = bitmap
        // A first image or a new size discards crop, edits and history, since their source
        // coordinates would no longer fit; a same-size bitmap keeps them all.
        if (old == null || old.width != bitmap.width || old.height != bitmap.height) {
            val full = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            crop = CropState(RectF(full), 0)
            resetBaseline = CropState(RectF(full), 0)
            strokes.clear()
            labels.clear()
            undoStack.clear()
            redoStack.clear()
        }
        if (old != null && old !== bitmap) old.recycle()
        // Strokes in the list or in either history stack may hold cache bitmaps as shaders, so the
        // cache is only emptied then; recycling happens only when nothing can refer to them.
        if (strokes.isEmpty() && undoStack.isEmpty() && redoStack.isEmpty()) clearMosaicCache() else mosaicCache.clear()
        invalidate()
    }

    fun setBrushColor(color: Int) {
        brushColor = color
        eraser = false
    }

    fun setEraserMode(enabled: Boolean) {
        eraser = enabled
    }

    fun setMosaicSize(size: Int) {
        mosaicSize = size
    }

    fun setContentTopInset(inset: Int) {
        contentTopInset = inset
        invalidate()
    }

    fun setOnTextBlankClick(listener: (() -> Unit)?) {
        onTextBlankClick = listener
    }

    fun setOnSelectedTextClick(listener: ((String, Int, Int) -> Unit)?) {
        onSelectedTextClick = listener
    }

    fun setOnContentChanged(listener: (() -> Unit)?) {
        onContentChanged = listener
    }

    // ---- history ----

    fun canUndo(): Boolean = undoStack.isNotEmpty()

    fun canRedo(): Boolean = redoStack.isNotEmpty()

    /**
     * isFullCrop treats an image with no turns and a rectangle covering the whole bitmap as
     * uncropped.
     */
    fun hasEdits(): Boolean = strokes.isNotEmpty() || labels.isNotEmpty() || !isFullCrop(crop)

    fun undo() {
        // An empty stack makes undo a no-op; otherwise the action is reversed by hand, the mirror
        // of apply.
        val action = undoStack.removeLastOrNull() ?: return
        when (action) {
            is Action.AddStroke -> strokes.remove(action.stroke)
            is Action.AddLabel -> labels.remove(action.label)
            is Action.EditLabel -> applyLabelState(action.label, action.before)
            is Action.Crop -> crop = action.before
        }
        redoStack.addLast(action)
        changed()
    }

    fun redo() {
        val action = redoStack.removeLastOrNull() ?: return
        apply(action)
        undoStack.addLast(action)
        changed()
    }

    private fun apply(action: Action) {
        when (action) {
            is Action.AddStroke -> strokes.add(action.stroke)
            is Action.AddLabel -> labels.add(action.label)
            is Action.EditLabel -> applyLabelState(action.label, action.after)
            is Action.Crop -> crop = action.after
        }
    }

    private fun push(action: Action) {
        apply(action)
        undoStack.addLast(action)
        // A new edit drops the redo branch, so redo can never replay an action made on a different
        // state.
        redoStack.clear()
        changed()
    }

    private fun changed() {
        invalidate()
        onContentChanged?.invoke()
    }

    /**
     * The list order must match the indices read in applyLabelState.
     */
    private fun labelState(label: TextLabel): List<Any> = listOf(label.text, label.color, label.background, label.x, label.y)

    private fun applyLabelState(label: TextLabel, state: List<Any>) {
        label.text = state[0] as String
        label.color = state[1] as Int
        label.background = state[2] as Int
        label.x = state[3] as Float
        label.y = state[4] as Float
    }

    // ---- crop ----

    /** Starts a crop on the current crop; false when there is no image yet. */
    fun beginCropSession(): Boolean {
        if (source == null) return false
        // The session starts from a copy, so editing it does not touch the confirmed crop's
        // rectangle.
        session = CropState(RectF(crop.rect), crop.turns)
        sessionAspect = 0f
        invalidate()
        return true
    }

    /** Applies the crop session (undoable); false when the chosen area is empty. */
    fun confirmCrop(): Boolean {
        val current = session ?: return false
        // With a width or height under one source pixel the session stays open and nothing
        // changes.
        if (current.rect.width() < 1f || current.rect.height() < 1f) return false
        session = null
        mode = Mode.NONE
        // An unchanged crop adds no history entry but still notifies listeners, since the mode
        // left CROP.
        if (current != crop) push(Action.Crop(crop, current)) else changed()
        return true
    }

    fun cancelCrop() {
        session = null
        mode = Mode.NONE
        invalidate()
    }

    fun resetCrop() {
        if (session == null) return
        session = CropState(RectF(resetBaseline.rect), resetBaseline.turns)
        sessionAspect = 0f
        invalidate()
    }

    fun rotateCropClockwise() {
        val current = session ?: return
        // Only the turn count changes; the rectangle stays in source coordinates, and onDraw
        // rotates the view around it.
        session = current.copy(turns = (current.turns + 1) % 4)
        invalidate()
    }

    /** Width over height as shown; -1 keeps the image's own ratio, 0 lets the frame move freely. */
    fun setCropAspect(aspect: Float) {
        val current = session ?: return
        val image = source ?: return
        sessionAspect = aspect
        if (aspect == 0f) return
        val full = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        val odd = current.turns % 2 == 1
        // Example: a 4000 by 3000 image with aspect 16/9 and one turn gives ratio 0.5625 in source
        // coordinates; w 4000 makes h about 7111, too tall, so h becomes 3000 and w 1687.5.
        val shown = if (aspect < 0f) image.width.toFloat() / image.height else aspect
        // The ratio in source coordinates: a quarter turn swaps width and height.
        val ratio = if (odd) 1f / shown else shown
        var w = full.width()
        var h = w / ratio
        if (h > full.height()) {
            h = full.height()
            w = h * ratio
        }
        // The new rectangle keeps the old centre where it fits, pushed inward so it stays inside
        // the image.
        val cx = current.rect.centerX().coerceIn(w / 2, full.width() - w / 2)
        val cy = current.rect.centerY().coerceIn(h / 2, full.height() - h / 2)
        session = current.copy(rect = RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2))
        invalidate()
    }

    /** Later resets return to the crop confirmed so far instead of the whole image. */
    fun keepConfirmedCropOnReset() {
        resetBaseline = CropState(RectF(crop.rect), crop.turns)
    }

    private fun isFullCrop(state: CropState): Boolean {
        val image = source ?: return true
        return state.turns == 0 && state.rect.left <= 0f && state.rect.top <= 0f &&
            state.rect.right >= image.width && state.rect.bottom >= image.height
    }

    // ---- text ----

    fun beginTextDraft(defaultText: String) {
        draftHint = defaultText
        draftSource = null
        draftCenterY = -1f
        // The draft size is in view pixels; commitTextDraft divides it by scale when the label is
        // placed.
        draft = TextLabel("", Color.WHITE, Color.TRANSPARENT, 0f, 0f, dp(26f))
        invalidate()
        onContentChanged?.invoke()
    }

    /** Reopens the label the user tapped last; false when none is selected. */
    fun beginEditingSelectedText(defaultText: String): Boolean {
        val label = selected ?: return false
        // An undo may have removed the selected label, so it must still be in the list.
        if (!labels.contains(label)) return false
        draftHint = defaultText
        draftSource = label
        draftCenterY = -1f
        // The draft is a copy, so typing does not alter the label until commit records an
        // EditLabel.
        draft = TextLabel(label.text, label.color, label.background, label.x, label.y, label.size)
        invalidate()
        return true
    }

    fun updateTextDraft(text: String, color: Int, backgroundColor: Int) {
        val current = draft ?: return
        current.text = text
        current.color = color
        current.background = backgroundColor
        invalidate()
    }

    /** Where the draft floats while the keyboard is open, in this view's coordinates. */
    fun setTextDraftCenterY(centerY: Float, top: Float, bottom: Float) {
        draftCenterY = centerY.coerceIn(top, bottom)
        invalidate()
    }

    /** Places the draft: a new label goes to the middle of the image, an edited one keeps its place. */
    fun commitTextDraft() {
        val current = draft ?: return
        val existing = draftSource
        draft = null
        draftSource = null
        // Blank text ends the draft without any history entry; changed still redraws and notifies.
        if (current.text.isBlank()) {
            changed()
            return
        }
        if (existing != null) {
            val after = listOf<Any>(current.text, current.color, current.background, existing.x, existing.y)
            push(Action.EditLabel(existing, labelState(existing), after))
        } else {
            // The new label goes to the centre of the shown image, mapped back to source pixels;
            // dividing size by scale keeps its on-screen size the same as the draft's.
            val center = floatArrayOf(imageBounds.centerX(), imageBounds.centerY())
            inverse.mapPoints(center)
            push(Action.AddLabel(TextLabel(current.text, current.color, current.background, center[0], center[1], current.size / scale)))
        }
    }

    fun cancelTextDraft() {
        draft = null
        draftSource = null
        changed()
    }

    // ---- output ----

    /** Flattens the edits into the source image; the history starts again from it. */
    fun bakeIntoSource(): Boolean {
        val baked = exportBitmap() ?: return false
        // The export is a new bitmap, so the old source can be recycled before it is replaced.
        source?.recycle()
        source = baked
        val full = RectF(0f, 0f, baked.width.toFloat(), baked.height.toFloat())
        crop = CropState(RectF(full), 0)
        resetBaseline = CropState(RectF(full), 0)
        strokes.clear()
        labels.clear()
        undoStack.clear()
        redoStack.clear()
        clearMosaicCache()
        changed()
        return true
    }

    /** The visible image with every edit at the source's resolution; the caller owns the bitmap. */
    fun exportBitmap(): Bitmap? {
        val image = source ?: return null
        val odd = crop.turns % 2 == 1
        // A quarter turn swaps output width and height; toInt drops fractions, and a crop under
        // one pixel gives null.
        val w = (if (odd) crop.rect.height() else crop.rect.width()).toInt()
        val h = (if (odd) crop.rect.width() else crop.rect.height()).toInt()
        if (w <= 0 || h <= 0) return null
        return try {
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // A fixed scale of 1 maps each source pixel to one output pixel, and the area's centre
            // puts the crop centre in the middle of the bitmap.
            val m = buildMatrix(crop, RectF(0f, 0f, w.toFloat(), h.toFloat()), 1f)
            drawContent(Canvas(out), image, m, 1f)
            out
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    fun release() {
        source?.recycle()
        source = null
        clearMosaicCache()
        strokes.clear()
        labels.clear()
        undoStack.clear()
        redoStack.clear()
    }

    private fun clearMosaicCache() {
        mosaicCache.values.forEach { it.recycle() }
        mosaicCache.clear()
    }

    // ---- drawing ----

    private fun buildMatrix(state: CropState, area: RectF, fixedScale: Float): Matrix {
        val odd = state.turns % 2 == 1
        val w = if (odd) state.rect.height() else state.rect.width()
        val h = if (odd) state.rect.width() else state.rect.height()
        // fixedScale 0 fits the rotated crop inside area; e.g. a 4000 by 3000 crop in a 1000 by
        // 1000 area gives scale min(0.25, 0.333) = 0.25.
        val s = if (fixedScale > 0f) fixedScale else min(area.width() / w, area.height() / h)
        return Matrix().apply {
            // The order matters: move the crop centre to the origin, rotate around it, scale, then
            // move it to the area's centre.
            postTranslate(-state.rect.centerX(), -state.rect.centerY())
            postRotate(90f * state.turns)
            postScale(s, s)
            postTranslate(area.centerX(), area.centerY())
        }
    }

    private fun contentArea(): RectF = RectF(
        paddingLeft.toFloat(), (paddingTop + contentTopInset).toFloat(),
        (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
    )

    override fun onDraw(canvas: Canvas) {
        val image = source ?: return
        val area = contentArea()
        if (area.width() <= 0f || area.height() <= 0f) return
        // During a session the whole image is shown, turned by the session's turns, so the frame
        // can be dragged anywhere on it.
        val cropping = mode == Mode.CROP && session != null
        val shown = if (cropping) {
            val full = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
            CropState(full, session!!.turns)
        } else crop
        displayMatrix.set(buildMatrix(shown, area, 0f))
        displayMatrix.invert(inverse)
        // mapRadius of 1 gives the uniform scale, since the matrix has only a rotation and one
        // uniform scale.
        scale = displayMatrix.mapRadius(1f)
        imageBounds.set(shown.rect)
        displayMatrix.mapRect(imageBounds)
        canvas.save()
        // The clip hides strokes and labels that lie outside the shown crop.
        canvas.clipRect(imageBounds)
        drawContent(canvas, image, displayMatrix, scale)
        canvas.restore()
        if (cropping) drawCropFrame(canvas)
        draft?.let { drawDraft(canvas, it) }
    }

    private fun drawContent(canvas: Canvas, image: Bitmap, m: Matrix, s: Float) {
        canvas.drawBitmap(image, m, bitmapPaint)
        val active = currentStroke
        if (strokes.isNotEmpty() || active != null) {
            // Strokes go into their own layer so CLEAR eraser strokes remove earlier strokes only,
            // not the photo drawn beneath the layer.
            val layer = canvas.saveLayer(null, null)
            // After concat, the strokes draw in source pixels, so their paths and widths need no
            // conversion.
            canvas.concat(m)
            (strokes + listOfNotNull(active)).forEach { drawStroke(canvas, it) }
            canvas.restoreToCount(layer)
        }
        labels.forEach { label ->
            if (label === draftSource) return@forEach
            val point = floatArrayOf(label.x, label.y)
            m.mapPoints(point)
            // Only the centre goes through the matrix, so labels stay upright whatever the crop's
            // turns.
            drawLabel(canvas, label.text, label.color, label.background, point[0], point[1], label.size * s)
        }
    }

    private fun drawStroke(canvas: Canvas, stroke: Stroke) {
        strokePaint.strokeWidth = stroke.width
        strokePaint.xfermode = if (stroke.eraser) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
        // The mosaic bitmap has the source's size and is drawn in source coordinates, so the
        // shader shows the pixelated image under exactly the stroke's area.
        strokePaint.shader = stroke.mosaic?.let { BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        // Black keeps the paint fully opaque so the shader colours show unchanged.
        strokePaint.color = if (stroke.mosaic != null) Color.BLACK else stroke.color
        canvas.drawPath(stroke.path, strokePaint)
        // strokePaint is shared by all strokes, so shader and xfermode are reset after each one.
        strokePaint.shader = null
        strokePaint.xfermode = null
    }

    private fun labelBounds(text: String, x: Float, y: Float, size: Float): RectF {
        textPaint.textSize = size
        val pad = size * 0.3f
        val w = textPaint.measureText(text)
        // The box is centred on x and y, with a padding of 30% of the text size on each side.
        return RectF(x - w / 2 - pad, y - size / 2 - pad, x + w / 2 + pad, y + size / 2 + pad)
    }

    private fun drawLabel(canvas: Canvas, text: String, color: Int, background: Int, x: Float, y: Float, size: Float) {
        val bounds = labelBounds(text, x, y, size)
        if (Color.alpha(background) != 0) {
            fillPaint.color = background
            canvas.drawRoundRect(bounds, size * 0.25f, size * 0.25f, fillPaint)
        }
        textPaint.color = color
        textPaint.textSize = size
        textPaint.textAlign = Paint.Align.CENTER
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on y.
        canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }

    private fun drawDraft(canvas: Canvas, label: TextLabel) {
        val text = label.text.ifEmpty { draftHint }
        val y = if (draftCenterY >= 0f) draftCenterY else height / 2f
        // An empty draft shows the hint in the label colour at alpha 160 of 255.
        val color = if (label.text.isEmpty()) Color.argb(160, Color.red(label.color), Color.green(label.color), Color.blue(label.color)) else label.color
        drawLabel(canvas, text, color, label.background, width / 2f, y, label.size)
    }

    private fun cropFrame(): RectF? {
        val current = session ?: return null
        return RectF(current.rect).also { displayMatrix.mapRect(it) }
    }

    private fun drawCropFrame(canvas: Canvas) {
        val frame = cropFrame() ?: return
        // Four bands around the frame, limited to imageBounds, dim everything outside the crop.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, frame.top, shadePaint)
        canvas.drawRect(imageBounds.left, frame.bottom, imageBounds.right, imageBounds.bottom, shadePaint)
        canvas.drawRect(imageBounds.left, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, imageBounds.right, frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
    }

    private fun mosaicBitmap(block: Int): Bitmap? {
        val image = source ?: return null
        mosaicCache[block]?.let { return it }
        // Scaling down by block and back up without filtering turns each block-by-block square
        // into one colour; e.g. a 4000 pixel wide image with block 20 goes to 200 pixels and back.
        val small = Bitmap.createScaledBitmap(image, max(1, image.width / block), max(1, image.height / block), false)
        val full = Bitmap.createScaledBitmap(small, image.width, image.height, false)
        // createScaledBitmap may return its input when sizes match, so the small bitmap is
        // recycled only when it is a different object.
        if (small !== full) small.recycle()
        mosaicCache[block] = full
        return full
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    // ---- touch ----

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (source == null) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                lastX = x
                lastY = y
                moved = false
                onDown(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once past the 4dp slop, moved stays true for the rest of the gesture.
                if (abs(x - downX) > dp(4f) || abs(y - downY) > dp(4f)) moved = true
                onMove(x, y)
                // lastX and lastY are updated after onMove, so moveCrop gets the change since the
                // previous event.
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> onUp(x, y)
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled stroke is dropped without a history entry, and a dragged label goes
                // back to where it started.
                currentStroke = null
                dragStart?.let { start -> dragLabel?.let { applyLabelState(it, start) } }
                dragStart = null
                dragLabel = null
                invalidate()
            }
        }
        return true
    }

    private fun toImage(x: Float, y: Float): FloatArray = floatArrayOf(x, y).also { inverse.mapPoints(it) }

    /**
     * lastOrNull picks the label drawn last, which is the one on top.
     */
    private fun labelAt(x: Float, y: Float): TextLabel? = labels.lastOrNull { label ->
        val point = floatArrayOf(label.x, label.y)
        displayMatrix.mapPoints(point)
        labelBounds(label.text, point[0], point[1], label.size * scale).contains(x, y)
    }

    private fun onDown(x: Float, y: Float) {
        when (mode) {
            Mode.DRAW, Mode.MOSAIC -> {
                // A stroke can only start on the shown image.
                if (!imageBounds.contains(x, y)) return
                val point = toImage(x, y)
                val path = Path().apply { moveTo(point[0], point[1]) }
                // The block is in source pixels, so on screen it keeps about mosaicSize view
                // pixels; e.g. mosaicSize 16 at scale 0.25 gives blocks of 64 source pixels, never
                // fewer than 4.
                val mosaic = if (mode == Mode.MOSAIC) mosaicBitmap(max(4, (max(mosaicSize, 8) / scale).toInt())) else null
                // Dividing by scale keeps strokes 24dp (mosaic) or 6dp wide on screen at the
                // current zoom.
                val width = (if (mosaic != null) dp(24f) else dp(6f)) / scale
                currentPath = path
                // A mosaic stroke is never an eraser, even while eraser mode is on.
                currentStroke = Stroke(path, brushColor, width, eraser && mosaic == null, mosaic)
            }
            Mode.CROP -> cropHandle = cropHandleAt(x, y)
            Mode.NONE -> {
                dragLabel = labelAt(x, y)
                dragStart = dragLabel?.let { labelState(it) }
            }
            Mode.TEXT -> Unit
        }
    }

    private fun onMove(x: Float, y: Float) {
        when (mode) {
            Mode.DRAW, Mode.MOSAIC -> {
                val path = currentPath ?: return
                val point = toImage(x, y)
                path.lineTo(point[0], point[1])
                invalidate()
            }
            Mode.CROP -> moveCrop(x - lastX, y - lastY)
            Mode.NONE -> {
                val label = dragLabel ?: return
                // A label follows the finger only past the slop, so a tap cannot nudge it.
                if (!moved) return
                val point = toImage(x, y)
                label.x = point[0]
                label.y = point[1]
                invalidate()
            }
            Mode.TEXT -> Unit
        }
    }

    private fun onUp(x: Float, y: Float) {
        when (mode) {
            Mode.DRAW, Mode.MOSAIC -> {
                val stroke = currentStroke ?: return
                currentStroke = null
                currentPath = null
                if (!moved) {
                    val point = toImage(x, y)
                    // A tap with no movement gets a tiny segment, so the round cap draws a dot.
                    stroke.path.lineTo(point[0] + 0.1f, point[1] + 0.1f)
                }
                push(Action.AddStroke(stroke))
            }
            Mode.CROP -> cropHandle = 0
            Mode.NONE -> {
                val label = dragLabel
                val start = dragStart
                dragLabel = null
                dragStart = null
                if (label == null || start == null) return
                if (moved) {
                    val end = labelState(label)
                    // The end state is recorded, the label is put back to its start, and push then
                    // applies the end state through the EditLabel action.
                    applyLabelState(label, start)
                    push(Action.EditLabel(label, start, end))
                } else {
                    selected = label
                    onSelectedTextClick?.invoke(label.text, label.color, label.background)
                }
            }
            Mode.TEXT -> if (!moved) {
                val label = labelAt(x, y)
                // Only a tap that misses every label reports a blank click.
                if (label == null) onTextBlankClick?.invoke()
            }
        }
    }

    /** 1..4 corners (lt, rt, rb, lb), 5 moves the whole frame, 0 nothing. */
    private fun cropHandleAt(x: Float, y: Float): Int {
        val frame = cropFrame() ?: return 0
        val slop = dp(24f)
        val corners = listOf(frame.left to frame.top, frame.right to frame.top, frame.right to frame.bottom, frame.left to frame.bottom)
        // Corners are tested before the interior, each within 24dp on both axes, so grabbing near
        // a corner resizes rather than moves.
        corners.forEachIndexed { index, (cx, cy) ->
            if (abs(x - cx) < slop && abs(y - cy) < slop) return index + 1
        }
        return if (frame.contains(x, y)) 5 else 0
    }

    private fun moveCrop(dx: Float, dy: Float) {
        val current = session ?: return
        val frame = cropFrame() ?: return
        // The frame cannot be resized below 40dp on screen in either direction.
        val min = dp(40f)
        when (cropHandle) {
            1 -> { frame.left = min(frame.left + dx, frame.right - min); frame.top = min(frame.top + dy, frame.bottom - min) }
            2 -> { frame.right = max(frame.right + dx, frame.left + min); frame.top = min(frame.top + dy, frame.bottom - min) }
            3 -> { frame.right = max(frame.right + dx, frame.left + min); frame.bottom = max(frame.bottom + dy, frame.top + min) }
            4 -> { frame.left = min(frame.left + dx, frame.right - min); frame.bottom = max(frame.bottom + dy, frame.top + min) }
            5 -> {
                // The offset is clamped so a moved frame stays inside the shown image.
                val ox = dx.coerceIn(imageBounds.left - frame.left, imageBounds.right - frame.right)
                val oy = dy.coerceIn(imageBounds.top - frame.top, imageBounds.bottom - frame.bottom)
                frame.offset(ox, oy)
            }
            else -> return
        }
        // The ratio is applied to the frame as shown; a top-corner handle moves the top edge, a
        // bottom-corner handle moves the bottom edge.
        val aspect = if (sessionAspect < 0f) source!!.width.toFloat() / source!!.height else sessionAspect
        if (cropHandle in 1..4 && aspect > 0f) {
            val h = frame.width() / aspect
            if (cropHandle <= 2) frame.top = frame.bottom - h else frame.bottom = frame.top + h
        }
        // The frame is clipped to the shown image; if nothing overlaps, the session stays as it
        // was.
        if (!frame.intersect(imageBounds)) return
        // With quarter turns only, the mapped rectangle stays exact in source pixels.
        inverse.mapRect(frame)
        session = current.copy(rect = frame)
        invalidate()
    }
}
