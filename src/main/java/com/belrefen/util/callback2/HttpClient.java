/*
 * Performs blocking HTTP requests over HttpURLConnection: GET and POST returning the body as bytes
 * or a string, and file downloads with progress callbacks. Setters configure timeouts, query or
 * form parameters and headers, and return the instance for chaining; these settings persist across
 * requests on the same instance. Each request stores its connection in a field, and a POST also
 * stores its output stream and multipart boundary, so cancel() and the form-writing methods act on
 * the request in progress. A cancelled flag is cleared when a request starts; it stops the read
 * and upload loops and makes download report cancellation.
 */
package com.belrefen.util.callback2;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求连接，支持GET，POST请求
 */
public class HttpClient {

	/**
	 * Defaults are 100 s to connect and 10 s per read; the setters never go below 3000 ms.
	 */
	private int connectTimeout = 100 * 1000;
	private int readTimeout = 10 * 1000;
	/**
	 * Used to encode parameter values and to decode bodies in getString and postString. It is also
	 * sent in the Accept-Charset and Charset headers.
	 */
	private String charset = "UTF-8";
	private String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36";

	/**
	 * In GET these become the query string; in POST they become the urlencoded body or multipart
	 * fields. They persist across requests until replaced.
	 */
	private Map<String, String> params;
	private Map<String, String> headers;
	/**
	 * Hold the current request's connection, stream and boundary so that cancel(), writeFormField
	 * and writeFormFile reach the request in flight; each new request overwrites them.
	 */
	private HttpURLConnection connection;
	private int responseCode;
	/**
	 * When non-null, postBytes sends multipart/form-data instead of a urlencoded body.
	 */
	private RequestOptions options;
	private OutputStream output;
	private String boundary;
	/**
	 * Read by readStream, download and the multipart loop; set by cancel() and cleared at the
	 * start of each request.
	 */
	private boolean cancelled = false;

	/**
	 * 构建请求利用的url
	 * 
	 * @param url
	 *            基础url
	 * @param params
	 *            要传递的参数
	 * @return 包含参数的url
	 * @throws UnsupportedEncodingException
	 */
	private String buildUrl(String url, Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer(url);
		if (!TextUtils.isEmpty(url)) {
			String s;
			if (url.contains("?")) {
				s = "&";
			} else {
				System.out.println(" ***********************　带有的第"
						+ 0 + "个？号");
				s = "?";
			}
			buf.append(s);
		}
		buf.append(encodeParams(params));
		return buf.toString();
	}

	/**
	 * 读取stream
	 * 
	 * @param is
	 *            {@link InputStream}
	 * @return byte[]
	 * @throws IOException
	 */
	private byte[] readStream(InputStream is) throws IOException {
		// A null stream passes through as null, meaning no body.
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte buffer[] = new byte[8192];
		int lengthRead;
		// Reading stops early on cancellation, so the returned bytes may be only the part received
		// so far.
		while (!cancelled && (lengthRead = is.read(buffer, 0, buffer.length)) > 0) {
			output.write(buffer, 0, lengthRead);
		}
		byte bytes[] = output.toByteArray();
		output.close();
		return bytes;
	}

	/**
	 * 编码参数键和值
	 * 
	 * @param params
	 *            参数
	 * @return 编码过的url字符串
	 * @throws UnsupportedEncodingException
	 */
	private String encodeParams(Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer();
		if (params == null) {
			return "";
		}
		// Keys are written unencoded and empty keys are skipped. Values are trimmed, then
		// URL-encoded, and a null value becomes empty; e.g. {a=" b ", c=null} yields "a=b&c=" in
		// map iteration order.
		for (String key : params.keySet()) {
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			String value = params.get(key);
			if (value == null) {
				value = "";
			} else {
				value = URLEncoder.encode(value.trim(), charset);
			}
			buf.append(key);
			buf.append("=");
			buf.append(value);
			buf.append("&");
		}
		String s = buf.toString();
		// Drops the separator after the last pair; an empty or null map yields "".
		if (s.endsWith("&")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * 异步断开连接并关闭流
	 */
	private void disconnectAsync() {
		// Runs on its own thread so cancel() can be called from the UI thread without blocking on
		// network I/O. It works on the connection and stream current at the call, so a request
		// started right afterwards on this instance keeps its own.
		final OutputStream out = output;
		final HttpURLConnection conn = connection;
		new Thread(new Runnable() {
			public void run() {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}).start();
	}

	public final HttpClient setConnectTimeout(int millisecond) {
		// Clamps to a floor of 3000 ms, so 500 becomes 3000 while 5000 stays 5000.
		this.connectTimeout = millisecond < 3000 ? 3000 : millisecond;
		return this;
	}

	public final HttpClient setReadTimeout(int millisecond) {
		this.readTimeout = millisecond < 3000 ? 3000 : millisecond;
		return this;
	}

	public final HttpClient setParams(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public final HttpClient setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	private void addHeaders() {
		if (headers != null) {
			for (String key : headers.keySet()) {
				// Applied after the default headers, so a header here with the same name replaces
				// User-Agent or Charset.
				connection.setRequestProperty(key, headers.get(key));
			}
		}
	}

	/**
	 * POST提交的选项
	 * 
	 * @param options
	 *            {@link RequestOptions}
	 * @return {@link HttpClient}
	 * @see RequestOptions
	 */
	public final HttpClient setRequestOptions(RequestOptions options) {
		this.options = options;
		return this;
	}

	public final byte[] getBytes(String url) throws IOException {
		// Cleared so that a cancel aimed at an earlier request does not stop this one.
		this.cancelled = false;
		byte[] bytes = null;
		url = buildUrl(url, params);
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
		connection.setDefaultUseCaches(true);
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setRequestProperty("Accept-Charset", charset);
		connection.setRequestProperty("Charset", charset);
		connection.setRequestProperty("User-Agent", userAgent);
		addHeaders();
		connection.connect();
		responseCode = connection.getResponseCode();
		// Only a 200 body is read; any other code returns null, which getString turns into "".
		// responseCode keeps the status.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = connection.getInputStream();
			bytes = readStream(is);
			is.close();
		}
		// Releases the connection off the calling thread once the body has been read.
		disconnectAsync();
		return bytes;
	}

	public final String getString(String url) throws IOException {
		byte[] bytes = getBytes(url);
		if (bytes == null) {
			return "";
		}
		return new String(bytes, charset);
	}

	public final byte[] postBytes(String url) throws IOException {
		this.cancelled = false;
		byte[] bytes = null;
		// A fresh random boundary per request separates the multipart parts.
		boundary = UUID.randomUUID().toString();
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDefaultUseCaches(false);
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setDoOutput(true);
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Accept-Charset", charset);
		connection.setRequestProperty("Charset", charset);
		connection.setRequestProperty("User-Agent", userAgent);
		addHeaders();
		// Without options, params go as a urlencoded body, and an empty encoding writes nothing.
		if (options == null) {
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			output = connection.getOutputStream();
			String s = encodeParams(params);
			if (!TextUtils.isEmpty(s)) {
				output.write(s.getBytes());
			}
		} else {
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			output = connection.getOutputStream();
			// Each non-empty key becomes one part. Checking cancelled between parts stops the
			// upload early, but the closing boundary is still written.
			if (params != null) {
				for (String key : params.keySet()) {
					if (cancelled) {
						break;
					}
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					this.writeFormField(key, params.get(key));
				}
			}
			if (!cancelled) {
				// writeExtra runs while the stream is open and before the closing boundary, so it
				// can add parts through writeFormField or writeFormFile.
				options.writeExtra();
			}
			// The "--boundary--" delimiter ends the multipart body.
			output.write(("\r\n--" + boundary + "--\r\n").getBytes());
			output.flush();
			output.close();
		}
		responseCode = connection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = connection.getInputStream();
			bytes = readStream(is);
			is.close();
		}
		disconnectAsync();
		return bytes;
	}

	/**
	 * Can be called from another thread: it sets the flag the loops check, and the open stream and
	 * connection are closed on a background thread.
	 */
	public final void cancel() {
		cancelled = true;
		disconnectAsync();
	}

	/**
	 * Writes one part: CRLF, "--boundary", a Content-Disposition header, a blank line, then the
	 * value. A null or empty value is sent empty. It needs the output and boundary set by
	 * postBytes, so it is meant to be called from writeExtra.
	 */
	public final void writeFormField(String key, String value)
			throws IOException {
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		output.write(("\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data;name=\"" + key + "\"\r\n\r\n" + value)
				.getBytes());
	}

	/**
	 * fileName is used as both the field name and the filename, and the bytes follow as
	 * application/octet-stream. Null bytes throw IllegalArgumentException before anything is
	 * written.
	 */
	public final void writeFormFile(String fileName, byte[] image)
			throws IOException {
		if (image == null) {
			throw new IllegalArgumentException("byte can not be null");
		}
		output.write(("\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data;name=\"" + fileName
				+ "\";filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes());
		output.write(image);
	}

	public final String postString(String url) throws IOException {
		byte[] bytes = postBytes(url);
		if (bytes == null) {
			return "";
		}
		return new String(bytes, charset);
	}

	public boolean download(String url, File file) {
		return download(url, file, null);
	}

	/**
	 * Unlike getBytes, this sends no params, custom headers or User-Agent. Callbacks arrive as
	 * onStart, then onProgress for each chunk, then onComplete, onCancel or onError.
	 */
	public boolean download(String url, File file, DownloadListener listener) {
		this.cancelled = false;
		if (listener != null) {
			listener.onStart();
		}
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			// Asks for an uncompressed body so the Content-Length total matches the bytes counted
			// in progress.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setDefaultUseCaches(true);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.connect();
			responseCode = connection.getResponseCode();
			// This is -1 when the server sends no length, and onProgress then receives a total of
			// -1.
			long total = connection.getContentLength();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// An existing file is replaced; after a cancellation the partial file stays on
				// disk.
				if (file.exists()) {
					file.delete();
				}
				byte buffer[] = new byte[8192];
				long progress = 0;
				int lengthRead = 0;
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = connection.getInputStream();
				while (!cancelled && (lengthRead = is.read(buffer, 0, buffer.length)) > 0) {
					fos.write(buffer, 0, lengthRead);
					if (listener != null) {
						// progress is cumulative: 20000 bytes read as 8192, 8192 and 3616 give
						// onProgress 8192, 16384 and 20000.
						progress += lengthRead;
						listener.onProgress(progress, total);
					}
				}
				fos.flush();
				fos.close();
				is.close();
			} else {
				if (listener != null) {
					listener.onError(new Exception(
							"Network response code error and response code is "
									+ responseCode));
				}
				return false;
			}
			// A non-200 response reports onError and returns false before reaching here.
			if (cancelled) {
				if (listener != null) {
					listener.onCancel();
				}
			} else if (listener != null) {
				listener.onComplete();
			}
			// True means the server answered 200, the download was not cancelled and threw nothing.
			return !cancelled;
		} catch (Exception e) {
			// Any exception, including one thrown by a listener callback, reports onError and
			// returns false.
			if (listener != null) {
				listener.onError(e);
			}
			return false;
		}
	}

	/**
	 * Supplying one switches postBytes to multipart; writeExtra is called once after the params
	 * parts unless the request was cancelled.
	 */
	public interface RequestOptions {

		/**
		 * 单独处理POST提交的数据添加
		 * 
		 * @throws IOException
		 */
		void writeExtra() throws IOException;

	}

	/**
	 * Every callback runs on the thread that called download.
	 */
	public interface DownloadListener {

		void onStart();

		void onProgress(long progress, long total);

		void onError(Exception e);

		void onComplete();

		void onCancel();

	}

}
