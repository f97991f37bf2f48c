/* Stand-in for the PDF renderer library libfsdk_android.so that com.zaltero.gsdk wraps (its Na_*
 * native methods; com.nj.wellsign.young.quill.PdfManager loads it as "fsdk_android").
 * This file: the library set-up and licence calls of com.zaltero.gsdk.PDFLibrary. The library has
 * no licence and takes none: unlock and the licence type answer unlicensed. Every other native
 * method is refused with FSDK_ERR_LICENSE by the functions that gen_refusals.py writes from the
 * javac -h headers. */
#include "fsdk_android.h"
#include "com_zaltero_gsdk_PDFLibrary.h"

void fsdk_set_integer(JNIEnv *env, jobject integer, jint value) {
    jclass cls;
    jfieldID field;
    if (integer == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, integer);
    field = (*env)->GetFieldID(env, cls, "value", "I");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    /* The wrappers pass a fresh new Integer(...) for this, never a shared cached one. */
    (*env)->SetIntField(env, integer, field, value);
}

/* Sets up the library within memoryLimit bytes; it needs no licence and keeps nothing. */
JNIEXPORT jint JNICALL Java_com_zaltero_gsdk_PDFLibrary_Na_1initialize(JNIEnv *env, jobject self,
                                                                       jint memoryLimit, jboolean needByPass) {
    (void) env; (void) self; (void) needByPass;
    return memoryLimit >= 8388608 ? 0 : -9;
}

/* No serial number and key unlock this library: it stays unlicensed. */
JNIEXPORT jint JNICALL Java_com_zaltero_gsdk_PDFLibrary_Na_1unlock(JNIEnv *env, jobject self,
                                                                   jstring sn, jstring key) {
    (void) env; (void) self; (void) sn; (void) key;
    return FSDK_ERR_LICENSE;
}

/* The licence type is always LICENSETYPE_INVALID. */
JNIEXPORT jint JNICALL Java_com_zaltero_gsdk_PDFLibrary_Na_1getLicenseType(JNIEnv *env, jobject self,
                                                                           jobject licenseType) {
    (void) self;
    fsdk_set_integer(env, licenseType, FSDK_LICENSETYPE_INVALID);
    return 0;
}

/* Nothing is held, so nothing is released. */
JNIEXPORT void JNICALL Java_com_zaltero_gsdk_PDFLibrary_Na_1destroy(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}
