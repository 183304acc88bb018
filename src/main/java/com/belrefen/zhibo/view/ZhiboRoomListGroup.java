/*
 * A message list panel for a live room, in which three filter buttons (all, teacher only, question
 * only) choose which of the room's messages the ListView shows through a ChatAdapter. Views are
 * found and the adapter is created on the first layout pass, after which the listener receives
 * code 9. Each filter click restyles the selected button, picks messages from the LiveRoomManager
 * given to setCtrl, and passes them to loadMessages. loadMessages drops frame commands and scrolls
 * to the end. Scroll state changes update ZhiboRoomActivity.restoreFlag, which
 * ZhiboRoomBottomGroup reads on layout.
 */
package com.belrefen.zhibo.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboHelper;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.adapter.ChatAdapter;
import com.belrefen.zhibo.live.connection.LiveRoomManager;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.util.LiveUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This manipulates the message list view of zhibo room.
 */
public class ZhiboRoomListGroup extends RelativeLayout implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Supplies roomInfo.messages for the filter buttons; it must be set before any filter click.
     */
    private LiveRoomManager ctrl;
    private Button          allButton;
    private Button          teacherButton;
    private Button          questionButton;
    private ListView        msgList;
    private ChatAdapter     adapter;
    /**
     * The button currently styled as selected; it starts as allButton and is swapped by
     * setWhiteBgAndGreenText.
     */
    private Button          selectedButton;
    private Context         context;
    private ItemClickListener listener;

    public View msgLayout;

    public ZhiboRoomListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Restores the gray text and background of the button that was selected until now.
     */
    private void resetSelectedStyle() {
        selectedButton.setTextColor(0xFFB9B9B9);
        selectedButton.setBackgroundResource(R.drawable.shap_btn_bg_gray);
    }

    /**
     * Sets the specified text with green color and white background of button,
     * and makes it the selected button.
     */
    private void setWhiteBgAndGreenText(Button button) {
        button.setTextColor(getResources().getColor(R.color.app_main_color));
        button.setBackgroundResource(R.drawable.shap_btn_bg_white);
        // Ids are compared so that clicking the button that is already selected keeps its selected
        // style instead of resetting it.
        if (button.getId() != selectedButton.getId()) {
            resetSelectedStyle();
            selectedButton = button;
        }
    }

    /**
     * Shows the given messages in the list, leaving out frame commands,
     * and scrolls to the last one.
     */
    public void loadMessages(final List<ChatMessage> messages) {
        // The background step does nothing; all the work is in onPostExecute, so it runs on the UI
        // thread after execute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String obj) {
                // A null list leaves the adapter's items as they were, but the list still scrolls.
                if (messages != null) {
                	/** 列表中屏蔽掉某些消息 */
                	List<ChatMessage> newList = new ArrayList<ChatMessage>();
                	for(int i=0; i<messages.size(); i++) {
                		ChatMessage msg = messages.get(i);
                		// Messages whose text contains an openFrame or closeFrame command are
                		// skipped, so they never appear in the list.
                		if(msg.message.contains("./command|openFrame") || msg.message.contains("./command|closeFrame")) {
                			continue;
                		} 
                		newList.add(msg);
                	}
                	
                    adapter.setItems(newList);
                }
                // Jumps to the last row only when the list has rows.
                if (msgList.getCount() != 0) {
                    msgList.setSelection(msgList.getCount() - 1);
                }
            }

        }.execute(new Void[] { (Void) null });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Set-up runs while allButton is null. Each button's tag holds its CHAT_TYPES value, index
        // 0 to 2, which is later used as the filter type.
        if (allButton == null) {
            allButton = (Button) findViewById(R.id.btn_all_msg);
            if (allButton != null) {
                allButton.setOnClickListener(this);
                allButton.setTag(ChatMessage.CHAT_TYPES[0]);
                selectedButton = allButton;
                teacherButton = (Button) findViewById(R.id.btn_teacher_only);
                teacherButton.setOnClickListener(this);
                teacherButton.setTag(ChatMessage.CHAT_TYPES[1]);

                questionButton = (Button) findViewById(R.id.btn_question_only);
                questionButton.setOnClickListener(this);
                questionButton.setTag(ChatMessage.CHAT_TYPES[2]);

                msgLayout = findViewById(R.id.rl_msg);

                msgList = (ListView) findViewById(R.id.lv_msg);
                msgList.setOnScrollListener(this);
            }
            adapter = new ChatAdapter(context, this);
            if (msgList != null) {
                msgList.setAdapter(adapter);
            }
            if (listener != null) {
                listener.onItemClick(null, 9);
            }
        }

    }

    public final void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public final void setCtrl(LiveRoomManager ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        List<ChatMessage> messages = null;
        if (id == R.id.btn_all_msg) {
            setWhiteBgAndGreenText(allButton);
            // "All" shows the room's full list, while the other two buttons pass their tag to
            // LiveUrlUtil.filterByDate.
            messages = ctrl.roomInfo.messages;
        } else if (id == R.id.btn_teacher_only) {
            setWhiteBgAndGreenText(teacherButton);
            String chatType = teacherButton.getTag().toString();
            messages = LiveUrlUtil.filterByDate(chatType, ctrl.roomInfo.messages);
        } else if (id == R.id.btn_question_only) {
            setWhiteBgAndGreenText(questionButton);
            String chatType = questionButton.getTag() + "";
            messages = LiveUrlUtil.filterByDate(chatType, ctrl.roomInfo.messages);
        } else if (id == R.id.img_pic) {
            ZhiboHelper.openImagePreview(v, (Activity) context);
            return;
        } else {
            return;
        }

        loadMessages(messages);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change clears restoreFlag and sends code 5; the flag is set back to
        // true only when the state is 0, the idle state.
        ZhiboRoomActivity.restoreFlag = false;
        listener.onItemClick(null, 5);
        if (scrollState == 0) {
            ZhiboRoomActivity.restoreFlag = true;
        }

    }
}
