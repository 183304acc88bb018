/*
 * Draws a seven-column strip for the week: one sign-in icon per day, the points text, bars joining
 * consecutive signed days, double-point and activity badges, and a dot under today. The owner
 * passes the week loader's maps through the setters, and onDraw reads them. onDraw also records
 * each column's right edge in columnEnds. On finger-up, onTouchEvent uses those edges to set
 * selectedDate and call performClick, after which getCalendarActivityInfo returns that day's
 * activity if it has a URL. The setters do not redraw, so the caller must trigger a redraw.
 */
package com.belrefen.learn.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.integral.R;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.DateUtils;

import java.util.Map;

public class WeekSignPointsView extends View {

    private Paint paint;
    /**
     * Computed once at construction, in the same yyyyMMdd form compared against weekDates.
     */
    private String today;
    private String[] weekDates;
    private float density = 1;

    private Map<String, SignDay> signInfoMap;
    private Map<String, CalendarActivityInfo> activityInfoMap;

    public WeekSignPointsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The dates are fixed when the view is built; drawing and touch handling both require
        // exactly seven of them.
        weekDates = DateUtils.getWeekDates(0);
        paint = new Paint();
        paint.setAntiAlias(true);
        density = getResources().getDisplayMetrics().density;
        // currentTimeMillis is divided by 1000 because the formatter here is given seconds.
        today = TimeUtils.formatDateWithPattern(System.currentTimeMillis() / 1000, "yyyyMMdd");
    }

    private String selectedDate;

    /**
     * Returns null when there is no activity map, no entry for the selected date, or an entry with
     * a blank URL.
     */
    public CalendarActivityInfo getCalendarActivityInfo(){
        if(null != activityInfoMap){
            CalendarActivityInfo info = activityInfoMap.get(selectedDate);
            if(null != info && !AppUtils.isBlankOrNull(info.getActUrl())){
                return info;
            }
        }
        return null;
    }

    public void setCalActInfoMap(Map<String, CalendarActivityInfo> map) {
        this.activityInfoMap = map;
    }

    public void setSignInfoMap(Map<String, SignDay> signInfoMap) {
        this.signInfoMap = signInfoMap;
    }

    /**
     * Right-edge x of each column, indexed like weekDates. It is only filled by onDraw, so touch
     * selection depends on an earlier draw.
     */
    private int[] columnEnds;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = weekDates.length;
        // Any other length draws nothing and leaves columnEnds unallocated.
        if (count != 7) return;
        if (columnEnds == null) {
            columnEnds = new int[count];
        }

        // columnEnds is already allocated at this point, so a missing sign map still leaves the
        // array in place.
        if (signInfoMap == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        if (paint == null) {
            paint = new Paint();
        }
        Resources res = getResources();
        paint.setColor(getResources().getColor(R.color.gen_txt_normal_content));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(8 * density);

        // Integer division leaves the remainder unused. For a width of 720, columnW is 102, the
        // last column ends at 714, and a touch in the final 6 px matches no column.
        int columnW = width / count;
        Bitmap notSignBmp = BitmapFactory.decodeResource(res, R.drawable.points_ic_sign_not);
        Bitmap signedBmp = BitmapFactory.decodeResource(res, R.drawable.points_ic_sign_yet);
        Rect bmpRect = new Rect(0, 0, notSignBmp.getWidth(), notSignBmp.getHeight());
        for (int i = 0; i < count; i++) {
            columnEnds[i] = columnW * (i + 1);
            // Centres the bitmap in column i, 10dp from the top, using integer halves. With
            // columnW 102 and a bitmap 48 wide, column 0 spans x 27 to 75.
            RectF imgRect = new RectF(columnW / 2 - bmpRect.right / 2 + i * columnW,
                    10 * density,
                    columnW / 2 + bmpRect.right / 2 + i * columnW,
                    bmpRect.bottom + 10 * density);
            SignDay signDay;
            if (signInfoMap != null && (signDay = signInfoMap.get(weekDates[i])) != null) {
                // 签到积分
                paint.setColor(0xFFF5A623);
                // The text is centred under the icon, with its baseline 17dp plus the text size
                // below the icon's centre.
                canvas.drawText("+ " + signDay.getPoints(), imgRect.centerX(), imgRect.centerY() + 17 * density + paint.getTextSize(), paint);
                if (signDay.isSigned()) {
                    // 已签到
                    paint.setColor(0xFFFFFCE4);
                    // A day with signed neighbours gets bars from its icon centre to each column
                    // edge, so two signed days form one band between their centres at 10dp–34dp.
                    // Column 0 only joins forward and column 6 only joins backward. The bars are
                    // drawn before the icon so the icon sits on top.
                    if (i != 0) {
                        if (i != 6) {
                            // 处理后一天
                            SignDay afterSignDay = signInfoMap.get(DateUtils.getNextDay(weekDates[i]));
                            if (afterSignDay != null && afterSignDay.isSigned()) {
                                RectF rectF = new RectF(imgRect.centerX(), 10 * density, columnEnds[i], 34 * density);
                                canvas.drawRect(rectF, paint);
                            }

                            // 处理前一天
                            SignDay prevSignDay = signInfoMap.get(DateUtils.getPreviousDay(weekDates[i]));
                            if (prevSignDay != null && prevSignDay.isSigned()) {
                                RectF rectF = new RectF(i * columnW, 10 * density, imgRect.centerX(), 34 * density);
                                canvas.drawRect(rectF, paint);
                            }
                        } else {
                            SignDay prevSignDay = signInfoMap.get(DateUtils.getPreviousDay(weekDates[i]));
                            if (prevSignDay != null && prevSignDay.isSigned()) {
                                RectF rectF = new RectF(i * columnW, 10 * density, imgRect.centerX(), 34 * density);
                                canvas.drawRect(rectF, paint);
                            }
                        }
                    } else {
                        // 处理后一天
                        SignDay afterSignDay = signInfoMap.get(DateUtils.getNextDay(weekDates[i]));
                        if (afterSignDay != null && afterSignDay.isSigned()) {
                            RectF rectF = new RectF(imgRect.centerX(), 10 * density, i * columnW + columnW, 34 * density);
                            canvas.drawRect(rectF, paint);
                        }
                    }
                    canvas.drawBitmap(signedBmp, bmpRect, imgRect, paint);
                } else {
                    // 没有签到
                    canvas.drawBitmap(notSignBmp, bmpRect, imgRect, paint);
                }
                // The double-points badge sits 5dp right of the icon centre and 3dp from the top,
                // whether or not the day is signed.
                if (signDay.isDoublePoints()) {
                    Bitmap doublePointsIcon = BitmapFactory.decodeResource(res, R.drawable.points_ic_sign_double);
                    canvas.drawBitmap(doublePointsIcon, imgRect.centerX() + 5 * density, 3 * density, paint);
                }
            } else {
                // 没有签到
                canvas.drawBitmap(notSignBmp, bmpRect, imgRect, paint);
            }
            if (null != activityInfoMap) {
                CalendarActivityInfo activityInfo = activityInfoMap.get(weekDates[i]);
                if (null != activityInfo) {
                    // 显示活动图标
                    canvas.drawBitmap(BitmapFactory.decodeResource(res, R.drawable.points_ic_has_activity), imgRect.centerX() - 5 * density, 2 * density, paint);
                }
            }
            // The dot only appears when today falls within the dates fixed at construction.
            if (today.equals(weekDates[i])) {
                // 今天下方显示小点点
                paint.setColor(0xFFF5A623);
                // The dot is a 3dp-radius circle centred 9dp above the bottom edge.
                canvas.drawCircle(imgRect.centerX(), height - 9 * density, 3 * density, paint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP selects a day. Returning true for every event keeps the whole gesture
        // coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (weekDates == null || weekDates.length != 7) break;
                float x = event.getX();
                for (int i = 0; i < columnEnds.length; i++) {
                    // Picks the first column whose right edge lies past x, so x 150 with columnW
                    // 102 selects index 1.
                    if (x < columnEnds[i]) {
                        selectedDate = weekDates[i];
                        performClick();
                        break;
                    }
                }
                break;
        }
        return true;
    }
}
