package com.telsadex.hexinlvxing.download;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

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
     * other status and on network errors.
     */
    public String initpost(String url) {
        String value = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                value = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return value;
    }
}
