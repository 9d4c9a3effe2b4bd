/*
 * Stand-in for libfelio-sound, the AMR codec library that com.icbc.im.media.voice.OpenCoreAmr loads
 * in its static initializer. The app calls none of OpenCoreAmr's natives (it only computes clip
 * lengths in Java), so the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	return JNI_VERSION_1_6;
}
