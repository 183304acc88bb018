/*
 * Hosts one question-bank fragment per instance. A short code picks the fragment: the code passed
 * to loadFragment, or the injected "KEY" extra when that code is below 1. The activity also
 * handles update events. Event 5 relaunches with TikuState.eventCode, 6 finishes the remembered
 * question host, 107 opens chat, 1040 launches code 200, and 139 plays the current question's
 * video through VideoPlayIService. The static currentInstance is shared by every instance. It is
 * set only when code 103 is hosted outside similar mode, so event 6 closes the main answer screen
 * and not a similar-question screen.
 */
package com.belrefen.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.arouter.VideoPlayIService;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.fragment.AnswerSheetFragment;
import com.belrefen.tiku.fragment.ComboPaperListFragment;
import com.belrefen.tiku.fragment.DoQuestionFragment;
import com.belrefen.tiku.fragment.ExerciseHistoryFragment;
import com.belrefen.tiku.fragment.IntelligentPaperFragment;
import com.belrefen.tiku.fragment.MockPaperFragment;
import com.belrefen.tiku.fragment.NoteEditFragment;
import com.belrefen.tiku.fragment.QuestionNoteListFragment;
import com.belrefen.tiku.fragment.RecordFragment;
import com.belrefen.tiku.fragment.ReportActivity;
import com.belrefen.tiku.fragment.SubmitErrorFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.xiaoneng.chat.XiaoNengSdk;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/tiku/")
public class TikuManageActivity extends AbsFragmentActivity implements
        TaskCallback, UpdateListener {
    @Autowired(name = "KEY")
    short fragmentType;

    /**
     * Holds the host of the main answer screen so that event 6 can finish it from another
     * instance. Event 6 clears it.
     */
    private static TikuManageActivity currentInstance;

    /**
     * Puts the code under "KEY", the extra that the injector reads into fragmentType.
     */
    public static final void launch(Activity activity, short act) {
        Intent intent = new Intent();
        intent.putExtra("KEY", act);
        intent.setClass(activity, TikuManageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment loadFragment(short act) {
        // Injection must run before fragmentType is read. For example, act 0 with a "KEY" extra of
        // 106 gives an AnswerSheetFragment.
        ARouter.getInstance().inject(this);
        act = act < 1 ? fragmentType : act;
        switch (act) {
            case 7:
                return new ReportActivity();

            case 103:
                // A similar-question host does not replace the remembered main host.
                if (!TikuState.isSimilarMode) {
                    currentInstance = this;
                }
                return new DoQuestionFragment();

            case 104:
                // The screens for codes 104 and 201 take text input, so the window's soft-input
                // mode is set from getContentId() before their fragment is returned.
                getWindow().setSoftInputMode(getContentId());
                return new SubmitErrorFragment();

            case 105:
                return new AnswerPreviewFragment();

            case 106:
                return new AnswerSheetFragment();

            case 151:
                return new QuestionNoteListFragment();

            case 201:
                getWindow().setSoftInputMode(getContentId());
                return new NoteEditFragment();

            case 160:
                return new ExerciseHistoryFragment();

            case 161:
                return new RecordFragment();

            case 178:
                return new ComboPaperListFragment();

            case 200:
                return new IntelligentPaperFragment();

            case 204:
                return new MockPaperFragment();
            case 177:
                return RouteNavigator.getFragment("/syllabus/fragment");
            case 181:
                // The exam-point fragment gets an "id" argument only when the extra is positive. A
                // missing extra reads as 0, so it sends an empty bundle.
                Fragment fragment = RouteNavigator.getFragment("/exam_point/fragment");
                if (fragment == null) {
                    return null;
                }
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                long id = intent.getLongExtra("id", 0);
                if (id > 0) {
                    bundle.putLong("id", id);
                }
                fragment.setArguments(bundle);
                return fragment;
            // Unknown codes return no fragment.
            default:
                return null;
        }
    }



    @Override
    public void onTaskBack(short act) {
    }

    @Override
    public void update(short action, Object... args) {
        switch (action) {
            case 5:
                // Opens a new host whose code is taken from the shared TikuState.eventCode.
                launch(this, TikuState.eventCode);
                break;

            case 6:
                // The null check and reset make a repeated event 6 do nothing.
                if (currentInstance != null) {
                    currentInstance.finish();
                    currentInstance = null;
                }
                break;

            case 107:
                XiaoNengSdk.startChat(this);
                break;

            case 1040:
                launch(this, (short) 200);
                break;

            case 139:
                Question.Video video = TikuState.getInstance().video;
                // Without a current video or a registered playback service, the event is ignored.
                if (video == null) {
                    return;
                }

                VideoPlayIService service = RouteNavigator.getService(VideoPlayIService.class);
                if (service == null) {
                    return;
                }

                // Builds the playback arguments from the video's fields, with videoType fixed at
                // 2.
                Map<String, Object> obs = new HashMap<>();
                obs.put("vid", video.getVid());
                obs.put("title", video.getTitle());
                obs.put("videoType", 2);
                obs.put("encSourceid", video.getEncSourceid());
                obs.put("encType", video.getEncType());
                obs.put("iv", video.getIv());
                obs.put("isNewVideo", video.isNewVideo());


                service.playVideo(obs, this);
                break;

            default:
                break;
        }
    }

}
