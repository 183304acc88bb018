/*
 * Drives the public chat panel of a live room. It registers itself as the player's chat listener,
 * sends typed text to the room through the player, and keeps a local message list that feeds the
 * list view. Both outgoing and incoming messages go through addMessage, which appends to the list
 * and posts this Runnable so that refreshList rebuilds the adapter shortly afterwards. Changes in
 * the panel are reported to the supplied listener as short codes. setUser has to be called before
 * any message is sent or received, because both paths read the user.
 */
package com.belrefen.gensee.chat;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.Dimens;
import com.belrefen.gensee.R;
import com.belrefen.gensee.util.ChatResources;
import com.belrefen.gensee.view.FaceGroup;
import com.belrefen.util.app.ScreenUtil;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own text watcher, click handler, chat listener and delayed refresh task, so the
 * constructor can wire every control to this one instance.
 */
public class ChatPanel implements TextWatcher, View.OnClickListener, OnChatListener, Runnable {

    private View msgView, hintView;
    private View rootView;
    private Player player;
    private ListView listView;
    private ChatMessageAdapter adapter;
    private List<AbsChatMessage> messages;
    private FaceGroup faceGroup;
    private ChatEditText editText;
    private UserInfo user;
    private View zixunView, writeHintView;
    private RoundRectButton sendButton;
    private UpdateListener statusUpdater;
    /**
     * Becomes true after the first local send and stays true from then on; after that, public
     * messages carrying the current user's id are not added a second time.
     */
    private boolean sentLocally = false;

    public ChatPanel(Player player, View rootView, UpdateListener refresher) {
        this.rootView = rootView;
        this.player = player;
        statusUpdater = refresher;
        player.setOnChatListener(this);

        ChatResources.init(rootView.getContext());

        listView = (ListView) rootView.findViewById(R.id.gs_chat_list);
        adapter = new ChatMessageAdapter();
        listView.setAdapter(adapter);

        hintView = rootView.findViewById(R.id.gs_rl_zixun_hint);
        msgView = rootView.findViewById(R.id.gs_rl_msg);

        initWriteHint();
        initSendMsgBtn();
        initChatEditText();
    }


    private void initWriteHint() {
        GradientDrawable gdef = new GradientDrawable();
        gdef.setCornerRadius((int) (Dimens.density * 10));
        gdef.setColor(0xffffffff);

        writeHintView = rootView.findViewById(R.id.gs_tv_hint_write_msg);
        writeHintView.setOnClickListener(this);
        writeHintView.setBackgroundDrawable(gdef);
        // The hint that opens the input row starts disabled and is only enabled through
        // enableWriteHint.
        writeHintView.setEnabled(false);
    }

    private void initSendMsgBtn() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(0xffffb458);

        zixunView = rootView.findViewById(R.id.gs_tv_zixun);
        zixunView.setOnClickListener(this);
        zixunView.setBackgroundDrawable(gd);

        sendButton = (RoundRectButton) rootView.findViewById(R.id.gs_tv_send_msg);
        // Stays disabled until afterTextChanged sees non-empty text.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        sendButton.setStateColors(0xFF32CD32, 0xFF32CD32, 0xffA9A9A9);

    }

    private void initChatEditText() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xffffffff);
        gd.setCornerRadius((int) (Dimens.density * 2));

        editText = (ChatEditText) rootView.findViewById(R.id.gs_chat_edit);
        editText.addTextChangedListener(this);
        editText.setBackgroundDrawable(gd);
        editText.setOnClickListener(this);

        rootView.findViewById(R.id.gs_iv_face).setOnClickListener(this);

        faceGroup = (FaceGroup) rootView.findViewById(R.id.gs_vp_group);
        faceGroup.setData(messages, 0);
        faceGroup.setChatEditText(editText);
    }

    private void sendMessage() {
        if (null == editText) {
            return;
        }

        // Whitespace-only input stops here, even though afterTextChanged enables the button for
        // it: typing "  " enables send, but nothing is sent.
        if (AppUtils.isBlankOrNull(editText.getText().toString().trim())) {
            return;
        }

        String str = editText.getRichText();
        // Sends both the plain chat text and its rich form; the same rich string is then added
        // locally, so the sender sees it without waiting for the echo.
        player.chatToPublic(editText.getChatText(), str, null);
        editText.setText("");
        showMessageList();

        // This is checked before hiding, so the code sent to the listener reflects whether the
        // face grid was open (13) or not (10).
        if (faceGroup.isShown()) {
            statusUpdater.update((short) 13);
            hideFaceGroup();
        } else {
            statusUpdater.update((short) 10);
        }

        addMessage(user.getName(), str);
        sentLocally = true;
    }

    private void hideFaceGroup() {
        faceGroup.setVisibility(View.GONE);
    }

    private void showKeyboard() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ScreenUtil.showKeyboard(editText);
    }

    @Override
    public void onChatWithPerson(long userId, String contactName, int contactRole, String time, String content, int destRole) {
    }

    @Override
    public void onChatWithPublic(long userId, String contactName, int contactRole, String time, String content, int destRole) {
        // Skips only messages that carry the current user's id after a local send; messages from
        // other users, and the user's own messages before any local send, are added.
        if (userId != user.getUserId() || !sentLocally) {
            addMessage(contactName, content);
        }
    }

    @Override
    public void onPublish(boolean b) {
    }

    @Override
    public void onMute(boolean b) {
    }

    @Override
    public void onRoomMute(boolean b) {
    }

    @Override
    public void onReconnection() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the input row gives it focus and the keyboard first, then swaps the hint row for
        // the input row and schedules a list refresh.
        if (id == R.id.gs_tv_hint_write_msg) {
            showKeyboard();
            hintView.setVisibility(View.GONE);
            msgView.setVisibility(View.VISIBLE);
            statusUpdater.update((short) 11);
            scheduleRefresh();
        } else if (id == R.id.gs_tv_send_msg) {
            sendMessage();
        } else if (id == R.id.gs_iv_face) {
            // Toggles between the face grid and the keyboard; hiding the grid returns focus to the
            // edit text.
            if (faceGroup.isShown()) {
                faceGroup.setVisibility(View.GONE);
                showKeyboard();
            } else {
                faceGroup.setVisibility(View.VISIBLE);
                statusUpdater.update((short) 10);
            }
        } else if (id == R.id.gs_tv_zixun) {
            statusUpdater.update((short) 12);
        } else if (id == R.id.gs_chat_edit) {
            faceGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, spaces included, enables sending; the blank check happens in sendMessage.
        if (s.toString().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }

    }

    /**
     * Builds a PublicMessage from the rich text and the sender name. The list is created on the
     * first message, so it stays null until then.
     */
    private void addMessage(String userName, String text) {
        if (null == messages) {
            messages = new ArrayList<AbsChatMessage>();
        }

        AbsChatMessage msg = new PublicMessage();
        msg.setRich(text);
        msg.setSendUserName(userName);
        messages.add(msg);
        // The refresh is delayed 100 ms through the view's queue; messages that arrive close
        // together each post their own refresh, and every rebuild reads the whole list.
        rootView.postDelayed(this, 100);
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Returns to the collapsed hint row and scrolls to the newest entry; with 5 messages the
     * selection becomes index 4.
     */
    public void showMessageList() {
        hintView.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.GONE);

        if (null != messages && messages.size() > 0) {
            listView.setSelection(messages.size() - 1);
        }

    }

    /**
     * True only when the input row and the face grid are both visible; the keyboard alone does not
     * count.
     */
    public boolean isPanelShown() {
        return msgView.isShown() && faceGroup.isShown();
    }

    @Override
    public void run() {
        refreshList();
    }

    /**
     * Rebuilds the adapter from the whole list instead of appending, so the adapter's items match
     * messages; the null checks cover a refresh that runs before any message exists.
     */
    private void refreshList() {
        if (null != adapter && null != messages) {
            adapter.clearItems();
            adapter.addItems(messages);
            listView.setSelection(messages.size() - 1);
        }
    }

    /**
     * Public access to the same delayed rebuild that runs after each added message.
     */
    public void scheduleRefresh() {
        rootView.postDelayed(this, 100);
    }

    /**
     * Unlocks the hint that initWriteHint disabled.
     */
    public void enableWriteHint() {
        if (null != writeHintView) {
            writeHintView.setEnabled(true);
        }
    }
}
