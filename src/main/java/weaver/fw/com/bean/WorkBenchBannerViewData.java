package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 工作台轮播图的一页：图片、标题、点击打开的地址
 */
public class WorkBenchBannerViewData implements Serializable {
	private static final long serialVersionUID = -2203071766351810843L;
	public String slideMedia;
	public String slideTitle;
	public String slideUrl;
}
