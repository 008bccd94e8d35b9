/*
 * Runs IPEditLayout under Robolectric inside a real activity window, so focus, key events,
 * invalidation and delayed tasks behave as on a device. Each test gets a fresh activity and
 * layout, attached and idled in the initialiser. The tests then type, delete or measure and check
 * the result. Draw results are read by drawing into a DrawCallCanvas, which gives the hint text
 * and the outline path whose notch points at the offending edit.
 */
package com.quavitec.widget

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.util.SparseArray
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IPEditLayoutTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val layout = IPEditLayout(activity)

    init {
        // The layout must be attached so that requestFocus, window.currentFocus and invalidation
        // work. Idling then runs what attaching posted to the main looper.
        activity.setContentView(layout, ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        idle()
    }

    /**
     * Advances the paused main looper's clock and runs any task due by then, such as a fading
     * flash. With 0, only tasks already due are run.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Edits sit at even child indexes and separators at odd ones, so edit 4, the port, is child 8.
     */
    private fun edit(index: Int) = layout.getChildAt(index * 2) as EditText

    /** Types one character at a time into whichever edit has focus, as a keyboard would. */
    private fun type(text: String) = text.forEach { (activity.window.currentFocus as EditText).append(it.toString()) }

    private fun pressDelete() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
        .forEach { activity.window.currentFocus!!.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_DEL)) }

    private fun drawn() = DrawCallCanvas().also { layout.draw(it) }

    /** The hint text drawn, or null, after checking that it is red. */
    private fun hint(): String? {
        // Finds the one drawn text that is a hint. singleOrNull also gives null if both hint texts
        // were drawn.
        val (text, paint) = drawn().texts.singleOrNull { it.first in listOf(INVALID, OUT_OF_RANGE) } ?: return null
        // The alpha bits are forced to opaque before comparing, so a red that is partly faded
        // still matches. For example, 0x80FF0000 becomes 0xFFFF0000, which is Color.RED.
        assertEquals(Color.RED, paint.color or (0xFF shl 24))
        return text
    }

    /** The x of the hint outline's notch: the point of the path nearest the row. */
    private fun notchX(): Float {
        // approximate returns the path as a flat run of fraction, x and y values, so chunks of
        // three are points.
        val points = drawn().paths.single().approximate(0.5F).toList().chunked(3)
        val apex = points.minBy { it[2] }
        // The topmost point of the outline must still lie below the row of edits, so the outline
        // is a band under the row.
        assertTrue(apex[2] > edit(0).bottom)
        return apex[1]
    }

    private fun centreX(index: Int) = (edit(index).left + edit(index).right) / 2F

    @Test
    fun holdsFiveEditsAndSeparatorsAndTakesItsIdOnlyWhenItHasNone() {
        // Five edits plus four separators make nine children.
        assertEquals(9, layout.childCount)
        assertEquals(List(5) { "255" }, (0..4).map { edit(it).hint.toString() })
        assertEquals(listOf(".", ".", ".", ":"), (1..7 step 2).map { (layout.getChildAt(it) as TextView).text.toString() })
        // A layout created in code, with no id of its own, takes R.id.ip_edit_layout.
        assertEquals(R.id.ip_edit_layout, layout.id)

        // A layout's id reaches the view through its attributes: a framework layout whose root has one.
        val inflater = LayoutInflater.from(activity).cloneInContext(activity)
        // Every view the inflater creates becomes an IPEditLayout. The root of the framework
        // layout therefore keeps its android:id, text1, instead of the default.
        inflater.factory = LayoutInflater.Factory { _, context, attrs -> IPEditLayout(context, attrs) }
        assertEquals(android.R.id.text1, inflater.inflate(android.R.layout.simple_list_item_1, null).id)
    }

    @Test
    fun separatorsMoveFocusOnToThePortWhereTheyAreStripped() {
        edit(0).requestFocus()
        // Each dot and the colon end the current edit and move focus on, so the five parts land in
        // five edits.
        type("192.168.1.10:8080")
        assertEquals(listOf("192", "168", "1", "10", "8080"), (0..4).map { edit(it).text.toString() })
        assertSame(edit(4), activity.window.currentFocus)
        assertEquals(null, hint())

        // A colon typed into the port edit is removed, and focus stays there.
        type(":")
        assertEquals("8080", edit(4).text.toString())
        assertSame(edit(4), activity.window.currentFocus)

        // Saved text comes back before any edit of the new layout has had focus, as after a rotation.
        val state = SparseArray<Parcelable>()
        // Saved state is keyed by child ids, so the port text reaches child 8 of a layout that has
        // never taken focus.
        layout.saveHierarchyState(state)
        val restored = IPEditLayout(activity)
        restored.restoreHierarchyState(state)
        assertEquals("8080", (restored.getChildAt(8) as EditText).text.toString())
    }

    @Test
    fun outOfRangeSegmentOrPortDrawsHintUntilValidOrEmptied() {
        edit(0).requestFocus()
        type("300")
        // 300 is above 255, so the range hint appears with its notch under edit 0.
        assertEquals(OUT_OF_RANGE, hint())
        assertEquals(centreX(0), notchX())
        // Emptying the edit must redraw the view too: a child's change alone doesn't redraw its parent.
        shadowOf(layout).clearWasInvalidated()
        edit(0).text.clear()
        assertTrue(shadowOf(layout).wasInvalidated())
        assertEquals(null, hint())
        type("255")
        assertEquals(null, hint())

        edit(4).requestFocus()
        // A port of 80 is rejected, while 1024 below is accepted.
        type("80")
        assertEquals(OUT_OF_RANGE, hint())
        assertEquals(centreX(4), notchX())
        edit(4).text.clear()
        type("1024")
        assertEquals(null, hint())
    }

    @Test
    fun tooLongSegmentOrPortIsCutWithFadingFlashThenRangeHintReturns() {
        edit(0).requestFocus()
        // A digit put into the middle of 255 is cut to 295, which is still checked during the flash.
        type("255")
        // Inserting at index 1 of "255" gives "2955", which is cut to three characters.
        edit(0).text.insert(1, "9")
        assertEquals("295", edit(0).text.toString())
        // By 1.6 s the flash has faded, and the range check then sees 295 as out of range.
        idle(1600)
        assertEquals(OUT_OF_RANGE, hint())
        edit(0).text.clear()

        // "2567" is cut to "256". The flash shows the invalid text first, and once it fades, 256 >
        // 255 brings back the range hint.
        type("2567")
        assertEquals("256", edit(0).text.toString())
        assertEquals(INVALID, hint())
        idle(1600)
        assertEquals(OUT_OF_RANGE, hint())
        assertEquals(centreX(0), notchX())

        edit(4).requestFocus()
        type("123456")
        assertEquals("12345", edit(4).text.toString())
        // While the port's flash shows, its notch points at the port edit.
        assertEquals(INVALID, hint())
        assertEquals(centreX(4), notchX())
        idle(1600)
        assertEquals(OUT_OF_RANGE, hint())
        // After the fade, the notch goes back to edit 0, which still holds 256.
        assertEquals(centreX(0), notchX())
    }

    @Test
    fun deletePressedOnEmptyEditMovesFocusBack() {
        edit(2).requestFocus()
        type("1")
        // The edit still held "1" when delete was pressed, so focus stays.
        pressDelete()
        assertSame(edit(2), activity.window.currentFocus)

        edit(1).requestFocus()
        pressDelete()
        assertSame(edit(0), activity.window.currentFocus)
        // Edit 0 has no edit before it, so delete leaves focus there.
        pressDelete()
        assertSame(edit(0), activity.window.currentFocus)
    }

    @Test
    fun wrapContentSumsChildrenAndAddsHintBandWhileExactSpecStays() {
        // Horizontal padding adds 40 and vertical padding adds 60.
        layout.setPadding(10, 20, 30, 40)
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        layout.measure(unspecified, unspecified)
        val children = (0 until layout.childCount).map { layout.getChildAt(it) }
        assertEquals(children.sumOf { it.measuredWidth } + 40, layout.measuredWidth)
        // The extra 40 is the band kept below the row for the hint.
        assertEquals(children.maxOf { it.measuredHeight } + 60 + 40, layout.measuredHeight)

        // Exact specs are taken as given, with no room added for content or the hint band.
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY))
        assertEquals(listOf(500, 30), listOf(layout.measuredWidth, layout.measuredHeight))
    }

    @Test
    fun detachWhileFlashFadesCancelsIt() {
        edit(0).requestFocus()
        type("2567")
        (layout.parent as ViewGroup).removeView(layout)
        assertTrue(drawn().texts.none { it.first == INVALID })
        idle(2000)
        // Running past the fade and drawing again must finish without an exception.
        drawn()
    }

    private companion object {
        const val INVALID = "无效输入"
        const val OUT_OF_RANGE = "输入不符合规则"
    }
}
