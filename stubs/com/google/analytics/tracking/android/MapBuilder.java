// Stand-in for the analytics SDK's MapBuilder (not served here): builds the fields of an exception hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
  private final Map<String, String> map = new HashMap<String, String>();

  public static MapBuilder createException(String description, Boolean fatal) {
    MapBuilder builder = new MapBuilder();
    builder.map.put("hitType", "exception");
    builder.map.put("description", description);
    builder.map.put("fatal", String.valueOf(fatal));
    return builder;
  }

  public Map<String, String> build() {
    return new HashMap<String, String>(map);
  }
}
