package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 智能搜索（小 e）的结果；消息 extra 中是其中的一条回复 ESearchData
 */
public class ESearchResult implements Serializable {
	private static final long serialVersionUID = 7779163526427013402L;
	/**
	 * 一条回复：提问、回复类型、显示方式、提示标题、自动回复文字及其颜色
	 */
	public static class ESearchData implements Serializable {
		private static final long serialVersionUID = -1125802735186290564L;
		private String question;
		private String reqType;
		private String view;
		private String alert_title;
		private String automaticContent;
		private String automaticContentColor;

		public String getQuestion() {
			return question;
		}

		public String getReqType() {
			return reqType;
		}

		public String getView() {
			return view;
		}

		public String getAlert_title() {
			return alert_title;
		}

		public String getAutomaticContent() {
			return automaticContent;
		}

		public String getAutomaticContentColor() {
			return automaticContentColor;
		}
	}
}
