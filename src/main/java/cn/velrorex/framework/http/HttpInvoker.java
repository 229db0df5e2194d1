/*
 * Runs each GET on a new thread. It appends the params to the URL as a URL-encoded query, reads
 * the whole body as UTF-8 and passes it to the listener on that same background thread. Any
 * exception, including the IOException getInputStream throws for an HTTP status of 400 or above,
 * is logged and becomes an empty result.
 */
package cn.velrorex.framework.http;

import cn.velrorex.framework.utils.LOG;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 异步HTTP GET，结果在后台线程回调
 */
public class HttpInvoker {

	private static final String TAG = HttpInvoker.class.toString();

	public interface OnResponseListener {
		public void OnResponse(String result);
	}

	/**
	 * 请求 url?k=v&...，失败时回调空字符串
	 */
	public void getAsync(final String url, final Map<String, String> params,
			final OnResponseListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				try {
					StringBuilder sb = new StringBuilder(url);
					// The first pair follows '?' and later ones '&', e.g. base plus {a=1,b=2}
					// gives base?a=1&b=2 in HashMap order.
					char sep = '?';
					for (Map.Entry<String, String> param : params.entrySet()) {
						// Null values are sent as empty, so a null uid becomes "uid=".
						String value = param.getValue() == null ? "" : param.getValue();
						sb.append(sep).append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(value, "UTF-8"));
						sep = '&';
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					result = out.toString("UTF-8");
				} catch (Exception e) {
					LOG.e(TAG, "请求失败：" + url, e);
				}
				// Reached after both success and failure, so the listener gets exactly one call
				// per request.
				listener.OnResponse(result);
			}
		}).start();
	}
}
