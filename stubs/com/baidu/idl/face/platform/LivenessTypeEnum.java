// Stand-in for Baidu face SDK (com.baidu.idl.face.platform): the liveness actions asked of the user.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown
}
