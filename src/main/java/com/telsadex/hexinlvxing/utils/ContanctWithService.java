package com.telsadex.hexinlvxing.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking form POST for the older profile screen; call it on a worker thread.
 */
public class ContanctWithService {

    /**
     * Posts the pairs UTF-8 form encoded and returns the reply body on HTTP 200, or null for any
     * other status and on network errors.
     */
    public static String initpost(String url, List<NameValuePair> params) {
        String value = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
