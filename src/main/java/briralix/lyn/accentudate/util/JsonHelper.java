/*
 * Converts Gson trees into plain maps and lists of maps, recursing through nested objects and
 * arrays. It also packs a member list and an optional pagination map into a ProfileArrayListData.
 */
package briralix.lyn.accentudate.util;

import briralix.lyn.accentudate.common.ProfileArrayListData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonHelper {

    /**
     * The pagination map is set only when the object has a pagination key, and the member list is
     * read from the key the caller passes in.
     */
    public static ProfileArrayListData toJsonArrayListPagination(JsonObject jsonObject, String custom_member_array_key) {
        ProfileArrayListData jsonArrayListData = new ProfileArrayListData();
        if (jsonObject.has("pagination")) {
            jsonArrayListData.setPaginationData(parseJson(jsonObject.getAsJsonObject("pagination")));
        }
        jsonArrayListData.setProfileList(toJsonArrayList(jsonObject, custom_member_array_key));
        return jsonArrayListData;
    }

    /**
     * A missing key gives an empty list, and a single object under the key becomes a one-element
     * list. Every array entry must be an object.
     */
    private static ArrayList<HashMap<String, Object>> toJsonArrayList(JsonObject jsonObject, String key) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        JsonElement arrayElement = jsonObject.get(key);

        if (arrayElement != null) {
            if (arrayElement.isJsonArray()) {
                JsonArray jsonArray = arrayElement.getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    result.add(parseJson(jsonArray.get(i).getAsJsonObject()));
                }
            } else {
                result.add(parseJson(arrayElement.getAsJsonObject()));
            }
        }

        return result;
    }

    /**
     * Builds a LinkedHashMap so keys keep their JSON order. Each value becomes a String, a nested
     * map or a list of maps, never null.
     */
    public static HashMap<String, Object> parseJson(JsonObject jsonObject) {
        Iterator<Map.Entry<String, JsonElement>> keyListIter = jsonObject.entrySet().iterator();

        LinkedHashMap<String, Object> oSet = new LinkedHashMap<>();
        while (keyListIter.hasNext()) {
            Map.Entry<String, JsonElement> keySet = keyListIter.next();
            String strKeyData = keySet.getKey();
            JsonElement jsonElement = keySet.getValue();

            if (jsonElement.isJsonArray()) {
                JsonArray arrayChild = jsonElement.getAsJsonArray();
                if (arrayChild != null) {
                    int childArrCount = arrayChild.size();
                    if (childArrCount > 0) {
                        // Only the first element is kept, as its JSON text: ["a","b"] stores "a"
                        // with its double quotes, and [5,6] stores 5.
                        if (arrayChild.get(0).isJsonPrimitive()) {
                            oSet.put(strKeyData, arrayChild.get(0).toString());
                        } else {
                            ArrayList<HashMap<String,Object>> data = new ArrayList<>();
                            for (int j = 0; j < childArrCount; j++) {
                                // Each element must be an object, because getAsJsonObject throws
                                // for a primitive or a nested array.
                                data.add(parseJson(arrayChild.get(j).getAsJsonObject()));
                            }
                            oSet.put(strKeyData,data);
                        }
                    } else {
                        // An empty array is stored as an empty string, not as an empty list.
                        oSet.put(strKeyData, "");
                    }
                }
            } else if (jsonElement.isJsonPrimitive()) {
                // Numbers and booleans are stored as text, so 3 becomes "3" and true becomes
                // "true".
                oSet.put(strKeyData, jsonElement.getAsString());
            } else if (jsonElement instanceof JsonNull) {
                // A JSON null is stored as the literal string "empty".
                oSet.put(strKeyData, "empty");
            } else {
                oSet.put(strKeyData, parseJson(jsonElement.getAsJsonObject()));
            }

        }

        return oSet;
    }
}
