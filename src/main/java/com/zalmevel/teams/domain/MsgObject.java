/*
 * Builds the payload for an outgoing chat message: each static factory creates an instance for one
 * message kind, sets msgType to a MsgType code and fills only the fields that kind uses. Factories
 * that take a local File require the file to exist and set needUpload. Factories that take a
 * fileId require it to be non-empty and leave needUpload false. getMsgObjectFromUI rebuilds a
 * payload from a displayed UIMessage by calling the matching factory, and setReplyMsg or setRefMsg
 * can then attach a quoted message. Instances travel as a Parcelable, with writeToParcel and
 * readFromParcel handling the fields in one fixed order.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class MsgObject implements Parcelable {

    /**
     * Holds a MsgType code. It has no setter, so only the factories or readFromParcel assign it.
     */
    private int msgType;
    private String content;
    private List<AtTarget> atTargetList;
    private String name;
    private String addr;
    private double lat;
    private double lng;
    private String coordType;
    /**
     * Local file still to be sent. The File-based factories set it together with needUpload, and
     * the id-based factories leave it null.
     */
    private File file;
    /**
     * Id of content already stored on the server. The id-based factories reject a null or empty
     * value, and the File-based factories leave it null.
     */
    private String fileId;
    private String fileName;
    private long fileLength;
    private String extension;
    private int width;
    private int height;
    private long duration;
    /**
     * Set to true only by getFileObject, getImgObject, getVideoObject and getVoiceObject. Every
     * other factory leaves it false.
     */
    private boolean needUpload;
    /**
     * Free-form string. getMsgObjectFromUI overwrites it with the source message's extra on every
     * object it builds.
     */
    private String extra;


    private int avCallMsgType;//音视频通话消息类型


    private String entityId;
    private String entityName;
    private String moduleName;
    private long imType;

    private UIMessage replyMsg;//回复的消息
    /**
     * setReplyMsg and setRefMsg each null out the other, so after either call at most one of these
     * two fields is set.
     */
    private UIMessage refMsg;
    //私有，设置replyMsg时获取原始消息的服务端id
    private String oid;

    public static MsgObject getTextObject(String content) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.TXT;
        obj.content = content;
        return obj;
    }

    public static MsgObject getNotificationObject(String content) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.NOTIFICATION;
        obj.content = content;
        return obj;
    }

    /**
     * The at-target list is stored as the caller passed it, so later changes to that list show
     * through getAtTargetList.
     */
    public static MsgObject getTextObjectWithAus(String content, List<AtTarget> atTargetList) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.TXT_LNK;
        obj.content = content;
        obj.atTargetList = atTargetList;
        return obj;
    }

    public static MsgObject getLocationObject(String name, String addr, double lat, double lng, String coordType) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.LOCATION;
        obj.name = name;
        obj.addr = addr;
        obj.lat = lat;
        obj.lng = lng;
        obj.coordType = coordType;
        return obj;
    }

    /**
     * Checks the file exists at call time and throws IllegalArgumentException if it does not.
     * fileId stays null here.
     */
    public static MsgObject getFileObject(File file, String fileName) {
        if (!file.exists())
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.FILE;
        obj.file = file;
        obj.fileName = fileName;
        obj.needUpload = true;
        return obj;
    }

    /**
     * A null or empty fileId throws IllegalArgumentException. No local file is kept, so needUpload
     * stays false.
     */
    public static MsgObject getFileObjectById(String fileId, String fileName, long fileLength) {
        if (TextUtils.isEmpty(fileId))
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.FILE;
        obj.fileId = fileId;
        obj.fileLength = fileLength;
        obj.fileName = fileName;
        return obj;
    }

    public static MsgObject getImgObject(File imgFile) {
        if (!imgFile.exists())
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.IMG;
        obj.file = imgFile;
        obj.needUpload = true;
        return obj;
    }

    /**
     * The width and height arrive already as ints; getMsgObjectFromUI truncates UIMessage's float
     * sizes before calling this.
     */
    public static MsgObject getImgObjectById(String fileId, int width, int height, String fileName, long fileLength) {
        if (TextUtils.isEmpty(fileId))
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.IMG;
        obj.fileId = fileId;
        obj.height = height;
        obj.width = width;
        obj.fileName = fileName;
        obj.fileLength = fileLength;
        return obj;
    }

    public static MsgObject getVideoObject(File videoFile) {
        if (!videoFile.exists())
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.VIDEO;
        obj.file = videoFile;
        obj.needUpload = true;
        return obj;
    }

    /**
     * Records an extension instead of a fileName, unlike the image and file id factories.
     */
    public static MsgObject getVideoObjectById(String fileId, int width, int height, long fileLength, String extension) {
        if (TextUtils.isEmpty(fileId))
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.VIDEO;
        obj.fileId = fileId;
        obj.height = height;
        obj.width = width;
        obj.fileLength = fileLength;
        obj.extension = extension;
        return obj;
    }

    public static MsgObject getVoiceObject(File voiceFile, long duration) {
        if (!voiceFile.exists())
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.VOICE;
        obj.file = voiceFile;
        obj.duration = duration;
        obj.needUpload = true;
        return obj;
    }

    /**
     * The int duration widens into the long field that getVoiceObject also fills.
     */
    public static MsgObject getVoiceObjectById(String fileId, String fileName, long fileLength, int duration) {
        if (TextUtils.isEmpty(fileId))
            throw new IllegalArgumentException("file not exists");
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.VOICE;
        obj.fileId = fileId;
        obj.fileName = fileName;
        obj.fileLength = fileLength;
        obj.duration = duration;
        return obj;
    }

    /**
     * Carries no payload beyond its type code, and getMsgObjectFromUI uses it for TYPE_SHAKE
     * messages.
     */
    public static MsgObject getShakeObject() {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.REVOKE_SHAKE;
        return obj;
    }

    public static MsgObject getEntityObject(String entityId, String entityName, String moduleName, long imType) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.ENTITY;
        obj.entityId = entityId;
        obj.entityName = entityName;
        obj.moduleName = moduleName;
        obj.imType = imType;
        return obj;
    }

    /**
     * avCallMsgType is stored without checks; getVideoChatObject does the same with VIDEO_CALL.
     */
    public static MsgObject getAudioChatObject(int avCallMsgType) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.AUDIO_CALL;
        obj.avCallMsgType = avCallMsgType;
        return obj;
    }

    public static MsgObject getVideoChatObject(int avCallMsgType) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.VIDEO_CALL;
        obj.avCallMsgType = avCallMsgType;
        return obj;
    }

    /**
     * Gives the same result as getAudioChatObject(2), plus the duration. The video variant below
     * mirrors it with VIDEO_CALL.
     */
    public static MsgObject getAudioChatObjectWithDuration(long duration) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.AUDIO_CALL;
        obj.avCallMsgType = 2;
        obj.duration = duration;
        return obj;
    }

    public static MsgObject getVideoChatObjectWithDuration(long duration) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.VIDEO_CALL;
        obj.avCallMsgType = 2;
        obj.duration = duration;
        return obj;
    }

    public static MsgObject getCustomObject(String extra) {
        MsgObject obj = new MsgObject();
        obj.msgType = MsgType.CUSTOM;
        obj.extra=extra;
        return obj;
    }

    /**
     * Picks a factory by the UIMessage type code. For voice, image, file and media messages a
     * non-empty fileId wins over the local file Uri, and the file's path is wrapped in a new File.
     * The result is null when the type has no case, or when a media message has neither an id nor
     * a file. A media message with an empty id and a Uri to a missing file throws
     * IllegalArgumentException from the factory.
     */
    public static MsgObject getMsgObjectFromUI(UIMessage msg) {
        MsgObject obj = null;
        switch (msg.messageType) {
            case UIMessageType.TYPE_TXT:
                obj = getTextObject(msg.content);
                break;
            case UIMessageType.TYPE_VOICE:
                // For voice, image and file messages, UIMessage.entityName supplies the file name.
                if (!TextUtils.isEmpty(msg.fileId))
                    obj = getVoiceObjectById(msg.fileId, msg.entityName, msg.fileLength, msg.duration);
                else if (msg.file != null)
                    obj = getVoiceObject(new File(msg.file.getPath()), msg.duration);
                break;
            case UIMessageType.TYPE_IMG:
                // The float sizes are truncated to int, for example 320.9 becomes 320.
                if (!TextUtils.isEmpty(msg.fileId))
                    obj = getImgObjectById(msg.fileId, (int) msg.imgWidth, (int) msg.imgHeight, msg.entityName, msg.fileLength);
                else if (msg.file != null)
                    obj = getImgObject(new File(msg.file.getPath()));
                break;
            case UIMessageType.TYPE_FILE:
                if (!TextUtils.isEmpty(msg.fileId))
                    obj = getFileObjectById(msg.fileId, msg.entityName, msg.fileLength);
                else if (msg.file != null)
                    obj = getFileObject(new File(msg.file.getPath()), msg.entityName);
                break;
            // The UI's TYPE_MEDIA code becomes MsgType.VIDEO here.
            case UIMessageType.TYPE_MEDIA:
                if (!TextUtils.isEmpty(msg.fileId))
                    obj = getVideoObjectById(msg.fileId, (int) msg.imgWidth, (int) msg.imgHeight, msg.fileLength, msg.extension);
                else if (msg.file != null)
                    obj = getVideoObject(new File(msg.file.getPath()));
                break;
            case UIMessageType.TYPE_LOCATION:
                // locationTitle and locationContent become name and addr.
                obj = getLocationObject(msg.locationTitle, msg.locationContent, msg.latitude, msg.longitude, msg.coordType);
                break;
            case UIMessageType.TYPE_ENTITY:
                obj = getEntityObject(msg.entityId, msg.entityName, msg.entityModuleName, msg.entityImType);
                break;
            case UIMessageType.TYPE_SHAKE:
                obj = getShakeObject();
                break;
            case UIMessageType.TYPE_CUSTOM:
                obj=getCustomObject(msg.extra);
            // These types, and any code without a case (for example TYPE_TXT_IMG and the call
            // types), leave obj null.
            case UIMessageType.TYPE_SESSION_INNER_NOTIFICATION:
            case UIMessageType.TYPE_UNKNOWN:
            case UIMessageType.TYPE_INTERNATIONAL:
            case UIMessageType.TYPE_REVOKE:
            default:
                break;
        }
        // Copies the source extra onto the result, so a custom object ends up with msg.extra
        // either way.
        if(obj!=null){
            obj.extra=msg.extra;
        }
        return obj;
    }

    /**
     * Sets oid to the quoted message's own oid when that is non-empty, otherwise to its id. For
     * example, id "a" with no oid gives "a", and oid "b" gives "b". Also clears refMsg.
     */
    public void setReplyMsg(UIMessage replyMsg) {
        this.replyMsg = replyMsg;
        this.refMsg=null;
        if (TextUtils.isEmpty(replyMsg.oid))
            this.oid = replyMsg.id;
        else
            this.oid = replyMsg.oid;
    }

    /**
     * Clears replyMsg but leaves oid as it was.
     */
    public void setRefMsg(UIMessage refMsg) {
        this.refMsg = refMsg;
        this.replyMsg=null;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public List<AtTarget> getAtTargetList() {
        return atTargetList;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCoordType() {
        return coordType;
    }

    public File getFile() {
        return file;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getImType() {
        return imType;
    }

    public boolean needUpload() {
        return needUpload;
    }

    public String getOid() {
        return oid;
    }

    public UIMessage getReplyMsg() {
        return replyMsg;
    }

    public UIMessage getRefMsg() {
        return refMsg;
    }

    public int getAvCallMsgType(){
        return avCallMsgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire layout that readFromParcel must follow exactly. Adding,
     * removing or moving a field means changing both methods in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeTypedList(this.atTargetList);
        dest.writeString(this.name);
        dest.writeString(this.addr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.coordType);
        // The File is written through Java serialization and cast back to File on read.
        dest.writeSerializable(this.file);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        // The boolean is stored as one byte, 1 or 0, and readFromParcel treats any non-zero byte
        // as true.
        dest.writeByte(this.needUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.entityId);
        dest.writeString(this.entityName);
        dest.writeString(this.moduleName);
        dest.writeLong(this.imType);
        dest.writeString(this.oid);
        // Each nested UIMessage writes its class name first, so it can be rebuilt on read; a null
        // one reads back as null.
        dest.writeParcelable(this.replyMsg, flags);
        dest.writeParcelable(this.refMsg,flags);
        dest.writeString(this.extra);
        dest.writeInt(this.avCallMsgType);
    }

    public MsgObject() {
    }

    /**
     * Used by CREATOR. It starts from the no-arg defaults and then fills every field from the
     * parcel.
     */
    protected MsgObject(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overwrites every field of an existing instance in place, reading in exactly the order
     * writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        this.msgType = in.readInt();
        this.content = in.readString();
        // A list written as null reads back as null rather than as an empty list.
        this.atTargetList = in.createTypedArrayList(AtTarget.CREATOR);
        this.name = in.readString();
        this.addr = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.coordType = in.readString();
        this.file = (File) in.readSerializable();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileLength = in.readLong();
        this.extension = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.needUpload = in.readByte() != 0;
        this.entityId = in.readString();
        this.entityName = in.readString();
        this.moduleName = in.readString();
        this.imType = in.readLong();
        this.oid = in.readString();
        // Uses UIMessage's class loader so the nested parcelables can be rebuilt.
        this.replyMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.refMsg=in.readParcelable(UIMessage.class.getClassLoader());
        this.extra=in.readString();
        this.avCallMsgType=in.readInt();
    }

    /**
     * Android uses this to rebuild instances and typed arrays when unparcelling.
     */
    public static final Creator<MsgObject> CREATOR = new Creator<MsgObject>() {
        @Override
        public MsgObject createFromParcel(Parcel source) {
            return new MsgObject(source);
        }

        @Override
        public MsgObject[] newArray(int size) {
            return new MsgObject[size];
        }
    };
}
