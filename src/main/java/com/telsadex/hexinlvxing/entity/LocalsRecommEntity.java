/*
 * Carries the same home page sections as LocalRecommEntity (state, message, banners, topics,
 * spots, restaurants, shows and travel notes), but as private Lists with getters and setters and
 * without the splash fields. Each accessor only reads or replaces its field, so a getter returns
 * the exact list last set, or null. The element types are found by simple name in this package,
 * because the nested classes of LocalRecommEntity are not imported here.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class LocalsRecommEntity extends ImModel
{

	private static final long serialVersionUID = -6629863370726060036L;
	
	private String state;
	
	private String message;
	
	private List<LocalbannerEntity> localBannersList;
	
	private List<SpecialRecommEntity> specialRecommsList;
	
	private List<ViewEntity> localViewsList;
	
	private List<RestaurantEntity> localRestaurantsList;
	
	private List<ShowEntity> localShowsList;
	
	private List<TravelNoteEntity> localTravelnotesList;

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public List<LocalbannerEntity> getLocalBannersList()
	{
		return localBannersList;
	}

	public void setLocalBannersList(List<LocalbannerEntity> localBannersList)
	{
		this.localBannersList = localBannersList;
	}

	public List<SpecialRecommEntity> getSpecialRecommsList()
	{
		return specialRecommsList;
	}

	public void setSpecialRecommsList(
			List<SpecialRecommEntity> specialRecommsList)
	{
		this.specialRecommsList = specialRecommsList;
	}

	public List<ViewEntity> getLocalViewsList()
	{
		return localViewsList;
	}

	public void setLocalViewsList(List<ViewEntity> localViewsList)
	{
		this.localViewsList = localViewsList;
	}

	public List<RestaurantEntity> getLocalRestaurantsList()
	{
		return localRestaurantsList;
	}

	public void setLocalRestaurantsList(
			List<RestaurantEntity> localRestaurantsList)
	{
		this.localRestaurantsList = localRestaurantsList;
	}

	public List<ShowEntity> getLocalShowsList()
	{
		return localShowsList;
	}

	public void setLocalShowsList(List<ShowEntity> localShowsList)
	{
		this.localShowsList = localShowsList;
	}

	/**
	 * This accessor pair spells TravelNotes with a capital N, while the field is
	 * localTravelnotesList. JavaBeans-style tools therefore see the property localTravelNotesList,
	 * and field-based tools see the field's spelling.
	 */
	public List<TravelNoteEntity> getLocalTravelNotesList()
	{
		return localTravelnotesList;
	}

	public void setLocalTravelNotesList(
			List<TravelNoteEntity> localTravelnotesList)
	{
		this.localTravelnotesList = localTravelnotesList;
	}


}
