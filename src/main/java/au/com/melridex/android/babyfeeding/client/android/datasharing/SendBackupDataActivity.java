/*
 * Writes a backup file to external storage and hands it to an email app. onCreate builds the
 * exporter, acquires a screen-bright wake lock and, if storage is mounted, shows the progress
 * dialog. onPrepareDialog then starts a ProgressThread, which runs the export off the UI thread,
 * sends progress counts through the Handler, and launches an email chooser with the file attached
 * before switching back to the UI thread to report the result. The static exportRunning flag is
 * shared by every instance, so only one export thread runs at a time. Without mounted storage, an
 * alert is shown whose button closes the screen.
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
import au.com.melridex.android.babyfeeding.client.android.datasharing.extras.AdditionalDataExporterFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.ProgressDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.File;

public class SendBackupDataActivity extends OneScreenDeepActivity {

    /**
     * Dialog id used by showDialog, onCreateDialog and onPrepareDialog to pick out the progress
     * dialog.
     */
    private static final int PROGRESS_DIALOG = 67834578;
    /**
     * Set while an export thread is writing the backup, so a recreated activity does not start another.
     */
    private static volatile boolean exportRunning;
    private SkinConfigurator skinConfigurator;
    private AndroidExternalFilesExporter exporter;

    private LinearLayout feedbackArea;
    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there. Each
     * message's arg1 carries the running count that the export listener's notify posts.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int total = msg.arg1;
            // progressDialog is assigned in onCreateDialog, which runs before onPrepareDialog
            // starts the thread that sends these messages.
            progressDialog.setProgress(total);
        }
    };
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;
    private AdditionalDataExporterFactory additionalDataExporterFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_backup_data);
        setupBanner(getResources().getText(R.string.dataBackupExportActivity_header).toString());

        // The factory builds the additional exporters that are passed to export together with the
        // progress listener.
        additionalDataExporterFactory = new AdditionalDataExporterFactory();
        skinConfigurator = new SkinConfigurator(this);
        feedbackArea = (LinearLayout) findViewById(R.send_backup_data.data_container);
        // BACKUP output with the backup transformer, so values are written in backup form rather
        // than the readable form used for the history export.
        exporter = new AndroidExternalFilesExporter(this, ExportFileType.BACKUP, new ExportBackupDataTransformer());
        // The lock is taken before the export starts and released only in onPause, not when the
        // export ends.
        acquireWakeLock();
        skinConfigurator.configure();
        String state = Environment.getExternalStorageState();
        // The export runs only when external storage is MEDIA_MOUNTED. Otherwise a non-cancelable
        // alert appears whose only button finishes the activity.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            showDialog(PROGRESS_DIALOG);
        } else {
            AlertDialogFactory.newAlertBuilder(SendBackupDataActivity.this)
                    .setTitle(getResources().getText(R.string.exportDataActivity_noExternalDevice_title).toString())
                    .setMessage(getResources().getText(R.string.exportDataActivity_noExternalDevice_msg).toString())
                    .setCancelable(false)
                    .setPositiveButton(getResources().getText(R.string.close).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            SendBackupDataActivity.this.finish();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while the export runs. The class name is
        // used as the lock tag.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // The lock is acquired once in onCreate, but onPause can run more than once, and releasing
        // a lock that is not held would throw.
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
                // The dialog is not cancelable, so it stays up until the export thread dismisses
                // it. Horizontal style is needed for the setMax and setProgress calls to show as a
                // bar.
                progressDialog = ProgressDialogFactory.newDialog(this);
                progressDialog.setTitle(getResources().getText(R.string.dataBackupExportActivity_inprogressTitle));
                progressDialog.setMessage(Html.fromHtml("<b>" + getResources().getText(R.string.dataBackupExportActivity_inprogress_p1) + "</b> " + getResources().getText(R.string.dataBackupExportActivity_inprogress_p2) + "<br/><br/>" + getResources().getText(R.string.dataBackupExportActivity_inprogress_p3)));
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
        // Called on every showDialog, so each showing resets progress to zero and starts a new
        // export thread unless one is already running.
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
     * Runs the backup export in the background and hands the file to an email client.
     */
    private class ProgressThread extends Thread {

        private final Handler handler;

        public ProgressThread(final Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // export blocks this worker thread until the file is written. Progress counts go
                // to the UI thread through the Handler, and the additional exporters are built
                // from this activity.
                final File exportFile = exporter.export(new ProgressUpdateListener() {

                    @Override
                    public void notify(final int total) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = total;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void setMax(final int max) {
                        // Runs on the export thread and sets the dialog maximum directly, not
                        // through the handler.
                        progressDialog.setMax(max);
                    }
                }, additionalDataExporterFactory.create(SendBackupDataActivity.this));

                // The send intent uses type "plain/text", a subject, a body of five string
                // resources separated by line breaks, and the exported file attached as a file
                // Uri.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_email_subject).toString());
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_emailContent1).toString()
                                + "\n\n"
                                + SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_emailContent2).toString()
                                + "\n\n"
                                + SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_emailContent3).toString()
                                + "\n\n"
                                + SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_emailContent4).toString()
                                + "\n"
                                + SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_emailContent5).toString());
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
                // The chooser is started from the worker thread, before the progress dialog is
                // dismissed.
                SendBackupDataActivity.this.startActivity(Intent.createChooser(emailIntent, SendBackupDataActivity.this.getResources().getText(R.string.exportDataActivity_emailClient_chooser_title).toString()));

                // View and dialog changes are posted to the UI thread because this code runs on
                // the export thread.
                SendBackupDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        feedbackArea.setVisibility(View.VISIBLE);
                        Toast.makeText(SendBackupDataActivity.this, SendBackupDataActivity.this.getResources().getText(R.string.dataBackupExportActivity_completedMessage).toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (final NotEnoughSpaceForDataExportException e) {
                // Only lack of space is handled: the dialog closes and an alert shows the
                // exception message, and its button finishes the activity. Any other exception
                // leaves run uncaught, though the finally block still clears the flag.
                SendBackupDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AlertDialogFactory.newAlertBuilder(SendBackupDataActivity.this)
                                .setMessage(e.getMessage())
                                .setTitle("Export Failed")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SendBackupDataActivity.this.finish();
                                    }
                                }).show();
                    }
                });
            } finally {
                // Cleared on success and on failure, so a later showing of the dialog can start a
                // new export.
                exportRunning = false;
            }
        }
    }
}
