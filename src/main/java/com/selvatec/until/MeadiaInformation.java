/*
 * Holds one media item's bitmap, source path and type flag.
 */
package com.selvatec.until;

import android.graphics.Bitmap;

public class MeadiaInformation {
	/**
	 * 资源对应的二进制图像
	 */
	public Bitmap bitmap;

	/**
	 * 资源路径
	 */
	public String srcPath;

	/**
	 * 指示是视频还是图片
	 */
	public int type;

}
