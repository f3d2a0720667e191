package unnamed;

import android.content.Context;

import com.melmeren.launcher.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * HTTP requests of the weather service. Relative addresses (the weather requests pass "" or a
 * query part such as "&param=realtime") are resolved against the service's base address, taken
 * from the setting WEATHER_SERVICE_URL_KEY of the "setting" preferences, or when that is unset
 * from the string resource weather_service_url.
 */
public class HttpUtils {

	public static final String WEATHER_SERVICE_URL_KEY = "weather_service_url";

	private static final int TIMEOUT = 20000;

	public static HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * A GET for the url; a url without a scheme is resolved against the weather service's base
	 * address. useProxy routes it through the system proxy of a mobile network (ProxyHelper);
	 * acceptGzip asks for a gzip body, which getDecodedStream undoes.
	 */
	public static HttpUriRequest createRequest(Context context, String url, boolean useProxy,
			boolean acceptGzip) {
		HttpGet request = new HttpGet(resolve(getBaseUrl(context), url));
		if (useProxy) {
			HttpHost proxy = ProxyHelper.getProxy(context);
			if (proxy != null) {
				request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		if (acceptGzip) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		return request;
	}

	/**
	 * The body of the response, un-gzipped when its Content-Encoding says gzip.
	 */
	public static InputStream getDecodedStream(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null)
			throw new IOException("Response has no body");
		InputStream in = entity.getContent();
		Header encoding = entity.getContentEncoding();
		if (encoding == null)
			encoding = response.getFirstHeader("Content-Encoding");
		if (encoding != null && encoding.getValue() != null
				&& encoding.getValue().toLowerCase().contains("gzip")) {
			return new GZIPInputStream(in);
		}
		return in;
	}

	public static String getBaseUrl(Context context) {
		String base = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
				.getString(WEATHER_SERVICE_URL_KEY, null);
		if (base == null || base.trim().length() == 0)
			base = context.getString(R.string.weather_service_url);
		return base.trim();
	}

	/**
	 * "" gives the base; "&a=b" or "?a=b" is added as query parameters; "/x" or "x" is a path
	 * below the base. An absolute url (with a scheme) is kept as it is.
	 */
	private static String resolve(String base, String url) {
		if (url == null || url.length() == 0)
			return base;
		if (url.indexOf("://") > 0)
			return url;
		char first = url.charAt(0);
		if (first == '&' || first == '?') {
			String query = url.substring(1);
			if (base.endsWith("?") || base.endsWith("&"))
				return base + query;
			return base + (base.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + (first == '/' ? url : "/" + url);
	}
}
