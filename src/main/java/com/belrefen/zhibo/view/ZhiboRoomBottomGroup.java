/*
 * A chat input bar for a live room. It combines a text field that mixes plain text with emoticon
 * image spans, a paged emoticon grid, and a photo panel with gallery and camera buttons. It also
 * has a chat-type toggle and a send button. Child views are looked up and wired once, on the first
 * layout pass, which also builds the emoticon pages and the slide animations. Clicks go through
 * onClick, which opens one panel while hiding the other and sends messages through ZhiboHelper
 * using the LiveRoomManager given to setBottomCtrl. Layout changes of the input field call
 * onGlobalLayout, which reports numeric codes to the ItemClickListener and enables send only when
 * there is text.
 */
package com.belrefen.zhibo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboHelper;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.live.connection.LiveRoomManager;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.player.face.FaceAdapter;
import com.belrefen.zhibo.player.face.FacePagerAdapter;
import com.belrefen.zhibo.player.face.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhiboRoomBottomGroup extends LinearLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private Context context;
    private ItemClickListener listener;

    private ImageView plusView;
    private View choosePhotoView;
    private ImageView cameraView;
    private ImageView chatTypeView;
    private MyEditText inputEdit;

    private View photoView;
    private ImageView faceView;
    private RoundRectButton     sendButton;
    public LinearLayout  faceContainer;
    private ViewPager    facePager;
    private LinearLayout dotsContainer;

    private LiveRoomManager roomManager;

    private View                fatherView;
    private TranslateAnimation  showAnim;
    private TranslateAnimation  hideAnim;
    public List<String>         faceNames;
    private File cameraFile;
    private Uri cameraUri;

    /**
     * The room manager used to build and send messages; handleActivityResult does nothing until
     * this has been set.
     */
    public final void setBottomCtrl(LiveRoomManager ctrl) {
        roomManager = ctrl;
    }

    /**
     * The current chat type, which img_chat switches between CHAT_TYPES[0] and CHAT_TYPES[2]; it
     * is copied into each text message built on send.
     */
    private String chatType = ChatMessage.CHAT_TYPES[0];

    /**
     * 额外信息
     */
    private String   extraText  = "";
    /**
     * 表情列数
     */
    private int      columns    = 6;
    /**
     * 表情行数
     */
    private int      rows       = 4;

    /**
     * One grid view per emoticon page, filled once by initFacePager and handed to the pager
     * adapter.
     */
    private List<View> pages = new ArrayList<View>();

    public ZhiboRoomBottomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setBottomListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public final void setFatherGroupView(View view) {
        fatherView = view;
    }

    /**
     * Hides both panels at once without animation; photoView is tested with isShown, so it is left
     * untouched when an ancestor is already hidden.
     */
    public final void hideBottomPanels() {
        if (faceContainer.getVisibility() == VISIBLE) {
            faceContainer.setVisibility(GONE);
        }
        if (photoView.isShown()) {
            photoView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Lookup and wiring run only on the first layout pass, while plusView is still null, so
        // later passes do not add listeners, pages or dots again.
        if (null == plusView) {
            plusView = (ImageView) findViewById(R.id.img_plus);
            plusView.setOnClickListener(this);

            choosePhotoView = findViewById(R.id.img_choose_photo);
            choosePhotoView.setOnClickListener(this);

            chatTypeView = (ImageView) findViewById(R.id.img_chat);
            chatTypeView.setOnClickListener(this);

            cameraView = (ImageView) findViewById(R.id.img_open_camera);
            cameraView.setOnClickListener(this);

            inputEdit = (MyEditText) findViewById(R.id.et_chart);
            inputEdit.setOnClickListener(this);
            // Every layout change of the input field, such as the soft keyboard opening or
            // closing, triggers onGlobalLayout.
            inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);

            photoView = findViewById(R.id.ll_photo_view);

            faceView = (ImageView) findViewById(R.id.image_face);
            faceView.setOnClickListener(this);

            sendButton = (RoundRectButton) findViewById(R.id.btn_send);
            sendButton.setStateColors(getResources().getColor(R.color.gen_default),
                    getResources().getColor(R.color.gen_pressed), getResources().getColor(R.color.gen_disable));
            sendButton.setOnClickListener(this);

            // The names must exist before initFacePager, because both the page count and each
            // page's slice are taken from faceNames.
            faceNames = this.initFaceNames();

            faceContainer = (LinearLayout) findViewById(R.id.view_chat_face);
            faceContainer.setVisibility(GONE);
            facePager = (ViewPager) findViewById(R.id.face_viewpager);
            dotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);

            initFacePager();

            // The animations are built after faceContainer is found, because their distance is
            // that panel's measured height.
            initAnimations();

            // Tells the listener with code 10 that the views are ready; this happens only on the
            // first layout pass.
            if (listener != null) {
                listener.onItemClick(null, 10);
            }
        }
    }

    /**
     * Produces emo_1.png through emo_66.png, 66 names in all; it also assigns the field, so the
     * caller's assignment receives the same list.
     */
    private final List<String> initFaceNames() {
        faceNames = new ArrayList<String>();
        for (int i = 0; i < 66; i++) {
            faceNames.add("emo_" + (i + 1) + ".png");
        }
        return faceNames;
    }

    private void initFacePager() {
        for (int i = 0; i < getPagerCount(); i++) {
            pages.add(createFacePage(i));
            // Each page gets a 16 by 16 dot whose id is its page index, set in createDot.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            // 加入点点图标组
            dotsContainer.addView(createDot(i), params);
        }

        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(pages);
        facePager.setAdapter(facePagerAdapter);
        // 第一个亮
        if (null != dotsContainer && null != dotsContainer.getChildAt(0)) {
            dotsContainer.getChildAt(0).setSelected(true);
        }
    }

    /**
     * Each page holds columns*rows-1 = 23 faces, because the last cell is kept for the delete
     * icon. The count is rounded up, so 66 faces give 66/23 = 2 remainder 20, which makes 3 pages.
     */
    private int getPagerCount() {
        int count = faceNames.size();
        if (count % (columns * rows - 1) == 0) {
            return count / (columns * rows - 1);
        } else {
            return count / (columns * rows - 1) + 1;
        }
    }

    private ImageView createDot(int index) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.face_dot);
        imageView.setId(index);
        return imageView;
    }

    /**
     * Page i takes faces from index 23*i up to min(23*(i+1), size), then appends the delete icon
     * as its last cell. With 66 faces, page 2 holds indices 46 to 65 (20 faces) plus the icon.
     */
    public View createFacePage(int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);
        GridView gv = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        subList.addAll(faceNames.subList((columns * rows - 1) * i,
                (columns * rows - 1) * (i + 1) > faceNames.size() ? faceNames.size() : (columns * rows - 1) * (i + 1)));
        subList.add("emotion_del_normal.png");

        FaceAdapter mGvAdapter = new FaceAdapter(subList, context);
        gv.setAdapter(mGvAdapter);
        gv.setNumColumns(columns);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked cell's second child holds the file name as text. The delete icon removes
            // content before the cursor, and any other name inserts its image span at the cursor;
            // an exception is printed and the click is dropped.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    LinearLayout linearLayout = (LinearLayout) view;
                    TextView textView = (TextView) linearLayout.getChildAt(1);
                    String faceName = textView.getText().toString();
                    if (faceName.contains("emotion_del_normal")) {// 如果是删除图标
                        deleteBeforeCursor();
                    } else {
                        insertAtCursor(createFaceSpan(faceName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gv;
    }

    /**
     * Wraps the name in #[...]# and covers that whole marker with an ImageSpan, so the field shows
     * the bitmap while getText() still carries the marker text. The id is the digits between '_'
     * and the 4-character extension, so emo_12.png gives 12. If parsing or loading the bitmap
     * fails, the marker is returned as plain text without a span.
     */
    private SpannableStringBuilder createFaceSpan(String faceName) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            String flag = "#[" + faceName + "]#";
            sb.append(flag);
            int id = Integer.parseInt(faceName.substring(faceName.indexOf('_') + 1, faceName.length() - 4));
            Bitmap b = ZhiboHelper.getFaceBitmap(id, context);
            ImageSpan span = new ImageSpan(context, b);
            sb.setSpan(span, sb.length() - flag.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * A non-empty selection is removed first. The end is then read again, because the removal
     * moves it to the old start, and the text is inserted there.
     */
    private void insertAtCursor(CharSequence text) {
        int sstart = Selection.getSelectionStart(inputEdit.getText());
        int send = Selection.getSelectionEnd(inputEdit.getText());
        if (sstart != send) {
            inputEdit.getText().replace(sstart, send, "");
        }
        send = Selection.getSelectionEnd(inputEdit.getText());
        inputEdit.getText().insert(send, text);
    }

    /**
     * Nothing happens on empty text or with the cursor at 0, and a selection is deleted as a
     * whole. Otherwise the text before the cursor is searched for the face-marker pattern. If
     * there is any match, the length of the last match is removed counting back from the cursor;
     * if not, one character is removed.
     */
    private void deleteBeforeCursor() {
        if (inputEdit.getText().length() == 0) {
            return;
        }

        int end = Selection.getSelectionEnd(inputEdit.getText());
        int start = Selection.getSelectionStart(inputEdit.getText());
        if (end <= 0) {
            return;
        }

        if (end != start) {
            inputEdit.getText().delete(start, end);
        } else {
            String text = inputEdit.getText().toString().substring(0, end);
            String flag = "(\\#\\[face/png/emo_)\\d{1,3}(.png\\]\\#)";
            Matcher m = Pattern.compile(flag).matcher(text);
            if (m.find()) {
                do {
                    flag = m.group();
                } while (m.find());
                inputEdit.getText().delete(end - flag.length(), end);
            } else {
                inputEdit.getText().delete(end - 1, end);
            }
        }
    }

    /**
     * Points the capture at a file in the external storage root named by the current time in
     * milliseconds. cameraFile and cameraUri are kept so handleActivityResult can pass them on,
     * and the result returns to the hosting Activity with request code 1.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                System.currentTimeMillis() + ".jpg";
        cameraFile = new File(path);
        cameraUri = Uri.fromFile(cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Both animations move vertically by the face panel's measured height over 400 ms each: hide
     * slides from its place down by p.y, and show slides up from p.y back into place. The photo
     * panel uses the same pair.
     */
    private void initAnimations() {
        Rect rec = new Rect();
        faceView.getWindowVisibleDisplayFrame(rec);
        Point p = AppUtils.measureView(faceContainer);
        hideAnim = new TranslateAnimation(0, 0, 0, p.y);
        hideAnim.setDuration(400);
        showAnim = new TranslateAnimation(0, 0, p.y, 0);
        showAnim.setDuration(400);
    }

    /**
     * The direction is chosen by isShown, so a view whose ancestor is hidden counts as hidden and
     * gets VISIBLE with the show animation.
     */
    private void toggleWithAnimation(View view) {
        Animation anim = null;
        if (view.isShown()) {
            view.setVisibility(GONE);
            anim = hideAnim;
        } else {
            view.setVisibility(VISIBLE);
            anim = showAnim;
        }
        view.startAnimation(anim);
    }

    /**
     * Acts only on a view that is currently shown; any other view is left as it is.
     */
    private void hideWithAnimation(View view) {
        if (view.isShown()) {
            view.setVisibility(GONE);
            view.startAnimation(hideAnim);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_chat) {
            // Any type other than CHAT_TYPES[2] switches to CHAT_TYPES[2]; from CHAT_TYPES[2] it
            // switches back to CHAT_TYPES[0], and the icon changes to match.
            if (chatType.equals(ChatMessage.CHAT_TYPES[2])) {
                chatType = ChatMessage.CHAT_TYPES[0];
                chatTypeView.setBackgroundResource(R.drawable.img_chart);
            } else {
                chatType = ChatMessage.CHAT_TYPES[2];
                chatTypeView.setBackgroundResource(R.drawable.img_question);
            }

        } else if (id == R.id.btn_send) {
            // The text is trimmed before sending, and ZhiboHelper.parseFaceMessage receives the
            // input field together with the prepared message.
            String content = inputEdit.getText().toString().trim();
            ChatMessage msg = ZhiboHelper.createMessage(roomManager, User.me().getNickname(), extraText, chatType);
            ZhiboHelper.parseFaceMessage(content, inputEdit, roomManager, msg);
        } else if (id == R.id.img_plus) {
            // Opening the photo panel clears keepRoomAlive, sends code 8, toggles the photo panel
            // and hides the face panel, so both panels are never left open together.
            ZhiboRoomActivity.keepRoomAlive = false;
            listener.onItemClick(null, 8);
            toggleWithAnimation(photoView);
            hideWithAnimation(faceContainer);
        } else if (id == R.id.img_choose_photo) {
            // After launching the gallery or the camera, the photo panel is closed by toggling it.
            ZhiboHelper.pickImage((Activity) context);
            toggleWithAnimation(photoView);
        } else if (id == R.id.img_open_camera) {
            openCamera();
            toggleWithAnimation(photoView);
        } else if (id == R.id.image_face) {
            // The face button mirrors the plus button: it sends code 8, toggles the face panel and
            // hides the photo panel.
            listener.onItemClick(null, 8);
            toggleWithAnimation(faceContainer);
            hideWithAnimation(findViewById(R.id.ll_photo_view));
        } else if (id == R.id.et_chart) {
            // Tapping the input field closes both panels, the face panel without animation.
            if (faceContainer.getVisibility() == VISIBLE) {
                faceContainer.setVisibility(GONE);
            }
            hideWithAnimation(findViewById(R.id.ll_photo_view));
        }

    }

    /**
     * The message is built with the current chat type, but its type is then set to CHAT_TYPES[0]
     * no matter what the toggle shows, before it goes to ZhiboHelper.handleImagePick with the
     * camera file and URI kept by openCamera.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data, String wbObjId) {
        if (roomManager == null) {
            return;
        }
        ChatMessage msg = ZhiboHelper.createMessage(roomManager, User.me().getNickname(), extraText, chatType);
        msg.chatType = ChatMessage.CHAT_TYPES[0];
        ZhiboHelper.handleImagePick(requestCode, resultCode, data, cameraUri, cameraFile, wbObjId, msg, roomManager,
                (Activity) context);

    }

    @Override
    public void onGlobalLayout() {
        if (listener == null) {
            return;
        }
        Rect rec = new Rect();
        faceView.getWindowVisibleDisplayFrame(rec);
        if (this.fatherView.getRootView().getHeight() - (rec.bottom - rec.top) <= 100 && !faceContainer.isShown() && !photoView.isShown()) {
            listener.onItemClick(null, 7);
        } else {
            listener.onItemClick(null, 6);
        }

        String input = inputEdit.getText().toString();
        // Send is enabled only while the field holds at least one character.
        sendButton.setEnabled(input.length() > 0);

        // The message list sets restoreFlag when its scrolling becomes idle; while it is true,
        // each layout pass also sends code 11.
        if (ZhiboRoomActivity.restoreFlag) {
            listener.onItemClick(null, 11);
        }

    }

}
