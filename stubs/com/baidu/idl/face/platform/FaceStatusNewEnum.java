// Stand-in for Baidu face SDK (com.baidu.idl.face.platform): how a detection ended.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeNoFaceDetected, DetectRemindCodeTimeout, FaceLivenessActionComplete
}
