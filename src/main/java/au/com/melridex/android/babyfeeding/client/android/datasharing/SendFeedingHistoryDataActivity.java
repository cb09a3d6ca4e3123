/*
 * Exports the feeding history as a zip file on external storage and hands it to an email app.
 * onCreate builds an exporter that uses the readable transformer, acquires a screen-bright wake
 * lock and, if storage is mounted, shows the progress dialog. onPrepareDialog then starts a
 * ProgressThread, which writes the file off the UI thread, posts progress through the Handler, and
 * opens an email chooser with the zip attached. It then returns to the UI thread to show where the
 * file was saved. A static exportRunning flag, shared by all instances, keeps a second export from
 * starting while one runs. Without mounted storage, an alert closes the screen instead.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.ProgressDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedUnclickableRowView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.File;

public class SendFeedingHistoryDataActivity extends OneScreenDeepActivity {

    /**
     * Id that links showDialog to the progress dialog built and prepared in the two dialog
     * callbacks.
     */
    private static final int PROGRESS_DIALOG = 67834578;
    /**
     * Set while an export thread is writing the zip, so a recreated activity does not start another.
     */
    private static volatile boolean exportRunning;
    private SkinConfigurator skinConfigurator;
    private AndroidExternalFilesExporter exporter;

    private LinearLayout feedbackArea;
    /**
     * Built on the UI thread when the activity is constructed, so progress updates run there. Each
     * message's arg1 holds the count passed to the listener's notify.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int total = msg.arg1;
            // progressDialog is set in onCreateDialog before onPrepareDialog starts the worker
            // that sends these messages.
            progressDialog.setProgress(total);
        }
    };
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_feeding_history_data);
        setupBanner(getResources().getText(R.string.exportDataActivity_title).toString());

        skinConfigurator = new SkinConfigurator(this);
        feedbackArea = (LinearLayout) findViewById(R.send_feeding_history_data.container_data);
        // ZIP output with PrettyExportDataTransformer, so timestamps, enum names and notes appear
        // as readable, localized text rather than raw stored values.
        exporter = new AndroidExternalFilesExporter(this, ExportFileType.ZIP, new PrettyExportDataTransformer(this));
        // The lock is taken before the export begins and released only in onPause, not when the
        // export finishes.
        acquireWakeLock();
        skinConfigurator.configure();
        String state = Environment.getExternalStorageState();
        // Only a MEDIA_MOUNTED state starts the export. Any other state shows a non-cancelable
        // alert whose single button finishes the activity.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            showDialog(PROGRESS_DIALOG);
        } else {
            AlertDialogFactory.newAlertBuilder(SendFeedingHistoryDataActivity.this)
                    .setTitle(getResources().getText(R.string.exportDataActivity_noExternalDevice_title).toString())
                    .setMessage(getResources().getText(R.string.exportDataActivity_noExternalDevice_msg).toString())
                    .setCancelable(false)
                    .setPositiveButton(getResources().getText(R.string.close).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            SendFeedingHistoryDataActivity.this.finish();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the display on during the export. The lock is tagged with
        // the class name.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // onPause may run several times while the lock is acquired only once in onCreate, and
        // releasing a lock that is not held would throw.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            case PROGRESS_DIALOG:
                // The dialog is not cancelable, so only the export thread can close it. The
                // horizontal style lets setMax and setProgress show a bar.
                progressDialog = ProgressDialogFactory.newDialog(this);
                progressDialog.setTitle(getResources().getText(R.string.exportDataActivity_inprogressTitle));

                progressDialog.setMessage(Html.fromHtml("<b>" + getResources().getText(R.string.exportDataActivity_inprogress_p1) + "</b> " + getResources().getText(R.string.exportDataActivity_inprogress_p2) + "<br/><br/>" + getResources().getText(R.string.exportDataActivity_inprogress_p3)));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog = progressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        // onPrepareDialog runs on each showDialog. Every showing restarts progress at zero and
        // launches an export unless one is already running.
        switch (id) {
            case PROGRESS_DIALOG:
                progressDialog.setProgress(0);
                if (!exportRunning) {
                    exportRunning = true;
                    new ProgressThread(handler).start();
                }
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Runs the history export in the background and hands the file to an email client.
     */
    private class ProgressThread extends Thread {

        private final Handler handler;

        public ProgressThread(final Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // This call blocks the worker until the zip is written. Unlike the backup export,
                // no additional exporters are passed, only the progress listener.
                final File exportFile = exporter.export(new ProgressUpdateListener() {

                    @Override
                    public void notify(final int total) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = total;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void setMax(final int max) {
                        // Called on the worker thread, and sets the dialog maximum directly rather
                        // than posting through the handler.
                        progressDialog.setMax(max);
                    }
                });

                // The send intent uses type "plain/text", a subject, a body joined from five
                // string resources, and the zip attached as a file Uri.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_email_subject).toString());
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_emailContent1).toString()
                                + "\n\n"
                                + SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_emailContent2).toString()
                                + "\n\n"
                                + SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_emailContent3).toString()
                                + "\n\n"
                                + SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_emailContent4).toString()
                                + "\n"
                                + SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_emailContent5).toString());
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
                // The chooser opens from the worker thread, while the progress dialog is still
                // showing.
                SendFeedingHistoryDataActivity.this.startActivity(Intent.createChooser(emailIntent, SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_emailClient_chooser_title).toString()));

                // UI work is posted to the main thread because run executes on the export thread.
                SendFeedingHistoryDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the absolute path of the written zip in bold, so the user can find
                        // the file on storage.
                        FlattenedUnclickableRowView fileLocationTextView = (FlattenedUnclickableRowView) findViewById(R.send_feeding_history_data.path_location);
                        fileLocationTextView.setBlurb(Html.fromHtml("<b>" + exportFile.getAbsolutePath() + "</b>"));

                        progressDialog.dismiss();
                        feedbackArea.setVisibility(View.VISIBLE);
                        Toast.makeText(SendFeedingHistoryDataActivity.this, SendFeedingHistoryDataActivity.this.getResources().getText(R.string.exportDataActivity_completedMessage).toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (final NotEnoughSpaceForDataExportException e) {
                // Only lack of space is handled: the dialog closes and an alert shows the
                // exception message, and its button finishes the activity. Other exceptions escape
                // run, while the finally block still resets the flag.
                SendFeedingHistoryDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AlertDialogFactory.newAlertBuilder(SendFeedingHistoryDataActivity.this)
                                .setMessage(e.getMessage())
                                .setTitle("Export Failed")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SendFeedingHistoryDataActivity.this.finish();
                                    }
                                }).show();
                    }
                });
            } finally {
                // Reset whether the export succeeded or failed, so a later showing of the dialog
                // can start another export.
                exportRunning = false;
            }
        }
    }
}
