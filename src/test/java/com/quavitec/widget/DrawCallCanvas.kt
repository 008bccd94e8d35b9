/*
 * Stands in for a real canvas in view tests: a view draws into it, and nothing is rasterised
 * because no override calls the base method. Each supported call is appended to its list in call
 * order, so tests can check what was drawn.
 */
package com.quavitec.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/** A canvas that keeps what a view draws on it: texts and round rects with a copy of their paint, lines and paths. */
class DrawCallCanvas : Canvas() {
    val texts = ArrayList<Pair<String, Paint>>()
    /**
     * Each entry holds start x, start y, stop x and stop y; the paint is not kept.
     */
    val lines = ArrayList<FloatArray>()
    val paths = ArrayList<Path>()
    val roundRects = ArrayList<Pair<RectF, Paint>>()

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        texts += text to Paint(paint)
    }

    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
        lines += floatArrayOf(startX, startY, stopX, stopY)
    }

    override fun drawPath(path: Path, paint: Paint) {
        // The path is copied so that later changes to the caller's path leave the recorded shape
        // as it was drawn.
        paths += Path(path)
    }

    override fun drawRoundRect(l: Float, t: Float, r: Float, b: Float, rx: Float, ry: Float, paint: Paint) {
        roundRects += RectF(l, t, r, b) to Paint(paint)
    }
}
