/*
 * One callback method delivers the loaded record as a ContinueLearnRecordBean.
 */
package com.belrefen.tiku.launcher;

import com.belrefen.bean.ContinueLearnRecordBean;

/**
 * Gets the latest learning record.
 */
public interface RecordCallback {
	void onRecordLoaded(ContinueLearnRecordBean record);
}
