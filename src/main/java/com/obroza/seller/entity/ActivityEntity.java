/*
 * Plain data holder for one feature entry: an integer id, a picture URL and a name, each read and
 * written through its own getter and setter.
 */
package com.obroza.seller.entity;

public class ActivityEntity  {

 private int FeatureId;
 private String PicUrl;
 private String FeatureName;
public int getFeatureId() {
	return FeatureId;
}
public void setFeatureId(int featureId) {
	FeatureId = featureId;
}
public String getPicUrl() {
	return PicUrl;
}
public void setPicUrl(String picUrl) {
	PicUrl = picUrl;
}
public String getFeatureName() {
	return FeatureName;
}
public void setFeatureName(String featureName) {
	FeatureName = featureName;
}
}
