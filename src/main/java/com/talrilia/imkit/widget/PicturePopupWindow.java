/*
 * Popup offered for an image file, with save, cancel and a barcode-action button. The constructor
 * inflates the layout and starts an asynchronous QR decode of the file through EMobileTask. Only
 * when that decode returns non-empty text does it reveal the divider and the barcode button, whose
 * click hands the text to CommonRequest.ScanningRequest. The save button copies the file into a
 * folder under external storage under a timestamp name and reports the result in a Toast. Every
 * button, and a tap on the root view, dismisses the popup.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.talrilia.common.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.scanning.QRCodeDecoder;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class PicturePopupWindow extends PopupWindow {


    private Button btn_save_pic;
    private Button btn_cancel;

    /**
     * Made visible and given its click handler only after a successful decode.
     */
    private Button btn_recognition_barcode;
    private View dividerLine;

    public PicturePopupWindow(final Context context, final File imageFile) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rc_pic_popup_window, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dividerLine = view.findViewById(R.id.view_divider);

        btn_recognition_barcode = (Button) view
                .findViewById(R.id.recognition_barcode);

        final String filePath = imageFile.getAbsolutePath();

        // A null or empty decode result leaves the button and the divider as the layout set them.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onCallback(final String result) {

                if (!TextUtils.isEmpty(result)) {
                    dividerLine.setVisibility(View.VISIBLE);
                    btn_recognition_barcode.setVisibility(View.VISIBLE);
                    btn_recognition_barcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With a context that is not an Activity, the request is skipped, but
                            // the popup still closes.
                            if (context instanceof Activity) {
                                CommonRequest.ScanningRequest((Activity) context,result);
                            }
                            PicturePopupWindow.this.dismiss();
                        }
                    });
                }
            }
        };
        // Decode errors are ignored, so a failed decode looks the same as an image that holds no
        // code.
        Callback<Exception> errorCallback = new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {

            }
        };

        // The Callable runs the decode on the captured file path, and its result is delivered to
        // callback.
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "processing"), new Callable<String>() {
            @Override
            public String call() {
                return QRCodeDecoder.syncDecodeQRCode(filePath);
            }
        }, callback, errorCallback, false, true);


        btn_save_pic = view.findViewById(R.id.rc_content);
        btn_save_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Target folder is the external storage root joined with the
                // rc_image_default_saved_path string; mkdirs also creates any missing parent
                // folders.
                File parentFilePath = Environment.getExternalStorageDirectory();

                String defaultDownPath = context.getString(R.string.rc_image_default_saved_path);
                File downPath = new File(parentFilePath, defaultDownPath);
                if (!downPath.exists()) { // 若文件不存在，则新建该目录
                    downPath.mkdirs();
                }
                if (imageFile != null && imageFile.exists()) {
                    // The current time in milliseconds gives each save its own name, e.g.
                    // 1234567890123.jpg, and the Toast shows the full saved path.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    FileUtils.copyFile(imageFile, downPath.getPath() + File.separator, fileName);
                    Toast.makeText(context, String.format(context.getString(R.string.rc_save_picture_at),
                            downPath.getPath() + File.separator + fileName), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                }

                dismiss();
            }
        });

        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部可取消
        this.setFocusable(true);
        // A background drawable must be set for the focusable popup to be dismissed by touches
        // outside it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

    }
}
