/*
 * Returns the platform default proxy as an Apache HttpHost only for an active non-Wi-Fi network
 * with a default host set. It returns null when there is no active network, on Wi-Fi, or when no
 * default host is configured.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

public final class ProxyHelper {

    /**
     * Returns the default proxy host when the active network is not Wi-Fi.
     */
    public static HttpHost getProxy(Context context) {

        String proxyHost = null;
        String defaultProxyHost = null;
        int port = 0;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                defaultProxyHost = Proxy.getDefaultHost();
                // The port is read together with the host but is used only if the host is
                // non-null.
                port = Proxy.getDefaultPort();

                if (defaultProxyHost != null) {
                    proxyHost = defaultProxyHost;
                }
            }
        }

        return proxyHost != null ? new HttpHost(proxyHost, port) : null;
    }
}
