/*
 * Gathers the live-room chat helpers. Face images are loaded from assets, scaled to screen density
 * and cached. Chat messages are built from the room's parameters. A picked or captured photo is
 * compressed to Base64 JPEG and posted on a background task; once the server answers, it is sent
 * to the room as an upload message. Face tokens typed into the input are stripped from the text
 * and recorded as sprites with positions, which the chat list later turns back into images, and a
 * lazily created singleton also holds the current Zhibo.
 */
package com.belrefen.zhibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback2.HttpClientUtil;
import com.belrefen.zhibo.bitmap.BitmapSampler;
import com.belrefen.zhibo.live.connection.LiveRoomManager;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.player.face.FaceSprite;
import com.belrefen.zhibo.model.Zhibo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要用于process固定流程
 * 
 * 
 */
public class ZhiboHelper {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ZhiboHelper instance = null;

	private ZhiboHelper() {
	}

	/**
	 * 直播点
	 */
	private Zhibo zhibo;

	/**
	 * Shared by all callers, with one slot per face id; a slot stays null until that face is first
	 * requested, or after loading it failed, so a failed face is retried on the next call.
	 */
	private static Bitmap[] faceCache;

	/**
	 * 获取直播聊天表情
	 * 
	 * @param index
	 *            表情的ID
	 * @param context
	 *            上下文
	 * @return 表情的图片资源
	 */
	public final static Bitmap getFaceBitmap(int index, Context context) {

		// Faces are scaled relative to a density of 3; e.g. density 1.5 gives 0.5, so a 60 px
		// asset is drawn 30 px wide.
		float scaleX = context.getResources().getDisplayMetrics().density / 3;

		if (faceCache == null) {
			faceCache = new Bitmap[72];
		}
		// Index must be 0 to 71, since anything else throws outside the try block; ids 70 and 71
		// are special cases and all others map to the numbered emo assets.
		if (faceCache[index] == null) {
			try {
				Bitmap tmp = null;
				String path = null;
				switch (index) {
				case 70:
					path = "face/cmd_flower.png";
					break;
				case 71:
					break;
				default:
					path = "face/png/emo_" + index + ".png";
					break;
				}
				tmp = loadAssetBitmap(path, context);
				// Only the scaled copy is cached; if loading or scaling throws, the error is
				// logged and null is returned for this call.
				faceCache[index] = Bitmap.createScaledBitmap(tmp, (int) (tmp.getWidth() * scaleX), (int) (tmp.getHeight() * scaleX), true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return faceCache[index];
	}

	/**
	 * 加载assets图片资源
	 * 
	 * @param path
	 *            路径
	 * @param context
	 *            上下文
	 * @return Bitmap对象，如果找不到对应资源，则返回默认表情
	 */
	private final static Bitmap loadAssetBitmap(String path, Context context) {
		Bitmap bitmap = null;
		try {
			AssetManager assets = context.getResources().getAssets();
			InputStream fis = assets.open(path);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception ex) {
			// A missing or unreadable asset falls back to the emo_4 face.
			bitmap = loadAssetBitmap("face/png/emo_4.png", context);
		}
		return bitmap;
	}

	public final static ZhiboHelper getInstance() {
		if (null == instance) {
			instance = new ZhiboHelper();
		}
		return instance;
	}

	/**
	 * 根据消息内容构造消息dao
	 * 
	 * @param live
	 *            连接管理器
	 * @param userId
	 *            发言人id
	 * @param message
	 *            消息内容
	 * @param type
	 *            消息类型，有{@code ChatMessage#CHAT_TYPES}
	 * @return 消息dao
	 */
	public final static ChatMessage createMessage(LiveRoomManager live, String userId, String message, String type) {
		// The speaker name is room parameter 8, and the timestamp is the current time in
		// milliseconds as a string.
		String userName = live.roomInfo.getParam(8);
		ChatMessage msg = new ChatMessage("", message, "msgType", userId, userName, "" + new Date().getTime());
		// Any type other than CHAT_TYPES[1] or [2] is stored as CHAT_TYPES[0], so chatType is
		// always one of the three.
		if (type.equals(ChatMessage.CHAT_TYPES[2]))
			msg.chatType = ChatMessage.CHAT_TYPES[2];
		else if (type.equals(ChatMessage.CHAT_TYPES[1]))
			msg.chatType = ChatMessage.CHAT_TYPES[1];
		else
			msg.chatType = ChatMessage.CHAT_TYPES[0];

		return msg;
	}

	/**
	 * 将图片压缩为JPEG并转为Base64字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = "";
		if (null != bitmap) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				// Quality 90 JPEG, and DEFAULT Base64 output breaks lines every 76 characters; a
				// null bitmap or a failed compression yields an empty string.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static final void handleImagePick(int requestCode, int resultCode, Intent intent, Uri uri, File file, String userid, ChatMessage msg,
			LiveRoomManager live, Activity context) {
		// 选择拍照或者图库的处理
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}

			String imgPath = null;
			final int flag = requestCode;
			if (flag == 2) {
				// 从图库中获到相应的图片
				if (intent == null)
					return;
				if (intent.getData() == null) {
					return;
				}
				Uri actualUri = Uri.parse(intent.getData().toString());
				// Resolves the content URI to a file path through the MediaStore DATA column; a
				// missing cursor, column or row ends handling with no upload.
				Cursor cursor = context.managedQuery(actualUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor == null) {
					return;
				}
				int actual_image_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (actual_image_column_index < 0 || !cursor.moveToFirst()) {
					return;
				}
				imgPath = cursor.getString(actual_image_column_index);
			} else if (flag == 1) {
				imgPath = file.toString();
			}

			if (imgPath != null) {
				// The upload sends this downsampled bitmap, re-encoded by bitmapToBase64.
				final Bitmap bitmap = BitmapSampler.decodeSampledBitmap(imgPath);
				File sendFile = new File(imgPath);
				try {
					FileInputStream fis = new FileInputStream(sendFile);
					byte[] bitmapBytes = new byte[fis.available()];
					fis.read(bitmapBytes);
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", msg.fromUsername);
				params.put("id", userid);
				params.put("uid", msg.fromUserId);
				params.put("image", ZhiboHelper.bitmapToBase64(bitmap));
				// The key is the MD5 of a fixed prefix followed by the user id, so it differs per
				// user.
				params.put("key", AppUtils.getMd5("KEY_SALT_PLACEHOLDER" + userid));
				ZhiboHelper.uploadImage(params, msg, live);
			}
		}
	}

	/** 从图库选择图片 **/
	public static final void pickImage(Activity context) {
		Intent intent;
		// API level 19 gets ACTION_PICK on external images and all other levels use the generic
		// image chooser; both return with request code 2, which handleImagePick treats as a
		// gallery result.
		if (Build.VERSION.SDK_INT == 19) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		context.startActivityForResult(intent, 2);
	}

	/**
	 * 上传图片
	 * 
	 * @param params
	 *            参数
	 */
	private static void uploadImage(Map<String, String> params, final ChatMessage chatMsg, final LiveRoomManager live) {
		// The POST runs off the UI thread, and onPostExecute then runs on the UI thread, where the
		// message is sent.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params0) {
				Map<String, String> p = params;
				// A null map is replaced by one holding only the act parameter.
				if (p == null) {
					p = new HashMap<String, String>();
					p.put("act", "accessServicePhone");
				}
				return HttpClientUtil.postString("http://v.edu-live.example/Live/getLiveUploadPic", p);
			}

			@Override
			protected void onPostExecute(String result) {
				String picurl = null;
				if (result == null)
					return;
				try {
					JSONObject obj = new JSONObject(result);
					// Nothing is sent when the response is null, is not JSON, or has a non-zero
					// ret.
					if (obj.getInt("ret") != 0) {
						return;
					}
					// The upload tag followed by host and returned path forms the message body;
					// ChatAdapter recognises the tag and reads the address after it.
					picurl = "[belrefen_upload]v.edu-live.example" + obj.getString("picurl");
					chatMsg.message = picurl;
					sendAndClear(live, chatMsg, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute((Void) null);
	}

	/**
	 * 发送消息，并清空输入框
	 * 
	 * @param input
	 *            输入框，可为空
	 */
	private final static void sendAndClear(LiveRoomManager live, ChatMessage msg, EditText input) {
		// Sending means handing the message map to the room manager; the input box is cleared only
		// when one is passed, and uploads pass null.
		live.setExtraParams(msg.toMap());
		if (null != input)
			input.setText("");
	}

	/***
	 * 得到原始的数据然后转换为表情插入，具体实现见原始数据解析策略
	 */
	public static void parseFaceMessage(String msg, EditText input, LiveRoomManager live, ChatMessage chatMsg) {
		int lenAll = 0, len = 0;
		// An empty message sends nothing.
		if (msg.length() > 0) {
			List<FaceSprite> list = new ArrayList<FaceSprite>();
			// Matches tokens of the form #[face/png/emo_N.png]# with a one- to three-digit N.
			String p = "(\\#\\[face/png/emo_)\\d{1,3}(.png\\]\\#)";
			Pattern pattern = Pattern.compile(p);
			Matcher matcher = pattern.matcher(msg);
			int start = 0;
			String faceId = "";
			while (matcher.find()) {
				len = matcher.group().length();
				lenAll = lenAll + len;
				// The matcher scans the original string, so end() minus the total length of all
				// tokens so far is the token's position in the stripped text, plus 2. E.g. in
				// "hi#[face/png/emo_5.png]#yo" the 22-character token ends at 24, giving 24 - 22 +
				// 2 = 4, and the text becomes "hiyo".
				start = matcher.end() - lenAll + 2;
				faceId = matcher.group().replace("#[face/png/emo_", "").replace(".png]#", "");
				FaceSprite sprite = new FaceSprite();
				sprite.setSrc(faceId);
				sprite.setIndex(start);
				list.add(sprite);
				// replace removes every copy of this token at once, while the matcher still finds
				// and counts later copies in the original string.
				msg = msg.replace(matcher.group(), "");
			}
			chatMsg.message = msg;
			chatMsg.sprites = list;
			sendAndClear(live, chatMsg, input);
		}
	}

	/**
	 * 设置数据
	 */
	public void setZhibo(Zhibo zhibo) {
		this.zhibo = zhibo;
	}

	/**
	 * 获得数据
	 */
	public Zhibo getZhibo() {
		return zhibo;
	}

	/**
	 * Passes the URL that ChatAdapter stored under the img_pic tag, plus the view's screen
	 * position and size, to SmoothImageActivity; the zero transitions suppress the system's
	 * default activity animation.
	 */
	public final static void openImagePreview(View v, Activity activity) {
		Intent intent = new Intent(activity, SmoothImageActivity.class);
		intent.putExtra("imageUrl", (String) v.getTag(R.id.img_pic));
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}
}
