package srw.rest.app.appq4evolution.Utils;

import android.content.Context;

import java.io.File;
import java.util.Calendar;

public class Common {

    /**
     * The folder where the documents' PDFs are written before printing. It ends with a separator,
     * so callers append the file name directly.
     */
    public static String getAppPath(Context context) {
        File dir = new File(context.getFilesDir(), "documentos");
        // The folder is created the first time it is asked for.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For example, files/documentos/ becomes files/documentos/ + "doc.pdf" when the caller
        // appends a name.
        return dir.getPath() + File.separator;
    }

    /** Moves the calendar to the first second of its day, where a chosen date range starts. */
    public static void inicioDoDia(Calendar calendar) {
        // Only the hour, minute and second change; the date and the milliseconds keep their
        // values.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /** Moves the calendar to the last second of its day, so a range ending that day includes it. */
    public static void fimDoDia(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
    }
}
