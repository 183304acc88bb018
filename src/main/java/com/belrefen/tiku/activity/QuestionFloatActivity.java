/*
 * Shows a transparent overlay above the answer screen, and the static displayMode picks its
 * content; the caller must set that mode before the screen opens. Mode 1 shows a guide view.
 * Tapping it stores "first_do_question" as false in the default shared preferences and closes the
 * screen. Modes 2 and 4 show a rounded banner with the right-answer or wrong-answer text and
 * image. Once the screen resumes, a 700 ms alpha animation plays on the image, and the screen
 * finishes itself when the animation ends. Any other mode leaves every view as the layout defines
 * it.
 */
package com.belrefen.tiku.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.util.Dimens;
import com.belrefen.tiku.R;
import com.jaeger.library.StatusBarUtil;

/**
 * desc: 答题界面浮动窗口
 */
@Route(path = "/tiku/float")
public class QuestionFloatActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Static, so the value stays set across launches until a caller changes it. It is read in
     * initView, onAfterResume and onClick, and all three must agree: 1 is the guide, 2 is a right
     * answer and 4 is a wrong answer.
     */
    public static int displayMode;

    private RelativeLayout floatLayout;
    private TextView resultText;
    private ImageView resultImage;
    private View guideView;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_question_float;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this, 0);

        guideView = findViewById(R.id.tk_question_guide);
        guideView.setOnClickListener(this);

        floatLayout = (RelativeLayout) findViewById(R.id.tk_fm_question_float_rl);
        resultImage = (ImageView) findViewById(R.id.tk_result_img);
        resultText = (TextView) findViewById(R.id.tk_fm_question_float_tv);

        GradientDrawable drawable = new GradientDrawable();
        // Corner radius is 8 dp, converted to pixels by multiplying by Dimens.density.
        drawable.setCornerRadius(8 * Dimens.density);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColor(getResources().getColor(R.color.app_main_color));
        floatLayout.setBackground(drawable);
        // Only the branch for the current mode makes its view visible, so the overlay shows either
        // the guide or the result banner, never both.
        switch (displayMode) {
            case 1:
                guideView.setVisibility(View.VISIBLE);
                break;
            case 2:
                floatLayout.setVisibility(View.VISIBLE);
                resultText.setText(R.string.tk_answer_right);
                resultImage.setImageResource(R.drawable.tk_fm_question_float_aright_imag);
                break;
            case 4:
                floatLayout.setVisibility(View.VISIBLE);
                resultText.setText(R.string.tk_answer_wrong);
                resultImage.setImageResource(R.drawable.tk_fm_question_float_wrong_imag);
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onAfterResume() {
        super.onAfterResume();
        // Only the result modes close themselves; the guide stays until it is tapped.
        if (displayMode == 2 || displayMode == 4) {
            playFadeOut();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps are acted on only in guide mode.
        if (displayMode == 1) {
            if (id == R.id.tk_question_guide) {
                // commit() writes the preference synchronously, so the flag is stored before the
                // screen closes.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first_do_question", false).commit();
                finish();
            }
        }
    }

    private void playFadeOut() {
        // The value runs from 0 to 700 over 700 ms, so it tracks the elapsed milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 700);
        valueAnimator.setDuration(700);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The image fades in over 0–200, holds from 200 to 500, and fades out over
                // 500–700. For example, value 100 gives alpha 0.5 and value 600 gives alpha (700 −
                // 600) / 200 = 0.5. Between 200 and 500 the alpha is not updated and keeps its
                // last value, which is near 1.
                if (value > 200) {
                    if (value > 500) {
                        int alpha = 700 - value;
                        float ab = alpha * 1.0f / 200;
                        resultImage.setAlpha(ab);

                    }
                } else {
                    float ab = value * 1.0f / 200;
                    resultImage.setAlpha(ab);
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes the overlay as soon as the fade ends, so the result banner is shown for
                // about 0.7 s.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }
}
