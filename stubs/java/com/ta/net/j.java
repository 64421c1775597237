// Replacement for the VR vendor's small HTTP/JSON client (com.ta.net, shipped obfuscated), which no registry serves: the key/value parameters of a POST.
package com.ta.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form parameters of a POST, in the order added.
 */
public class j {

    private final List<String[]> pairs = new ArrayList<String[]>();

    /** Adds a parameter. */
    public void a(String key, String value) {
        pairs.add(new String[] { key, value });
    }

    /** The parameters as an application/x-www-form-urlencoded body. */
    String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
