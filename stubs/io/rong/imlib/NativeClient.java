// Stand-in for RongCloud IMLib's io.rong.imlib.NativeClient (not served; the real one is native): the
// registry of message content types by object name, which turns a type's bytes into its content. As the
// real lib does, a voice message's recording that comes in the message is kept as a local file, its uri.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeClient {
    private static final NativeClient sInstance = new NativeClient();
    private final Map<String, Constructor<? extends MessageContent>> types = new ConcurrentHashMap<>();

    public static NativeClient getNativeInstance() {
        return sInstance;
    }

    /** Registers a content type under the object name of its MessageTag; it needs a byte[] constructor. */
    public void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            types.put(tag.value(), type.getDeclaredConstructor(byte[].class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no byte[] constructor", e);
        }
    }

    /** The content for an object name and its bytes; an UnknownMessage for an unregistered name or bad bytes. */
    public MessageContent renderMessageContent(String objectName, byte[] content, Message message) {
        Constructor<? extends MessageContent> constructor = objectName == null ? null : types.get(objectName);
        MessageContent result;
        if (constructor == null) {
            result = new UnknownMessage(content);
        } else {
            try {
                constructor.setAccessible(true);
                result = constructor.newInstance((Object) content);
            } catch (Exception e) {
                result = new UnknownMessage(content);
            }
        }
        if (message != null) {
            message.setObjectName(objectName);
        }
        if (result instanceof com.talrilia.message.VoiceMessage) {
            keepRecording((com.talrilia.message.VoiceMessage) result);
        }
        return result;
    }

    /** Writes the recording carried as base64 into the app's cache and sets it as the message's uri. */
    private static void keepRecording(com.talrilia.message.VoiceMessage voice) {
        String base64 = voice.getBase64();
        android.content.Context context = com.talrilia.imkit.RongContext.getInstance();
        if (base64 == null || base64.isEmpty() || context == null) {
            return;
        }
        java.io.File dir = new java.io.File(context.getCacheDir(), "rong_media/voice");
        java.io.File file = new java.io.File(dir, Integer.toHexString(base64.hashCode()) + ".amr");
        try {
            dir.mkdirs();
            java.nio.file.Files.write(file.toPath(), android.util.Base64.decode(base64, android.util.Base64.NO_WRAP));
            voice.setUri(android.net.Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
