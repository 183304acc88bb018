/*
 * Draws a fixed-length code or password entry on top of an EditText. It paints one cell per
 * allowed character, as rounded boxes or as short bottom lines, and draws each entered character
 * centered in its cell. Layout numbers are derived in onSizeChanged and shared by every draw
 * method, so drawing relies on a size pass having run. Each text change records the length,
 * notifies a listener when the entry reaches maxCount and redraws, while the cursor is held at the
 * end so characters are only appended or removed there.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.belrefen.account.R;
import com.belrefen.common.util.AppUtils;

public class PayPsdInputView extends AppCompatEditText {

    private int radius = 10;    //小圆点半径
    private int inputLength = 0;//输入字符的长度
    /**
     * Number of cells and also the maximum text length, since the constructor builds the
     * LengthFilter from this value after the attributes are read.
     */
    private int maxCount = 6;   //框的数量
    private int circleColor = Color.BLACK;  //小黑点颜色
    private int bottomLineColor = 0xffeeeeee; //底部线的颜色
    private int divideLineWidth = 2;  //分割线宽度
    private int divideLineColor = 0xffeeeeee; //分割线颜色
    private int focusedColor = Color.BLUE; // 焦点
    private int viewHeight; //控件高度
    private int viewWidth;  //控件宽度
    private int cellWidth;  //单个宽度
    private int lineLength; //线长度
    private float halfCellWidth;
    private float centerY;
    private Paint textPaint, circlePaint, linePaint, borderPaint, fillPaint;

    private RectF cellRect = new RectF();
    private RectF tempRect = new RectF();

    /**
     * Chooses the cell style in onDraw: 0 draws boxes, 1 draws bottom lines, and any other value
     * draws only the characters.
     */
    private int viewType = 0;
    private int inputType = 0;
    private int padding = 0;
    private int rectAngle = 10; //方形边框角度，仅在方形时有效
    private Context context;
    private int lastChangeEnd = 0;

    public interface OnCodeInputListener {
        void onInputComplete(String code);
    }

    private OnCodeInputListener listener;

    /**
     * readAttributes must run before initPaints and the LengthFilter, because the paints take
     * their colors and widths from the attributes and the filter takes maxCount. The transparent
     * background removes the EditText's own background so only the custom cells show.
     */
    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaints();

        setBackgroundColor(Color.TRANSPARENT);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    }

    /**
     * 创建画笔
     */
    private Paint createPaint(int strokeWidth, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 绘制底部线
     */
    private void drawLines(Canvas canvas) {
        for (int i = 0; i < maxCount; i++) {
            float startX = halfCellWidth + i * 2 * halfCellWidth;
            float startY = (float) viewHeight;
            float stopX = startX + lineLength / 2;
            float stopY = (float) viewHeight;

            canvas.drawLine(startX - lineLength / 2, startY, stopX, stopY, linePaint);
        }

    }

    /**
     * 绘制方框
     */
    private void drawBoxes(Canvas canvas) {
        for (int i = 0; i < maxCount; i++) {
            // Cell i spans one integer share of the width, shifted right by padding: with width
            // 600, six cells and padding 10, cell 1 spans x 110 to 200. With width 605 each share
            // is still 100, so the last 5 pixels stay empty.
            cellRect.set(viewWidth / maxCount * i + padding, 0, viewWidth / maxCount * (i + 1), viewHeight);
            canvas.drawRoundRect(cellRect, rectAngle, rectAngle, borderPaint);
        }
    }

    /**
     * 读取属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);

        maxCount = ta.getInt(R.styleable.PayPsdInputView_maxCount, maxCount);
        circleColor = ta.getColor(R.styleable.PayPsdInputView_circleColor, circleColor);
        bottomLineColor = ta.getColor(R.styleable.PayPsdInputView_bottomLineColor, bottomLineColor);

        radius = ta.getDimensionPixelOffset(R.styleable.PayPsdInputView_radius, radius);
        // The fallback is the field value passed through dpToPx, so a default is treated as dp
        // while a value from XML is already in pixels.
        padding = ta.getDimensionPixelOffset(R.styleable.PayPsdInputView_padding, AppUtils.dpToPx(context, padding));
        divideLineWidth = ta.getDimensionPixelSize(R.styleable.PayPsdInputView_divideLineWidth, divideLineWidth);
        divideLineColor = ta.getColor(R.styleable.PayPsdInputView_divideLineColor, divideLineColor);
        viewType = ta.getInt(R.styleable.PayPsdInputView_viewType, viewType);
        inputType = ta.getInt(R.styleable.PayPsdInputView_inputType, inputType);
        rectAngle = ta.getDimensionPixelOffset(R.styleable.PayPsdInputView_rectAngle, rectAngle);

        focusedColor = ta.getColor(R.styleable.PayPsdInputView_focusedColor, focusedColor);

        ta.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = createPaint(2, Paint.Style.FILL, Color.BLACK);
        int textSize = AppUtils.dpToPx(context, 18.0F);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = createPaint(5, Paint.Style.FILL, circleColor);
        linePaint = createPaint(2, Paint.Style.FILL, bottomLineColor);
        // Box borders and the fill paint use a fixed light grey instead of the attribute colors.
        borderPaint = createPaint(3, Paint.Style.STROKE, 0xffeeeeee);
        fillPaint = createPaint(divideLineWidth, Paint.Style.FILL, 0xffeeeeee);

    }

    /**
     * 绘制输入的文字
     */
    private void drawInputText(Canvas canvas) {
        String str = getInputText();
        // The loop is bounded by the trimmed text, so leading or trailing spaces are not drawn.
        for (int i = 0; i < str.length(); i++) {
            char[] chars = str.toCharArray();
            // Each character sits at its cell center plus half the padding plus i extra pixels:
            // with halfCellWidth 50 and padding 10, character 2 lands at 50 + 200 + 5 + 2 = 257.
            float x = halfCellWidth + i * 2 * halfCellWidth + padding / 2 + i;
            // The baseline is one and a quarter times the vertical center, for example 50 for a
            // height of 80, which lowers the glyphs so they look centered.
            float y = centerY + centerY / 4;
            canvas.drawText(String.valueOf(chars[i]), x, y, textPaint);
        }
    }

    public void clear() {
        // Empty text passes through onTextChanged, which resets the length and redraws.
        setText("");
    }

    /**
     * 获取输入
     */
    public String getInputText() {
        // Surrounding whitespace is trimmed, so this length can be shorter than the raw length
        // used in onTextChanged.
        return getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (viewType) {
            case 0:
                drawBoxes(canvas);
                break;
            case 1:
                drawLines(canvas);
                break;
        }

        drawInputText(canvas);
    }

    /**
     * 监听选择改变，最后一位
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //强制将光标定位到最后
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }


    /**
     * 初始View的长度，宽度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;

        // All derived values come from integer division: width 600 with six cells gives cellWidth
        // 100, halfCellWidth 50 and lineLength 600 / 8 = 75, and height 81 gives centerY 40.
        cellWidth = w / maxCount;
        halfCellWidth = w / maxCount / 2;
        centerY = h / 2;
        lineLength = w / (maxCount + 2);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        lastChangeEnd = start + lengthAfter;
        // The length counts the untrimmed text, while the listener receives the trimmed text, so a
        // full-length entry with spaces at its ends still fires but arrives shorter.
        inputLength = text.toString().length();
        // Because the length filter caps input at maxCount, this fires when the last cell is
        // filled, and again on any later change that leaves the text at full length.
        if (inputLength == maxCount && listener != null) {
            listener.onInputComplete(getInputText());
        }
        // A redraw is needed because onDraw is the only thing that renders the text.
        invalidate();
    }

    public void setOnCodeInputListener(OnCodeInputListener listener) {
        this.listener = listener;
    }

}
