/*
 * Talks to the sync server over HTTP with OkHttp. ping, registerBackdoorKey and
 * sendRegistrationToken walk the host list, and each step rewrites the shared baseUrl field, while
 * merge and checkVersion send one request to whatever baseUrl holds at that moment, so an earlier
 * ping decides which host they reach. Every URL starts with createDefaultUrl's product and flavor
 * query, and constructParametizedUri adds the passphrase, the primary baby's date of birth, the
 * unsaved-changes option and the sync version. A successful merge streams the returned zip into
 * the external cache and returns it inside a MergeToServerResponse.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.gcm.FeedBabySyncGcmRegistry;
import au.com.melridex.android.babyfeeding.sync.SyncLastFinishedStatus;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.ProInstalledRegistry;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedBabyServerBroker {

    private static final String SUCCESS_STRING = "success";
    private static final int SUCCESS_CODE = 200;
    /**
     * Sent as the sync_version query parameter on every parameterised request.
     */
    private static final Integer SYNC_VERSION = 17;

    /**
     * Tried in list order by the looping methods; afterwards baseUrl stays on the host where the
     * loop stopped, or on the last host if none succeeded.
     */
    private static final List<String> AVAILABLE_HOST_NAMES = new ArrayList<String>(Arrays.asList(
            "www.syncserver.example",
            "www.syncbackup.example",
            "203.0.113.10"
    ));

    private String baseUri = "feedbabysync_v12";
    /**
     * Null until the constructor or createBaseUrl sets it; while null, getBaseUrl falls back to
     * the first listed host with baseUri appended.
     */
    private String baseUrl;

    private final Context context;
    private ApplicationPropertiesRegistry registry;
    private BabyRegistry babyRegistry;
    private ProInstalledRegistry proInstalledRegistry;
    private final FeedBabySyncGcmRegistry feedBabySyncGcmRegistry;

    public FeedBabyServerBroker(Context context) {
        this.context = context;
        registry = new ApplicationPropertiesRegistryImpl(context);
        babyRegistry = new BabyRegistryImpl(context);
        proInstalledRegistry = new ProInstalledRegistry(context);
        feedBabySyncGcmRegistry = new FeedBabySyncGcmRegistry(context);

        // Unpaid installs start on a fixed path, but any host loop overwrites it, so it only
        // reaches merge or checkVersion when they run before such a loop. Paid installs leave the
        // field null.
        if (! registry.isPaidFor()) {
            baseUrl = "http://www.syncserver.example/feedbabysyncnotallowed";
        }
    }

    private String getBaseUrl() {
        return baseUrl == null ? "http://www.syncserver.example/" + baseUri : baseUrl;
    }

    private void createBaseUrl(String hostname) {
        baseUrl = "http://" + hostname + "/" + baseUri;
    }

    /**
     * Tries each host in turn and returns true at the first one that answers 2xx with a body of
     * exactly "success". An IOException is printed and the next host is tried, and false follows
     * only when no host matched. Only product and flavor go with the key; no passphrase or date of
     * birth are sent.
     */
    public boolean registerBackdoorKey(String backdoorkey) {
        for (String availableHostName : AVAILABLE_HOST_NAMES) {
            createBaseUrl(availableHostName);
            try {
                OkHttpClient okHttpClient = createDefaultOkHttpClient();
                String pingUri = createDefaultUrl("/backdoorregistration");
                // createDefaultUrl has already opened the query with '?', so the key joins it with
                // '&' and is appended as is.
                pingUri = pingUri + "&backdoorkey=" + backdoorkey;

                Request request = new Request.Builder()
                        .url(pingUri)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (SUCCESS_STRING.equals(responseString)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Unlike ping, this does not stop after a success: the token goes to every host, responses are
     * ignored and failures are only printed.
     */
    public void sendRegistrationToken(String token, String syncDeviceId) {
        for (String availableHostName : AVAILABLE_HOST_NAMES) {
            createBaseUrl(availableHostName);
            try {
                OkHttpClient okHttpClient = createDefaultOkHttpClient();
                String pingUri = constructParametizedUri("/registerDeviceToken");
                pingUri = pingUri + "&deviceToken=" + token + "&sync_device_id=" + syncDeviceId;

                Request request = new Request.Builder()
                        .url(pingUri)
                        .build();

                okHttpClient.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The paid check comes before any network call, so an expired trial fails fast with its own
     * message. On success the method returns and leaves baseUrl on the host that answered.
     */
    public void ping() throws PingFailedException {
        if (! registry.isPaidFor()) {
            throw new PingFailedException("Sync is no longer available because your trial has finished.");
        }

        for (String availableHostName : AVAILABLE_HOST_NAMES) {
            createBaseUrl(availableHostName);
            try {
                OkHttpClient okHttpClient = createDefaultOkHttpClient();
                String pingUri = createDefaultUrl("/ping");
                Request request = new Request.Builder()
                        .url(pingUri)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (SUCCESS_STRING.equals(responseString)) {
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when every host threw, returned a non-2xx status or sent a body other than
        // "success".
        throw new PingFailedException("Feed Baby Server is not available at the moment. Please contact support for more information.");
    }

    /**
     * A new client is built for each request, with 10 s to connect and 60 s to read or write,
     * which leaves room for zip uploads.
     */
    private OkHttpClient createDefaultOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

        return okHttpClient;
    }

    /**
     * Always throws, whatever arguments are given.
     */
    public MergeToServerResponse merge(InputStream lastSavedZipFile, File newZipFile, HandleUnsavedChangesOption chosenOption, String syncDeviceId) throws SaveToServerFailedException {
        throw new SaveToServerFailedException("UNSUPPORTED. UPGRADING VIA MERGE SYNC IS NOT SUPPORTED ANYMORE. PLEASE CONTACT ACME SUPPORT FOR HELP");
    }

    public MergeToServerResponse merge(File newZipFile, HandleUnsavedChangesOption chosenOption, String syncDeviceId, SyncLastFinishedStatus lastSyncFinishedStatus) throws SaveToServerFailedException {
        return merge(newZipFile, chosenOption, syncDeviceId, lastSyncFinishedStatus, "/merge");
    }


    /**
     * Sends one request to the current baseUrl with no host fallback. The URL carries the shared
     * parameters plus lastSyncFinishedStatus, the device id and, when present, the token. The zip
     * goes as a multipart form part whose field and file name are both "newZip". A 2xx reply is
     * saved to disk, and any other outcome ends in SaveToServerFailedException.
     */
    private MergeToServerResponse merge(File newZipFile, HandleUnsavedChangesOption chosenOption, String syncDeviceId, SyncLastFinishedStatus lastSyncFinishedStatus, String mergeUri) throws SaveToServerFailedException {
        InputStream lastSavedZipFileInputStream = null;
        InputStream newZipFileInputStream = null;

        try {
            // Opening the stream makes a missing file fail here, and the generic catch below turns
            // that into a SaveToServerFailedException carrying the I/O message.
            newZipFileInputStream = new FileInputStream(newZipFile);

            OkHttpClient okHttpClient = createDefaultOkHttpClient();

            String deviceToken = feedBabySyncGcmRegistry.getToken();
            String postURL = constructParametizedUri(mergeUri, chosenOption);
            postURL += "&lastSyncFinishedStatus=" + lastSyncFinishedStatus.name() + "&sync_device_id=" + syncDeviceId;

            // The token is left out when none has been stored.
            if (deviceToken != null) {
                postURL += "&deviceToken=" + deviceToken;
            }

            MediaType MEDIA_TYPE_ZIP = MediaType.parse("application/zip");

            String name = "newZip";
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart(name, name, RequestBody.create(MEDIA_TYPE_ZIP, newZipFile))
                    .build();

            Request request = new Request.Builder()
                    .url(postURL)
                    .post(requestBody)
                    .build();

            Response response = okHttpClient.newCall(request).execute();
            if (response == null) {
                throw new SaveToServerFailedException("No response from Feed Baby Server. Please contact support for more information.");
            }

            if (response.isSuccessful()) {
                return createMergeToServerResponse(response);
            } else {
                // The non-2xx body is expected as "errorMessage,<text>". For example,
                // "errorMessage,Wrong passphrase" yields "Failed. Wrong passphrase", while a body
                // with any other key yields just "Failed. ".
                String error = getErrorMessage(response.body().string());
                throw new SaveToServerFailedException("Failed. " + error + "");
            }
        } catch (SaveToServerFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new SaveToServerFailedException(e.getMessage());
        } finally {
            CloseableUtility.close(lastSavedZipFileInputStream);
            CloseableUtility.close(newZipFileInputStream);
        }
    }

    /**
     * The split limit of 2 keeps later commas inside the message. A body with no comma has no
     * index 1 and throws ArrayIndexOutOfBoundsException, which merge's generic catch wraps.
     */
    private String getErrorMessage(String result) throws IOException {
        String[] splitResultArray = result.split(",", 2);
        String errorMessage = "";
        String key = splitResultArray[0];
        String value = splitResultArray[1];
        if ("errorMessage".equals(key)) {
            errorMessage = value;
        }

        return errorMessage;
    }

    private String constructParametizedUri(String contextUri) {
        return constructParametizedUri(contextUri, null);
    }

    /**
     * getPrimary and getBabyDateOfBirth are dereferenced without checks, so a primary baby with a
     * date of birth must exist before any parameterised call.
     */
    private String constructParametizedUri(String context, HandleUnsavedChangesOption handleUnsavedChangesOption) {
        Baby primaryBaby = babyRegistry.getPrimary();
        BabyDateOfBirth babyDateOfBirth = primaryBaby.getBabyDateOfBirth();

        // Pads to two digits. For example, a birth date of year 2015, month 3, day 7 becomes
        // dob_year=2015&dob_month=03&dob_day=07.
        DecimalFormat paddedZeroFormatter = new DecimalFormat("00");

        String year = String.valueOf(babyDateOfBirth.getYear());
        String month = paddedZeroFormatter.format(babyDateOfBirth.getMonthOfYear());
        String day = paddedZeroFormatter.format(babyDateOfBirth.getDayOfMonth());

        String passphrase = registry.getSynchronizationPassphrase();

        // With no option given, as with constructParametizedUri(contextUri), the server receives
        // PREFER_SERVER_DATA. The enum is written by its name.
        HandleUnsavedChangesOption chosenOption = HandleUnsavedChangesOption.PREFER_SERVER_DATA;
        if (handleUnsavedChangesOption != null) {
            chosenOption = handleUnsavedChangesOption;
        }

        String parameters = createDefaultUrl(context) +
                "&passphrase=" + passphrase +
                "&dob_year=" + year +
                "&dob_month=" + month +
                "&dob_day=" + day +
                "&handle_unsaved_changes=" + chosenOption +
                "&sync_version=" + SYNC_VERSION.toString();
        return parameters;
    }

    /**
     * product and flavor come from two separate flags, so mixed pairs such as
     * product=pro&flavor=lite are possible. The query starts here with '?', so every caller
     * appends further parameters with '&'.
     */
    private String createDefaultUrl(String context) {
        String clientApp = "lite";
        if (registry.isPro()) {
            clientApp = "pro";
        }

        boolean isUnderlyingPro = registry.isUnderlyingPro();
        String flavor = "lite";
        if (isUnderlyingPro) {
            flavor = "pro";
        }

        String url = getBaseUrl() + context + "?product=" + clientApp + "&serverVersionCode=1&flavor=" + flavor;
        return url;
    }

    private MergeToServerResponse createMergeToServerResponse(Response response) throws IOException {
        File newServerZipFile = writeContentToTemporaryFile(response);
        MergeToServerResponse mergeToServerResponse = new MergeToServerResponse();
        mergeToServerResponse.setNewServerZipFile(newServerZipFile);
        return mergeToServerResponse;
    }

    /**
     * Makes a single request to the current baseUrl. It returns the body on 2xx and null on any
     * other status. An IOException is printed and rethrown unchecked.
     */
    public String checkVersion() {
        try {
            OkHttpClient okHttpClient = createDefaultOkHttpClient();

            String content = constructParametizedUri("/checkversion");

            Request request = new Request.Builder()
                    .url(content)
                    .build();

            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return null;
    }

    /**
     * Streams the response body to disk instead of holding it in memory. Both streams are closed
     * in finally even when copying fails, but a partly written file stays in place.
     */
    private File writeContentToTemporaryFile(Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = response.body().byteStream();

            File cacheDir = context.getExternalCacheDir();
            File copyDir = new File(cacheDir, "/sync/import");
            // The return value is ignored, because false also means the folder already exists.
            copyDir.mkdirs();

            // The millisecond timestamp separates files written at different times, giving names
            // such as 1700000000000.fbk.zip.
            File newZipBackedUpFile = new File(copyDir, System.currentTimeMillis() + ".fbk.zip");
            fos = new FileOutputStream(newZipBackedUpFile);
            byte buf[] = new byte[1024];
            int len;

            // read returns -1 at end of stream. Only len bytes are written, because the last chunk
            // is usually shorter than the 1024-byte buffer.
            while((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            fos.flush();
            return newZipBackedUpFile;
        } finally {
            CloseableUtility.close(fos);
            CloseableUtility.close(inputStream);
        }
    }
}
