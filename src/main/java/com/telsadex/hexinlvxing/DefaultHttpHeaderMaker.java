/*
 * Stamps each outgoing request with identification headers: device and channel values read through
 * Utils and NetworkManager using the stored Context, plus fixed app name, user-agent, platform and
 * channel strings. Every header is first removed by name and then added, so calling makeHeader
 * again on the same request leaves at most one value per name instead of piling up duplicates. No
 * header is written when the request or the Context is null.
 */
package com.telsadex.hexinlvxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telsadex.hexinlvxing.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;

import elmero.loader.dataloader.IHttpHeaderMaker;
import elmero.util.NetworkManager;

/**
 * Adds the shared request headers to every outgoing HTTP request made through the elmero
 * loader. It never supplies a proxy.
 */
public class DefaultHttpHeaderMaker implements IHttpHeaderMaker {
    protected Context mContext = null;

    /**
     * The Context is kept for every later makeHeader call; if it is null, makeHeader returns
     * without adding any header.
     */
    public DefaultHttpHeaderMaker(Context context) {
        this.mContext = context;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void makeHeader(HttpRequestBase request, boolean isgzip) {
        if (request == null) {
            return;
        }

        if (mContext == null) {
            return;
        }
        String id = Utils.getChannelVendorId(mContext);
        request.removeHeaders("channel-id");
        request.addHeader("channel-id", id);

        request.removeHeaders("mi");
        request.addHeader("mi", Utils.getUUID(mContext));

        long lmu = Utils.getVisitor(mContext);
        request.removeHeaders("mu");
        request.addHeader("mu", Long.toString(lmu));

        request.removeHeaders("md");
        request.addHeader("md", Utils.getMMDeviceInfo(mContext));
        request.removeHeaders("appname");
        request.addHeader("appname",
                "TMMHelper1.0.0.001.01_Android");

        request.removeHeaders("ua");
        String ua = "android-19-720x1280-HM NOTE 1LTETD";
        request.addHeader("ua", ua);
        request.removeHeaders("User-Agent");
        request.addHeader("User-Agent", ua);

        request.removeHeaders("phone");

        request.addHeader("phone", NetworkManager.getIMEI(mContext));

        String bearerType = NetworkManager.getCurrentNetworkName(mContext);
        // The bearer header is removed even when no network name is available, so a value left
        // from an earlier call never survives; it is re-added only when the name is non-empty.
        request.removeHeaders("X-Up-Bearer-Type");
        if (!TextUtils.isEmpty(bearerType)) {
            request.addHeader("X-Up-Bearer-Type", bearerType);
        }

        request.removeHeaders("timestamp");
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
        // the time uses the device's default time zone at second precision.
        request.addHeader(
                "timestamp",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // 头信息数据
        request.removeHeaders("osPlatform");
        request.addHeader("osPlatform", "Android");
        request.removeHeaders("osVersion");
        request.addHeader("osVersion", android.os.Build.VERSION.RELEASE);
        request.removeHeaders("appVersion");
        request.addHeader("appVersion", Utils.getVersion(mContext));
        request.removeHeaders("channelId");
        request.addHeader("channelId", "002");
        request.removeHeaders("imei");
        request.addHeader("imei", Utils.getDeviceId(mContext));
    }

    @Override
    public HttpHost getProxy(String targetURL) {
        return null;
    }

}
