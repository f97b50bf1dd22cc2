/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Written from this app's caller (CreateLiveActivity): the options it sets. Only the address
 * option changes what LocationClient does; the coordinate type and the device direction are
 * accepted but not applied (positions are reported as Android gives them).
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean isNeedAddress;

	public void setCoorType(String coorType) {
		// not applied: positions are reported as Android gives them
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		// not applied: no device direction is reported
	}

	boolean isNeedAddress() {
		return isNeedAddress;
	}
}
