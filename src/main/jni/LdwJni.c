/* Native part of com.selvatec.LdwJni: a camera preview frame in NV21 (YUV420SP) to ARGB pixels. */
#include <jni.h>

static int clamp(int value)
{
	return value < 0 ? 0 : (value > 255 ? 255 : value);
}

/*
 * NV21: width*height luma bytes, then one V,U pair for each 2x2 block of pixels.
 * Returns one 0xAARRGGBB int a pixel (ITU-R BT.601, alpha 0xff).
 */
JNIEXPORT jintArray JNICALL Java_com_selvatec_LdwJni_decodeYUV420SP(JNIEnv *env, jobject thiz,
		jbyteArray buf, jint width, jint height)
{
	int size = width * height;
	jintArray result = (*env)->NewIntArray(env, size);
	if (result == NULL)
		return NULL;
	jbyte *yuv = (*env)->GetByteArrayElements(env, buf, NULL);
	jint *argb = (*env)->GetIntArrayElements(env, result, NULL);
	for (int row = 0; row < height; row++) {
		const unsigned char *vu = (const unsigned char *) yuv + size + (row >> 1) * width;
		for (int col = 0; col < width; col++) {
			int c = 298 * (((unsigned char) yuv[row * width + col]) - 16);
			int v = vu[col & ~1] - 128;
			int u = vu[(col & ~1) + 1] - 128;
			int r = clamp((c + 409 * v + 128) >> 8);
			int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
			int b = clamp((c + 516 * u + 128) >> 8);
			argb[row * width + col] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
		}
	}
	(*env)->ReleaseIntArrayElements(env, result, argb, 0);
	(*env)->ReleaseByteArrayElements(env, buf, yuv, JNI_ABORT);
	return result;
}
