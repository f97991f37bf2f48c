// Stand-in for Baidu face SDK (com.baidu.idl.face.platform): the detection and liveness settings
// (quality thresholds, head angles, liveness actions, crop size, time limit).
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private float blurnessValue;
    private int brightnessValue;
    private int brightnessMaxValue;
    private float occlusionLeftEyeValue;
    private float occlusionRightEyeValue;
    private float occlusionNoseValue;
    private float occlusionMouthValue;
    private float occlusionLeftContourValue;
    private float occlusionRightContourValue;
    private float occlusionChinValue;
    private int headPitchValue;
    private int headYawValue;
    private int headRollValue;
    private int minFaceSize;
    private float notFaceValue;
    private float eyeClosedValue;
    private int cacheImageNum;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private int cropWidth;
    private float enlargeRatio;
    private int secType;
    private long timeDetectModule;
    private float faceFarRatio;
    private float faceClosedRatio;

    public void setBlurnessValue(float v) { blurnessValue = v; }
    public float getBlurnessValue() { return blurnessValue; }
    public void setBrightnessValue(int v) { brightnessValue = v; }
    public int getBrightnessValue() { return brightnessValue; }
    public void setBrightnessMaxValue(int v) { brightnessMaxValue = v; }
    public int getBrightnessMaxValue() { return brightnessMaxValue; }
    public void setOcclusionLeftEyeValue(float v) { occlusionLeftEyeValue = v; }
    public void setOcclusionRightEyeValue(float v) { occlusionRightEyeValue = v; }
    public void setOcclusionNoseValue(float v) { occlusionNoseValue = v; }
    public void setOcclusionMouthValue(float v) { occlusionMouthValue = v; }
    public void setOcclusionLeftContourValue(float v) { occlusionLeftContourValue = v; }
    public void setOcclusionRightContourValue(float v) { occlusionRightContourValue = v; }
    public void setOcclusionChinValue(float v) { occlusionChinValue = v; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public void setHeadRollValue(int v) { headRollValue = v; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public int getMinFaceSize() { return minFaceSize; }
    public void setNotFaceValue(float v) { notFaceValue = v; }
    public void setEyeClosedValue(float v) { eyeClosedValue = v; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public int getCacheImageNum() { return cacheImageNum; }
    public void setLivenessTypeList(List<LivenessTypeEnum> list) { livenessTypeList = list; }
    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public boolean isLivenessRandom() { return livenessRandom; }
    public void setSound(boolean v) { sound = v; }
    public boolean isSound() { return sound; }
    public void setScale(float v) { scale = v; }
    public void setCropHeight(int v) { cropHeight = v; }
    public int getCropHeight() { return cropHeight; }
    public void setCropWidth(int v) { cropWidth = v; }
    public int getCropWidth() { return cropWidth; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public void setSecType(int v) { secType = v; }
    public void setTimeDetectModule(long v) { timeDetectModule = v; }
    public long getTimeDetectModule() { return timeDetectModule; }
    public void setFaceFarRatio(float v) { faceFarRatio = v; }
    public void setFaceClosedRatio(float v) { faceClosedRatio = v; }
}
