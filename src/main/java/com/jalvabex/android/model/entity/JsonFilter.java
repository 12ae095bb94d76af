/*
 * Static helpers that read a value from an org.json object along a path of one to three keys,
 * descending into nested objects for all but the last key. Each reader catches any exception,
 * prints it and returns a default ("", 0 or false), so a missing key, a wrong type or an
 * unsupported path length all look the same as a stored default.
 */
package com.jalvabex.android.model.entity;

import org.json.JSONObject;

public class JsonFilter {

    public static String getString(JSONObject json, String... field) {
        try {
            if (field.length == 1) {
                return json.getString(field[0]);
            } else if (field.length == 2) {
                return json.getJSONObject(field[0]).getString(field[1]);
            } else if (field.length == 3) {
                // Three keys: steps one level down, then reuses the two-key branch on the nested
                // object.
                return getString(json.getJSONObject(field[0]), field[1], field[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getString(String data, String... field) {
        try {
            // Text that is not a JSON object throws here and falls through to the "" default.
            JSONObject json = new JSONObject(data);
            if (field.length == 1) {
                return json.getString(field[0]);
            } else if (field.length == 2) {
                return json.getJSONObject(field[0]).getString(field[1]);
            } else if (field.length == 3) {
                return getString(json.getJSONObject(field[0]), field[1], field[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getInt(JSONObject json, String... field) {

        try {
            if (field.length == 1) {
                return json.getInt(field[0]);
            } else if (field.length == 2) {
                return json.getJSONObject(field[0]).getInt(field[1]);
            } else if (field.length == 3) {
                // Example: keys a, b, c read {"a":{"b":{"c":5}}} as 5.
                return json.getJSONObject(field[0]).getJSONObject(field[1]).getInt(field[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
   /**
    * Handles at most two keys; a three-key path returns 0.
    */
   public static long getLong(JSONObject json, String... field) {

        try {
            if (field.length == 1) {
                return json.getLong(field[0]);
            } else if (field.length == 2) {
                return json.getJSONObject(field[0]).getLong(field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static void putString(JSONObject json, String... field) {
        try {
            // Takes the key from field[0] and the value from field[1]; fewer than two arguments
            // throw inside the try and nothing is stored.
            json.put(field[0], field[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(String data, String... field) {
        try {
            JSONObject json = new JSONObject(data);
            if (field.length == 1) {
                return json.getInt(field[0]);
            } else if (field.length == 2) {
                return json.getJSONObject(field[0]).getInt(field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns true only when field[0] is present and not JSON null and, if a second key is given,
     * field[0] is an object whose field[1] is also present and not null.
     */
    public static boolean getIsNull(JSONObject json, String... field) {
        try {
            if (!json.isNull(field[0])) {
                if (field.length > 1) {
                    if (json.getJSONObject(field[0]).isNull(field[1])) {
                        return false;
                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
