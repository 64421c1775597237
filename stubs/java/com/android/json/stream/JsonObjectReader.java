// Replacement for com.android.json.stream (JSON-to-object reader of unknown origin), which no registry serves: fills an object's fields from JSON by reflection.
package com.android.json.stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Reads one JSON object from a stream (UTF-8) and fills a target object's fields with it.
 * <p>
 * Each key names a field of the target's class or of a superclass (public or not; static, final,
 * transient and synthetic fields are left alone). Unknown keys are ignored, and so are fields
 * without a key. Values are converted to the field's declared type: primitives and their boxes,
 * String, enums (by name), Date (milliseconds, or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"), arrays,
 * List/Set/Collection and Map fields (element and key types from the field's generic type; map
 * keys are converted from their text), JSONObject/JSONArray, Object (plain maps, lists, strings,
 * numbers, booleans), and any other class, which is made with its no-argument constructor (for a
 * non-static inner class, the enclosing object being filled) and filled the same way. A JSON null
 * sets a reference field to null and leaves a primitive field as it is; a value that cannot be
 * converted (e.g. "" for an int) leaves the field as it is.
 */
public class JsonObjectReader {

    private final InputStream in;
    private JSONObject root;

    public JsonObjectReader(InputStream in) {
        this.in = in;
    }

    /**
     * Fills the target's fields from the JSON object of the stream. The stream is read once;
     * further calls fill from the same object.
     *
     * @throws IOException when the stream cannot be read or holds no JSON object
     */
    public void readObject(Object target) throws IOException {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        if (root == null) {
            root = parse();
        }
        try {
            fill(target, root);
        } catch (ReflectiveOperationException e) {
            IOException io = new IOException("cannot fill " + target.getClass().getName() + ": " + e);
            io.initCause(e);
            throw io;
        }
    }

    private JSONObject parse() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int len;
        while ((len = in.read(chunk)) != -1) {
            buf.write(chunk, 0, len);
        }
        String text = buf.toString("UTF-8");
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (!(value instanceof JSONObject)) {
                throw new IOException("no JSON object in the stream");
            }
            return (JSONObject) value;
        } catch (JSONException e) {
            IOException io = new IOException("malformed JSON: " + e.getMessage());
            io.initCause(e);
            throw io;
        }
    }

    /** Fills the target's fields, walking up its superclasses. */
    static void fill(Object target, JSONObject json) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!readable(field) || !json.has(field.getName())) {
                    continue;
                }
                Object raw = json.opt(field.getName());
                if (raw == JSONObject.NULL || raw == null) {
                    if (!field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(target, null);
                    }
                    continue;
                }
                Object value = convert(raw, field.getGenericType(), target);
                if (value != null) {
                    field.setAccessible(true);
                    field.set(target, value);
                }
            }
        }
    }

    /** Whether the reader and the writer use the field. */
    static boolean readable(Field field) {
        int m = field.getModifiers();
        return !field.isSynthetic() && !Modifier.isStatic(m) && !Modifier.isFinal(m) && !Modifier.isTransient(m);
    }

    /**
     * Converts a JSON value (not null) to the given type; null when it cannot be converted.
     * The outer object is used to make non-static inner classes.
     */
    private static Object convert(Object raw, Type type, Object outer) throws ReflectiveOperationException {
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> rawClass = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(rawClass)) {
                return toCollection(raw, rawClass, args[0], outer);
            }
            if (Map.class.isAssignableFrom(rawClass)) {
                return toMap(raw, rawClass, args[0], args[1], outer);
            }
            return convert(raw, rawClass, outer);
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return toArray(raw, rawClassOf(component), component, outer);
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return convert(raw, upper.length > 0 ? upper[0] : Object.class, outer);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return convert(raw, bounds.length > 0 ? bounds[0] : Object.class, outer);
        }
        Class<?> cls = (Class<?>) type;
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls) || cls == Boolean.class
                || cls == Character.class) {
            return toScalar(raw, cls);
        }
        if (cls == String.class || cls == CharSequence.class) {
            return raw instanceof JSONObject || raw instanceof JSONArray ? raw.toString() : stringOf(raw);
        }
        if (cls == Object.class) {
            return plain(raw);
        }
        if (cls == JSONObject.class) {
            return raw instanceof JSONObject ? raw : null;
        }
        if (cls == JSONArray.class) {
            return raw instanceof JSONArray ? raw : null;
        }
        if (cls.isEnum()) {
            return toEnum(raw, cls);
        }
        if (cls == Date.class) {
            return toDate(raw);
        }
        if (cls.isArray()) {
            return toArray(raw, cls.getComponentType(), cls.getComponentType(), outer);
        }
        if (Collection.class.isAssignableFrom(cls)) {
            return toCollection(raw, cls, Object.class, outer);
        }
        if (Map.class.isAssignableFrom(cls)) {
            return toMap(raw, cls, String.class, Object.class, outer);
        }
        if (!(raw instanceof JSONObject)) {
            return null;
        }
        Object child = newInstance(cls, outer);
        fill(child, (JSONObject) raw);
        return child;
    }

    private static Class<?> rawClassOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = rawClassOf(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        return Object.class;
    }

    private static Object toArray(Object raw, Class<?> componentClass, Type componentType, Object outer)
            throws ReflectiveOperationException {
        if (!(raw instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) raw;
        Object result = Array.newInstance(componentClass, array.length());
        for (int k = 0; k < array.length(); k++) {
            Object item = array.opt(k);
            Object value = item == null || item == JSONObject.NULL ? null : convert(item, componentType, outer);
            if (value != null) {
                Array.set(result, k, value);
            }
        }
        return result;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object toCollection(Object raw, Class<?> cls, Type elementType, Object outer)
            throws ReflectiveOperationException {
        if (!(raw instanceof JSONArray)) {
            return null;
        }
        Collection result;
        if (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
            result = (Collection) cls.getDeclaredConstructor().newInstance();
        } else if (SortedSet.class.isAssignableFrom(cls)) {
            result = new TreeSet();
        } else if (Set.class.isAssignableFrom(cls)) {
            result = new HashSet();
        } else if (cls == LinkedList.class) {
            result = new LinkedList();
        } else {
            result = new ArrayList();
        }
        JSONArray array = (JSONArray) raw;
        for (int k = 0; k < array.length(); k++) {
            Object item = array.opt(k);
            result.add(item == null || item == JSONObject.NULL ? null : convert(item, elementType, outer));
        }
        return result;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object toMap(Object raw, Class<?> cls, Type keyType, Type valueType, Object outer)
            throws ReflectiveOperationException {
        if (!(raw instanceof JSONObject)) {
            return null;
        }
        Map result;
        if (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
            result = (Map) cls.getDeclaredConstructor().newInstance();
        } else if (SortedMap.class.isAssignableFrom(cls)) {
            result = new TreeMap();
        } else {
            result = new LinkedHashMap();
        }
        JSONObject json = (JSONObject) raw;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object k = convert(key, keyType, outer);
            if (k == null) {
                continue;
            }
            Object item = json.opt(key);
            result.put(k, item == null || item == JSONObject.NULL ? null : convert(item, valueType, outer));
        }
        return result;
    }

    /** A number, boolean or char from a JSON number, boolean or text; null when it does not fit. */
    private static Object toScalar(Object raw, Class<?> cls) {
        if (cls == boolean.class || cls == Boolean.class) {
            if (raw instanceof Boolean) {
                return raw;
            }
            if (raw instanceof Number) {
                return ((Number) raw).intValue() != 0;
            }
            String s = stringOf(raw).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return Boolean.FALSE;
            }
            return null;
        }
        if (cls == char.class || cls == Character.class) {
            String s = stringOf(raw);
            return s.length() > 0 ? Character.valueOf(s.charAt(0)) : null;
        }
        Number number;
        if (raw instanceof Number) {
            number = (Number) raw;
        } else if (raw instanceof Boolean) {
            number = ((Boolean) raw) ? 1 : 0;
        } else if (raw instanceof String) {
            String s = ((String) raw).trim();
            if (s.length() == 0) {
                return null;
            }
            try {
                number = s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0
                        ? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
        if (cls == int.class || cls == Integer.class) {
            return number.intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return number.longValue();
        }
        if (cls == double.class || cls == Double.class) {
            return number.doubleValue();
        }
        if (cls == float.class || cls == Float.class) {
            return number.floatValue();
        }
        if (cls == short.class || cls == Short.class) {
            return number.shortValue();
        }
        if (cls == byte.class || cls == Byte.class) {
            return number.byteValue();
        }
        if (cls == java.math.BigDecimal.class) {
            return new java.math.BigDecimal(number.toString());
        }
        if (cls == java.math.BigInteger.class) {
            return java.math.BigInteger.valueOf(number.longValue());
        }
        return number;
    }

    /** The text of a JSON scalar; whole doubles are written without ".0". */
    private static String stringOf(Object raw) {
        if (raw instanceof Double || raw instanceof Float) {
            double d = ((Number) raw).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(raw);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object toEnum(Object raw, Class<?> cls) {
        String name = stringOf(raw);
        for (Object constant : cls.getEnumConstants()) {
            if (((Enum) constant).name().equals(name)) {
                return constant;
            }
        }
        if (raw instanceof Number) {
            int ordinal = ((Number) raw).intValue();
            Object[] constants = cls.getEnumConstants();
            if (ordinal >= 0 && ordinal < constants.length) {
                return constants[ordinal];
            }
        }
        return null;
    }

    private static Date toDate(Object raw) {
        if (raw instanceof Number) {
            return new Date(((Number) raw).longValue());
        }
        String s = stringOf(raw).trim();
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(s);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** A JSON value as plain Java: maps, lists, strings, numbers, booleans. */
    private static Object plain(Object raw) {
        if (raw instanceof JSONObject) {
            JSONObject json = (JSONObject) raw;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object item = json.opt(key);
                map.put(key, item == JSONObject.NULL ? null : plain(item));
            }
            return map;
        }
        if (raw instanceof JSONArray) {
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int k = 0; k < array.length(); k++) {
                Object item = array.opt(k);
                list.add(item == JSONObject.NULL ? null : plain(item));
            }
            return list;
        }
        return raw;
    }

    /** Makes an object of the class; a non-static inner class gets the enclosing object. */
    private static Object newInstance(Class<?> cls, Object outer) throws ReflectiveOperationException {
        Class<?> enclosing = cls.getEnclosingClass();
        if (enclosing != null && cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
            Constructor<?> ctor = cls.getDeclaredConstructor(enclosing);
            ctor.setAccessible(true);
            return ctor.newInstance(enclosing.isInstance(outer) ? outer : null);
        }
        Constructor<?> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }
}
