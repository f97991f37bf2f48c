/*
 * Serializable seal record whose deviceType string selects a display description.
 */
package com.lorsalia.sdk.net.model;

import java.io.Serializable;

public class QYSSealBean implements Serializable {

	//印章部门
	public String departmentPath;
	//印章名称
	public String entityName;
	//印章mac地址
	public String bluetooth;
	//是否绑定
	public boolean bindDevice;
	//QUNJE_THREE：印宝3.0，QUNJE_FIVE：印宝5.0，ZHANGIN：智能印章
	public String deviceType;

	public boolean isZhangin(){
		// Calling equals on the constant keeps a null deviceType from throwing.
		return "ZHANGIN".equals(deviceType);
	}

	public String getDeviceDesc(){
		// The generic description is the default for null or unrecognised device types.
		String desc = "群杰用印宝";
		if("ZHANGIN".equals(deviceType)){
			desc = "章管家智能印章";
		}else if("QUNJE_FIVE".equals(deviceType)){
			desc = "群杰用印宝5.0";
		}else if("QUNJE_THREE".equals(deviceType)){
			desc = "群杰用印宝3.0";
		}
		return desc;
	}
}
