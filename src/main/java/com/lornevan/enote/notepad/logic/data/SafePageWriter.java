/*
 * Saves a PageInfo back to its page file through the shared safe-writing framework and reports
 * page statistics. savePage wraps a fresh SafePageWriter in an EnoteSafeDataWriter, packs context,
 * page and global password into Data, and writes to the page's path. The framework calls onWrite,
 * which runs save. save lets InkframeworkUtils write the drawing. Only when that reports success
 * does save add a config entry through the writer of the returned zip stream and then send size,
 * title, text, node and content-area figures to analytics. When a stream is present, it is closed
 * after those steps whether they succeed or fail.
 */
package com.lornevan.enote.notepad.logic.data;

import android.content.Context;
import android.graphics.RectF;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.baidu.BaiduAgent;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.umeng.UmengAgent;
import com.lornevan.enote.notepad.utils.InkframeworkUtils;
import com.lornevan.enote.notepad.utils.StringUtils;
import com.elnovex.eink.BasicInkEditor;
import com.elnovex.eink.InkEditor;
import com.elnovex.eink.builder.impl.ZipInkOutputStream;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.enote.shared.data_writer.AbstractDataWriter;
import com.elnovex.enote.shared.data_writer.safe.EnoteSafeDataWriter;
import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.utils.latest.IOUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SafePageWriter extends AbstractDataWriter<SafePageWriter.Data> {
	
	/**
	 * ANALYSIS_DATE, AUDIO_DURATION, PICK_DATE and SPECIAL_MARK are keys of the map that
	 * saveConfigData writes into the PAGE_CONFIG entry.
	 */
	public static final String ANALYSIS_DATE = "analysis_date";
	
	public static final String AUDIO_DURATION = "audio_duration";
	
	/**
	 * Name of the entry inside the page archive that holds the config keys.
	 */
	public static final String PAGE_CONFIG = "enote/config.xml";
	
	public static final String CONFIG_PROPERTIES = "ConfigProperties";
	
	public static final String PICK_DATE = "pick_date";
	
	public static final String SPECIAL_MARK = "special_mark";
	
	public static class Data {
		
	    public boolean isCreated;
	    
	    public Context context;
	    
	    public PageInfo pageInfo;
	    
	    /**
	     * Carried inside Data to InkframeworkUtils.save; savePage fills it from the global
	     * password.
	     */
	    public String password;
	    
	    public Data(Context context, PageInfo pageInfo, boolean isCreated, String password) {
	        this.context = context;
	        this.pageInfo = pageInfo;
	        this.isCreated = isCreated;
	        this.password = password;
	    }
	}
	
	@Override
	protected boolean onWrite(File path, Data d) {
		return save(path, d);
	}

	public static boolean savePage(Context context, PageInfo info, boolean isCreated) {
		EnoteSafeDataWriter<Data> l = new EnoteSafeDataWriter<Data>(context, 
				new SafePageWriter());
		Data data = new Data(context, info, isCreated, GDef.getPassword());
		return l.write(new File(info.getPagePath()), data);
	}

	private static boolean save(File pagePath, Data data) {
		boolean success = false;
		Map<String, Object> ret = InkframeworkUtils.save(pagePath, data);
		// A null map or one without "result" counts as failure, so success stays false; the value
		// is cast as a Boolean.
		if (ret != null && ret.containsKey("result")) {
			success = (Boolean) ret.get("result");
			if (success) { //保存成功
				// "output" is the still-open zip stream. A failure in the config or statistics
				// step is only printed, so it never changes the success already returned by the
				// ink save.
				ZipInkOutputStream os = (ZipInkOutputStream) ret.get("output");
				EoxmlWriter writer = null;
				if (os != null) {
					try {
						writer = os.getWriter();
						saveConfigData(writer, data.pageInfo);
						countPageContent(data, pagePath, data.pageInfo.getPageTitle());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						IOUtils.closeQuietly(os);
					}
				}
			}
		}
		
		return success;
	}

	public static void setPassword(EoxmlWriter writer, String password) {
		// When StringUtils reports the password empty, the writer keeps its current method and
		// gets no password.
		if (StringUtils.isEmpty(password)) return;
		// 99: encrypted entry method
		writer.setMethod(99);
		writer.setPassword(password);
	}

	public static void saveConfigData(EoxmlWriter writer, PageInfo info) {
		try {
			Map<String, String> content = new HashMap<String, String>();
			Date pickDate = info.getPickDate();
			// A missing date is stored as an empty string; the pick date keeps only the day
			// (yyyy-MM-dd), while the analysis date keeps time down to seconds.
			String dateStr = pickDate == null ? "" : StringUtils.dateToString("yyyy-MM-dd", pickDate); 
			Date analysisDate = info.getAnalysisDate();
			String analysisDateStr = analysisDate == null ? "" : StringUtils.dateToString("yyyy-MM-dd HH:mm:ss", analysisDate);
			content.put(PICK_DATE, dateStr);
			content.put(ANALYSIS_DATE, analysisDateStr);
			// The special mark and audio duration are stored as text via String.valueOf.
			content.put(SPECIAL_MARK, String.valueOf(info.getSpecialMark()));
			content.put(AUDIO_DURATION, String.valueOf(info.getAudioDuration()));
			
			// Any failure while building or writing the entry is printed and swallowed, so callers
			// are not told.
			EoxmlHelper.write(writer, PAGE_CONFIG, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void countPageContent(Data data, File pagePath, String pageTitle) {
		// Each figure goes to the analytics agents; size and title are sent to both the Umeng and
		// Baidu agents.
		UmengAgent.countPageFileSize(data.context, pagePath);
		UmengAgent.countRecognizeText(data.context, InkframeworkUtils.exportText());
		
		BaiduAgent.countPageFileSize(data.context, pagePath);
		
		InkframeworkUtils.countNodes(data.pageInfo.getRootNode());
		
		//TODO 图片计数
		int imageCount = 0;
		UmengAgent.countPageImageCount(data.context, imageCount);
		
		UmengAgent.countPageTitle(data.context, pageTitle);
		BaiduAgent.countPageTitle(data.context, pageTitle);
		
		RootGraphicsNode root = data.pageInfo.getRootNode();
		// A new editor is given the page's root node only so its renderer can measure the content
		// bounds, which are reported as the content percentage.
		InkEditor e = new BasicInkEditor();
        e.setInkData(root);
        RectF contentRect = e.getInkRenderer().measure(root, true);
        UmengAgent.countContentPercentage(data.context, contentRect);
	}

}
