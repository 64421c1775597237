// Replacement for com.android.json.stream (object-to-JSON writer of unknown origin), which no registry serves: writes an object's fields as JSON by reflection.
package com.android.json.stream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an object as JSON text, the counterpart of {@link JsonObjectReader}: one key per field
 * the reader fills (superclass fields first), null fields left out. Arrays and collections become
 * arrays, maps become objects (keys as text), enums their name, Date its milliseconds, and other
 * objects are written field by field. An object met again inside itself is written as null.
 */
public class JsonObjectWriter {

    public static String writeObjectAsString(Object object) {
        StringBuilder sb = new StringBuilder();
        write(sb, object, new IdentityHashMap<Object, Boolean>());
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value, IdentityHashMap<Object, Boolean> open) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String || value instanceof Character || value instanceof CharSequence) {
            sb.append(JSONObject.quote(value.toString()));
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : value.toString());
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value instanceof Enum) {
            sb.append(JSONObject.quote(((Enum<?>) value).name()));
        } else if (value instanceof Date) {
            sb.append(((Date) value).getTime());
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            sb.append(value.toString());
        } else if (open.containsKey(value)) {
            sb.append("null");
        } else {
            open.put(value, Boolean.TRUE);
            if (value.getClass().isArray()) {
                sb.append('[');
                for (int k = 0; k < Array.getLength(value); k++) {
                    if (k > 0) {
                        sb.append(',');
                    }
                    write(sb, Array.get(value, k), open);
                }
                sb.append(']');
            } else if (value instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object item : (Collection<?>) value) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, item, open);
                }
                sb.append(']');
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    sb.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                    write(sb, entry.getValue(), open);
                }
                sb.append('}');
            } else {
                writeFields(sb, value, open);
            }
            open.remove(value);
        }
    }

    private static void writeFields(StringBuilder sb, Object object, IdentityHashMap<Object, Boolean> open) {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        sb.append('{');
        boolean first = true;
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (!JsonObjectReader.readable(field)) {
                    continue;
                }
                Object fieldValue;
                try {
                    field.setAccessible(true);
                    fieldValue = field.get(object);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (fieldValue == null) {
                    continue;
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(JSONObject.quote(field.getName())).append(':');
                write(sb, fieldValue, open);
            }
        }
        sb.append('}');
    }
}
