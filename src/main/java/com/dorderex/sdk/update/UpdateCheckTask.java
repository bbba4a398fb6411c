/*
 * Checks for an update off the main thread, then turns the server's JSON reply into an update
 * dialog on the main thread. doInBackground sends the request through RequestSender and returns
 * the raw reply, or an empty string on error. onPostExecute parses that reply and calls
 * UpdateChecker.showUpdateDialog only when the code field equals 1.
 */
package com.dorderex.sdk.update;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.dorderex.sdk.update.common.AppInfoUtils;

class UpdateCheckTask extends AsyncTask {

    final UpdateChecker checker;


    UpdateCheckTask(UpdateChecker checker) {
        this.checker = checker;
    }

    protected String requestInBackground(UpdateRequest... requests) {
        UpdateRequest request = requests[0];
        // The address set here replaces any url the caller stored in the request.
        request.setUrl("https://192.168.1.52:11102/api/packagecheck");
        String result = "";
        try {
            result = RequestSender.send(request);
        } catch (Exception e) {
            Log.e("CheckUpdateError", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResponse(String json) {
        try {
            // Reads a top-level code and a data object that holds version_id, build_id,
            // description and download. Any parse error, including a non-numeric code or build_id,
            // is caught and logged, and no dialog is shown.
            String codeStr = AppInfoUtils.getJsonValue(json, "code");
            int code = Integer.parseInt(codeStr);
            if (code == 1) {
                String data = AppInfoUtils.getJsonValue(json, "data");
                String versionId = AppInfoUtils.getJsonValue(data, "version_id");
                String buildStr = AppInfoUtils.getJsonValue(data, "build_id");
                int buildId = Integer.parseInt(buildStr);
                String desc = AppInfoUtils.getJsonValue(data, "description");
                // The description may contain HTML; fromHtml reduces it to plain text for the
                // dialog.
                desc = Html.fromHtml(desc).toString();
                String url = AppInfoUtils.getJsonValue(data, "download");
                checker.showUpdateDialog(versionId, buildId, desc, url);
            } else {
                Log.d("Update", "The app is current and do not need to be updated.");
            }
        } catch (Exception e) {
            Log.e("CheckUpdateError", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw AsyncTask signature forces these casts. Only the first argument is used, and it
        // must be an UpdateRequest.
        return requestInBackground((UpdateRequest) objects[0]);
    }

    @Override
    protected void onPostExecute(Object object) {
        // The result is always the String returned by requestInBackground.
        handleResponse((String) object);
    }

    @Override
    protected void onPreExecute() {

    }
}
