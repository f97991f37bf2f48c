package weaver.fw.com.util;

/**
 * 会话草稿的种类：文字草稿（输入框中未发送的文字）
 */
public enum DraftType {
	TEXT_DRAFT
}
