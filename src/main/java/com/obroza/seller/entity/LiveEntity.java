/*
 * Bean for an existing live session: its id, content, begin and end dates, mall name and photo,
 * and an int state. It implements Serializable, and every field is a String or an int, so the
 * whole object can be written through Java serialization, for example to pass it between
 * components.
 */
package com.obroza.seller.entity;

import java.io.Serializable;

public class LiveEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized copies readable after small class changes;
	 * changing this number makes earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = 3409388890242303304L;
	private int LiveId;
	private String LiveContent;
	private String LiveBeginDate;
	private String LiveEndDate;
	private String MallName;
	private String MallPhoto;
	/**
	 * State is a bare int; nothing here defines or limits its values.
	 */
	private int State;

	public int getLiveId() {
		return LiveId;
	}

	
	public void setLiveId(int liveId) {
		LiveId = liveId;
	}

	public String getLiveContent() {
		return LiveContent;
	}

	public void setLiveContent(String liveContent) {
		LiveContent = liveContent;
	}

	public String getLiveBeginDate() {
		return LiveBeginDate;
	}

	public void setLiveBeginDate(String liveBeginDate) {
		LiveBeginDate = liveBeginDate;
	}

	public String getLiveEndDate() {
		return LiveEndDate;
	}

	public void setLiveEndDate(String liveEndDate) {
		LiveEndDate = liveEndDate;
	}

	public String getMallName() {
		return MallName;
	}

	public void setMallName(String mallName) {
		MallName = mallName;
	}

	public String getMallPhoto() {
		return MallPhoto;
	}

	public void setMallPhoto(String mallPhoto) {
		MallPhoto = mallPhoto;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

}
