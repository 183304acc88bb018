package com.belrefen.tiku.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.BaseActivity;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request2.TagQuestionsTask;
import com.belrefen.util.callback2.TaskCallback;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

@Route(path = "/tiku/tag")
public class TagDisplayActivity extends BaseActivity implements
        View.OnClickListener, TaskCallback {
    @Autowired(name = "id")
    int tagIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_tag_display;
    }

    private TextView titleText;
    private ImageView closeButton;
    private List<Question.Tag> tags;
    private Question question;

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this, 0);
        question = TikuState.getInstance().question;
        if (question == null) {
            return;
        }
        tags = question.getTags();
        if (tags == null || tags.size() == 0) {
            return;
        }

        if (tagIndex < 0 || tagIndex >= tags.size()) {
            tagIndex = 0;
        }

        titleText = (TextView) findViewById(R.id.tk_tag_title);
        closeButton = (ImageView) findViewById(R.id.tk_tag_close);
        closeButton.setOnClickListener(this);
        findViewById(R.id.tk_tag_container).setOnClickListener(this);
        findViewById(R.id.tk_tag_smilar_btn).setOnClickListener(this);

        titleText.setText(tags.get(tagIndex).getTitle());
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public boolean canGoBack() {
        TikuState.isSimilarMode = false;
        AppUtils.stopTasksIn(submitTask);
        return super.canGoBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tk_tag_close) {
            if (canGoBack())
                finish();
        } else if (id == R.id.tk_tag_container) {
            if (canGoBack())
                finish();
        } else if (id == R.id.tk_tag_smilar_btn) {// 相似题查询
            showProgress();
            Question.Tag tag = tags.get(tagIndex);
            submitTask = new TagQuestionsTask(this, (short) 100, question.getItemId(), tag.getId());
            submitTask.start();
        }
    }

    private TagQuestionsTask submitTask;

    @Override
    public void onTaskBack(short act) {
        switch (act) {
            case 100:
                hideProgress();
                if (submitTask.questions != null && submitTask.questions.size() > 0) {
                    TikuState.getInstance().pushInstance();
                    TikuState.isSimilarMode = true;
                    TikuState.getInstance().savedEntry = TikuState.getInstance().currentEntry;
                    TikuState.getInstance().taskType = 133;
                    TikuState.getInstance().moduleType = -1;
                    TikuState.getInstance().questions = submitTask.questions;
                    RouteNavigator.navigateWithShort("", (short) 103);
                } else if (submitTask.status == 104
                        || submitTask.status == 105) {
                    showToast(R.string.gen_logout);
                    RouteNavigator.openLoginPage();
                } else {
                    showToastText(submitTask.message);
                }
                break;

            default:
                break;
        }
    }

}
