/*
 * Draws a line chart of per-point values above a baseline, with dashed recommended and average
 * guide lines, minute labels on the left, and a date label and optional flag image under each
 * point. Data arrives through setChartBean, which copies the scale and guide values and passes the
 * values and labels to setData. setData starts a 0-to-1 animator and requests layout, and
 * onMeasure then sizes the drawing rectangles and turns each value into a pixel Point and a
 * smoothed Path. On every frame onDraw cuts that Path at the animated share of its length, fills
 * beneath the cut, and shows dots only for points the line has reached. Nothing is drawn until a
 * ChartBean has been set.
 */
package com.belrefen.util.ui.view.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.R;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计图标(线性样式)
 */
public class LineChartNewView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Smoothed curve through the points, rebuilt by buildCurve; pathMeasure reads its length so
     * onDraw can cut it.
     */
    private Path     curvePath;
    /**
     * Reused each frame: the revealed stroke, closed down to plotRect.bottom and back to the left
     * edge, then filled with the gradient.
     */
    private Path     gradientPath;
    private Paint    gradientPaint;
    /**
     * Receives the revealed part of curvePath, from its start up to animProgress times pathLength.
     */
    private Path     progressPath;
    /**
     * Animator fraction from 0 to 1; at 0.5 the first half of the curve's length is stroked.
     */
    private float    animProgress;
    private float    density;
    private int      viewWidth;      // 控件宽度
    private int      viewHeight;     // 控件高度
    private int      marginLeft;
    private int      marginTop;
    private int      marginBottom;
    /**
     * Chart area inside the margins and padding; the axis and guide lines span its width, and its
     * height is the vertical scale.
     */
    private Rect     contentRect;
    /**
     * Starts 5dp right of contentRect and ends one flag-bitmap width short of its right edge; its
     * bottom equals contentRect.bottom, which is where a value of 0 is placed.
     */
    private Rect     plotRect;             // 折线的绘制区域
    private float[]  values;               // Y轴数据(学习时间)
    private String[] labels;               // 文本数据(日期)
    private int      textSize;             // 文字大小
    private int      lineColor    = 0xFFFD7762;
    private int      lineWidth;                     // 连接线宽度
    private Paint    linePaint;
    private Paint    circlePaint;
    private Paint    textPaint;
    private int      pointRadius;                   // 半径

    /**
     * Pixel positions in the same order as values and labels, refilled by updatePoints.
     */
    private List<Point>  points;
    private PathMeasure  pathMeasure;
    private float        pathLength;
    private int          animDuration = 600;               // 动画的时间
    /**
     * Both guide values are compared against maxTime in drawGuides, and a value of 0 or less hides
     * that line and its caption.
     */
    private int          recommendLineValue;               // 推荐时间线的值
    private int          averageLineValue;                 // 平均学习时间的值
    private String       recommendText = "建议";
    private String       averageText   = "平均";

    private ChartBean    chartBean;
    /**
     * Top of the vertical scale as given by the chart bean; updatePoints divides it by 60, and
     * drawGuides overwrites any value below 1 with 7200.
     */
    private int          maxTime;
    /**
     * Flag image drawn beside flagged points; plotRect keeps its width free on the right.
     */
    private Bitmap finishBitmap;
    public LineChartNewView(Context context) {
        super(context);
        init(context);
    }

    public LineChartNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineChartNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds a cubic curve through the given pixel positions and stops at the point whose label
     * matches today's date, so later points keep their dots but get no line. For each segment both
     * control points sit at the midpoint x, one at each end's y, so the curve leaves and enters
     * each point flat: from (0,100) to (40,60) the controls are (20,100) and (20,60).
     */
    private Path buildCurve(List<ChartBean> list) {
        curvePath.reset();

        // Index of the last point the curve reaches. With hidden labels it is fixed at 5;
        // otherwise the points are searched from the end for a label equal to today's formatted
        // time, and if none matches it stays 0, so the path holds only the first moveTo.
        int todayIndex      = 0;

        if(chartBean!=null)
        {

            if (chartBean.hideLabels)
            {
                todayIndex = 5;
            }else {
                List<ChartBean> beens = chartBean.getPoints();
                for (int i = beens.size() - 1; i > -1; i--) {
                    ChartBean chartBean = beens.get(i);
                    if (TimeUtils.formatLocalMillis(System.currentTimeMillis()).equals(chartBean.getLabel())) {
                        todayIndex = i;
                        break;
                    }
                }
            }

        }

        // The last index starts no segment because each step draws from i to i+1. The break at
        // todayIndex comes after the moveTo, so the start point is always set.
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {

            } else {
                if (i == 0)
                    curvePath.moveTo(list.get(0).getX(), list.get(0).getY());

                // 曲线只画到今天的点
                if(i==todayIndex){
                    break;
                }

                curvePath.cubicTo((list.get(i).getX() + list.get(i + 1).getX()) / 2.0F, list.get(i).getY(), (list.get(i)
                        .getX() + list.get(i + 1).getX()) / 2.0F, list.get(i + 1).getY(), list.get(i + 1).getX(), list.get(
                        i + 1).getY());
            }
        }
        return curvePath;
    }

    /**
     * Whole numbers lose the decimal part: 30.0 gives "30分钟" and 12.5 gives "12.5分钟".
     */
    private String formatMinutes(float mins) {
        if ((int) (mins) == mins) {
            return (int) mins + "分钟";
        } else {
            return mins + "分钟";
        }
    }

    /**
     * Turns values into pixels. Vertical position scales linearly against maxV, and the points are
     * spread evenly across plotRect's width. It needs contentRect and plotRect to be set already,
     * which is why onMeasure calls it. With no values, the previous points and path are kept.
     */
    private void updatePoints() {
        if (values == null || values.length == 0)
            return;

        curvePath.reset();
        points.clear();

        int maxV;//最大值
        if (maxTime > 0) {
            // maxTime is taken as seconds and turned into minutes, so 7200 gives a scale top of
            // 120. When maxTime is 0, the 120-minute scale that drawGuides falls back to is used.
            maxV = maxTime/60;
        } else
            maxV = 7200/60;

        // A single value gets only a Point at the left edge. No curve is built and pathLength is
        // left as it was, and onDraw draws this case without using the curve.
        if (values.length == 1) {
            // 只有一个数据点
            int minV   = 0;//最小值
            float perH = (contentRect.bottom - contentRect.top) * 1.0F / (maxV - minV);
            // A value equal to maxV lands on contentRect.top and a value of 0 lands on
            // plotRect.bottom.
            int y       = plotRect.bottom - (int) ((values[0] - minV) * perH);  // 垂直位置
            points.add(new Point(plotRect.left, y));
            return;
        }

        int minV   = 0;
        // Example: a content height of 200 px with maxV 120 gives perH of about 1.67, so a value
        // of 60 sits 100 px above the bottom. A plot width of 300 px with four values gives perW
        // 100, placing x at left plus 0, 100, 200 and 300.
        float perH = (contentRect.bottom - contentRect.top) * 1.0F / (maxV - minV);
        float perW = (plotRect.right - plotRect.left) * 1.0F / (values.length - 1);
        List<ChartBean> list = new ArrayList<ChartBean>(values.length);

        for (int i = 0; i < values.length; i++) {
            int x = (int) (perW * i) + plotRect.left;           // 水平位置
            int y = plotRect.bottom - (int) ((values[i] - minV) * perH);  // 垂直位置
            list.add(new ChartBean(x, y));
            points.add(new Point(x, y));
        }
        // The curve and its measured length are rebuilt on each measure, so the animation reads
        // positions for the current size.
        buildCurve(list);
        pathMeasure.setPath(curvePath, false);
        pathLength = pathMeasure.getLength();
    }

    /**
     * density is read first because dp and the chained setters depend on it. The flag bitmap is
     * decoded here, before onMeasure needs its width to size plotRect.
     */
    private void init(Context ctx) {
        density = getResources().getDisplayMetrics().density;
        marginLeft = dp(20);
        marginTop = dp(12);
        marginBottom = dp(36);
        // These setters only convert sizes with dp, so they can run before the paints below exist.
        setLabelTextSize(7).setPointRadius(4).setLineWidth(3);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Style.STROKE);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        //渐变色画笔
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        points = new ArrayList<Point>(6);
        curvePath = new Path();
        pathMeasure = new PathMeasure();
        progressPath = new Path();
        gradientPath = new Path();
        contentRect = new Rect();
        plotRect = new Rect();

        finishBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.learn_question_bank_finish_img);
    }

    /**
     * One grey 1 px line along the bottom of contentRect; onDraw sets linePaint back to the curve
     * width afterwards.
     */
    private void drawAxis(Canvas canvas) {
        // 坐标轴
        linePaint.setStrokeWidth(1);
        linePaint.setColor(0xFF999999);
        canvas.drawLine(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom, linePaint);
    }

    /**
     * Draws six minute labels up the left side and the two dashed guide lines with their captions;
     * pH is contentRect's height. The dash pattern of 5 on and 5 off lives on a fresh Paint made
     * on each call.
     */
    private void drawGuides(Canvas canvas, int pH) {
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(textSize);
        Paint p = new Paint();
        p.setStrokeWidth(1);
        p.setStyle(Style.STROKE);
        p.setColor(0xFFFD7762);
        p.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        // A missing scale is written back into the fields, so from this draw on maxTime stays 7200
        // and recommendLineValue is replaced with 4320.
        if (maxTime < 1) {
            maxTime = 7200;
            recommendLineValue = 4320;
        }

        int maxM = maxTime;
        // With maxTime 7200, step is 1440, so the labels read 0, 24, 48, 72, 96 and 120 from
        // bottom to top.
        int step = maxM / 5;  // 每格的时间(秒)

        textPaint.setColor(0xFF999999);
        // Y轴刻度(分钟)
        for (int i = 0; i < 6; i++) {
            // pH / 5 is integer division, so with pH 203 the labels are 40 px apart and the bottom
            // one sits 3 px above contentRect.bottom before the 5 px shift.
            canvas.drawText("" + step * i / 60, contentRect.left - 24, contentRect.top + pH / 5 * (5 - i) + 5, textPaint);
        }

        //addLine
        int pY = 0;
        int aY = 0;
        if (recommendLineValue > 0 && maxTime > 0) {
            p.setColor(0xFFFD7762);
            Path path = new Path();
            // Guide values are in seconds on the maxTime scale, which matches the maxV scale used
            // for the points.
            pY = pH - recommendLineValue * pH / maxTime +contentRect.top;
            path.moveTo(contentRect.left, pY);
            path.lineTo(contentRect.right, pY);
            canvas.drawPath(path, p);
        }
        if (averageLineValue > 0 && maxTime > 0) {
            p.setColor(0xFFD2D3DF);
            Path path = new Path();
            aY = pH - averageLineValue * pH / maxTime+contentRect.top;
            path.moveTo(contentRect.left, aY);
            path.lineTo(contentRect.right, aY);
            canvas.drawPath(path, p);
        }

        // The reset drops the dash effect and stroke style, so the captions are drawn as plain
        // text at the default size, starting at contentRect.right in the right margin.
        p.reset();

        if (aY>0){
            p.setColor(0xFFD2D3DF);
            canvas.drawText(averageText, contentRect.right, aY + 10, p);
        }
        if (pY>0){
            p.setColor(0xFFFD7762);
            canvas.drawText(recommendText, contentRect.right, pY, p);
        }

    }

    /**
     * Converts dp to pixels, rounded to the nearest: at density 2.75, 7 dp gives 19.25 + 0.5,
     * truncated to 19.
     */
    private int dp(int dip) {
        return (int) ((float) dip * density + 0.5F);
    }

    /**
     * True only when a chart bean exists and its point at this index is flagged; an index past the
     * end of the list gives false instead of throwing.
     */
    private boolean hasFlag(int position)
    {

        if(chartBean==null)
            return false;

        List<ChartBean> list  = chartBean.getPoints();
        if(list!=null&&list.size()>position){
            return list.get(position).isFlagged();
        }else
            return false;
    }

    public LineChartNewView setLineWidth(int width) {
        lineWidth = dp(width);
        return this;
    }

    /**
     * Null arrays, empty data and arrays of different lengths are ignored, and the previous data
     * is kept. Only two or more values start the animation. requestLayout leads to onMeasure,
     * which turns the new values into points.
     */
    public void setData(float[] data, String[] textData) {
        if (data == null || textData == null || data.length <= 0 || data.length != textData.length)
            return;

        this.values = data;
        this.labels = textData;
        if (values.length > 1) {
            // Progress runs from 0 to 1 over animDuration ms; each frame stores the fraction and
            // asks for a redraw.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(this);
            valueAnimator.start();
        }
        requestLayout();
    }

    public LineChartNewView setPointRadius(int radius) {
        pointRadius = dp(radius);
        return this;
    }

    public LineChartNewView setLabelTextSize(int textSize) {
        this.textSize = dp(textSize);
        return this;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction is kept for onDraw, which cuts the curve at this share of its length.
        animProgress = (Float) animation.getAnimatedValue();
        postInvalidate();
    }

    /**
     * Draws the axis and guides first, then either the single-point case or the animated curve,
     * fill, dots and labels. Without a chart bean nothing is drawn, even if setData was called
     * directly.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (chartBean == null)
            return;

        final int pH = contentRect.bottom - contentRect.top;

        drawAxis(canvas);
        drawGuides(canvas, pH);
        final int count = points.size();
        if (count < 1)
            return;

        // One point gets a circle of radius 10 px in circlePaint's current colour, its value 20 px
        // above it, and its date label at viewHeight - 12.
        if (points.size() == 1) {
            textPaint.setColor(0xFF999999);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);

            Point p = points.get(0);

            canvas.drawCircle(p.x, p.y, 10.0f, circlePaint);

            textPaint.setTextSize(dp(6));
            if (!chartBean.hideLabels)
                canvas.drawText(formatMinutes(values[0]), p.x, p.y - 20, textPaint);

            textPaint.setTextSize(textSize);
            canvas.drawText(labels[0], p.x, viewHeight - 12, textPaint);
            return;
        }

        // 绘制连接线

        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        progressPath.reset();

        // Example: a curve 600 px long at progress 0.25 strokes its first 150 px. Passing true to
        // getSegment starts the segment with a moveTo.
        float endLength = pathLength * animProgress;
        pathMeasure.getSegment(0, endLength, progressPath, true);
        canvas.drawPath(progressPath, linePaint);

        Point p0 = points.get(0);

        float[] pointPos = new float[]{0, 0};
        // The tip position is the x up to which the fill and dots are revealed.
        pathMeasure.getPosTan(endLength, pointPos, null);
        gradientPath.reset();
        // The fill is drawn only once the tip has moved right of the first point. The revealed
        // stroke is closed straight down to plotRect.bottom, left to plotRect.left and up to the
        // first point's y, and shaded by a gradient running from y 0 to plotRect.bottom in two
        // semi-transparent colours.
        if(pointPos[0]>p0.x) {
            gradientPath.set(progressPath);
            gradientPath.lineTo(pointPos[0], plotRect.bottom);
            gradientPath.lineTo(plotRect.left, plotRect.bottom);
            gradientPath.lineTo(plotRect.left, p0.y);
            final LinearGradient backGradient = new LinearGradient(0, 0, 0, plotRect.bottom, new int[]{0x66FC5D68, 0x66FD7962},
                    null, Shader.TileMode.MIRROR);
            gradientPaint.setShader(backGradient);
            canvas.drawPath(gradientPath, gradientPaint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        // Dots and values appear once a point's x is no more than 1 px past the tip, and the first
        // point always shows. Date labels and flags are drawn for every point from the start.
        for (int i = 0; i < count; i++) {
            Point p = points.get(i);
            // 只画动画已经走到的点
            if (p.x <= pointPos[0] + 1 || i == 0) {
                circlePaint.setColor(0xFFFD7762);
                // The ring is an accent circle 1 px larger with a white circle on top, which
                // leaves circlePaint white.
                canvas.drawCircle(p.x, p.y, pointRadius+1, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, pointRadius, circlePaint);
                textPaint.setColor(0xFF999999);
                textPaint.setTextSize(dp(6));

                if (!chartBean.hideLabels)
                    canvas.drawText(formatMinutes(values[i]), p.x, p.y - 20, textPaint);
            }
            textPaint.setTextSize(textSize);
            canvas.drawText(labels[i], p.x, viewHeight - 30, textPaint);
            // The flag is drawn 15 dp right of the point, centred vertically on viewHeight - 35,
            // next to the date labels at viewHeight - 30.
            if (hasFlag(i))
                canvas.drawBitmap(finishBitmap,p.x+ AppUtils.dpToPx(getContext(),15.0F),viewHeight-35-finishBitmap.getHeight()/2,textPaint);
        }

    }

    /**
     * Sets contentRect inside the margins and padding, then plotRect inside that, and rebuilds the
     * points, so the data is turned into pixels again on every measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        contentRect.set(marginLeft, marginTop + getPaddingTop(), viewWidth - marginLeft, viewHeight - marginBottom
                - getPaddingBottom());

        // The right edge is pulled in by the flag bitmap's width, so the last point sits that far
        // from contentRect.right.
        plotRect.set(contentRect.left + dp(5), contentRect.top + marginLeft + 20, contentRect.right - finishBitmap.getWidth(),
                contentRect.bottom);

        updatePoints();
    }

    /**
     * The value is read at the next draw; nothing here redraws the view.
     */
    public void setAverageLineValue(int averageLineValue) {
        this.averageLineValue = averageLineValue;
    }

    /**
     * 显示文字
     *
     * @param text
     */
    public void setAverageText(String text) {
        this.averageText = text;
    }

    /**
     * A null bean is ignored. The scale and guide values are copied as ints, then the values and
     * labels are passed to setData. An empty point list returns after the scale fields are
     * updated, and a null list skips setData.
     */
    public void setChartBean(ChartBean chartBean) {

        if (chartBean == null)
            return;
        this.chartBean = chartBean;

        this.maxTime = (int) this.chartBean.getMaxTime();
        this.averageLineValue = (int) this.chartBean.getAverageValue();
        this.recommendLineValue = (int) this.chartBean.getRecommendValue();

        List<ChartBean> list = chartBean.getPoints();
        if (list != null) {
            if (list.size() < 1)
                return;

            float[] values = new float[list.size()];
            String[] labels = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                ChartBean p = list.get(i);
                values[i] = p.getValue();
                labels[i] = p.getLabel();
            }
            setData(values, labels);
        }
    }

    /**
     * drawGuides reads this at the next draw, but the point positions use it only after the next
     * onMeasure.
     */
    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setRecommendLineValue(int recommendLineValue) {
        this.recommendLineValue = recommendLineValue;
    }

    /**
     * 建议时间线显示文字
     *
     * @param text
     */
    public void setRecommendText(String text) {
        this.recommendText = text;
    }


}
