/*
 * Checks a live room end to end against the backend's RTMP server. A room is opened for a chosen
 * live lesson, and a second connection plays the teacher. It shares a presentation, sends a text
 * and an image chat message, and draws one annotation. The room must show both messages, open the
 * image, download the slides, add a slide, and set the volume range. Then a message is sent from
 * the room. The room's private controller is read by reflection to see how far joining has got.
 */
package com.belrefen.zhibo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.belrefen.zhibo.live.connection.LiveRoomManager;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.quanoria.uv.client.NetConnection;
import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class LiveRoomTest extends AppTest {

    static MeetingConfig info(ZhiboRoomActivity a) {
        try {
            // roomController is a private field, so it is read by reflection. A null controller
            // gives a null room info.
            Field f = ZhiboRoomActivity.class.getDeclaredField("roomController");
            f.setAccessible(true);
            LiveRoomManager c = (LiveRoomManager) f.get(a);
            return c == null ? null : c.roomInfo;
        } catch (Exception e) {
            // Any reflection failure is rethrown as an assertion so the test fails with its cause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void secureRoomShowsSlidesAndChat() throws Exception {
        loginStored("13800000001", "kjzc2024");
        Activity main = start();
        Zhibo z = new Zhibo();
        // Id 804 is the lesson that the teacher's connection path below names.
        z.id = 804;
        z.type = 2;
        z.title = "会计要素直播课堂";
        ZhiboHelper.getInstance().setZhibo(z);
        // The room reads the lesson set on the ZhiboHelper singleton just above, so setZhibo must
        // come before launch.
        ZhiboRoomActivity.launch(main);
        ZhiboRoomActivity room = next(ZhiboRoomActivity.class);
        assertTrue(waitUntil(() -> info(room).paramsSet));
        // the room has joined (its presentation came with the join) before the teacher talks
        assertTrue(waitUntil(() -> info(room).presentation != null));
        NetConnection teacher = new NetConnection();
        // The teacher joins through the backend's RTMP server on the port it reports, in the
        // lesson's own room.
        teacher.connect("rtmp://zhibo.eduapp.example:" + backend().rtmp().getPort() + "/bigbluebutton/live804");
        assertTrue(waitUntil(teacher::connected));
        teacher.call("presentation.sharePresentation", null, "会计要素");
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("message", "<rtf>\n<text>大家好</text>\n<sprites/>\n</rtf>");
        msg.put("chatType", "PUBLIC_CHAT");
        msg.put("fromUsername", "陈老师");
        msg.put("fromTime", "1700000000000");
        teacher.call("chat.sendPublicMessage", null, msg);
        // The second message's text carries an upload marker with a file path, which the room
        // shows as a picture row.
        msg.put("message", "<rtf>\n<text>[belrefen_upload]v.edu-live.example/files/board.jpg</text>\n<sprites/>\n</rtf>");
        teacher.call("chat.sendPublicMessage", null, msg);
        android.widget.ListView list = room.findViewById(R.id.lv_msg);
        // Waits until both messages are in the adapter and both rows are laid out, so child 1 is
        // the picture row.
        assertTrue(waitUntil(() -> list.getCount() == 2 && list.getChildCount() == 2));
        click(list.getChildAt(1).findViewById(R.id.img_pic));
        assertTrue(next(SmoothImageActivity.class).getIntent().getStringExtra("imageUrl").endsWith("/files/board.jpg"));
        // The shared presentation counts as loaded once its file exists on the device with a
        // nonzero length.
        assertTrue(waitUntil(() -> info(room).presentation != null && info(room).presentation.pptPath != null
                && new File(info(room).presentation.pptPath).length() > 0));
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("whiteboardId", "会计要素");
        line.put("type", "pencil");
        line.put("points", java.util.Arrays.asList(10, 10, 60, 40));
        line.put("color", 0xFF0000);
        line.put("thickness", 4);
        teacher.call("whiteboard.sendAnnotation", null, line);
        // One pencil annotation on the shared whiteboard leads to exactly one slide in the
        // presentation.
        assertTrue(waitUntil(() -> info(room).presentation.getSlides().size() == 1));
        // the voice conference plays: its volume control takes the stream's range
        assertTrue(waitUntil(() -> ((android.widget.SeekBar) room.findViewById(R.id.sb_volume)).getMax() == 15));
        ((EditText) room.findViewById(R.id.et_chart)).setText("老师好");
        click(room, R.id.btn_send);
        // The message sent from the room appears with the logged-in user's name and its text.
        assertTrue(texts(room).toString(), waitUntil(() -> texts(room).toString().contains("张小会") && texts(room).toString().contains("老师好")));
        teacher.close();
    }
}
