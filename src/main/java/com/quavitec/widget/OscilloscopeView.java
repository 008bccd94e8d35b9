/*
 * Draws a rounded panel with a row of 16 vertical bars centred on its middle line, each bar's
 * length taken from one sample of a short array. onSizeChanged lays out the bar positions and the
 * pointer path; setData stores samples and triggers a redraw; onDraw paints the background, the
 * path and the bars.
 */
package com.quavitec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class OscilloscopeView extends View {
    private static final String TAG = "OscilloscopeView";
    private int mWidth;
    private int mHeight;
    private static final int LINE_WIDTH = 4;
    private static final int LINE_COUNT = 16;
    private static final int START_END_PADDING = 60;
    private Point mCenterPoint = new Point();

    /**
     * Centre of each bar, filled only in onSizeChanged, so onDraw depends on a size change having
     * happened first.
     */
    private Point[] mDataPoint = new Point[LINE_COUNT];

    private short[] mDataArray;
    private Paint mPaint = new Paint();
    private static final int TRIANGLE_HEIGHT = 0;
    private Path mPath;
    private int mBgColor = Color.parseColor("#1A87FF");
    private int mLineColor = Color.parseColor("#034A9A");

    public OscilloscopeView(Context context) {
        this(context,null);
    }

    public OscilloscopeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OscilloscopeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPath = new Path();
    }

    /**
     * Keeps the array reference, not a copy; element i is drawn as bar i. invalidate schedules
     * onDraw.
     */
    public void setData(short[] dataArray){
        mDataArray = dataArray;
        invalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //background
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(0, 0, mWidth, mHeight-TRIANGLE_HEIGHT, 40, 40, mPaint);
        //triangle
        canvas.drawPath(mPath,mPaint);
        //line
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(LINE_WIDTH);

        if(mDataArray!=null) {
            int s;
            for (int i=0;i<mDataArray.length;i++){
                // Half of the sample becomes the bar's half-length. With mHeight 200, sample 3
                // gives s 1, raised to 2; sample 300 gives s 150, and since 300 exceeds 150 it is
                // capped to 50.
                s = mDataArray[i] /2;
                if (Math.abs(s)<2)
                    s=2;
               else if (Math.abs(mDataArray[i])>(mHeight*3/4))
                    s=mHeight/4;

                // A negative s only swaps the endpoints, so the bar is still 2|s| long and centred
                // on the midline.
                canvas.drawLine(mDataPoint[i].x, mDataPoint[i].y + s, mDataPoint[i].x, mDataPoint[i].y - s, mPaint);
            }
        }
        else {
            // Without data every bar is a 4-pixel stub.
            int s=2;
            for (int i=0;i<LINE_COUNT;i++)
                canvas.drawLine(mDataPoint[i].x,mDataPoint[i].y+s,mDataPoint[i].x,mDataPoint[i].y-s,mPaint);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        mCenterPoint.set(mWidth/2,(mHeight-TRIANGLE_HEIGHT)/2);

        // Free width shared between the 15 gaps. Width 1000 gives (1000-120-64)/15 = 54, so bars
        // sit 58 apart, from x 62 to 932.
        int space = (mWidth-START_END_PADDING*2-LINE_WIDTH*LINE_COUNT)/(LINE_COUNT-1);
        for (int i=0;i<mDataPoint.length;i++){
            Point point = new Point();
            point.x = START_END_PADDING+LINE_WIDTH/2+i*(LINE_WIDTH+space);
            point.y = mCenterPoint.y;
            mDataPoint[i] = point;
        }

        // Pointer path with its apex at bottom centre, filled in the background colour by onDraw.
        mPath.moveTo(mWidth / 2f - TRIANGLE_HEIGHT, mHeight-TRIANGLE_HEIGHT);
        mPath.lineTo(mWidth / 2f, mHeight);
        mPath.lineTo(mWidth / 2f + TRIANGLE_HEIGHT, mHeight-TRIANGLE_HEIGHT);


    }
}
