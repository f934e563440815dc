package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader, whose natives can't load on a desktop JVM: it loads the
 * natives of the served OpenCV package (org.openpnp:opencv) instead.
 */
public class OpenCVLoader {

	public static boolean initDebug() {
		nu.pattern.OpenCV.loadLocally();
		return true;
	}
}
