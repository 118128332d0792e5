package com.talvodor.server;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small JSON writer: null, strings, numbers, booleans, maps, collections, arrays, and plain objects
 * (their public, non-static, non-transient fields, by field name). Non-ASCII characters are written as
 * \\uXXXX escapes, so the bytes are plain ASCII and read the same in any default charset.
 */
public final class Json {
    private Json() {
    }

    public static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    /** The public, non-static, non-transient fields of a plain object, in declaration order. */
    public static Map<String, Object> fields(Object o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Field f : o.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
            try {
                m.put(f.getName(), f.get(o));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof CharSequence || v instanceof Character || v instanceof Enum) {
            string(sb, v.toString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(v); i++) {
                if (i > 0) sb.append(',');
                write(sb, Array.get(v, i));
            }
            sb.append(']');
        } else {
            write(sb, fields(v));
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /**
     * Reads JSON text (what an app sends inside a parameter, e.g. vmTxt): objects become LinkedHashMaps,
     * arrays ArrayLists, numbers Long or Double, and true/false/null themselves.
     */
    public static Object read(String text) {
        Reader r = new Reader(text);
        Object v = r.value();
        r.skip();
        if (r.pos != text.length()) throw new IllegalArgumentException("JSON: text after the value at " + r.pos);
        return v;
    }

    private static final class Reader {
        final String s;
        int pos;

        Reader(String s) {
            this.s = s;
        }

        void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        char next() {
            skip();
            if (pos >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
            return s.charAt(pos);
        }

        void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + pos);
            pos++;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                pos++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (next() == '}') {
                    pos++;
                    return m;
                }
                do {
                    skip();
                    String k = text();
                    expect(':');
                    m.put(k, value());
                } while (comma());
                expect('}');
                return m;
            }
            if (c == '[') {
                pos++;
                java.util.List<Object> l = new java.util.ArrayList<>();
                if (next() == ']') {
                    pos++;
                    return l;
                }
                do l.add(value()); while (comma());
                expect(']');
                return l;
            }
            if (c == '"') return text();
            for (String w : new String[]{"true", "false", "null"}) {
                if (s.startsWith(w, pos)) {
                    pos += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            String n = s.substring(start, pos);
            if (n.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + start);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        boolean comma() {
            if (next() != ',') return false;
            pos++;
            return true;
        }

        String text() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw new IllegalArgumentException("JSON: unterminated string");
                char c = s.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }
    }
}
