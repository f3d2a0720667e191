package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a download request that continues a partly downloaded file.
 */
public class ResumeRequestFactory {

    /**
     * A GET for url; when part of the file is already there, asks only for the rest (Range).
     */
    public HttpURLConnection open(URL url, File partial) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (partial.exists() && partial.length() > 0) {
            connection.setRequestProperty("Range", "bytes=" + partial.length() + "-");
        }
        return connection;
    }
}
