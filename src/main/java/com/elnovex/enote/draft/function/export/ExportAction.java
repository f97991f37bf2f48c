/*
 * Exports the editor's note in the background to a text file, a Word document or a series of PNG
 * page images, chosen by the format and type held in ExportFileInfo. execute() records an event
 * and starts the task, after which onPreExecute shows a cancellable progress dialog,
 * doInBackground hands off to one exporter, onProgressUpdate feeds the dialog, and onPostExecute
 * calls the listener and then shows a finish or fail dialog. The Word and picture exporters split
 * each paragraph into ink runs and typed text runs. The picture path draws those runs onto
 * full-screen bitmaps through cursor fields that createBitmap, checkLine, setImage and saveBitmap
 * share and update in turn.
 */
package com.elnovex.enote.draft.function.export;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.util.Log;

import com.elnovex.enote.docx.Docx;
import com.elnovex.enote.docx.DocxParagraphParam;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.util.ParagraphUtil;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.enote.draft.widget.AlertDialog;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.util.TypefaceUtils;
import com.elnovex.widget.inkBrowser.gvt.enote.Peditable;
import com.elnovex.widget.inkBrowser.gvt.enote.WordSpan;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * <p>export enote by async task </p>
 *
 */
public class ExportAction extends AsyncTask<Void, Integer, Boolean>{
    /**
     * Source of the paragraphs, the stroke width and the Context. It is required: execute()
     * refuses to start when it is null.
     */
    private EnoteEditor mEditor;
    
    private ExportFileInfo mExportFileInfo;    
    private ExportProgressDialog mExportProgressDialog;

    private Context mContext;
    
    /**
     * Layout constants for picture export, in raw pixels. MAX_WORD_ONE_LINE caps the lines on one
     * page, FONT_SIZE is the text size, and ONE_WORD_WIDTH and ONE_CHAR_WIDTH are the cursor
     * advance for a non-ASCII and an ASCII character. TEXT_WORD_OFFSET moves the text baseline
     * down from the line top.
     */
    private static final int MAX_WORD_ONE_LINE = 14;
    private static final int FONT_SIZE = 80;
    private static final int ONE_WORD_WIDTH = 95;
    private static final int ONE_CHAR_WIDTH = 33;
    private static final int TEXT_WORD_OFFSET = 90;
    /**
     * Read once from the system display metrics when the class loads. With density 2.0 a page is
     * 1536 x 2048 pixels.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    private static final int SCREEN_WIDTH = (int)(768 * density);
    private static final int SCREEN_HEIGHT = (int)(1024 * density);
    /**
     * Together these add (15 + 15) * density to the step between lines, so the step is 135 pixels
     * at density 2.0.
     */
    private float SPACING_ADD = 15;
    private int LINE_BASE_SHIFT = 15;
    private static final String TAG = "ExportAction";
    private static final String PNG_EXT_NAME = ".png";       
    /**
     * Rightmost and lowest pixel drawn so far. cropBitmap uses them to trim the final page.
     */
    private int cropWidth,cropHeight;
    
    /**
     * Current page bitmap and its canvas. createBitmap replaces both, and saveBitmap writes the
     * bitmap.
     */
    private Bitmap result;
    private Canvas canvas;
    private Paint paint=new Paint();
    /**
     * Drawing cursor for picture export. lastLine counts lines on the current page, positionx and
     * positiony are the top-left of the next item, and pagenum is the index used in the next PNG
     * file name.
     */
    private int lastLine=0;
    private float positionx=50;
    private float positiony=0;
    private int pagenum=0;
    /**
     * Set by saveBitmap when a page fails to compress or write. exportEnote2Picture resets it and
     * turns it into its result.
     */
    private boolean mSaveFailed=false;
    
    
    /**
     * Called from onPostExecute on the main thread with the export outcome, before any result
     * dialog is shown.
     */
    public interface ExportActionListener {
        public void onSucceed();
        public void onFail();
    }

    private ExportActionListener mExportActionListener;
    public void setExportActionListener(ExportActionListener listener) {
        mExportActionListener = listener;
    }
    
    public void setExportFileInfo(ExportFileInfo fileInfo) {
        mExportFileInfo = fileInfo;
    }

    public ExportFileInfo getExportFileInfo() {
        return mExportFileInfo;
    }
    
    /**
     * Keeps the editor's Context for showExportFailDialog. A null editor makes this constructor
     * throw, so the null check in execute() only covers the file info.
     */
    public ExportAction(EnoteEditor editor, ExportFileInfo exportFileInfo) {
        super();
        this.mContext = editor.getContext();
        mEditor = editor;
        mExportFileInfo = exportFileInfo;
    }
    
    /**
     * No-argument entry point, to be called on the main thread like any AsyncTask start. It
     * records an event keyed by Word or text format and the export type name, then launches the
     * task. A null editor or file info only logs the problem, so no callback ever fires.
     */
    public void execute() {
        if (mEditor == null || mExportFileInfo == null) {
            Log.e(TAG, "[execute] NullPointerException!");
            return;
        }
        if (mExportFileInfo.getExportFormat() == Media.ExportFormat.Word) {
            UMengAgent.onEvent(mEditor.getContext(), "draft_export_word_format", getExportTypeInfo(mExportFileInfo.getExportType()));
        } else {
            UMengAgent.onEvent(mEditor.getContext(), "draft_export_text_format", getExportTypeInfo(mExportFileInfo.getExportType()));
        }
        // An empty Params array is passed because doInBackground ignores its arguments.
        super.execute(new Void[0]);
    }
    
    /**
     * Run from the progress dialog's cancel button. cancel(true) sets the flag the exporters poll
     * between paragraphs and interrupts the worker. Any file already written under the full name
     * is then deleted, and the result of that delete is ignored.
     */
    public void cancelExportAction() {        
        this.cancel(true);        
        mExportProgressDialog.dismiss();
        
        //Remove file
        String fileName = mExportFileInfo.getFullName();
        if(fileName != null) {            
            File file = new File(mExportFileInfo.getParentPath(), fileName);
            if(file.exists()) {
                if(!file.delete()) {
                }
            }
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED. Any other state is logged.
     */
    private boolean isSDCARDAvailable() {
        String status = Environment.getExternalStorageState();

        boolean isMounted = status.equals(Environment.MEDIA_MOUNTED);
        
        if (!isMounted) {
            Log.e(TAG, "Sdcard not available now !");
        }
        
        return isMounted;
    }
                    
    /**
     * Runs on the worker thread. Text format writes a .txt file whatever the type. Word format
     * uses the type: 1 is typed text, 2 is ink images, 3 is ink then text for each paragraph, and
     * 4 is PNG pages. Any other type, a null file info or any thrown exception leaves the result
     * false, so onPostExecute reports failure.
     */
    @Override
    protected Boolean doInBackground(Void... arg0) {
        boolean result = false;
        
        try {
        if (mExportFileInfo != null) {            
            if (mExportFileInfo.getExportFormat() == Media.ExportFormat.Text) {                
                result = exportEnote2Txt();
            } else if (mExportFileInfo.getExportFormat() == Media.ExportFormat.Word) {                                
                if (mExportFileInfo.getExportType() == 1) {
                    result = exportEnote2WordText();
                } else if (mExportFileInfo.getExportType() == 2) {               
                    result = exportEnote2WordStroke();
                } else if (mExportFileInfo.getExportType() == 4){
                    result = exportEnote2Picture();
                }
                else if(mExportFileInfo.getExportType() == 3)
                {
                    result = exportEnote2WordTextandStroke();
                }
            }            
        }       
        }catch(Exception e){e.printStackTrace();}
        
        return result;
    }
    
    /**
     * Runs on the main thread before doInBackground. A dialog left showing by an earlier run is
     * dismissed before a new one is made. The dialog's cancel button routes to cancelExportAction.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // picture export (type 4) runs without a progress dialog
        if (mExportFileInfo.getExportType() == 4)
            return;
        
        if (mExportProgressDialog != null) {
            if (mExportProgressDialog.isShowing()) {
                mExportProgressDialog.dismiss();
            }
        }
        mExportProgressDialog = new ExportProgressDialog(mEditor.getContext());
        mExportProgressDialog.setCancelProgressListener(new ExportProgressDialog.CancelProgressListener() {

            @Override
            public void cancelProgress() {                
                cancelExportAction();
            }
            
        });
        mExportProgressDialog.show();
        // The message is the exporting_warning format string filled in with the file's full name.
        // It is set after show().
        mExportProgressDialog.setTextInfo(R.string.export_title,
                String.format(mEditor.getContext().getString(R.string.exporting_warning),mExportFileInfo.getFullName()));
    }
    
    /**
     * Runs on the main thread. The listener is told the outcome first, then the dialog is closed.
     * A cancelled task stops there and shows no dialog. Otherwise success needs the file at
     * getFullPath to exist before the finish dialog appears; a missing file or a false result
     * shows the fail dialog, and that includes a failed picture export.
     */
    @Override
    protected void onPostExecute (Boolean result) {
        super.onPostExecute(result);
        if (result) {            
            if (mExportActionListener != null) {
                mExportActionListener.onSucceed();
            }
        } else {            
            if (mExportActionListener != null) {
                mExportActionListener.onFail();
            }
        }
           
        if (mExportProgressDialog != null) {
            if (mExportProgressDialog.isShowing()) {            
                mExportProgressDialog.dismiss();
            }
        }
        
        if (isCancelled()) return;
        
        // Picture export (type 4), which the writer runs by itself after a save, shows nothing on
        // success.
        if (result && mExportFileInfo.getExportType() == 4)
            return;
        
        if (result) {
            File file = new File(mExportFileInfo.getFullPath());
            if (file.exists()) {
                ExportFinishDialog finishDlg = new ExportFinishDialog(mEditor, mExportFileInfo);
                finishDlg.show();
            } else {
                showExportFailDialog();
            }
        } else {
            showExportFailDialog();
        }
    }
    
    /**
     * Progress values are percentages from 0 to 100. Picture export has no dialog, so its updates
     * are dropped here to avoid touching a null dialog.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mExportFileInfo.getExportType() == 4)
            return;
        mExportProgressDialog.setProgress(values[0]);
    }
    
    /**
     * <p><strong>do not call in main thread<strong></p>
     * Export current enote to txt file    
     * @return export result
     */
    private boolean exportEnote2Txt() {
        if (mEditor != null && mExportFileInfo != null) {
            UMengAgent.onEvent(mEditor.getContext(), "draft_export_text_format");
            FileOutputStream os = null;
            try {                               
                // Opening the stream creates or truncates the target file before any paragraph is
                // read.
                os = new FileOutputStream(mExportFileInfo.getFullPath());
                
                EnoteLayout enoteLayout = mEditor.getEnoteLayout();
                if (enoteLayout != null) {
                    Paragraphs paragraphs = enoteLayout.getParagraphs();
                    if (paragraphs != null) {
                        int size = paragraphs.count();
                        Paragraph paragraph;
                        for (int i = 0; i < size; i++) {
                            // Cancelling closes the stream and reports true. onPostExecute then
                            // sees isCancelled() and shows no dialog.
                            if (isCancelled()) {
                                os.close();
                                return true;
                            }
                            paragraph = paragraphs.getParagraph(i);
                            String para_text = "";
                            // An indented paragraph gets a leading tab.
                            if (ParagraphUtil.isIndent(paragraph)) {
                                para_text = "\t";
                            }
                            Editable[] editables = paragraph.getEditable();                    
                            if (editables != null && editables.length > 0) {
                                para_text += editables[0].toString();
                                para_text += "\r\n";
                                // Each paragraph's first editable becomes one line ended by CR LF
                                // and is encoded as GB2312. A paragraph with no editable writes
                                // nothing but still advances the progress.
                                byte[] ba = para_text.getBytes("GB2312");
                                os.write(ba, 0, ba.length);
                            }
                            // Percent done after this paragraph. With 3 paragraphs this gives 33,
                            // 66 and 100. The loop body never runs when the count is 0, so the
                            // division is never by zero.
                            publishProgress(100 * (i + 1) / size);
                        }   
                    }               
                }                                
                
                // A cancel that lands after the last paragraph deletes the finished file, and the
                // method still returns true.
                if (isCancelled()) {
                    //Remove file
                    File file = new File(mExportFileInfo.getFullPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                
                // The stream is closed here and then again in finally. A second close on a
                // FileOutputStream does nothing.
                os.close();
                return true;
            } catch (IOException e) {                
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after an IOException, for example when the target path cannot be
            // opened.
            return false;
        }
        // With no editor or file info there is nothing to write, and this counts as success.
        return true;
    }
    
    /**
     * <p><strong>do not call in main thread<strong></p>
     * Export text content of current enote to word file    
     * @return export result
     */
    private boolean exportEnote2WordText() {
        if (mEditor != null && mExportFileInfo != null) {
            UMengAgent.onEvent(mEditor.getContext(), "draft_export_word_format");
            EnoteLayout enoteLayout = mEditor.getEnoteLayout();
            if (enoteLayout != null) {                
                Paragraphs paragraphs = enoteLayout.getParagraphs();
                if (paragraphs != null) {
                    // The Docx is started at the full path, and each paragraph's typed text is
                    // added as one Docx paragraph.
                    Docx docx = new Docx(mEditor.getContext());
                    
                    docx.newDocument(mExportFileInfo.getFullPath());
                    
                    int paragraphCount = paragraphs.count();
                    for (int index = 0; index < paragraphCount; index++) {
                        // Cancelling mid-loop returns before saveDocument, so this path writes no
                        // document.
                        if (isCancelled()) {                            
                            return true;
                        }
                        Paragraph paragraph = paragraphs.getParagraph(index);
                        exportWordTextContent(paragraph, docx);
                        publishProgress(100 * (index + 1) / paragraphCount);
                    }
                    
                    // A failed save returns false at once, so a cancel that happens at the same
                    // time is still reported as a failure.
                    boolean result = docx.saveDocument();
                    if(!result) {
                        return false;
                    }                    
                    
                    // Cancelling during the save deletes the saved file by parent path and name.
                    if (isCancelled()) {
                        //Remove file                    
                        File file = new File(mExportFileInfo.getParentPath(), mExportFileInfo.getFullName());
                        if (file.exists()) {
                            file.delete();
                        }
                        return true;
                    }
                    // Progress always ends at 100, since the loop's last step is already 100 for
                    // this method.
                    publishProgress(100);
                    return result;
                }
            }
        }
        return false;
    }
    
    /**
     * <p><strong>do not call in main thread<strong></p>
     * Export ink content of current enote to word file    
     * @return export result
     */
    private boolean exportEnote2WordStroke() {        
        if (mEditor != null && mExportFileInfo != null) {
            EnoteLayout enoteLayout = mEditor.getEnoteLayout();
            if (enoteLayout != null) {                
                Paragraphs paragraphs = enoteLayout.getParagraphs();
                if (paragraphs != null) {
                    Docx docx = new Docx(mEditor.getContext());
                    
                    docx.newDocument(mExportFileInfo.getFullPath());
                    
                    int paragraphCount = paragraphs.count();
                    for (int index = 0; index < paragraphCount; index++) {
                        if (isCancelled()) {                            
                            return true;
                        }
                        Paragraph paragraph = paragraphs.getParagraph(index);
                        exportWordStrokeContent(paragraph, docx);
                        // Dividing by count + 1 keeps one step for the save. With 3 paragraphs the
                        // loop sends 25, 50 and 75, and 100 follows after saveDocument.
                        publishProgress(100 * (index + 1) / (paragraphCount + 1));
                    }
                    
                    boolean result = docx.saveDocument();
                    if(!result) {
                        return false;
                    }                    
                    
                    if (isCancelled()) {
                        //Remove file                            
                        File file = new File(mExportFileInfo.getParentPath(), mExportFileInfo.getFullName());            
                        if (file.exists()) {
                            file.delete();
                        }
                        return true;
                    }
                    publishProgress(100);
                    return result;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Same flow as exportEnote2WordStroke, except that each paragraph is written twice: first its
     * ink and text runs in position order, then its typed text alone as a further Docx paragraph.
     */
    private boolean exportEnote2WordTextandStroke()
    {
        if (mEditor != null && mExportFileInfo != null) {
            EnoteLayout enoteLayout = mEditor.getEnoteLayout();
            if (enoteLayout != null) {                
                Paragraphs paragraphs = enoteLayout.getParagraphs();
                if (paragraphs != null) {
                    Docx docx = new Docx(mEditor.getContext());
                    
                    docx.newDocument(mExportFileInfo.getFullPath());
                    
                    int paragraphCount = paragraphs.count();
                    for (int index = 0; index < paragraphCount; index++) {
                        if (isCancelled()) {                            
                            return true;
                        }
                        Paragraph paragraph = paragraphs.getParagraph(index);
                        exportWordStrokeContent(paragraph, docx);
                        exportWordTextContent(paragraph, docx);
                        publishProgress(100 * (index + 1) / (paragraphCount + 1));
                    }
                    
                    boolean result = docx.saveDocument();
                    if(!result) {
                        return false;
                    }                    
                    
                    if (isCancelled()) {
                        //Remove file                            
                        File file = new File(mExportFileInfo.getParentPath(), mExportFileInfo.getFullName());            
                        if (file.exists()) {
                            file.delete();
                        }
                        return true;
                    }
                    publishProgress(100);
                    return result;
                }
            }
        }
        
        return false;
    }
    
    /**
     * The text comes only from the first editable, and its paragraph settings come from
     * DocxParagraphParam. A paragraph with no editables adds nothing.
     */
    private void exportWordTextContent(Paragraph paragraph, Docx docx) {        
        if (paragraph == null || docx == null) {
            return;
        }    
        
        Editable[] editables = paragraph.getEditable();
        if (editables != null && editables.length > 0) {
            DocxParagraphParam param = new DocxParagraphParam(paragraph);
            docx.addText(editables[0].toString(), param);
        }
    }
    
    /**
     * Writes one paragraph as a row of runs. The first run opens a new Docx paragraph with this
     * paragraph's parameters, and each later run is appended to the same row. An ink run becomes a
     * bitmap and a text gap becomes plain text.
     */
    private void exportWordStrokeContent(Paragraph paragraph, Docx docx) {
        if (paragraph == null) {
            return;
        }       
        
        List<WordData> data = getParagraphStrokeModeData(paragraph);
        if (data == null) {
            return;
        }
        // Stroke and text runs arrive as two separate lists joined end to end, so this sort
        // restores one order across both.
        Collections.sort(data);
        if (data.size() > 0) {            
            WordData firstData = data.get(0);
            DocxParagraphParam param = new DocxParagraphParam(paragraph);
            if (firstData instanceof StrokeData) {
                Bitmap bmp = ((StrokeData)firstData).getStrokeBitmap();
                docx.addBitmap(bmp, param);
                // Each stroke bitmap is recycled as soon as Docx has been given it, which keeps
                // only one rendered word in memory at a time.
                bmp.recycle();
            } else {
                docx.addText(((TextData)firstData).getText().toString(), param);
            }
            
            // A cancel here leaves the paragraph part-written. The caller checks the flag before
            // the next paragraph.
            for (int i = 1; i < data.size(); i++) {
                if (isCancelled()) {
                    return;
                }
                
                WordData wordData = data.get(i);
                if(wordData == null)
                    continue;
                if (wordData instanceof StrokeData) {
                    Bitmap bmp = ((StrokeData)wordData).getStrokeBitmap();
                    docx.addBitmapSameRow(bmp);
                    bmp.recycle();
                } else {
                    docx.addTextSameRow(((TextData)wordData).getText().toString());
                }
            }    
        }        
    }

    /**
     * Joins a paragraph's ink runs and the text between them into one list. With no stroke
     * editable the stroke list is null, and the result is just the text pieces, which then hold
     * the whole text as one run. A null paragraph gives null.
     */
    private List<WordData> getParagraphStrokeModeData(Paragraph paragraph) {
        List<WordData> data = getStrokeDatas(paragraph);
        List<WordData> textData = getStrokeText(paragraph, data);
        if (data != null && textData != null) {
            data.addAll(textData);
        } else if(data == null) {
            return textData;
        }
        return data;
    }
    
    /**
     * Builds one StrokeData for each WordSpan in the stroke editable, recording the span's start
     * and end, the characters it covers and the editor's stroke width. Other span types are
     * skipped. The list comes back sorted, and getStrokeText relies on that.
     */
    private List<WordData> getStrokeDatas(Paragraph paragraph) {
        if (paragraph != null) {
            Peditable strokeEditable = (Peditable) paragraph.getStrokeEditable();
            if (strokeEditable != null) {
                Object[] spans = ( strokeEditable ).getAllSpans();
                int[] startIndexs =( strokeEditable ).getAllSpansStarts();
                int[] endIndexs =( strokeEditable ).getAllSpansEnds();
                int strokeSize = spans.length;
                List<WordData> data = new ArrayList<WordData>();
                for (int j = 0; j < strokeSize; j++) {
                    if (spans[j] instanceof WordSpan) {
                        StrokeData sd=new StrokeData((( WordSpan ) spans[j]).getStrokeData(),startIndexs[j], 
                                endIndexs[j],strokeEditable.subSequence(startIndexs[j], endIndexs[j])
                                ,mEditor.getStrokeWidth());
                        data.add(sd);
                    }
                }
                Collections.sort(data);
                return data;
            }
        }
        return null;
    }
    
    /**
     * Fills the gaps in the text editable that no stroke covers. For example, with text length 10
     * and strokes at [2,4) and [6,8), it returns the pieces [0,2), [4,6) and [8,10). Touching
     * strokes leave no gap between them, and no strokes give one piece covering all the text.
     */
    private List<WordData> getStrokeText(Paragraph paragraph, List<WordData> strokeDatas) {
        if (paragraph != null) {
            Peditable textEditable = (Peditable) paragraph.getTextEditable();
            List<WordData> textData = new ArrayList<WordData>();
            if (textEditable != null) {
                // The casts below are sound because getStrokeDatas adds only StrokeData.
                if (strokeDatas != null && strokeDatas.size() > 0) {
                    StrokeData sdStart = ( StrokeData ) strokeDatas.get(0);
                    // Text before the first stroke, if it does not start at 0.
                    if (sdStart.getStart() > 0)
                    {
                        TextData tdStart=new TextData(textEditable.subSequence(0, sdStart.getStart()),0,sdStart.getStart());
                        textData.add(tdStart);
                    }
                    int strokeCount = strokeDatas.size();
                    // text between each pair of neighbouring strokes
                    for (int i = 0; i < strokeCount; ) {
                        // Steps through neighbouring pairs (0,1), (1,2) and so on. The increment
                        // inside the condition moves i to the second item of the pair and ends the
                        // loop at the last stroke.
                        StrokeData sd1 = (StrokeData)strokeDatas.get(i);
                        if (++i >= strokeCount)
                        {
                            break;
                        }
                        StrokeData sd2 = (StrokeData)strokeDatas.get(i);
                        // A gap piece is only added when the next stroke starts after this one
                        // ends.
                        if (sd1 != null && sd2 != null && sd1.getEnd() < sd2.getStart()) {
                            TextData td=new TextData(textEditable.subSequence(sd1.getEnd(), sd2.getStart()),sd1.getEnd(), 
                                    sd2.getStart());
                            textData.add(td);
                        }
                    }
              
                    // Text after the last stroke, if it ends before the text length.
                    StrokeData sdEnd = ( StrokeData ) strokeDatas.get(strokeCount - 1);                    
                    if (sdEnd.getEnd() < textEditable.length()) {
                        TextData tdEnd = new TextData(textEditable.subSequence(sdEnd.getEnd(), textEditable.length()), 
                                sdEnd.getEnd(), textEditable.length());
                        textData.add(tdEnd);
                    }
                } else {
                    // With no strokes, the whole text editable is one piece.
                    TextData td = new TextData(textEditable, 0, textEditable.length());
                    textData.add(td);
                }
            }
            return textData;
        }
        return null;
    }

    /**
     * A simple alert with one confirm button and no action. It is built from the Context saved at
     * construction.
     */
    private void showExportFailDialog() {
        AlertDialog failDialog = new AlertDialog.Builder(mContext)
        .setTitle(R.string.export_fail_dialog_title)
        .setMessage(R.string.export_fail_dialog_msg)
        .setPositiveButton(R.string.confirm, null)
        .create();
        failDialog.show();
    }
    
    /**
     * Starts a new white page and resets the cursor to the first line. lastLine becomes 1 and
     * positiony becomes 75 * density, which is 150 at density 2.0. An OutOfMemoryError is rethrown
     * as a RuntimeException, and doInBackground turns that into a false result.
     */
    private void createBitmap(int width,int height){
        Bitmap.Config format= Bitmap.Config.ARGB_8888;
        try {
            result = Bitmap.createBitmap(width, height, format);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            throw new RuntimeException(e);
        }
        canvas=new Canvas(result);
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        lastLine=0;
        positionx=50;
        positiony=0;
        lastLine += 1;
        positiony = (75) * density * lastLine;
    }

    /**
     * Writes a bitmap as one PNG page. Missing parent folders are created first. Failure is not
     * returned to the caller; it is recorded in mSaveFailed.
     */
    public void saveBitmap(Bitmap bitmap,int num){
        Log.e("Bitmap", "保存图片");
        // Pages are named name + page number + ".png", such as note0.png and note1.png, and an
        // existing file of that name is replaced. Write errors are logged and make
        // exportEnote2Picture report failure.
        File f = new File(mExportFileInfo.getParentPath(), mExportFileInfo.getName()+ Integer.toString(num) + ".png");
        File pfile=f.getParentFile();
        if(!pfile.exists()){
         pfile.mkdirs();
        }
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 90 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                mSaveFailed = true;
            }
            fos.flush();
            fos.close();
            Log.i("Bitmap是否保存", "已经保存");
        } catch (Exception e1) {
            e1.printStackTrace();
            mSaveFailed = true;
        }
    }
    /**
     * Moves the cursor to the left margin of the next line, with the line step as on the
     * SPACING_ADD field. When the page is full, the current page is saved uncropped and drawing
     * continues on a fresh page.
     */
    private void checkLine(){
        positionx = 50;
        lastLine += 1;
        positiony += 75 + (LINE_BASE_SHIFT + SPACING_ADD) * density;
        // MAX_WORD_ONE_LINE acts as a line limit per page. Past 14 lines, or when the new line
        // would pass the page bottom, the page is written uncropped and a fresh page begins; only
        // the last page is cropped, in exportEnote2Picture.
        if (lastLine > MAX_WORD_ONE_LINE
                || positiony + 75 + (LINE_BASE_SHIFT + SPACING_ADD) * density > SCREEN_HEIGHT) {
            saveBitmap(result,pagenum);
            createBitmap(SCREEN_WIDTH,SCREEN_HEIGHT);
            pagenum += 1;
        }
    }
    /**
     * Draws a string one character at a time with the current cursor fields. Characters that do
     * not fit wrap through checkLine, and the crop bounds grow to cover what was drawn.
     */
    private void setImage(String str)
    {
        char c;
        Paint textPaint=new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(TypefaceUtils
                .getTypefaceFZJL());
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(FONT_SIZE);
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            // Each piece is one character, so this wraps once positionx + 95 reaches the page
            // width, even for a narrower ASCII character.
            if ((int) positionx + temp.length() * ONE_WORD_WIDTH >= SCREEN_WIDTH) {
                  checkLine();
            }
           canvas.drawText(temp, positionx, positiony
                   + TEXT_WORD_OFFSET, textPaint);
           c = temp.charAt(0);
           // ASCII characters advance 33 pixels and all others advance 95. For example, "ab中"
           // moves positionx from 50 to 116 and then to 211.
           if (c >= 0 && c <= 127) {
               positionx += str.substring(i, i + 1).length() * ONE_CHAR_WIDTH;
           } else {
           positionx += str.substring(i, i + 1).length()
                   * ONE_WORD_WIDTH;
           }
           // The crop height runs to the text's descent below the baseline, which sits
           // TEXT_WORD_OFFSET under positiony.
           cropWidth=cropWidth<positionx?(int)positionx:cropWidth;
           cropHeight=Math.max(cropHeight, (int)(positiony + TEXT_WORD_OFFSET + textPaint.descent()));
        } 
    }
    /**
     * Export ink content of current enote to multiple picture file    
     * @return export result
     * 
     */
    private boolean exportEnote2Picture() {
        // The page counter and failure flag are reset for each run. cropWidth and cropHeight are
        // not reset here.
        boolean result = false;
        pagenum=0;
        mSaveFailed=false;
        // The first page exists before any paragraph is drawn, so checkLine and setImage always
        // have a canvas.
        createBitmap(SCREEN_WIDTH,SCREEN_HEIGHT);
        if (mEditor != null && mExportFileInfo != null) {
            EnoteLayout enoteLayout = mEditor.getEnoteLayout();
            if (enoteLayout != null) {                
                Paragraphs paragraphs = enoteLayout.getParagraphs();
                if (paragraphs != null) {                    
                    int paragraphCount = paragraphs.count();
                    for (int index = 0; index < paragraphCount; index++) {
                        if (isCancelled()) { 
                            return false;
                        }
                        Paragraph paragraph = paragraphs.getParagraph(index);
                        exportWordStrokeContent2Picture(paragraph);
                    }
                    // Only the last page is trimmed to the crop bounds before it is saved. Earlier
                    // pages were written at full size by checkLine.
                    saveBitmap(cropBitmap(this.result),pagenum);
                    result = !mSaveFailed;
                }
            }
            
        }
        return result;
    }
    
    /**
     * Crop size falls back to 50 x 50 when nothing set the bounds. The height is capped at the
     * bitmap's height, and the width is not capped.
     */
    private Bitmap cropBitmap(Bitmap result){
        cropWidth=cropWidth<=0?50:cropWidth;
        cropHeight=cropHeight>0?Math.min(cropHeight, result.getHeight()):50;
    return Bitmap.createBitmap(result, 0, 0, cropWidth,cropHeight,null,false);
        
    }
    /**
     * Draws one paragraph's runs onto the current page in sorted order. Ink is drawn as its word
     * bitmap with the top-left at the cursor, and text is drawn through setImage. A new line is
     * started after the last run, so each paragraph with at least one run begins on a fresh line.
     */
    private void exportWordStrokeContent2Picture(Paragraph paragraph) {
        if (paragraph == null) {
            return;
        }       
        
        List<WordData> data = getParagraphStrokeModeData(paragraph);
        if (data == null) {
            return;
        }
        Collections.sort(data);
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (isCancelled()) {
                    return;
                }
                WordData WD = data.get(i);
                if (WD != null) {
                    if (WD instanceof StrokeData) {
                        Bitmap bitmap = (( StrokeData ) WD).getStrokeBitmap();
                    
                        // A word bitmap that would reach the page's right edge moves to the next
                        // line first. A bitmap wider than the page is still drawn there and is
                        // clipped.
                        if ((int) positionx + bitmap.getWidth() >= SCREEN_WIDTH) {
                            checkLine();
                        }
                        canvas.drawBitmap(bitmap, positionx, positiony, null);
                        positionx += bitmap.getWidth();
                        cropWidth=cropWidth<positionx?(int)positionx:cropWidth;
                        // Widens the crop height to the bottom edge of this bitmap.
                        cropHeight=cropHeight>(positiony + bitmap.getHeight())?cropHeight:(int)(positiony + bitmap.getHeight());
                        bitmap.recycle();
                    } else {
                        setImage((( TextData ) WD).getText().toString());
                    }
                }
                // This runs after the last run whether or not that run was null.
                if (i == data.size() - 1) {
                    checkLine();                    
                }
            }
        }                               
    }

    /**
     * Matches files, not folders, whose names end in .png and contain the export name. This covers
     * the page files such as note0.png, and also any other PNG whose name contains that text.
     */
    private FileFilter pngFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return false;
            }
            if (pathname.getName().endsWith(PNG_EXT_NAME) 
                    && pathname.getName().contains(mExportFileInfo.getName())) {
                return true;
            }
            return false;
        }
    };
    
    /**
     * Returns null if the parent path is not a readable directory, as File.listFiles does.
     */
    private File[] getRelatedPngFiles() {
        File parentPath = new File(mExportFileInfo.getParentPath());
        return parentPath.listFiles(pngFilter);
    }
    
    /**
     * Turns a type number into the label sent with the execute() event. Type 2 maps to Stroke and
     * type 3 to StrokeAndText, while 1, 4 and every other value map to Text.
     */
    private String getExportTypeInfo(int exportType) {
        if (exportType == 2) {
            return "Stroke";
        } else if (exportType == 3) {
            return "StrokeAndText";
        } else {
            return "Text";
        }
    }
}
