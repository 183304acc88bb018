/*
 * Callback that CourseDownloadCtrl invokes to start the actual download once its checks pass.
 */
package com.belrefen.db.download;

public interface DownloadDelegate {
	public void download();
}
