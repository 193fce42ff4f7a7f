/*
 * Sends the app's HTTP requests through one shared OkHttp client and turns the replies into JSON
 * or user messages. post and get queue requests asynchronously and hand each reply to the caller's
 * Callback, which can pass the Response to getFiltedResponse or getFiltedObjectResponse. Those
 * methods read the body and either return the useful JSON or show a toast and return null. Toasts
 * and navigation go through Utils.mactivity on its UI thread, and a session-expired reply sends
 * the user to LoginActivity. The CSV upload path runs synchronously and hides the LoadingView
 * dialog when it ends.
 */
package com.mirelin.otj.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.mirelin.otj.LoginActivity;
import com.mirelin.otj.models.LoginUser;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {

    /**
     * Eager singleton. Every helper here, including the catch blocks, reaches back through
     * getInstance, so they all share the one client below.
     */
    private static ServerConnection ourInstance = new ServerConnection();
    /**
     * Content type of every post body, so parameters must already be a JSON string.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final String IMGUR_CLIENT_ID = "...";
    /**
     * Content type of the file part in the synchronous CSV upload.
     */
    public  static final MediaType TEXT_CSV_TYPE = MediaType.parse("text/csv");
    /**
     * One client serves every request made by this class, so connections are shared across calls.
     */
    OkHttpClient client = new OkHttpClient();


    public static ServerConnection getInstance() {
        return ourInstance;
    }

    private ServerConnection() {
    }

    /**
     * Asynchronous JSON POST to URL_MAIN + endpoint; the callback runs on an OkHttp worker thread,
     * not the UI thread. Returns null if building or queueing fails.
     */
    public Call post(String endpoint, String parameters,Callback callBack)
    {
        Call call= null;
        try{
            String url = Global.URL_MAIN + endpoint;
            // parameters is sent unchanged as the body; no JSON is built or checked here.
            RequestBody body = RequestBody.create(JSON, parameters);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            call = client.newCall(request);
            call.enqueue(callBack);

        }catch (Exception e){
            // Only errors raised before enqueue, such as a malformed URL, end up here as a toast
            // and a null return. Network failures after enqueue reach callBack.onFailure instead.
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            call = null;
        }
        return call;
    }
    /**
     * Asynchronous GET; params is appended as is, so the caller supplies the "?" and encoding.
     * Example: endpoint "getoffers" with "?id=5" gives URL_MAIN + "getoffers?id=5".
     */
    public Call get(String endpoint,String params,Callback callBack) throws IOException {
        Call call= null;
        try{
            String url = Global.URL_MAIN + endpoint + params;
            Request request = new Request.Builder()  .url(url)  .build();
            call = client.newCall(request);
            call.enqueue(callBack);

        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            call = null;
        }
        return call;
    }
    /**
     * Queues a multipart POST of the file at filePath to serverURL, which is a full URL and is not
     * joined to URL_MAIN, with one part named file. It returns true as soon as the request is
     * queued, so true does not mean the upload succeeded; the outcome only appears later as a
     * toast from the callback.
     */
    public Boolean uploadFile(String serverURL, String filePath) {

        Boolean success = false;

        try {
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);
            multipartBuilder.addPart(
                    Headers.of("Content-Disposition", "multipart/form-data; name=\"file\""),
                    RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)));
            RequestBody requestBody = multipartBuilder.build();
            Request request = new Request.Builder()
                    .url(serverURL)
                    .post(requestBody)
                    .build();
            // The callback runs off the UI thread; showToastMessage moves each message onto it.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ServerConnection.getInstance().showToastMessage(e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if(response.isSuccessful())
                    {
                        ServerConnection.getInstance().showToastMessage("Success===" + response);
                    }
                    else{
                        ServerConnection.getInstance().showErrorMessageFromResponse(response);
                    }
                }
            });
            success = true;
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Expects a body of the form {status, data}. It returns the data object only when status
     * equals Ok (case ignored) and data has a result that is present, non-null and non-empty;
     * otherwise it shows a toast and returns null. For example, status ok with data {result:
     * [...]} returns data, and status Ok with data {message: Saved} shows Saved and returns null.
     * Status Session Expired shows data.errorMessage and opens the login page.
     */
    public JSONObject getFiltedResponse(Response response) throws IOException {
        if(response.isSuccessful()) {
            try
            {

                // string() consumes the body, which can be read only once, so callers cannot read
                // this Response body again afterwards.
                String responseStr = response.body().string();

                JSONObject mainJson = new JSONObject(responseStr);

                String status = mainJson.getString("status");

                // data is read before status is checked, so a reply without a data object goes to
                // the JSONException handler and shows only that exception's text, even for error
                // statuses.
                JSONObject jsonObject = mainJson.getJSONObject("data");


                if (status.equalsIgnoreCase("Ok"))
                {

                    if(jsonObject.has("result") && !jsonObject.isNull("result") && jsonObject.getString("result").length()!= 0)
                    {
                        return jsonObject;
                    }
                    else
                    {
                        try
                        {
                            String   successMessage = jsonObject.getString("message");
                            ServerConnection.getInstance().showToastMessage(successMessage);
                        }catch (Exception e)
                        {
                            ServerConnection.getInstance().showToastMessage(e.getMessage());
                        }
                    }
                }
                else if(status.equalsIgnoreCase("Session Expired"))
                {
                    try
                    {
                        String   errorMessage = jsonObject.getString("errorMessage");
                        ServerConnection.getInstance().showToastMessage(errorMessage);
                    }catch (Exception e)
                    {
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }
                    // Leaves the current screen for LoginActivity before returning null.
                    showLoginPage();
                    return null;
                }
                else
                {
                    // Any other status shows data.errorMessage; if that key is missing, the
                    // JSONException text is shown instead.
                    try
                    {
                        String   errorMessage = jsonObject.getString("errorMessage");
                        ServerConnection.getInstance().showToastMessage(errorMessage);
                    }catch (Exception e)
                    {
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }

                }

            }catch (JSONException e)
            {
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }
        }
        else
        {

            ServerConnection.getInstance().showErrorMessageFromResponse(response);
        }

        return null;
    }

    /**
     * For endpoints whose successful body is a bare JSON array. If the body does not parse as an
     * array, the raw body text is shown as a toast and null is returned. Non-2xx replies go to
     * showErrorMessageFromResponse.
     */
    public JSONArray getFiltedObjectResponse(Response response) throws IOException {
        if(response.isSuccessful()) {
            try
            {
                String responseStr = response.body().string();
                try
                {

                    return new JSONArray(responseStr);
                }catch(Exception e)
                {
                    ServerConnection.getInstance().showToastMessage(responseStr);
                }

            }catch (Exception e)
            {
                ServerConnection.getInstance().showToastMessage(e.getMessage());
            }

        }
        else
        {
            ServerConnection.getInstance().showErrorMessageFromResponse(response);
        }

        return null;
    }

    /**
     * Does nothing for successful responses. For an error reply it expects an array such as
     * [{message: ...}] and shows only the first message, and an empty array shows nothing. A body
     * that is not an array falls back to the HTTP reason phrase from response.message().
     */
    public void showErrorMessageFromResponse(Response response) throws IOException
    {
        if(!response.isSuccessful())
        {
            String message = "";
            String responseStr = response.body().string();
            try{
                JSONArray errorArray = new JSONArray(responseStr);

                if(errorArray != null && errorArray.length() != 0)
                {
                    JSONObject errorObject = errorArray.getJSONObject(0);
                    message = errorObject.getString("message");
                    ServerConnection.getInstance().showToastMessage(message);
                }

            }catch (JSONException e)
            {
                ServerConnection.getInstance().showToastMessage(response.message());
            }

        }
    }
    /**
     * Posts to the UI thread, so it can be called from any thread. Null or empty messages are
     * dropped, which also silences catch blocks whose exception has no message. The exact
     * session-expired sentence (case ignored) is never shown as a toast; instead it clears the
     * Mypref preferences and starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void showToastMessage(final String message)
    {
        Utils.mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(message != null && message.length() != 0)
                {
                    if(message.equalsIgnoreCase("Your login session has expired. Please login again!"))
                    {
                        SharedPreferences pref = Utils.mactivity.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.clear();
                        // apply clears the in-memory preferences at once and writes to disk in the
                        // background, so the cleared values are already visible when LoginActivity
                        // starts.
                        editor.apply();
                        Intent loginIntent = new Intent(Utils.mactivity.getApplicationContext(),LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Utils.mactivity.startActivity(loginIntent);
                    }
                    else
                    {
                        Toast.makeText(Utils.mactivity, message, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Same rules as showToastMessage, except the message uses a long toast.
     */
    public void showLongToastMessage(final String message)
    {
        Utils.mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(message != null && message.length() != 0)
                {
                    if(message.equalsIgnoreCase("Your login session has expired. Please login again!"))
                    {
                        SharedPreferences pref = Utils.mactivity.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.clear();
                        editor.apply();
                        Intent loginIntent = new Intent(Utils.mactivity.getApplicationContext(),LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Utils.mactivity.startActivity(loginIntent);
                    }
                    else
                    {
                        Toast.makeText(Utils.mactivity, message, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    public void uploadFile()
    {
    }

    public void showLoginPage(){
        LoginUser.getInstance().clearAllData();
        LoginUser.getInstance().saveLoginUserDataToLocalDB();
        try {
            Intent loginIntent = new Intent(Utils.mactivity,LoginActivity.class);
            Utils.mactivity.startActivity(loginIntent);
            // finish removes the current activity so back navigation from the login screen does
            // not return to it.
            Utils.mactivity.finish();
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }

    }

    /**
     * Copies the raw resource lesscontacts to LawyersCSV/contactsNov.csv under external storage,
     * then posts it to URL_MAIN plus uploadFile/uploadCsv through the synchronous
     * uploadFile(String, File). That call blocks on the network, and Android throws on network use
     * from the main thread, so this method has to run on a background thread.
     */
    public void startUploadCSVFile(){
        try {
            // URL_MAIN already ends in "/".
            final String uploadUrl = Global.URL_MAIN + "uploadFile/uploadCsv";
            // getIdentifier returns 0 when no such resource exists, and openRawResource then
            // throws; the catch below turns that into a toast.
            InputStream ins = Utils.mactivity.getResources().openRawResource(
                    Utils.mactivity.getResources().getIdentifier("raw/lesscontacts",
                            "raw", Utils.mactivity.getPackageName()));

            String filepath = Environment.getExternalStorageDirectory().getPath();
            File file = new File(filepath,"LawyersCSV");
            if (!file.exists()) {
                file.mkdirs();
            }

            String csvPath = file.getAbsolutePath() + "/contactsNov.csv";
            File csvFile = new File(csvPath);
            // createNewFile only creates the file when it is absent; an existing copy is still
            // overwritten because the FileOutputStream truncates it.
            csvFile.createNewFile();
            csvFile = copyInputStreamToFile(ins, csvFile);

            ServerConnection.getInstance().uploadFile(uploadUrl, csvFile);
        }catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Copies the stream to the file in 1 KB chunks and returns the same File whether or not the
     * copy finished, so after an error the file may be partly written. try-with-resources closes
     * both streams even when the loop throws.
     */
    public File copyInputStreamToFile(InputStream in, File file) {
        try (in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
       return file;
    }
    /**
     * Posts a multipart form with a text/csv part named file and a userId part taken from
     * LoginUser, and blocks on execute until the reply arrives. The reply goes through
     * getFiltedResponse only for its toasts and session handling, and the returned JSON is
     * discarded. The method returns 1 on both the success and the IOException path.
     */
    public  int uploadFile(String upLoadServerUri,File sourceFile ) {
        try {

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"file\""),
                            RequestBody.create(TEXT_CSV_TYPE, sourceFile))
                    .addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"userId\""),
                            RequestBody.create(null, LoginUser.getInstance().getUserId()))
                    .build();

            Request request = new Request.Builder()
                    .url(upLoadServerUri)
                    .post(requestBody)
                    .header("Content-Type", "multipart/form-data")
                    .build();

            Response response = client.newCall(request).execute();
            ServerConnection.getInstance().getFiltedResponse(response);
            // Hides the loading dialog once the reply is handled; the catch below hides it on an
            // IOException.
            LoadingView.getInstance().setVisible(false);

        } catch (IOException ex) {
            LoadingView.getInstance().setVisible(false);
            ServerConnection.getInstance().showToastMessage(ex.getMessage());
        }
        return 1;
    }

    /**
     * Blocking GET of fileURL through HttpURLConnection, streamed into outputFile; it returns
     * false if anything throws and true otherwise. The output stream is opened before connecting,
     * so a failed download still leaves an empty or partial file. getInputStream throws for 4xx
     * and 5xx codes, so those replies also return false.
     */
    public boolean downLoadPdfFile(String fileURL,File outputFile) {
        boolean status = true;
        try (FileOutputStream f = new FileOutputStream(outputFile)) {
            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            f.close();
            in.close();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }
}
