package srw.rest.app.appq4evolution.Utils;

import android.content.Context;

import java.io.File;

public class Common {

    /**
     * The folder where the documents' PDFs are written before printing. It ends with a separator,
     * so callers append the file name directly.
     */
    public static String getAppPath(Context context) {
        File dir = new File(context.getFilesDir(), "documentos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }
}
