package com.telsadex.hexinlvxing.download;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.telsadex.hexinlvxing.utils.ContanctWithService;

/**
 * Blocking form POST of the older screens: collect the fields with addKey, then initpost on a
 * worker thread. The fields stay on the object for later posts.
 */
public class DataDownload {

    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Adds a form field; a null value is sent as an empty one.
     */
    public void addKey(String key, String value) {
        params.add(new BasicNameValuePair(key, value == null ? "" : value));
    }

    /**
     * Posts the fields UTF-8 form encoded and returns the reply body on HTTP 200, or null for any
     * other status and on network errors (ContanctWithService.initpost).
     */
    public String initpost(String url) {
        return ContanctWithService.initpost(url, params);
    }
}
