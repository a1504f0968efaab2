/*
 * Bean holding one image's file path, read and written through its accessors.
 */
package sjz.zhbc.ipark.app.info;

public class ImageInfo {

    String file_path;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
