package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 欢迎页设置：背景图、欢迎语及其颜色、停留时间（秒）
 */
public class WelcomeInfo implements Serializable {
	private static final long serialVersionUID = -2409145672207749016L;
	private String welcome_bg_img;
	private String welcome_speech_txt;
	private String welcome_speech_color;
	/** 停留秒数 */
	private int welcome_time;

	public String getWelcome_bg_img() {
		return welcome_bg_img;
	}

	public String getWelcome_speech_txt() {
		return welcome_speech_txt;
	}

	public String getWelcome_speech_color() {
		return welcome_speech_color;
	}

	public int getWelcome_time() {
		return welcome_time;
	}

	public void setWelcome_bg_img(String welcome_bg_img) {
		this.welcome_bg_img = welcome_bg_img;
	}
}
