/*
 * Plain data holder pairing a name with a list of NationMusic_Data entries; both fields start null
 * and change only through their setters.
 */
package com.telsadex.Jsondata;

import java.util.ArrayList;

public class Audio_Data
{
	private String name;
	private ArrayList<NationMusic_Data> nationMusicList;

	public ArrayList<NationMusic_Data> getNationMusicList()
	{
		return nationMusicList;
	}

	public void setNationMusicList(ArrayList<NationMusic_Data> nationMusicList)
	{
		this.nationMusicList = nationMusicList;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
