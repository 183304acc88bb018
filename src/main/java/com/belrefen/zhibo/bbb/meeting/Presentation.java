/*
 * Tracks the document shown in a meeting, including its current page and a loaded flag. From the
 * document's name it derives a thumbnail URL and a local .ppt path in folder. getSlides exposes
 * the mutable list of stroke shapes.
 */
package com.belrefen.zhibo.bbb.meeting;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 演示文档。
 */
public final class Presentation {
	/** basePath + 编码后的名称 + "/thumbnail/" + 页码 */
	public String thumbnailUrl;
	/** 本地缓存目录 */
	String folder;

	public String pptPath;
	public String name;
	public int page;
	public String extra;
	public float zoomX;
	public float zoomY;
	public boolean loaded = false;

	private ArrayList<StrokeShape> slides = new ArrayList<StrokeShape>();

	public Presentation() {
		this.loaded = false;
	}

	public final void buildThumbnailUrl(String basePath) {
		String ptUrl = null;
		if (isValid()) {
			String name = null;
			try {
				name = URLEncoder.encode(this.name, "UTF-8");
			} catch (Exception e) {
				name = this.name;
			}
			ptUrl = basePath + name + "/thumbnail/" + this.page;
		}
		this.thumbnailUrl = ptUrl;
	}

	/**
	 * A null name keeps the previous one. loaded becomes true for any page above 0, and only reset
	 * sets it back to false.
	 */
	public final void setPage(String name, int page) {
		if (name != null) {
			this.name = name;
		}
		this.page = page;
		if (page > 0) {
			this.loaded = true;
		}
	}

	/**
	 * Null, "default" and any name starting with "default." count as invalid.
	 */
	public final boolean isValid() {
		if (name == null) {
			return false;
		}
		if (name.startsWith("default.")) {
			return false;
		}
		return !"default".equals(name);
	}

	/**
	 * Call this after buildThumbnailUrl, because the file name is the hex hashCode of
	 * thumbnailUrl; a valid name with no URL built yet throws NullPointerException.
	 */
	public final void updatePptPath() {
		if (isValid()) {
			this.pptPath = folder + "/"
					+ Integer.toHexString(this.thumbnailUrl.hashCode()) + ".ppt";
		} else {
			this.pptPath = null;
			this.thumbnailUrl = null;
		}
	}

	public final void reset() {
		this.loaded = false;
	}

	public final ArrayList<StrokeShape> getSlides() {
		return slides;
	}
}
