/*
 * Form-encodes request parameters as a URL-encoded HTTP body and also supplies a cache key for the
 * result, made from the list data factory's class and the page number. The two constructors differ
 * only in whether a charset is passed to the form encoder.
 */
package com.telsadex.hexinlvxing.http;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;

public class BaseCacheRequestEntity extends UrlEncodedFormEntity implements ICacheableEntity 
{
	private AbstractJsonListDataFactory mFactory;
	private int cur_page;
	
	public BaseCacheRequestEntity(int cur_page, AbstractJsonListDataFactory factory, final List<? extends NameValuePair> parameters, final String charset) throws UnsupportedEncodingException
	{
		super(parameters, charset);
		mFactory = factory;
		this.cur_page = cur_page;
	}
	
	public BaseCacheRequestEntity(int cur_page, AbstractJsonListDataFactory factory, final List<? extends NameValuePair> parameters) throws UnsupportedEncodingException
	{
		super(parameters);
		mFactory = factory;
		this.cur_page = cur_page;
	}
	@Override
	public String getCacheKey() 
	{
		// For a factory of class a.b.ListFactory and page 3 the key is "a.b.ListFactory3", so each
		// page of each factory type is cached separately.
		return mFactory.getClass().getName() + cur_page;//返回这一类数据的cacheKey，不同类型的数据是不同的
	}
}
