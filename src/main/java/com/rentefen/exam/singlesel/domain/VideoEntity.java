/*
 * Plain record for a video file; all fields keep Java defaults.
 */
package com.rentefen.exam.singlesel.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int size;
	public int duration;
}
