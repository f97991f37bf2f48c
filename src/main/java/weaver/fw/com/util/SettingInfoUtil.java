/*
 * Persists one Java-serialized object per server and user in a settingInfo folder under the app's
 * files directory, and reads it back. writeObject and readObject build the same file name, the
 * result of getServerString on the server address followed by the user id, so a write and a later
 * read with equal arguments meet at the same file. Every failure is printed and swallowed: a write
 * then leaves nothing, and a read returns null.
 */
package weaver.fw.com.util;

import android.annotation.SuppressLint;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import weaver.fw.com.WeaverApplication;

/** 
 * 读取或保存用户设置信息
 *
 */
public class SettingInfoUtil {
	public static final String SETTING_FILE_NAME="SettingInfo";
	
    /** 
     * 保存对象到本地
     * @param obj
     * @param serverAddress
     * @param userId
     */
	public static void writeObject(Object obj,String serverAddress,String userId){
		// A null object or an empty user id writes nothing; the server address is not checked,
		// only the user id.
		if(obj == null || StringUtil.isEmpty(userId)){
			return;
		}
		String fileName=getServerString(serverAddress)+userId;
		String filePath=getFilePath();
		File fileFold = new File(filePath);
		
		if (!fileFold.exists()) {
			fileFold.mkdirs();
		}
		File file = new File(fileFold, fileName);
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates an existing file, so each write replaces the object
			// stored before; an obj that is not Serializable fails in writeObject with an
			// IOException that the catch below prints.
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(obj);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(oos != null){
					oos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /** 
     * 读取对象
     * @param serverAddress
     * @param userId
     */
    public static Object readObject(String serverAddress,String userId) {
    	if(StringUtil.isEmpty(userId)){
			return null;
		}
		ObjectInputStream inputStream = null;
		FileInputStream fileStream = null;
		Object result=null;
		String fileName=getServerString(serverAddress)+userId;
		try {
			fileStream = new FileInputStream(getFilePath()+"/"+fileName);
			inputStream = new ObjectInputStream(fileStream);
			result= inputStream.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closing the ObjectInputStream also closes the file stream under it; the else branch
			// covers a file that opened but whose stream header could not be read, such as an
			// empty file.
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if(fileStream != null){
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
    }
    
    /**
     * If the helper throws, the prefix is empty and the file is keyed by the user id alone.
     */
    private static String getServerString(String serverAddress){
		try {
			return ActivityUtil.getEnglishOrNomberForString(serverAddress);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
    }

    @SuppressLint("SdCardPath")
	private static String getFilePath(){
		return WeaverApplication.application.getFilesDir().getAbsoluteFile()+ "/settingInfo";
	}

}
