/*
 * Holds a server address, port and path and joins them into URL strings. The setters change the
 * fields in place, so any URL built afterwards uses the new values.
 */
package com.velravik.video.sdk.cloud.storage.entity;

public class PayWebServer {

	private String mServer;

	private int mPort;

	private String mPath;

	public PayWebServer(String server, int port, String path) {
		mServer = server;
		mPort = port;
		mPath = path;
	}

	public void setServer(String server) {
		this.mServer = server;
	}

	public String getServer() {
		return mServer;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	public int getPort() {
		return mPort;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getPath() {
		return mPath;
	}
	
	/**
	 * Joins server, a colon, the port and the stored path, adding no separator of its own. For
	 * example, server "h", port 8080 and path "/p" give "h:8080/p". A null server or path appears
	 * as the text "null".
	 */
	public String getUrlString(){
		return new StringBuilder(String.valueOf(mServer))
									.append(":")
									.append(mPort)
									.append(mPath)
									.toString();
	}
	/**
	 * Works like getUrlString but appends the given path instead of the stored one, and leaves the
	 * stored path unchanged.
	 */
	public String getUrlStringWithPath(String path){
		return new StringBuilder(String.valueOf(mServer))
									.append(":")
									.append(mPort)
									.append(path)
									.toString();
	}

}
