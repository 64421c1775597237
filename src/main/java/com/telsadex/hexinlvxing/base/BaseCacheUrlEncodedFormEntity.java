/*
 * Form-encoded HTTP body that also exposes a cache key, built from the list data factory's class
 * name and the page number it was created with.
 */
package com.telsadex.hexinlvxing.base;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;

public class BaseCacheUrlEncodedFormEntity extends UrlEncodedFormEntity implements ICacheableEntity {

	private int cur_page; 
	private AbstractJsonListDataFactory mFactory;
	
	public BaseCacheUrlEncodedFormEntity(int page,AbstractJsonListDataFactory factory,
			List<? extends NameValuePair> parameters, String encoding)
			throws UnsupportedEncodingException {
		super(parameters, encoding);
		mFactory = factory;
		cur_page = page;
	}
	
	public BaseCacheUrlEncodedFormEntity(int page,AbstractJsonListDataFactory factory,List<? extends NameValuePair> parameters)
			throws UnsupportedEncodingException {
		super(parameters);
		mFactory = factory;
		cur_page = page;
	}
	
	@Override
	public String getCacheKey() {
		// Joins the factory's class name with the page, so factory class com.a.ListFactory and
		// page 3 give "com.a.ListFactory3"; the form parameters play no part in the key.
		return  new StringBuilder(mFactory.getClass().getName()).append(cur_page).toString();
	}

}
