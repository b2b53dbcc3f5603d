/*
 * Streams a PDF already saved at a file path to the Android print framework. The framework calls
 * onLayout, which reports a document of unknown page count, then onWrite, which copies the file
 * byte for byte into the descriptor the framework supplies and checks for cancellation between
 * chunks. onFinish then deletes the file and, when faturaSimp is set, opens MenuRestActivity. The
 * path and context given to the constructor are shared by all three callbacks, and context has to
 * be an Activity because onFinish casts it.
 */
package srw.rest.app.appq4evolution.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import srw.rest.app.appq4evolution.MenuRestActivity;

public class PdfDocumentAdapter extends PrintDocumentAdapter
{
    Context context;
    String path;
    boolean faturaSimp;

    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Works like the two-argument constructor, which leaves faturaSimp false, but also sets
     * whether finishing the print job opens MenuRestActivity.
     */
    public PdfDocumentAdapter(Context context, String path, boolean faturaSimp) {
        this.context = context;
        this.path = path;
        this.faturaSimp = faturaSimp;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle)
    {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        }
        else {
            // A page count of -1 is PrintDocumentInfo.PAGE_COUNT_UNKNOWN, so the framework takes
            // the page count from the written PDF; the second argument of onLayoutFinished asks
            // for a new write only when the print attributes changed.
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("file_name").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(-1).build();
            //print document refers to the pdf file
            layoutResultCallback.onLayoutFinished(pdi,!newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback)
    {
        InputStream input=null;
        OutputStream output=null;
        try {
            // get the chosen pdf file
            File file=new File(path);
            input=new FileInputStream(file);
            // create a new file in print service store
            output=new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            // Copies in 16 KB chunks until read returns -1 at end of file; the cancellation check
            // on every pass stops the copy early, and the signal is checked again below so that
            // cancel is reported instead of success.
            byte[] buf=new byte[16384];
            int bytesRead;
            while (((bytesRead=input.read(buf))>=0) && (!cancellationSignal.isCanceled())) {
                output.write(buf,0,bytesRead);
            }

            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            }
            else {
                // The whole file has been written, so all pages are reported as done, whatever
                // ranges were asked for.
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        }
        catch (Exception e) {
            // On failure the print service is told the write failed, and the toast shows why.
            writeResultCallback.onWriteFailed(e.getMessage());
            Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        finally {
            // The streams are closed whether the copy succeeded or not, and a failure to close is
            // only shown as a toast.
            if (input != null) {
                try {
                    input.close();
                    output.close();
                }
                catch (IOException e) {
                    Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        // The cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        Activity activity= (Activity) context;
        File file = new File(path);
        //Delete PDF file from device when done printing it
        if (file.exists()) {
            file.delete();
            // MenuRestActivity is started only when the file still existed at this point, and it
            // is started with FLAG_ACTIVITY_NEW_TASK.
            if (faturaSimp) {
                Intent intent = new Intent(context, MenuRestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
