/*
 * Sends one multipart/form-data POST. Each params entry becomes a text part and each files entry a
 * part streamed from the named local path. The closing boundary is written after all parts, and
 * the whole reply is then read back as UTF-8 text. The same BOUNDARY string goes in the
 * Content-Type header and between the parts, so the two must stay in step.
 */
package com.zg163.xqtg.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传表单字段和图片
 */
public class HttpUploadUtil {

	private static final String BOUNDARY = "----xqtgFormBoundary7MA4YWxk";
	private static final String LINE_END = "\r\n";

	/**
	 * @param files 字段名 -> 本地文件路径
	 * @return 服务器返回内容
	 */
	public static String uploadToServer2(String url, Map<String, String> params,
			Map<String, String> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
					+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
		}
		// Every file part is labelled image/jpeg whatever it holds, and its filename is only the
		// last segment of the path.
		for (Map.Entry<String, String> entry : files.entrySet()) {
			File file = new File(entry.getValue());
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write(LINE_END.getBytes("UTF-8"));
		}
		// The trailing "--" marks the last part, and the reply is requested only after the body
		// stream is closed.
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();

		// For an HTTP error status of 400 or above, getInputStream throws IOException, so such a
		// reply never reaches the returned string.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return bos.toString("UTF-8");
	}
}
