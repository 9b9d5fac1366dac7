/*
 * Builds an AppUpdateCheck request whose body carries the app's version, client, channel, patch
 * and APK details, plus the terminal's id, vendor, model and OS.
 */
package com.velravik.video.sdk.platform.request;

public class AppUpdateCheckRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public AppUpdateCheckRequest(int request_id, String version_name, int version_code, String client_id,
			int client_type, int[] patch_versions,
			int channel_code, String current_apk_md5, long update_time, 
			String terminal_did, String terminal_vender, String terminal_model, String terminal_os_byte, String terminal_os_ver) {
		super("AppUpdateCheck", request_id);
		// Only client_id is normalised, with null becoming an empty string. Every other argument,
		// null or not, is stored as given.
		if (client_id == null) {
			client_id = "";
		}
		
		body.version_name = version_name;
		body.version_code = version_code;
		body.client_id = client_id;
		body.client_type = client_type;
		// The array reference is stored, not copied, so later changes the caller makes to it show
		// up in the body.
		body.patch_versions = patch_versions;
		body.channel_code = channel_code;
		body.current_apk_md5 = current_apk_md5;
		body.update_time = update_time;
		body.terminal_did = terminal_did;
		body.terminal_vender = terminal_vender;
		body.terminal_model = terminal_model;
		body.terminal_os_byte = terminal_os_byte;
		body.terminal_os_ver = terminal_os_ver;
	}
	
	private class Body{
		public String version_name;
		public int version_code;
		public String client_id;
		public int client_type;
		public int[] patch_versions;
		public int channel_code;
		public String current_apk_md5;
		public long update_time;
		public String terminal_did;
		public String terminal_vender;
		public String terminal_model;
		public String terminal_os_byte;
		public String terminal_os_ver;
	}
	

}
