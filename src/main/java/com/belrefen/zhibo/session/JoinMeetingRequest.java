/*
 * Sends a meeting join request whose URL carries a SHA-1 checksum of the query, and marks the
 * MeetingConfig connected when the reply lacks "<response>", keeping the cookies the request
 * collected.
 */
package com.belrefen.zhibo.session;

import com.belrefen.util.callback2.AsyncRequestTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;
import com.belrefen.zhibo.bbb.meeting.Sha1Digest;

import java.util.ArrayList;
import java.util.Map;

public final class JoinMeetingRequest extends AsyncRequestTask {

	private MeetingConfig config;
	
	public JoinMeetingRequest(TaskCallback callback, MeetingConfig config) {
		super(callback, (short) 0x1);
		this.config = config;
		// connected is reset here, so only a matching reply in parseString sets it true.
		config.connected = false;
	}

	@Override
	protected final boolean parseString(String result) {
		if(null != result && result.indexOf("<response>") < 0){
			config.cookies = cookies;
			config.connected = true;
		}
		return true;
	}

	@Override
	protected final Map<String, String> getParams() {
		String queryString = "meetingID=" + config.confName + "&fullName="
				+ config.encodedName() + "&password=" + config.externMeetingId;

		String query = null;
		try {
			StringBuilder sb = new StringBuilder("join");
			sb.append(queryString).append(config.meetingId);
			Sha1Digest sha1 = new Sha1Digest();
			// The digest covers "join", the query string and config.meetingId, encoded as GB2312;
			// if hashing throws, query stays null and the URL ends in "checksum=null".
			query = sha1.hexDigest(sb.toString().getBytes("GB2312"));
		} catch (Exception e) {
		}
		this.url = config.internalUserId + queryString + "&checksum=" + query;
		cookies = new ArrayList<String>();
		return null;
	}
}
