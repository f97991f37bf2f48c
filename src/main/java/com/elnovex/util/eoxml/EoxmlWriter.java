package com.elnovex.util.eoxml;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipOutputStream;

/**
 * Writes an eoxml container (a zip file). With method 99 and a password every entry is stored
 * encrypted, and the container keeps a check value of the password.
 */
public class EoxmlWriter implements Closeable {

    public static final int METHOD_PLAIN = 0;
    public static final int METHOD_ENCRYPT = 99;

    private final File file;
    private final ZipOutputStream out;
    private final Properties properties = new Properties();
    private final Set<String> written = new HashSet<String>();
    private int method = METHOD_PLAIN;
    private String password;
    private final String salt = EoxmlUtils.newSalt();
    private boolean closed;

    EoxmlWriter(File file, String type) throws IOException {
        this.file = file;
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.out = new ZipOutputStream(new FileOutputStream(file));
        properties.setProperty("type", type == null ? "" : type);
    }

    public String getPath() {
        return file.getPath();
    }

    public void setMethod(int method) {
        if (!written.isEmpty()) {
            throw new IllegalStateException("method must be set before the first entry");
        }
        this.method = method;
    }

    public void setPassword(String password) {
        if (!written.isEmpty()) {
            throw new IllegalStateException("password must be set before the first entry");
        }
        this.password = password;
    }

    public void setDateModified(Date date) {
        properties.setProperty("dateModified", String.valueOf(date.getTime()));
    }

    public void setAppVersion(String version) {
        if (version != null) {
            properties.setProperty("appVersion", version);
        }
    }

    boolean isEncrypting() {
        return method == METHOD_ENCRYPT && password != null && password.length() > 0;
    }

    /** Whether an entry of this name was already written (a second one is skipped by move). */
    public boolean contains(String name) {
        return written.contains(name);
    }

    /** Writes one entry; the same name twice keeps the first. */
    public void write(String name, byte[] data) throws IOException {
        if (closed) {
            throw new IOException("writer closed");
        }
        if (name == null || data == null || written.contains(name) || EoxmlUtils.PROPERTIES_ENTRY.equals(name)) {
            return;
        }
        out.putNextEntry(new java.util.zip.ZipEntry(name));
        out.write(isEncrypting() ? EoxmlUtils.crypt(data, password, salt, name) : data);
        out.closeEntry();
        written.add(name);
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        properties.setProperty("method", String.valueOf(isEncrypting() ? METHOD_ENCRYPT : METHOD_PLAIN));
        if (isEncrypting()) {
            properties.setProperty("salt", salt);
            properties.setProperty("check", EoxmlUtils.passwordCheck(password, salt));
        }
        try {
            out.putNextEntry(new java.util.zip.ZipEntry(EoxmlUtils.PROPERTIES_ENTRY));
            properties.store(out, null);
            out.closeEntry();
        } finally {
            out.close();
        }
    }
}
