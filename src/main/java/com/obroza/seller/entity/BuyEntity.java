/*
 * Groups four lists under one object: slides, two separate ProductEntity lists (clock and group)
 * and activities. Each list starts null until its setter runs. The getters return the stored
 * reference itself, so a caller who changes a returned list also changes the list held here.
 */
package com.obroza.seller.entity;

import java.util.List;

public class BuyEntity {
	
     private List<SlideEntity> SlideList = null;
	 /**
	  * ClockList and GroupList share the ProductEntity type and are kept apart only by which
	  * setter filled them.
	  */
	 private List<ProductEntity> ClockList = null;
	 private List<ActivityEntity> ActivityList = null;
	 private List<ProductEntity> GroupList = null;
	 
	public List<SlideEntity> getSlideList() {
		return SlideList;
	}
	public void setSlideList(List<SlideEntity> slideList) {
		SlideList = slideList;
	}
	public List<ProductEntity> getClockList() {
		return ClockList;
	}
	public void setClockList(List<ProductEntity> clockList) {
		ClockList = clockList;
	}
	public List<ActivityEntity> getActivityList() {
		return ActivityList;
	}
	public void setActivityList(List<ActivityEntity> activityList) {
		ActivityList = activityList;
	}
	public List<ProductEntity> getGroupList() {
		return GroupList;
	}
	public void setGroupList(List<ProductEntity> groupList) {
		GroupList = groupList;
	}
	 

}
