/*
 * Fetches the server configuration XML and copies its settings into MeetingConfig. The first
 * application element supplies serverUrl, hostName and scheme. Each module element whose name
 * matches an even-indexed MODULE_KEYS entry supplies the attribute named by the entry after it.
 * The collected values go to config.setParamNames, and values[2] fills basePath when it is unset.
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ServerConfigLoader extends AsyncRequestTask {

	private MeetingConfig config;
	
	public ServerConfigLoader(TaskCallback callback, MeetingConfig config) {
		super(callback, (short) 0x2);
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
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is);
				// 解析xml的标签获取其中的属性值
				NodeList n = doc.getElementsByTagName("application");
				// A missing application element, or a missing uri or host attribute, throws; the
				// catch then leaves every later field unset.
				NamedNodeMap map = n.item(0).getAttributes();
				Node node = map.getNamedItem("uri");
				config.serverUrl = node.getNodeValue();
				node = map.getNamedItem("host");		
				config.hostName = node.getNodeValue();
				node = map.getNamedItem("port");
				if(null == node)
					config.scheme = config.secure?"1935":"443";
				else
					config.scheme = node.getNodeValue();
				
				n = doc.getElementsByTagName("modules");
				if(null != n){
					// Module elements are collected from the whole document, not only from inside
					// modules.
					n = doc.getElementsByTagName("module");
					int i = 0, len = n.getLength();
					String key;
					// MODULE_KEYS holds name/attribute pairs, so its length is halved. A module
					// whose name matches MODULE_KEYS[4] stores its MODULE_KEYS[5] attribute in
					// values[2].
					int kLen = MeetingConfig.MODULE_KEYS.length>>1;
					String[] values = new String[kLen];
					
					for(; i < len; i++){
						map = n.item(i).getAttributes();
						node = map.getNamedItem("name");
						key = node != null?node.getNodeValue():null;
						if(null == key)
							continue;
						// value resets for each module, so a matching module without the attribute
						// writes null, and a later module with the same name overwrites an earlier
						// one.
						String value = null;
						for(int k = 0; k < MeetingConfig.MODULE_KEYS.length; k += 2){
							if(key.equals(MeetingConfig.MODULE_KEYS[k])){
								node = map.getNamedItem(MeetingConfig.MODULE_KEYS[k+1]);
								if(node != null)
									value = node.getNodeValue();
								values[k>>1] = value;
							}
						}
					}
					config.setParamNames(values);
					// 直播数据中没有课件地址时（专属直播），用演示模块的地址
					if (config.basePath == null)
						config.basePath = values[2];
				}
				
			} catch (Exception e) {
			}
		}
		return true;
	}

	@Override
	protected final Map<String, String> getParams() {
		// Appending the current time in milliseconds makes each request URL differ.
		url = config.externUserId + System.currentTimeMillis();
		cookies = config.cookies;
		return null;
	}
}
