/*
 * Carries one scenic spot's data as public fields with matching getters and setters, so callers
 * can read or write either way and reach the same state. Besides descriptive strings, it holds
 * per-feature status ints, a rating map keyed by star count, nested related spots and foods, and
 * one banner and one view-data object. No method checks or converts values: coordinates, grade
 * text and ranking stay the strings they were set as, and toString reports only part of the
 * fields.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ViewInfoEntity extends ImModel {
	/**
	 * Fixed serialization version id; keeping it unchanged lets objects written before a change
	 * still be read back when the class is serialized.
	 */
	private static final long serialVersionUID = -7358776731520729156L;
	//景区id
	public String id;
	
	//景区名称
	public String name;

	//景区图
	public String viewImage;
	//景区缩略图
	public String viewLogo;
	//游览时长
	public String resume;
	//专家推荐详细的
	public String imageList;
	//经度
	public String lon;
	//纬度
	public String lat;
	//景区级别
	public String level;
	//用户评分
	public String userGrade;
	//中间值
	public float grade;
	//评论数量
	public int commentCount;
	//位置
	public String location;
	//百度分享Url
	public String shareUrl4BD;
	//用户评价map，1表示1星，2表示2星，n星表示n星
	public Map<Integer, Long> gradeMap;
	//当前景区的AudioTour状态
	public int audioTourStatus;
	//当前景区的VR状态
	public int vrStatus;
	//攻略状态
	public int strategyStatus;
	//视频状态
	public int videoStatus;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getViewImage() {
		return viewImage;
	}
	public void setViewImage(String viewImage) {
		this.viewImage = viewImage;
	}
	public String getViewLogo() {
		return viewLogo;
	}
	public void setViewLogo(String viewLogo) {
		this.viewLogo = viewLogo;
	}
	public String getResume() {
		return resume;
	}
	public void setResume(String resume) {
		this.resume = resume;
	}
	public String getImageList() {
		return imageList;
	}
	public void setImageList(String imageList) {
		this.imageList = imageList;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getUserGrade() {
		return userGrade;
	}
	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}
	/**
	 * Returns the float grade as stored; nothing in this class ties it to userGrade or to
	 * gradeMap.
	 */
	public float getGrade() {
		return grade;
	}
	public void setGrade(float grade) {
		this.grade = grade;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getShareUrl4BD() {
		return shareUrl4BD;
	}
	/**
	 * The parameter differs from the field only in letter case, so the plain assignment targets
	 * the field without needing this.
	 */
	public void setShareUrl4BD(String shareUrl4bd) {
		shareUrl4BD = shareUrl4bd;
	}
	/**
	 * Keys are star counts (1 for one star, n for n stars) mapped to a Long per star, for example
	 * {5=12, 4=3}; the map is returned as held, so a caller's changes show in this object.
	 */
	public Map<Integer, Long> getGradeMap() {
		return gradeMap;
	}
	public void setGradeMap(Map<Integer, Long> gradeMap) {
		this.gradeMap = gradeMap;
	}
	public int getAudioTourStatus() {
		return audioTourStatus;
	}
	public void setAudioTourStatus(int audioTourStatus) {
		this.audioTourStatus = audioTourStatus;
	}
	public int getVrStatus() {
		return vrStatus;
	}
	public void setVrStatus(int vrStatus) {
		this.vrStatus = vrStatus;
	}
	public int getStrategyStatus() {
		return strategyStatus;
	}
	public void setStrategyStatus(int strategyStatus) {
		this.strategyStatus = strategyStatus;
	}
	public int getVideoStatus() {
		return videoStatus;
	}
	public void setVideoStatus(int videoStatus) {
		this.videoStatus = videoStatus;
	}
	public String getAudioId() {
		return audioId;
	}
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}
	public String getVrInfoUrl() {
		return vrInfoUrl;
	}
	public void setVrInfoUrl(String vrInfoUrl) {
		this.vrInfoUrl = vrInfoUrl;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public int getOpenStyle() {
		return openStyle;
	}
	public void setOpenStyle(int openStyle) {
		this.openStyle = openStyle;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	
	public String getViewIntr() {
		return viewIntr;
	}
	public void setViewIntr(String viewIntr) {
		this.viewIntr = viewIntr;
	}
	/**
	 * Prints id through vrStatus only; strategyStatus, videoStatus and every field declared after
	 * this method are left out, so log output does not show them.
	 */
	@Override
	public String toString() {
		return "ViewInfoEntity [id=" + id + ", name=" + name + ", viewImage="
				+ viewImage + ", viewLogo=" + viewLogo + ", resume=" + resume
				+ ", imageList=" + imageList + ", lon=" + lon + ", lat=" + lat
				+ ", level=" + level + ", userGrade=" + userGrade + ", grade="
				+ grade + ", commentCount=" + commentCount + ", location="
				+ location + ", shareUrl4BD=" + shareUrl4BD + ", gradeMap="
				+ gradeMap + ", audioTourStatus=" + audioTourStatus
				+ ", vrStatus=" + vrStatus + "]";
	}
	//AudioTour id
	public String audioId;
	public String vrInfoUrl;
	//城市id
	public String cityId;	
	/**
	 * A raw int with no range defined in this class; VrListEntity carries an int of the same name.
	 */
	public int openStyle;
	
	//关联视频id
	public String videoId;
	//开放时间
	public String openTime;
	//票价
	public String ticket;
	//交通
	public String traffic;
	
	//景区简介
	public String viewIntr;
	
	/**
	 * Ranking is held as a String with no parsing here, unlike the numeric grade and commentCount.
	 */
	public String ranking;
	/**
	 * A Date here, whereas VrListEntity keeps its createTime as a String.
	 */
	public Date createTime;
	public String createBy;
	
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	/**
	 * Holds a single LocalbannerEntity despite the plural name; the setter replaces it outright.
	 */
	public LocalbannerEntity getLocalBanners() {
		return localBanners;
	}
	public void setLocalBanners(LocalbannerEntity localBanner) {
		this.localBanners = localBanner;
	}
	public LocalbannerEntity localBanners;
	public ViewDataEntity viewData;		
	public ViewDataEntity getViewData() {
		return viewData;
	}
	public void setViewData(ViewDataEntity viewData) {
		this.viewData = viewData;
	}
	/**
	 * Nests further ViewInfoEntity objects, so one spot can carry related spots, each of which may
	 * carry its own list; the setter stores the given list reference.
	 */
	public List<ViewInfoEntity> localViewsList;
	
	public List<ViewInfoEntity> getLocalViewsList() {
		return localViewsList;
	}
	public void setLocalViewsList(List<ViewInfoEntity> localViewsList1) {
		localViewsList = localViewsList1;
	}
	/**
	 * Related foods as FoodInfoEntity items; as with the spot list, the setter stores the list
	 * passed in.
	 */
	public List<FoodInfoEntity> getLocalFoodList() {
		return localFoodList;
	}
	public void setLocalFoodList(List<FoodInfoEntity> localFoodList1) {
		localFoodList = localFoodList1;
	}
	public List<FoodInfoEntity> localFoodList;	
}
