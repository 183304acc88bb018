package com.belrefen.zhibo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboHelper;
import com.belrefen.zhibo.bbb.meeting.ChatMessage;
import com.belrefen.zhibo.player.face.FaceSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天消息列表的Adapter，用于聊天内容的显示
 * 
 * 
 */
public final class ChatAdapter extends BaseListAdapter<ChatMessage> {

	private Context context;
	private View.OnClickListener clickListener;
	private final String uploadTag = "[belrefen_upload]";

	public ChatAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}

	/**
	 * 生成鲜花消息，文字的最后四个字符显示为鲜花图片
	 * 
	 * @param message
	 * @return
	 */
	private final SpannableStringBuilder makeFlowerText(String message) {
		SpannableStringBuilder sps = new SpannableStringBuilder(message);
		Bitmap bmp;
		// / 对鲜花的图片插入
		bmp = ZhiboHelper.getFaceBitmap(70, context);
		ImageSpan imgSpan = new ImageSpan(this.context, bmp);
		// / 对当前的文字插入
		int len = message.length();
		sps.setSpan(imgSpan, len - 4, len, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sps;
	}

	private class ViewHolder {
		ChatMessage item;
		// 图片
		ImageView picView;
		// 名字及时间区域
		TextView nameTimeView;
		// 聊天内容区域
		TextView contentView;

		private String[] tags = new String[] { "<sprite", "/>", "index", "src", "emotion_", "\"" };

		private SpannableStringBuilder buildFaceText(List<FaceSprite> list, String msg) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			FaceSprite sprite;
			Bitmap fgBmp;
			for (int i = 0; i <= msg.length(); i++) {
				for (int j = 0; j < list.size(); j++) {
					sprite = list.get(j);
					if (sprite.getIndex() - 2 == i) {
						ssb.append('@');
						fgBmp = ZhiboHelper.getFaceBitmap(sprite.getEmotionId(), context);
						ImageSpan imgSpan = new ImageSpan(context, fgBmp);
						ssb.setSpan(imgSpan, ssb.length() - 1, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
				}
				if (i < msg.length())
					ssb.append(msg.charAt(i));
			}
			return ssb;
		}

		private final String stripFontTag(String html) {
			int endIndex = html.indexOf("</font>");
			if (endIndex < 0) {
				return html;
			}
			int startIndex = html.lastIndexOf('>', endIndex);
			String text = html.substring(startIndex + 1, endIndex);
			endIndex += "</font>".length();
			if (endIndex < html.length()) {
				text += html.substring(endIndex);
			}
			return text;
		}

		private final void bind() {
			bindText();
		}

		/**
		 * 绑定图片数据
		 */
		private final void bindUploadImage() {
			String url = "";
			Pattern pattern = Pattern.compile("\\[belrefen_upload\\](.*)</text>");
			Matcher matcher = pattern.matcher(item.message);
			while (matcher.find()) {
				url = "http://" + matcher.group(1);
			}

			picView.setVisibility(View.VISIBLE);
			Glide.with(context).load(url).into(picView);
			picView.setTag(url);
			picView.setOnClickListener(clickListener);
		}

		/**
		 * 绑定文字聊天数据
		 */
		private final void bindText() {
			picView.setVisibility(View.GONE);
			nameTimeView.setText(item.fromUsername + " " + item.formatTime());
			if (item.message == null)
				return;
			String str = item.message.replace('·', ' ');
			if (str.equals("./command|addFlower")) {
				contentView.setText(makeFlowerText(context.getString(R.string.zb_flower)));
				return;
			}
			String tips = context.getString(R.string.zb_tips);
			List<FaceSprite> list = new ArrayList<FaceSprite>();
			int startIndex = str.indexOf("<sprites>");
			if (startIndex != -1) {
				int endIndex = str.indexOf("</sprites>");
				startIndex = startIndex + 9;
				String spriteStr = (String) str.subSequence(startIndex, endIndex);
				for (int i = 0; i < tags.length; i++) {
					spriteStr = spriteStr.replace(tags[i], "").trim();
				}
				String sprites[] = spriteStr.split("=");
				for (int i = 0; i < sprites.length; i++) {
					if (i % 2 == 0 && !sprites[i].equals("")) {
						FaceSprite sprite = new FaceSprite();
						sprite.setIndex(Integer.parseInt(sprites[i].trim()));
						sprite.setSrc(sprites[i - 1].trim());
						list.add(sprite);
					}
				}
			}
			if (str.contains(tips))
				str = tips;
			contentView.setText(Html.fromHtml(str));
			String tmp = contentView.getText().toString();
			if (list.size() > 0) {
				tmp = stripFontTag(tmp);
				contentView.setText(buildFaceText(list, tmp));
			} else if (tmp.contains(uploadTag)) {
				contentView.setText("");
				bindUploadImage();
			} else {
				tmp = stripFontTag(tmp);
				contentView.setText(Html.fromHtml(tmp));
			}
		}
	}

	@Override
	protected int getItemLayout(int position) {
		return 0;
	}

	@Override
	protected void bindView(View convertView, int position) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, null);

			holder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.nameTimeView = (TextView) convertView.findViewById(R.id.tv_name_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.item = (ChatMessage) getItem(position);
		holder.bind();

		return convertView;
	}
}
