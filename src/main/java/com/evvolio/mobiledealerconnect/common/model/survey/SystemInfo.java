/*
 * Describes the device and its operating system as JSON. Jackson uses only the fields, never
 * getters or setters, under the keys "device_name", "device_manufacturer", "os_name" and
 * "os_version", so the Java field name deviceManifacturer never appears in the JSON.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SystemInfo {

    @JsonProperty("device_name")
	private String deviceName;
	
	@JsonProperty("device_manufacturer")
	private String deviceManifacturer;

	@JsonProperty("os_name")
	private String osName;

	@JsonProperty("os_version")
	private String osVersion;

	public SystemInfo(){
		
	}
	
	/**
	 * Arguments come in the order manufacturer, OS version, device name, OS name, not the field
	 * order, so positional callers must match this signature exactly.
	 */
	public SystemInfo(String deviceManifacturer, String osVersion, String deviceName, String osName){
		this.deviceManifacturer = deviceManifacturer;
		this.osVersion = osVersion;
		this.deviceName = deviceName;
		this.osName = osName;
	}
	
	public String getDeviceManifacturer() {
		return deviceManifacturer;
	}
	public void setDeviceManifacturer(String deviceManifacturer) {
		this.deviceManifacturer = deviceManifacturer;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getOsName() {
		return osName;
	}
	public void setOsName(String osName) {
		this.osName = osName;
	}

}
