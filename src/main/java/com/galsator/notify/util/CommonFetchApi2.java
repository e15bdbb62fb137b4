/*
 * The constructor only stores the settings, so nothing is sent until result is called. result runs
 * fetch on a background task, then dismisses the dialog and calls the callback's result with the
 * text. This class never calls the callback's error method.
 */
package com.galsator.notify.util;

import android.app.Dialog;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends a JSON body to the tracker service off the main thread and hands the answer back on it.
 * A request that gets no answer hands back "".
 */
public class CommonFetchApi2 {
    private String url;
    private JSONObject jsonObject;
    private String method;
    private Dialog progressDialog;

    public CommonFetchApi2(String url, JSONObject jsonObject, String method, Dialog progressDialog) {
        this.url = url;
        this.jsonObject = jsonObject;
        this.method = method;
        this.progressDialog = progressDialog;
    }

    /**
     * Each call starts a new task, so calling it twice sends the request twice.
     */
    public void result(final OnApihitInterface onApihitInterface) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return fetch();
            }

            @Override
            protected void onPostExecute(String strres) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                onApihitInterface.result(strres);
            }
        }.execute();
    }

    private String fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds for connecting and 15 for each read; a timeout throws and so ends
            // as an empty answer.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            // With a null body no output stream is opened, and the request goes out without
            // content.
            if (jsonObject != null) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(jsonObject.toString().getBytes("UTF-8"));
                outputStream.close();
            }
            // The \A delimiter matches only at the start of input, so one next returns the whole
            // reply; an empty stream has no token and gives "".
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String strres = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return strres;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
