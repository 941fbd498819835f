/*
 * Builds one HttpClient lazily and hands the same instance to every caller. The synchronized
 * getter makes sure the client is built only once, even when the first calls come from several
 * threads at the same time. The thread-safe connection manager then lets those callers run
 * requests in parallel on the shared client.
 */
package com.zg163.xqtg.http;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 全局共用的线程安全HttpClient
 */
public class CustomerHttpClient {

	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 10000;
	/** 读取超时 */
	private static final int SO_TIMEOUT = 20000;

	private static HttpClient customerHttpClient;

	private CustomerHttpClient() {
	}

	/**
	 * These settings apply only on the first call; later calls return the cached client unchanged.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// Both timeouts are in milliseconds: 10 s to connect and 20 s waiting on a read.
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only the http scheme is registered, with 80 as its default port.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			customerHttpClient = new DefaultHttpClient(ccm, params);
		}
		return customerHttpClient;
	}
}
