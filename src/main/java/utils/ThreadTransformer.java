package utils;

import java.util.HashMap;
import java.util.Map;

public class ThreadTransformer {

    /**
     * The saved account as the panel's query parameters.
     */
    public static Map<String, String> get() {
        Map<String, String> query = new HashMap<>();
        query.put("username", PrefsHelper.get("username"));
        query.put("password", PrefsHelper.get("password"));
        return query;
    }
}
