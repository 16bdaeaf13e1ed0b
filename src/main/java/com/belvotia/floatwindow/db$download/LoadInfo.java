/*
 * Holds one download's total size, completed amount and source URL in public fields that callers
 * update directly.
 */
package com.belvotia.floatwindow.db$download;

/** 下载的大小和进度 */
public class LoadInfo {

	public int fileSize;
	public int complete;
	public String url;

	public LoadInfo(int fileSize, int complete, String url) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.url = url;
	}
}
