// Stand-in for the runtime class anywheresoftware.b4j.objects.collections.JSONParser (not served by any registry).
package anywheresoftware.b4j.objects.collections;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import anywheresoftware.b4a.objects.collections.Map;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	/** The object the text holds; JSON null becomes null, decimals become Double. */
	public Map NextObject() {
		JSONObject json = new JSONObject(text);
		LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();
		for (String key : json.keySet()) {
			Object value = json.get(key);
			if (value == JSONObject.NULL)
				value = null;
			else if (value instanceof BigDecimal)
				value = ((BigDecimal) value).doubleValue();
			else if (value instanceof BigInteger)
				value = ((BigInteger) value).doubleValue();
			entries.put(key, value);
		}
		Map map = new Map();
		map.setObject(entries);
		return map;
	}

	public static class JSONGenerator {
		private Map map;

		public void Initialize(Map map) {
			this.map = map;
		}

		public String ToPrettyString(int indent) {
			JSONObject json = new JSONObject();
			for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
				json.put(String.valueOf(e.getKey()), e.getValue() == null ? JSONObject.NULL : e.getValue());
			return json.toString(indent);
		}
	}
}
