/*
 * Loads the native LdwJni library on class load and declares one native method that turns a byte
 * buffer plus width and height into an int array.
 */
package com.selvatec;

public class LdwJni {
	static {
		System.loadLibrary("LdwJni");
	}

	public native int[] decodeYUV420SP(byte[] buf, int width, int height);
}
