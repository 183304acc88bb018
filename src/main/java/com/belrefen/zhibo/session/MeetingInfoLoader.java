/*
 * Fetches meeting details from config.hostName with the stored cookies, parses the XML reply and
 * passes config.setParams one value for each MeetingConfig.PARAM_KEYS entry, in the same order.
 */
package com.belrefen.zhibo.session;

import com.belrefen.util.callback2.AsyncRequestTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class MeetingInfoLoader extends AsyncRequestTask {

	private MeetingConfig config;
	
	public MeetingInfoLoader(TaskCallback callback, MeetingConfig config) {
		super(callback, (short) 0x3);
		this.config = config;
		this.requestType = 1;
	}

	@Override
	protected final boolean parseBytes(byte[] result) {
		if(null != result){
			try{
				InputStream is = new ByteArrayInputStream(result);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// 禁止加载外部实体
				try {
					// If the parser does not support these features, the exception is ignored and
					// parsing goes ahead.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is);
				NodeList n = null;
				int i = 0, len = MeetingConfig.PARAM_KEYS.length;
				String[] params = new String[len];
				for(; i < len; i++){
					n = doc.getElementsByTagName(MeetingConfig.PARAM_KEYS[i]);
					if(null != n && n.getLength() > 0){
						// Only the first element with that tag name is read; a missing tag leaves
						// null at that index.
						params[i] = n.item(0).getTextContent();
					}
				}
				// If parsing throws, setParams is never called, yet the method still returns true.
				config.setParams(params);
			} catch (Exception e) {
			}
		}
		return true;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = config.hostName;
		cookies = config.cookies;
		return null;
	}
}
