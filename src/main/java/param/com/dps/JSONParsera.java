/*
 * Fetches a URL's body as text, which JSONParser then parses as JSON.
 */
package param.com.dps;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParsera {

    // GETs the URL and gives back the body, or "" when the fetch fails
    public String getJSONFromUrl(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets a newline back; JSON parsing ignores
                // the trailing one.
                sb.append(line).append("\n");
            }
            reader.close();
            conn.disconnect();
        } catch (Exception e) {
            // Any exception ends here, including the IOException that getInputStream throws for an
            // HTTP error status.
            Log.e("Buffer Error", "Error fetching " + e.toString());
            return "";
        }
        return sb.toString();
    }
}
