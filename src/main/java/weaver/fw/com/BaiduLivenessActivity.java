package weaver.fw.com;

/**
 * 百度人脸活体验证（登录、唤醒时的人脸核验）：活体动作由 SDK 的 FaceConfig（ActivityUtil.setFaceConfig）决定，
 * 检测完成后与服务器人脸比对并把结果（isSuccess、vertifyFailedCount）交回，与无动作验证相同
 */
public class BaiduLivenessActivity extends FaceVertifyNoActionActivity {
}
