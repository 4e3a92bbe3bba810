package com.welrodor.pokemap.util;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;

/**
 * Runs one web service call and its parsing off the UI thread, then tells the listener on the UI
 * thread: onSuccess for a 2xx answer, onUnAuthorized for 401, onError for any other code or a
 * thrown exception, and onAlways after each of them.
 */
public abstract class APIAsync<T> extends AsyncTask<Void, Void, Integer> {

    public static final String TAG = APIAsync.class.getName();
    /**
     * No HTTP status is negative, so onPostExecute always sends this to onError.
     */
    private static final int NO_ANSWER = -1;

    private final ASyncListener<T> aSyncListener;
    private boolean fetching = false;
    private T result;

    public interface ASyncListener<T> {
        void onSuccess(T result);

        void onError(int code);

        void onUnAuthorized(int code);

        void onAlways();
    }

    public APIAsync(ASyncListener<T> aSyncListener) {
        this.aSyncListener = aSyncListener;
    }

    protected abstract Response doWebserviceCall() throws Exception;

    protected abstract T doParsing(Response response) throws Exception;

    /**
     * True from execute() until the listener has been told.
     */
    public boolean isFetching() {
        return fetching;
    }

    @Override
    protected void onPreExecute() {
        fetching = true;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            Response response = doWebserviceCall();
            // Only a 2xx body is parsed. Any other code is returned as it is, and result stays
            // null.
            if (response.isSuccessful()) {
                result = doParsing(response);
            }
            return response.code();
        } catch (Exception e) {
            Log.d(TAG, "doInBackground: " + e);
            // A throw from parsing lands here too, so a 2xx with an unreadable body reaches
            // onError(-1), not onSuccess.
            return NO_ANSWER;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (code >= 200 && code < 300) {
            aSyncListener.onSuccess(result);
        } else if (code == 401) {
            aSyncListener.onUnAuthorized(code);
        } else {
            aSyncListener.onError(code);
        }
        aSyncListener.onAlways();
        // Cleared after the listener has run, so isFetching() stays true through onAlways and
        // tests waiting on it see every callback.
        fetching = false;
    }
}
