/*
 * Draws an OscilloscopeView of 1000 by 200 px into a DrawCallCanvas. The test checks for one
 * full-size blue round-rect background and sixteen vertical bars spaced evenly and centred on the
 * middle line. Bar heights are read from the lines, first without data and then after setData.
 */
package com.quavitec.widget

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OscilloscopeViewTest {

    @Test
    fun drawsBackgroundAndOneBarPerSampleOrStubsWithoutData() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = OscilloscopeView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(1000, 200))
        // Idling lets the view be laid out at 1000 by 200 before drawing.
        shadowOf(Looper.getMainLooper()).idle()

        fun barHeights(): List<Float> {
            val canvas = DrawCallCanvas()
            view.draw(canvas)
            val (rect, paint) = canvas.roundRects.single()
            assertEquals(listOf(0F, 0F, 1000F, 200F), listOf(rect.left, rect.top, rect.right, rect.bottom))
            assertEquals(Color.parseColor("#1A87FF"), paint.color)
            canvas.lines.forEachIndexed { i, line ->
                assertEquals(listOf(62F + 58 * i, 62F + 58 * i), listOf(line[0], line[2]))
                // Bars are centred on y = 100, half the height.
                assertEquals(100F, (line[1] + line[3]) / 2)
            }
            return canvas.lines.map { Math.abs(it[1] - it[3]) }
        }

        // Without data, all sixteen bars are 4 px stubs.
        assertEquals(List(16) { 4F }, barHeights())

        // Under 4 px a bar keeps 4; over three quarters of the height (150) it is cut to half (100).
        val samples = shortArrayOf(0, 3, 10, -20, 150, 152, 400, -400, 8, 8, 8, 8, 8, 8, 8, 8)
        view.setData(samples)
        // Negative samples give their size, so -20 draws 20 and -400 draws 100.
        assertEquals(listOf(4F, 4F, 10F, 20F, 150F, 100F, 100F, 100F) + List(8) { 8F }, barHeights())
    }
}
