/*
 * Supplies emoticon cells to an adapter view from a list of PNG file names stored under face/png/
 * in the app assets. Each cell view is inflated once and reused through a ViewHolder kept in the
 * view's tag. The image is decoded again from the asset on every getView call.
 */
package com.belrefen.zhibo.player.face;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.zhibo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FaceAdapter extends BaseAdapter {

	private List<String> faces;
	private Context context;

	public FaceAdapter(List<String> data, Context context) {
		faces = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Only a fresh view is inflated, and a recycled view brings its holder along in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.zb_face_image, null);
			holder.image = (ImageView) view.findViewById(R.id.face_img);
			holder.text = (TextView) view.findViewById(R.id.face_text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// 设置表情图片
		AssetManager am = context.getAssets();
		try {
			// If the asset cannot be opened, the error is printed and the image view keeps
			// whatever bitmap it showed before.
			InputStream is = am.open("face/png/" + faces.get(position));
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			holder.image.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 设置表情的Tag
		holder.text.setText("face/png/" + faces.get(position));

		return view;
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}

}
