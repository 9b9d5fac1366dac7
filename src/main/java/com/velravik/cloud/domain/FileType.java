/*
 * Maps four file categories to their type strings and back.
 */
package com.velravik.cloud.domain;

/**
 * 文件格式
 */
public enum FileType {

	 TEXT("Text/txt"),
	 VIDEO("Video/mp4"),
	 AUDIO("Audio/pcm"),
	 PICTURE("Picture/png");

	 private String type = "";
	 
	 FileType(String _type) {
	  this.type = _type;
	 }
	 
	 public String getType(){
	  return type;
	 }
	 
	 /**
	  * Unmatched strings fall back to TEXT, and a null argument throws NullPointerException from
	  * equals.
	  */
	 public static FileType getFileType(String type){
	  FileType fileType;
	  if(type.equals(TEXT.type)){
	   fileType = TEXT;
	  }else if(type.equals(VIDEO.type)){
	   fileType = VIDEO;
	  }else if(type.equals(AUDIO.type)){
	   fileType = AUDIO;
	  }else if(type.equals(PICTURE.type)){
	   fileType = PICTURE;
	  }else{
	   fileType = TEXT;
	  }
	  return fileType;
	 }
	}
