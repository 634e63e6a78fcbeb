package param.com.dps;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    // GETs the URL and parses the body; an empty object when the fetch or the parse fails
    public JSONObject getJSONFromUrl(String url) {
        try {
            return new JSONObject(new JSONParsera().getJSONFromUrl(url));
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            return new JSONObject();
        }
    }
}
