/* Stand-in for the PDF renderer library libfsdk_android.so that com.zaltero.gsdk wraps (its Na_*
 * native methods; com.nj.wellsign.young.quill.PdfManager loads it as "fsdk_android").
 * The renderer can't be had, so this library renders nothing: it holds no licence, answers every
 * unlock and licence call as unlicensed, and refuses every other call for want of a licence. */
#ifndef FSDK_ANDROID_H
#define FSDK_ANDROID_H

#include <jni.h>

/* The error code of a call refused for want of a licence (PDFException.ERRCODE_INVALIDLICENSE). */
#define FSDK_ERR_LICENSE (-10)
/* The licence type of an unlicensed library (PDFLibrary.LICENSETYPE_INVALID). */
#define FSDK_LICENSETYPE_INVALID (-10)

/* Writes value into an Integer that a wrapper passed to read a result or an error code back. */
void fsdk_set_integer(JNIEnv *env, jobject integer, jint value);

#endif
