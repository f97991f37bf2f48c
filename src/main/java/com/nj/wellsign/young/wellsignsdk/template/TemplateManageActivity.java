/*
 * Lists the PDF files in the user's note folder as a grid of templates with cover images, lets the
 * user pick one, and hands the chosen template to the next step. onCreate picks a phone or pad
 * layout, reads the "filepath" and "waitResult" extras and binds the views. Every onResume
 * rebuilds the list on a background thread, redraws the cover images when the newest file's
 * modification time differs from the one stored in shared preferences, and posts the new adapter
 * to the UI thread. A tap toggles a selection that is tracked both here and in the adapter.
 * Confirm calls trimToFirstPage with the template and target paths, then either returns both paths
 * as the result or opens NoteActivity, and finishes in both cases.
 */
package com.nj.wellsign.young.wellsignsdk.template;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltero.gsdk.PDFException;
import com.nj.wellsign.young.quill.PdfManager;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.adapter.TemplateGridAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.TemplateFile;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.write.NoteActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模板管理界面，模板用网格的形式展示
 */
public class TemplateManageActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Same object as this, kept so that anonymous runnables and the Glide calls can pass the
     * activity as a context.
     */
    private Activity activity;

    private GridView templateGrid;

    /**
     * Looked up in bindViews with the same id as templateGrid, so both fields refer to one grid
     * view; only the refresh handler uses this one.
     */
    private GridView templateGridPad;

    /**
     * Assigned on the UI thread from the loader's result and sorted by file name, so its indexes
     * match the adapter's positions and selectedPosition.
     */
    private List<TemplateFile> templates;

    private TemplateGridAdapter adapter;

    /**
     * -1 means nothing is selected; the value survives the reload done on each resume and is
     * reapplied to the new adapter.
     */
    private int selectedPosition = -1;

    /**
     * Checked both by item taps and by the confirm button before they act.
     */
    private boolean itemClickEnabled = true;

    private TextView backButton;

    private TextView confirmButton;

    private String appId;

    private String appKey;

    /**
     * Set in initTemplateList to rootDir/userFolder/note; both the PDF templates and their cover
     * images are read from and written to this folder.
     */
    private String templateDir;

    private String userFolder;

    /**
     * Created on the UI thread in initTemplateList, so runnables posted from the loader thread run
     * on the main looper.
     */
    private Handler handler;

    /**
     * Target path taken from the "filepath" extra; it is the destination for trimToFirstPage and
     * is forwarded to the caller or to NoteActivity.
     */
    private String filePath;

    private PdfManager renderer;

    /**
     * True when the starting intent set "waitResult", meaning the caller expects a result instead
     * of this screen opening NoteActivity.
     */
    private boolean waitForResult;

    private int refreshWhat = 1;

    private LinearLayout emptyNoteLayout;

    /**
     * Created while the activity is constructed on the main thread, so the loader thread's message
     * is handled there; it hides the empty-state layout and shows the grid.
     */
    private Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == refreshWhat)
            {
                emptyNoteLayout.setVisibility(View.GONE);
                templateGridPad.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with RESULT_OK is handled: the same data is passed back to this
        // activity's caller and the screen closes.
        if(requestCode == 4 && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, data);
            // Glide's bitmap pool is cleared before leaving, on every exit path this class has.
            Glide.get(activity).getBitmapPool().clearMemory();
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without setting a result, unlike the back text button, which sets
        // RESULT_CANCELED when the caller is waiting for one.
        Glide.get(activity).getBitmapPool().clearMemory();
        finish();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.tv_right)
        {
            //确认
            if(itemClickEnabled && selectedPosition != -1){
                // Disabled at once so that a second tap cannot run the copy again before finish
                // takes effect.
                confirmButton.setEnabled(false);
                TemplateFile templateFile = templates.get(selectedPosition);
                Glide.get(activity).getBitmapPool().clearMemory();
                // Runs on the UI thread before either branch; the template path is the source and
                // filePath is the destination.
                renderer.trimToFirstPage(templateFile.getFilePath(),filePath);
                // Both branches send the same three extras; only the way they are delivered
                // differs.
                if(waitForResult){
                    Intent intent = new Intent();
                    intent.putExtra("copyFlag",true);
                    intent.putExtra("templateFilePath", templateFile.getFilePath());
                    intent.putExtra("filepath", filePath);
                    setResult(Activity.RESULT_OK,intent);
                }else {
                    Intent intent = new Intent(activity, NoteActivity.class);
                    intent.putExtra("copyFlag",true);
                    intent.putExtra("templateFilePath", templateFile.getFilePath());
                    intent.putExtra("filepath", filePath);
                    activity.startActivity(intent);
                }
                finish();
            }
        }
        else if(id == R.id.tv_back)
        {
            //取消
            Glide.get(activity).getBitmapPool().clearMemory();
            if(waitForResult){
                // An explicit cancel result is set only for a caller that started this screen for
                // a result.
                setResult(Activity.RESULT_CANCELED,new Intent());
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must be set before onResume, because initTemplateList builds templateDir from it.
        userFolder = DeviceUtil.getUserFolder(this);
        if(DeviceUtil.isPad(activity))
        {
            setContentView(R.layout.activity_template_manage_pad);
        }
        else
        {
            setContentView(R.layout.activity_template_manage);
        }
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        // Defaults to false, so a plain launch opens NoteActivity on confirm.
        waitForResult = intent.getBooleanExtra("waitResult",false);
        bindViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so templates changed while away appear. selectedPosition stays
        // -1 until an item is tapped, so adapter is already set whenever the lines below run.
        initTemplateList();
        if(selectedPosition != -1)
        {
            adapter.setSelectedPosition(selectedPosition);
        }

    }

    class PngFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File pathname)
        {
            String fileName = pathname.getName();
            return fileName.endsWith(".png") || fileName.endsWith(".png");
        }
    }

    class PdfFileFilter implements FileFilter
    {

        @Override
        public boolean accept(File pathname)
        {
            String fileName = pathname.getName();
            // Matches only an all-lowercase or all-uppercase extension; a mixed-case name such as
            // .Pdf is skipped.
            return fileName.endsWith(".pdf") || fileName.endsWith(".PDF");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(itemClickEnabled)
        {
            // Tapping the item that is already selected clears the selection; any other tap moves
            // it. E.g. with 2 selected, tapping 2 gives -1 and tapping 5 gives 5.
            if(adapter.getSelectedPosition() == position)
            {
                selectedPosition = -1;
            }
            else
            {
                selectedPosition = position;
            }
            // Selection mode is turned on for this redraw and switched off again 100 ms later by
            // clearSelectionDelayed.
            adapter.setSelectionMode(true);
            adapter.setSelectedPosition(selectedPosition);
            adapter.notifyDataSetChanged();
            clearSelectionDelayed();

            // The confirm button's look and clickability follow the selection, while onClick also
            // checks selectedPosition on its own.
            if(selectedPosition == -1){
                confirmButton.setClickable(false);
                confirmButton.setTextColor(getResources().getColor(R.color.gray_white));
            }else {
                confirmButton.setClickable(true);
                confirmButton.setTextColor(getResources().getColor(R.color.red_selected));
            }
        }
    }

    /**
     * Lists the PDFs in templateDir and sorts them newest first, so index 0 is the most recently
     * modified file; returns an empty list when the folder cannot be listed.
     */
    private List<TemplateFile> loadTemplates()
    {
        List<TemplateFile> templates = null;
        File rootFolder = new File(templateDir);
        File[] listFiles = rootFolder.listFiles(new PdfFileFilter());
        templates = new ArrayList<>();
        if(listFiles != null){
            for(int i = 0; i < listFiles.length; i++){
                TemplateFile template = new TemplateFile();
                template.setFilePath(listFiles[i].getAbsolutePath());
                template.setFileName(FileUtils2.getFileNameWithoutExt(listFiles[i].getAbsolutePath()));
                // The cover path is derived from the PDF name, e.g. templateDir/plan.pdf maps to
                // templateDir/plan.png.
                template.setImagePath(templateDir + "/" + template.getFileName() + ".png");
                template.setLastModifiedTime(FileUtils2.getLastModified(listFiles[i]));
                templates.add(template);
            }
            //按最后修改时间倒序排列
            Collections.sort(templates, new Comparator<TemplateFile>()
            {
                @Override
                public int compare(TemplateFile o1, TemplateFile o2)
                {
                    long time1 = o1.getLastModifiedTime();
                    long time2 = o2.getLastModifiedTime();
                    // Longs are compared directly rather than subtracted, which avoids overflow
                    // when the result is narrowed to int.
                    if(time1 > time2)
                    {
                        return -1;
                    }
                    else if(time1 < time2)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });
        }
        return templates;
    }

    public void clearSelectionDelayed()
    {
        // The runnable reads the adapter field when it runs, which is 100 ms after the tap.
        templateGrid.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.setSelectionMode(false);
            }
        }, 100);
    }

    private void bindViews()
    {
        backButton = findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.tv_right);
        confirmButton.setOnClickListener(this);
        templateGrid = findViewById(R.id.gv_template);
        emptyNoteLayout = findViewById(R.id.ll_init_note);
        RelativeLayout title = findViewById(R.id.rl_title);
        templateGridPad = findViewById(R.id.gv_template);
    }

    private void initTemplateList()
    {
        handler = new Handler();
        // The folder is created if missing so that the listing below sees an empty folder rather
        // than failing.
        templateDir = SignState.rootDir + "/" + userFolder + "/note";
        File folder = new File(templateDir);
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        try
        {
            // finish() does not return from this method, so the loading thread is skipped by an
            // explicit return.
            renderer = PdfManager.getInstance(activity, appId, appKey);
        }
        catch (PDFException e)
        {
            e.printStackTrace();
            finish();
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a worker thread, so file listing, preference writes and PDF rendering
                // stay off the UI thread.
                final List<TemplateFile> templates = loadTemplates();

                //通过对比模板文件的最后更改时间判断是否要更新封面图
                if (templates.size() > 0)
                {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // The key includes the file count, so a count change reads a different key
                    // that defaults to 0 and forces a redraw; e.g. three files whose newest time
                    // is T are checked against the key ending in _3.
                    long lastModifiedTime = preferences.getLong("template_file_lastModifiedTime_"
                            + templates.size(), 0);
                    if (templates.get(0).getLastModifiedTime() != lastModifiedTime) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("template_file_lastModifiedTime_"
                                + templates.size(), templates.get(0).getLastModifiedTime());
                        // The new time is stored before the redraw, using a synchronous commit,
                        // which is acceptable here because this is not the UI thread.
                        editor.commit();
                        regenerateThumbnails(templates);
                    }
                    //文件排序按文件名
                    Collections.sort(templates, new Comparator<TemplateFile>() {
                        @Override
                        public int compare(TemplateFile o1, TemplateFile o2) {
                            return o1.getFileName().compareTo(o2.getFileName());
                        }
                    });
                }
                // Built off the UI thread but stored and attached only through handler.post.
                final TemplateGridAdapter adapter = new TemplateGridAdapter(activity, templates);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TemplateManageActivity.this.templates = templates;
                        TemplateManageActivity.this.adapter = adapter;
                        if(selectedPosition != -1)
                        {
                            adapter.setSelectedPosition(selectedPosition);
                        }
                        templateGrid.setAdapter(adapter);
                        templateGrid.setOnItemClickListener(TemplateManageActivity.this);
                    }
                });
                // Sent after handler.post; both handlers use the main looper, so the adapter is
                // attached before the grid is shown.
                Message message = new Message();
                message.what = refreshWhat;
                refreshHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 删除旧的封面图并重新生成缺失的封面图
     */
    private void regenerateThumbnails(List<TemplateFile> templates)
    {
        // Every .png in the folder is deleted first, so every template then lacks a cover and each
        // one is rendered again.
        File folder = new File(templateDir);
        File[] pngFiles = folder.listFiles(new PngFileFilter());
        if (pngFiles != null)
        {
            for (int i = 0; i < pngFiles.length; i++)
            {
                pngFiles[i].delete();
            }
        }
        for (TemplateFile template : templates)
        {
            File templateImageFile = new File(template.getImagePath());
            if (!templateImageFile.exists())
            {
                renderThumbnail(templateImageFile, template.getFilePath());
            }
        }
    }

    private void renderThumbnail(File templateImageFile, String dstFilePath)
    {
        // Runs on the loader thread. Each template is loaded into the shared renderer in turn, its
        // page 0 is rendered, and the bitmap is written as a JPEG to the cover path.
        renderer.loadPdf(dstFilePath);
        Bitmap bitmap = renderer.renderPageForDisplay(0, 0, 1.0f, 0, 2);
        BitmapUtils.saveJpeg(bitmap,templateImageFile.getAbsolutePath());
    }
}
