/*
 * Turns a wearable MessageEvent into a HandheldResponse. The payload bytes are decoded as UTF-8,
 * split into pairs on ",,,", and each pair is split into key and value on ":::".
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.response;

import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HandheldResponseParser {

    private static final String KEY_DELIMITER = ",,,";
    private static final String VALUE_DELIMITER = ":::";
    private static final String CHARACTER_ENCODING = "UTF-8";

    public HandheldResponse parse(MessageEvent messageEvent) {
        Map<String,String> data = new HashMap<String, String>();
        String path = messageEvent.getPath();
        try {
            String dataString = new String(messageEvent.getData(), CHARACTER_ENCODING);
            Log.d("FEED_BABY>", "Data String received: " + dataString);
            // String.split takes a regular expression, but neither delimiter holds a regex
            // metacharacter, so both match literally.
            String[] keyValuePairs = dataString.split(KEY_DELIMITER);
            for (String keyValuePair:keyValuePairs) {
                String[] valueSplit = keyValuePair.split(VALUE_DELIMITER);
                // A pair without ":::" is skipped. A pair with extra separators keeps only its
                // first two pieces, so "a:::b:::c" stores a as b. A repeated key keeps its last
                // value.
                if (valueSplit.length>=2) {
                    String value = valueSplit[1];
                    String key = valueSplit[0];
                    data.put(key,value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new HandheldResponse(path, data);
    }
}
