/*
 * Holds the state of one cloud file download for list display and progress. That covers the remote
 * and local locations, the names, the sizes and bytes transferred, speed, media type, selection
 * and folder flags, and the OssHttpClient.Handler of its task. getFileType maps a file name onto
 * the FILE_* codes stored in file_type. One constructor leaves everything at defaults and the
 * other fills every field at once.
 */
package com.velravik.cloud.domain;

import com.velravik.cloud.utils.FileUtils;
import com.velravik.oss.OssHttpClient;

public class DownEntity {

	/**
	 * Values for file_type, running from 0 to 2. They do not match TransportEntity's numbering,
	 * where 0 means folder.
	 */
	public static final int FILE_IMAGE = 0;
	public static final int FILE_VIDEO = 1;
	public static final int FILE_UNKNOWN = 2;
	
	private long local_id;
	private String real_id;
	private String site_url;
	private String site_path;
	private String local_path;
	private String cloud_file_name;
	private String file_name;
	private double file_size;
	private double transfer_size;
	private double speed;
	private int file_type;  //0表示图片，1表示视频
	private String thumbUrl;
	private boolean selected;
	private boolean isFolder;
	
	/**
	 * Kept with the entity so the task started for this file can be reached from it. It is null
	 * until set.
	 */
	private OssHttpClient.Handler taskHandler;
	
	public OssHttpClient.Handler getTaskHandler() {
		return taskHandler;
	}

	public void setTaskHandler(OssHttpClient.Handler taskHandler) {
		this.taskHandler = taskHandler;
	}

	/**
	 * Tests for image first, then video, and falls back to FILE_UNKNOWN. The decision rests
	 * entirely on FileUtils' name checks.
	 */
	public static int getFileType(String fileName){
		if(FileUtils.fileIsImageByName(fileName)){
			return FILE_IMAGE;
		}else if(FileUtils.fileIsVideoByName(fileName)){
			return FILE_VIDEO;
		}else{
			return FILE_UNKNOWN;
		}
	}
	
	/**
	 * Leaves every field at its default: zero sizes and speed, null strings, no handler, and file
	 * type 0, which equals FILE_IMAGE.
	 */
	public DownEntity(){
		
	}
	
	public long getLocal_id() {
		return local_id;
	}
	public void setLocal_id(long local_id) {
		this.local_id = local_id;
	}
	public String getReal_id() {
		return real_id;
	}
	public void setReal_id(String real_id) {
		this.real_id = real_id;
	}
	public String getSite_url() {
		return site_url;
	}
	public void setSite_url(String site_url) {
		this.site_url = site_url;
	}
	public String getSite_path() {
		return site_path;
	}
	public void setSite_path(String site_path) {
		this.site_path = site_path;
	}
	public String getCloud_file_name() {
		return cloud_file_name;
	}
	public void setCloud_file_name(String cloud_file_name) {
		this.cloud_file_name = cloud_file_name;
	}
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public double getFile_size() {
		return file_size;
	}
	public void setFile_size(double file_size) {
		this.file_size = file_size;
	}
	public double getTransfer_size() {
		return transfer_size;
	}
	public void setTransfer_size(double transfer_size) {
		this.transfer_size = transfer_size;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public int getFile_type() {
		return file_type;
	}
	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	
	/**
	 * Takes local_id as an int and widens it into the long field, so ids above Integer.MAX_VALUE
	 * can only be set through setLocal_id.
	 */
	public DownEntity(int local_id, String real_id, String site_url,
			String site_path, String local_path, String cloud_file_name,
			String file_name, double file_size, double transfer_size,
			double speed, int file_type, String thumbUrl, boolean selected,boolean isFolder,OssHttpClient.Handler taskHandler) {
		super();
		this.local_id = local_id;
		this.real_id = real_id;
		this.site_url = site_url;
		this.site_path = site_path;
		this.local_path = local_path;
		this.cloud_file_name = cloud_file_name;
		this.file_name = file_name;
		this.file_size = file_size;
		this.transfer_size = transfer_size;
		this.speed = speed;
		this.file_type = file_type;
		this.thumbUrl = thumbUrl;
		this.selected = selected;
		this.isFolder = isFolder;
		this.taskHandler = taskHandler;
	}

	/**
	 * This flag has no link to file_type; a folder entry still carries whatever file_type it was
	 * given.
	 */
	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	
	
	
	
}
