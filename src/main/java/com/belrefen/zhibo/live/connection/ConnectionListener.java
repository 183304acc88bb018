package com.belrefen.zhibo.live.connection;

/**
 * 链接监听接口
 */
public interface ConnectionListener
{
		/** 链接成功 */
		void onConnectSuccess();
		/** 链接失败 */
		void onConnectFailed();
}
