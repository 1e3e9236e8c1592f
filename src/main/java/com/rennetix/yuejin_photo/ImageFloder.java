/*
 * Data holder for one picture folder. setDir is the only place name is set, so name stays null
 * until a path is given, and count and firstImagePath are filled separately by the caller.
 */
package com.rennetix.yuejin_photo;

import java.io.Serializable;

/**
 * 手机里一个图片文件夹: its path, its name ("/" + folder name), its first picture and how many
 * pictures it holds. It is passed to SelectPhotoPicActivity in an Intent, so it is Serializable.
 * 
 */
public class ImageFloder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dir;
	private String firstImagePath;
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	/**
	 * The name is taken from the path, from its last "/" on, e.g. "/sdcard/DCIM/Camera" gives
	 * "/Camera".
	 */
	public void setDir(String dir) {
		this.dir = dir;
		// The path must not be null and must hold a "/". Without one, lastIndexOf gives -1 and
		// substring throws StringIndexOutOfBoundsException. A path ending in "/" gives a name of
		// just "/".
		this.name = dir.substring(dir.lastIndexOf("/"));
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
