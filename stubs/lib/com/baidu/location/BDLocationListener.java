/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Written from this app's caller (CreateLiveActivity): LocationClient reports positions to this
 * listener; a null location means none could be had.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
