/*
 * Holds the metadata of one attached file, plus an optional local java.io.File that only setFile
 * fills in. The metadata is an id, a MIME type, a name, a creation time, URLs and a type tag. Two
 * instances are equal when their fileIds match, and the hash is that same id, so both agree in
 * hashed collections.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.File;

import java.io.File;

/**
 * The class uses for all attached files
 */

public class CustomFile{

    public static final String FILE_TYPE_PHOTO = "image";
    public static final String FILE_TYPE_DOCUMENT = "document";
    public static final String FILE_TYPE_AUDIO = "audio";
    public static final String FILE_TYPE_UNDEFINED = "";

    private int fileId;
    private String mimeType;
    private String originalName;
    private int createdAt;
    private String previewUrl;
    private String url;
    private String type;
    private File file;

    /**
     * Sets only url and type, so fileId stays 0; two files built this way compare equal to each
     * other.
     */
    public CustomFile(String url, String fileType) {
        this.url = url;
        this.type = fileType;
    }

    public CustomFile() {
    }

    public Integer getFileId() {
        return fileId;
    }

    public String getOriginalName() {
        return originalName;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null type is reported as FILE_TYPE_UNDEFINED, so callers comparing against the type
     * constants never receive null.
     */
    public String getType() {
        return type == null ? FILE_TYPE_UNDEFINED : type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && ((CustomFile) obj).getFileId() == fileId;
    }

    /**
     * Follows equals: the hash is the fileId alone.
     */
    @Override
    public int hashCode() {
        return fileId;
    }
}
