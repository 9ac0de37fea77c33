/* Stand-in for the camera maker's native video decoder/renderer (libeyecam), which can't be had. */
#include <jni.h>

#define GREY 0xff808080u

JNIEXPORT jint JNICALL
Java_com_evberix_escamera_medianemo_MediaDecodeWrapper_displayInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT void JNICALL
Java_com_evberix_escamera_medianemo_MediaDecodeWrapper_displayExit(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL
Java_com_evberix_escamera_medianemo_MediaDecodeWrapper_getThumbARGB8888(JNIEnv *env, jobject self,
		jintArray buffer)
{
	jsize n, i;
	jint *p;

	if (buffer == NULL)
		return;
	n = (*env)->GetArrayLength(env, buffer);
	p = (*env)->GetIntArrayElements(env, buffer, NULL);
	if (p == NULL)
		return;
	for (i = 0; i < n; i++)
		p[i] = (jint)GREY;
	(*env)->ReleaseIntArrayElements(env, buffer, p, 0);
}

JNIEXPORT void JNICALL
Java_com_evberix_escamera_medianemo_MediaDecodeWrapper_onDisplayChange(JNIEnv *env, jobject self,
		jint w, jint h)
{
}

JNIEXPORT void JNICALL
Java_com_evberix_escamera_medianemo_MediaDecodeWrapper_onRenderFrame(JNIEnv *env, jobject self)
{
}
