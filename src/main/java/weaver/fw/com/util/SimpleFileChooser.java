/*
 * Builds the intents for picking a file: a system chooser whose main choice is any openable
 * document of any MIME type and whose extra entry is a camera capture. The camera intent writes to
 * a new timestamped JPEG in the app's external documents folder, and its Uri is kept so the caller
 * can find the photo through getCameraFileUri once the capture returns.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.PathUtils;
import com.talrilia.common.FileUtils;

import java.io.File;

public class SimpleFileChooser {
    private Uri mCameraFileUri;
    private Context context;
    public SimpleFileChooser(Context context) {

        this.context = context;
    }

    /**
     * 默认选择文件
     */
    public Intent createDefaultOpenableIntent(boolean multiple) {
        // Create and return a chooser with the default OPENABLE
        // action plus the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if(multiple){
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    /**
     * 创建新的拍照
     */
    public Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = new File(PathUtils.getExternalAppDocumentsPath());
        if(!externalDataDir.exists())
			externalDataDir.mkdirs();
		String filePath = externalDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		File file = new File(filePath);

        // Overwritten on every call, so only the latest camera intent's target can be read back.
        mCameraFileUri = FileUtils.getUriForFile(context,file);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                mCameraFileUri);
        return cameraIntent;
    }

    /**
     * Null until createCameraIntent has run at least once.
     */
    public Uri getCameraFileUri(){
        return  mCameraFileUri;
    }

}
