/*
 * Weibo app key, auth redirect URL and the permission scope string, with SCOPE built as one
 * comma-separated list by concatenation.
 */
package com.telsadex.hexinlvxing.wxapi.bean.weibo;

/**
 * 新浪微博
 * 
 */
public interface WeiboConstants {
	String APP_KEY = "YOUR_WEIBO_APP_KEY";// 这里需要替换为自己应用的appid APP KEY
	String REDIRECT_URL = "http://www.sina.com";
	String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
