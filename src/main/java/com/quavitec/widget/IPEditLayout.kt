/*
 * Builds an IPv4 address and port entry row: four segment fields and a port field, separated by
 * dot and colon labels and laid out horizontally by weight. One text watcher is steered by the
 * index that the focus listener keeps. It strips the separator key, moves focus forward, cuts the
 * text to 3 or 5 digits and then range-checks it. Cutting starts a 1.5 s fade of a red outline
 * with a notch under that field, while range errors are kept in an index list and drawn as a
 * steady outline once no fade runs. Measuring records each field's bottom-centre point and
 * reserves extra height, and the path builder reads both.
 */
package com.quavitec.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.quavitec.common.utils.DisplayUtils
import com.quavitec.common.utils.LogUtils

import kotlin.math.max
import kotlin.math.sin

/**
 * ip edit layout
 */
class IPEditLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Holds the five fields in display order: indices 0–3 are address segments and index 4 is the
     * port field, which is also kept in portEdit.
     */
    private val segmentEditArray = ArrayList<EditText>()

    //0 .  1 .  2 .  3 :
    private val dotColonTextArray = ArrayList<TextView>()

    private var portEdit: EditText? = null

    /**
     * One params instance is shared by all five fields, and weight 2 is written to it before each
     * add; separators share textLayoutParams at weight 1, so a field gets twice a separator's
     * share of leftover width.
     */
    private val editLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    private val textLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /**
     * This stays -1 until an edit gains focus, and the text watcher ignores changes until then.
     */
    private var currentEditIndex = -1

    //ip
    private val segmentEditDigits = "0123456789."

    //port
    private val portEditDigits = "0123456789:"

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0, 0)

    /**
     * add all child
     */
    private fun addAllView() {
        //EditText id : 0 2 4 6 8
        for (i in 0 until 4) {
            segmentEditArray.add(EditText(context))
        }

        portEdit = EditText(context)
        // The port field goes last, so its index 4 equals segmentEditArray.size - 1, which the
        // watcher and the length and range checks use to tell it from the segments.
        segmentEditArray.add(portEdit!!)

        for (i in 0 until 4) {
            dotColonTextArray.add(TextView(context))
        }

        // Nine children alternate field and separator: even position i holds field i / 2 with id
        // i, so ids are 0, 2, 4, 6 and 8, and the focus listener gets the index back by halving.
        val childCount = segmentEditArray.size + dotColonTextArray.size
        for (i in 0 until childCount) {
            if (i % 2 == 0) {
                val index = i / 2

                val editText = segmentEditArray[index]

                //edit id
                editText.id = i
                //设置文本水平垂直对齐居中
                editText.gravity = Gravity.CENTER
                //设置输入数字
                editText.inputType = InputType.TYPE_CLASS_NUMBER

                editText.hint = "255"
                // Fields 0–2 accept '.' and field 3 accepts ':', each as a jump key; the port
                // field (index 4) matches neither branch, so it keeps only the number input type.
                if (index == segmentEditArray.size - 2) {
                    //last ip segment, ':' moves to port
                    editText.keyListener = DigitsKeyListener.getInstance(portEditDigits)
                } else if (index in 0 until segmentEditArray.size - 2) {
                    //edit ip
                    //设置过滤字符,
                    editText.keyListener = DigitsKeyListener.getInstance(segmentEditDigits)
                }

                //设置焦点监听
                editText.onFocusChangeListener = focusChangeListener
                //添加输入内容监听
                editText.addTextChangedListener(textWatcher)
                //添加键盘监听
                editText.setOnKeyListener(deleteKeyListener)
                editLayoutParams.weight = 2F
                addView(editText, i, editLayoutParams)
            } else {
                val textView = dotColonTextArray[(i - 1) / 2]

                // Odd position i maps to separator (i - 1) / 2; with nine children only i = 7 gets
                // ':', which places it between segment 3 and the port.
                if (i != childCount - 2) {
                    textView.text = "."
                } else textView.text = ":"
                textView.gravity = Gravity.CENTER
                //设置权重
                textLayoutParams.weight = 1F
                // Added without an index, but children are added in position order, so it still
                // lands at position i.
                addView(textView, textLayoutParams)
            }
        }
    }

    //修改EditText 输入的内容
    //1：.键盘转移焦点
    //2：每一段最多输入3位
    //3：端口最多输入5位
    private fun changeEditContent(
        editText: EditText, editIndex: Int, content: String, replaceChar: String
    ): String {
        // Returns the text with every replaceChar removed, cut to 3 characters for a segment or 5
        // for the port; e.g. "12." becomes "12" and focus jumps ahead, while "2567" becomes "256"
        // and starts the fade with a notch under this field.
        LogUtils.e(TAG, "[changeEditContent]: " +
                "edit index $editIndex content $content replace char $replaceChar")
        var changedContent = content
        if (changedContent.contains(replaceChar)) {
            changedContent = changedContent.replace(replaceChar, "")
            //焦点转移
            LogUtils.e(TAG, "[changeEditContent]: current index $editIndex $currentEditIndex")

            // requestFocus fires the focus listener, which sets currentEditIndex to editIndex + 1,
            // so the caller's later reads see the next field.
            if (currentEditIndex != segmentEditArray.size - 1) {
                segmentEditArray[editIndex + 1].requestFocus()
            }
        }
        if (editIndex != segmentEditArray.size - 1) {
            if (changedContent.length > 3) {
                changedContent = changedContent.substring(0, 3)
                // This is set before the fade starts so that the checked-mode path rebuild and
                // redraw return early when setText re-enters the watcher, which leaves the flash
                // path in place while the range check still updates the error list.
                needStartAlphaAnimation = true
                resetHintPath(MODE_CONTENT_CHANGED, editIndex)
                startHint(MODE_CONTENT_CHANGED)
            }
        } else {
            if (changedContent.length > 5) {
                changedContent = changedContent.substring(0, 5)
                needStartAlphaAnimation = true
                resetHintPath(MODE_CONTENT_CHANGED, editIndex)
                startHint(MODE_CONTENT_CHANGED)
            }
        }

        // Only a changed result is written back; setText re-enters the text watcher before this
        // returns, and the caret is put after the last character.
        if (changedContent != content) {
            editText.setText(changedContent)
            editText.setSelection(changedContent.length)
        }
        return changedContent
    }

    //检查当前edit是否合法0-255  1024-65535
    private fun checkEditContent(editIndex: Int, content: String) {
        // Adds editIndex to needDrawIndexArray when the number is out of range and removes it
        // otherwise, never storing it twice; e.g. "300" in segment 1 marks index 1, and port "80"
        // marks index 4 because it is below 1024.
        LogUtils.e(
            TAG,
            "[checkEditContent]:" + " content $content " +
                    "edit index $editIndex " +
                    "current index $currentEditIndex $needStartAlphaAnimation"
        )
        // While a flash fades the error list is still updated, but the path rebuild and redraw
        // wait for onAnimationEnd, which redraws from the error list.
        // Empty text is not an error: its mark is dropped, the path is rebuilt from the rest and
        // redrawn.
        if (content.isEmpty()) {
            if (needDrawIndexArray.contains(editIndex)) {
                needDrawIndexArray.remove(editIndex)
            }
            resetHintPath(MODE_CONTENT_CHECKED, -1)
            startHint(MODE_CONTENT_CHECKED)
            return
        }
        //ip段
        if (editIndex != segmentEditArray.size - 1) {
            val num = content.toLong()
            if (num !in 0..255) {
                //避免重复添加
                if (!needDrawIndexArray.contains(editIndex)) {
                    needDrawIndexArray.add(editIndex)
                }

                // In checked mode the index argument is only bounds-checked; the path is rebuilt
                // from the whole error list.
                resetHintPath(MODE_CONTENT_CHECKED, editIndex)
            } else {
                if (needDrawIndexArray.contains(editIndex)) {
                    needDrawIndexArray.remove(editIndex)
                }

                resetHintPath(MODE_CONTENT_CHECKED, -1)
            }
            startHint(MODE_CONTENT_CHECKED)
        } else {
            //端口
            val port = content.toLong()
            if (port !in 1024..65535) {
                if (!needDrawIndexArray.contains(editIndex)) {
                    needDrawIndexArray.add(editIndex)
                }

                resetHintPath(MODE_CONTENT_CHECKED, editIndex)
            } else {
                if (needDrawIndexArray.contains(editIndex)) {
                    needDrawIndexArray.remove(editIndex)
                }

                resetHintPath(MODE_CONTENT_CHECKED, -1)
            }
            startHint(MODE_CONTENT_CHECKED)
        }
    }

    //计算控件宽高
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures the children first, and both helpers read those sizes; measureWidth must
        // run before measureHeight because it creates the points whose y the latter fills in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //获取计算mode和size
        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Sums paddingStart, every child's measured width and paddingEnd, and records the x of each
     * field's centre; e.g. paddingStart 10 and a 100 px first field give x = 60. UNSPECIFIED and
     * AT_MOST return the sum, EXACTLY returns the spec size.
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        var width = 0
        //所有child view 叠加
        width += paddingStart
        //每次测量重新计算edit中心点
        editCenterBottomPointList.clear()
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            width += childView.measuredWidth
            if (index % 2 == 0) {
                editCenterBottomPointList.add(
                    PointF(width - childView.measuredWidth / 2F, 0F)
                )
            }
        }
        width += paddingEnd
        return when (specMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                width
            }
            MeasureSpec.EXACTLY -> {
                specSize
            }
            else -> specSize
        }
    }

    /**
     * Takes the tallest child plus paddingTop as the y of every field's bottom point, then adds
     * paddingBottom and the 40 dp hint band, whose pixel size is kept in extraHeight for the path
     * builder.
     */
    private fun measureHeight(heightMeasureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        var height = 0

        //取最高值+上下padding
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            height = max(height, childView.measuredHeight)
        }
        height += paddingTop

        editCenterBottomPointList.forEach { point ->
            point.y = height * 1F
        }

        height += paddingBottom

        extraHeight = DisplayUtils.dp2px(context, EXTRA_HINT_HEIGHT_DP)
        height += extraHeight

        return when (specMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                height
            }
            MeasureSpec.EXACTLY -> {
                specSize
            }
            else -> specSize
        }
    }

    private val paint = Paint()

    private val textPaint = TextPaint()

    private val hintPath = Path()

    //是否修改edit数据，需要播放
    private var needStartAlphaAnimation = false

    /**
     * Bottom-centre point of each field in child order, rebuilt on every measure; element n
     * matches segmentEditArray[n], and resetHintPath takes every y from element 0.
     */
    private val editCenterBottomPointList = ArrayList<PointF>()

    /**
     * Indices of fields whose last checked value is out of range; sorted ascending before each
     * checked-mode rebuild and drawn as notches when no fade runs.
     */
    private var needDrawIndexArray = ArrayList<Int>()

    /**
     * Current fade value, falling from 1 to 0; used as paint alpha only while
     * needStartAlphaAnimation is set.
     */
    private var modeChangeAnimationAlpha = 1F

    /**
     * Clears to white, then strokes hintPath in red with 10 px round lines; an empty path draws
     * nothing and also skips the label, and the label text differs between the fade and the steady
     * error outline.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画布颜色
        canvas.drawColor(Color.WHITE)

        paint.reset()

        paint.isAntiAlias = true
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 10F
        paint.strokeJoin = Paint.Join.ROUND
        if (needStartAlphaAnimation) {
            paint.alpha = (modeChangeAnimationAlpha * 255).toInt()
        } else {
            paint.alpha = 255
        }

        canvas.drawPath(hintPath, paint)

        //draw text
        if (!hintPath.isEmpty) {
            if (needStartAlphaAnimation) {
                drawHintText(canvas, "无效输入")
            } else {
                drawHintText(canvas, "输入不符合规则")
            }
        }
    }

    /**
     * The label copies the outline's alpha so it fades with it, and is centred horizontally on
     * hintTextCenterPointF, whose y serves as the baseline, at a fixed 32 px size.
     */
    private fun drawHintText(canvas: Canvas, hint: String) {
        textPaint.color = Color.RED
        textPaint.alpha = paint.alpha
        textPaint.textSize = 32F
        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(hint, hintTextCenterPointF.x, hintTextCenterPointF.y, textPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // TRIANGLE_HEIGHT lives in the companion, so every instance shares the value last written
        // here; until the first size change it is 0 and each notch lies flat on the baseline.
        TRIANGLE_HEIGHT = DisplayUtils.dp2px(context, TRIANGLE_HEIGHT_DP)
    }

    /**
     * Pixel height of the hint band below the fields, set in measureHeight.
     */
    private var extraHeight = 0

    //重绘path
    //newIndex 开始绘制时的edit index，为避免重复绘制
    private fun resetHintPath(mode: Int, newIndex: Int) {
        // Changed mode draws one notch for newIndex; checked mode draws one per error index, but
        // returns early while a fade runs and leaves the flash path as it is. A newIndex at or
        // past the point count throws; -1 passes the check.
        LogUtils.e(
            TAG, "[resetHintPath]:" + " new index $newIndex " +
                    "need start alpha animation $needStartAlphaAnimation"
        )
        if (newIndex >= editCenterBottomPointList.size) {
            throw IndexOutOfBoundsException("index out of bounds")
        }
        //draw index array
        val drawIndexArray = ArrayList<Int>()
        when (mode) {
            MODE_CONTENT_CHANGED -> {
                drawIndexArray.add(newIndex)
            }
            MODE_CONTENT_CHECKED -> {
                if (needStartAlphaAnimation) {
                    return
                }
                //升序
                needDrawIndexArray.sort()
                drawIndexArray.addAll(needDrawIndexArray)
            }
        }
        LogUtils.e(TAG, "[resetHintPath]: mode $mode draw index array $needDrawIndexArray")
        // The path is cleared before the empty check, so an empty index list leaves nothing to
        // draw.
        hintPath.reset()

        if (drawIndexArray.isEmpty()) {
            return
        }

        //每次重新计算四个顶点
        verticesPointFArray.clear()
        // The outline starts at the left padding on a baseline TRIANGLE_HEIGHT below the field
        // bottoms, so the notches rise from the baseline toward the fields.
        verticesPointFArray.add(
            PointF(
                paddingStart * 1F,
                editCenterBottomPointList[0].y + TRIANGLE_HEIGHT
            )
        )
        hintPath.moveTo(verticesPointFArray[0].x, verticesPointFArray[0].y)

        // Each notch runs from half a height left of the field centre up to a tip at bottom +
        // TRIANGLE_HEIGHT·sin(60°)/2 and back down half a height right; e.g. with TRIANGLE_HEIGHT
        // 24 px and bottoms at y 100, it spans x ± 12 at y 124 and peaks near y 110.4. Ascending
        // order keeps the line moving left to right.
        drawIndexArray.forEach { index ->
            hintPath.lineTo(
                editCenterBottomPointList[index].x - (TRIANGLE_HEIGHT / 2),
                editCenterBottomPointList[0].y + TRIANGLE_HEIGHT
            )
            hintPath.lineTo(
                editCenterBottomPointList[index].x,
                (editCenterBottomPointList[0].y +
                        TRIANGLE_HEIGHT * sin(Math.PI / 3) / 2).toFloat()
            )
            hintPath.lineTo(
                editCenterBottomPointList[index].x + (TRIANGLE_HEIGHT / 2),
                editCenterBottomPointList[0].y + TRIANGLE_HEIGHT
            )
        }

        // The remaining corners close a band from the baseline down to bottom + extraHeight,
        // across the measured width minus padding.
        verticesPointFArray.add(
            PointF(
                measuredWidth * 1F - paddingEnd,
                editCenterBottomPointList[0].y + TRIANGLE_HEIGHT
            )
        )

        hintPath.lineTo(verticesPointFArray[1].x, verticesPointFArray[1].y)

        verticesPointFArray.add(
            PointF(
                measuredWidth * 1F - paddingEnd,
                editCenterBottomPointList[0].y + extraHeight
            )
        )

        hintPath.lineTo(verticesPointFArray[2].x, verticesPointFArray[2].y)

        verticesPointFArray.add(
            PointF(
                paddingStart * 1F,
                editCenterBottomPointList[0].y + extraHeight
            )
        )

        hintPath.lineTo(verticesPointFArray[3].x, verticesPointFArray[3].y)

        hintPath.close()

        // The label centre is the middle of the band: x halfway between the left and right
        // vertices, y halfway between the baseline and the band bottom.
        hintTextCenterPointF.x = (verticesPointFArray[0].x + verticesPointFArray[1].x) / 2
        hintTextCenterPointF.y = (verticesPointFArray[0].y + verticesPointFArray[2].y) / 2
    }

    /**
     * One animator serves every fade; its listeners are removed when a run ends or is cancelled
     * and are added again on each start, so they are never attached twice.
     */
    private val alphaAnimation = ValueAnimator.ofFloat(1F, 0F)

    /**
     * Changed mode restarts a 1.5 s fade and cancels any running one first; checked mode only
     * invalidates, and does nothing while a fade runs.
     */
    private fun startHint(mode: Int) {
        when (mode) {
            MODE_CONTENT_CHANGED -> {
                if (alphaAnimation.isRunning) {
                    // Cancelling runs onAnimationCancel, which clears the fade flag and detaches
                    // the listeners; they are attached again just below.
                    alphaAnimation.cancel()
                }

                alphaAnimation.addUpdateListener(animationUpdateListener)
                alphaAnimation.addListener(animationListener)
                alphaAnimation.duration = 1500
                alphaAnimation.start()
            }
            MODE_CONTENT_CHECKED -> {
                if (needStartAlphaAnimation) {
                    return
                }
                invalidate()
            }
        }
    }

    private val verticesPointFArray = ArrayList<PointF>()

    private val hintTextCenterPointF = PointF()

    /**
     * Each frame stores the fade value and redraws, so the paint alpha steps from 255 down to 0.
     */
    private val animationUpdateListener =
        ValueAnimator.AnimatorUpdateListener { animation ->
            LogUtils.e(TAG, "[animation]: update ${animation.animatedValue}")
            modeChangeAnimationAlpha = animation.animatedValue as Float
            invalidate()
        }

    private val animationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            LogUtils.e(TAG, "[onAnimationStart]: ")
            // Sets the flag again, because a cancel just before this start cleared it.
            needStartAlphaAnimation = true
        }

        override fun onAnimationEnd(animation: Animator?) {
            LogUtils.e(TAG, "[onAnimationEnd]: ")
            //播放结束，绘制图形，等待确认更改edit位置
            needStartAlphaAnimation = false
            alphaAnimation.removeUpdateListener(animationUpdateListener)
            alphaAnimation.removeAllListeners()

            resetHintPath(MODE_CONTENT_CHECKED, -1)
            startHint(MODE_CONTENT_CHECKED)
        }

        // A cancel does not rebuild the path; the code that cancelled starts the next fade itself.
        override fun onAnimationCancel(animation: Animator?) {
            LogUtils.e(TAG, "[onAnimationCancel]: ")
            needStartAlphaAnimation = false
            alphaAnimation.removeUpdateListener(animationUpdateListener)
            alphaAnimation.removeAllListeners()
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int, after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int, count: Int
        ) {
            // Changes made before any field has had focus are ignored.
            if (currentEditIndex < 0) {
                return
            }
            LogUtils.e(
                TAG,
                "[onTextChanged]: $s $currentEditIndex ${segmentEditArray[currentEditIndex].text}"
            )
            val changedContent: String
            // Segments 0–2 strip '.', while segment 3 and the port strip ':'.
            if (
                currentEditIndex < segmentEditArray.size - 2
            ) {
                //ip .
                changedContent = changeEditContent(
                    segmentEditArray[currentEditIndex],
                    currentEditIndex,
                    segmentEditArray[currentEditIndex].text.toString(),
                    "."
                )
            } else if (currentEditIndex == segmentEditArray.size - 2) {
                //last ip segment :
                changedContent = changeEditContent(
                    segmentEditArray[currentEditIndex],
                    currentEditIndex,
                    segmentEditArray[currentEditIndex].text.toString(),
                    ":"
                )
            } else {
                //other
                changedContent = changeEditContent(
                    segmentEditArray[currentEditIndex],
                    currentEditIndex,
                    segmentEditArray[currentEditIndex].text.toString(),
                    ":"
                )
            }
            //changedContent 用于对比
            if (changedContent == segmentEditArray[currentEditIndex].text.toString()) {
                // The range check runs only when the returned text equals the text of the field at
                // currentEditIndex as read now; after a jump key moves focus, that index names the
                // next field, whose text usually differs.
                LogUtils.e(
                    TAG,
                    "[onTextChanged]: start $s ${segmentEditArray[currentEditIndex].text}"
                )
                checkEditContent(currentEditIndex, changedContent)
                LogUtils.e(
                    TAG,
                    "[onTextChanged]: end $s ${segmentEditArray[currentEditIndex].text}"
                )
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * Only gaining focus updates the index, so the field that takes focus next overwrites it; e.g.
     * id 6 gives index 3.
     */
    private val focusChangeListener = OnFocusChangeListener { v, hasFocus ->
        LogUtils.e(TAG, "[focus]: ${v.id} $hasFocus")
        if (hasFocus) {
            currentEditIndex = v.id / 2
        }
    }

    /**
     * Backspace on an empty field other than the first moves focus to the previous field and
     * consumes the key; other keys and non-empty fields fall through to normal editing.
     */
    private val deleteKeyListener = OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
            && currentEditIndex != 0
        ) {
            val editable = segmentEditArray[currentEditIndex].text
            if (editable.isEmpty()) {
                segmentEditArray[currentEditIndex - 1].requestFocus()
                return@OnKeyListener true
            }
        }
        false
    }

    /**
     * This block sits after every listener property because Kotlin runs initializers in
     * declaration order; placed earlier, addAllView would attach listeners not yet created.
     */
    init {
        if (id == View.NO_ID) {
            id = R.id.ip_edit_layout
        }
        addAllView()
        //重写onDraw()方法
        setWillNotDraw(false)
    }

    /**
     * Stops any fade and detaches all listeners; a later cut in changeEditContent attaches them
     * again through startHint.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.e(TAG, "[onDetachedFromWindow]: ")
        if (alphaAnimation.isRunning) {
            alphaAnimation.cancel()
        }
        alphaAnimation.removeAllUpdateListeners()
        alphaAnimation.removeAllListeners()
    }

    override fun onSaveInstanceState(): Parcelable? {
        LogUtils.e(TAG, "[onSaveInstanceState]: ")
        return super.onSaveInstanceState()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        LogUtils.e(TAG, "[onRestoreInstanceState]: ")
    }

    /**
     * MODE_CONTENT_CHANGED selects the single-notch fade, and MODE_CONTENT_CHECKED the steady
     * outline built from the error list.
     */
    companion object {

        private const val TAG = "[IPEditLayout]"

        //转换高度
        private const val TRIANGLE_HEIGHT_DP = 8F

        /**
         * Height of the band reserved below the fields for the outline and label; it must exceed
         * TRIANGLE_HEIGHT_DP for the band bottom to lie below the baseline.
         */
        private const val EXTRA_HINT_HEIGHT_DP = 40F

        private var TRIANGLE_HEIGHT = 0

        //内容修改
        private const val MODE_CONTENT_CHANGED = 1

        //内容修改完成
        private const val MODE_CONTENT_CHECKED = 2
    }
}
