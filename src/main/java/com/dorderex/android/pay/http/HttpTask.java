/*
 * Runs one HTTP request off the main thread through HttpHelper and passes the outcome to an
 * optional listener on the main thread. doInBackground records in isSuccess whether execute
 * returned normally, and onPostExecute hands that flag to the listener together with the result
 * string.
 */
package com.dorderex.android.pay.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorderex.android.pay.DorderexPay;

public class HttpTask extends AsyncTask<RequestEntity, Void, String> {


    private DorderexPay.OnRequestFinishedListener finishedListener;

    private Context mContext;

    public HttpTask(Context context)
    {
        mContext = context;
    }

    /**
     * AsyncTask runs doInBackground before onPostExecute, so this is set before it is read.
     */
    private boolean isSuccess = false;


    public HttpTask setFinishedListener(DorderexPay.OnRequestFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
        return this;
    }

    @Override
    protected String doInBackground(RequestEntity... requestEntities) {
        String result = "";
        try {
            // Only the first entity is sent. Calling execute with no argument throws here, and the
            // catch below turns that into a failure.
            result = HttpHelper.execute(requestEntities[0]);
            isSuccess = true;
        }catch (Exception e)
        {
            // On failure the listener receives the exception's message, which may be null, in
            // place of a response.
            result = e.getMessage();
            isSuccess = false;
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        Log.d("result", String.valueOf(s));
        // With no listener set, the result is only logged.
        if(finishedListener != null) {
            finishedListener.onFinished(isSuccess, s);
        }

    }
}
