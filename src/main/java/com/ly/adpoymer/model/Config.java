package com.ly.adpoymer.model;

import java.util.List;

import org.quatetix.library.json.JsonColunm;

public class Config {
	
	@JsonColunm(name = "uid")
	private String uid;
	@JsonColunm(name = "id")
	private int id;
	@JsonColunm(name = "platformId")
	private String platformId;
	@JsonColunm(name = "deliveryWeight")
	private int deliveryWeight;
	@JsonColunm(name = "priority")
	private int priority;
	@JsonColunm(name = "appId")
	private String appId;
	@JsonColunm(name = "adSpaceId")
	private String adSpaceId;
	@JsonColunm(name = "extendKeyList")
	private List<String> extendKeyList;
	@JsonColunm(name = "status")
	private int status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public int getDeliveryWeight() {
		return deliveryWeight;
	}

	public void setDeliveryWeight(int deliveryWeight) {
		this.deliveryWeight = deliveryWeight;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAdSpaceId() {
		return adSpaceId;
	}

	public void setAdSpaceId(String adSpaceId) {
		this.adSpaceId = adSpaceId;
	}

	public List<String> getExtendKeyList() {
		return extendKeyList;
	}

	public void setExtendKeyList(List<String> extendKeyList) {
		this.extendKeyList = extendKeyList;
	}

	public int getStatus() { return status; }

	public void setStatus(int status) { this.status = status; }
}
