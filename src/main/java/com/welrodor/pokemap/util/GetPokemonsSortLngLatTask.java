/*
 * Fetches map marks for one pokemon within a time window and a map bounding box with a GET
 * request, and parses the JSON array reply into MarkModel objects. The constructor fills the
 * fields that doWebserviceCall joins into the URL path, and doParsing turns the Response it is
 * given into the list for the listener.
 */
package com.welrodor.pokemap.util;

import android.util.Log;

import com.squareup.okhttp.Response;
import com.welrodor.pokemap.MarkModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetPokemonsSortLngLatTask extends APIAsync<ArrayList<MarkModel>> {
    public static final String SORT_1HOUR = "1";
    public static final String SORT_4HOURS = "4";
    public static final String SORT_24HOURS = "24";
    public static final String SORT_7DAYS = "7";
    /**
     * These defaults are always replaced, because the constructor assigns every field. A null
     * argument reaches the URL as the text "null".
     */
    public String sort = SORT_4HOURS;
    public String pokemon = "pikachu";
    public double swLat;
    public double swLng;
    public double neLat;
    public double neLng;
    public float zoom;

    public GetPokemonsSortLngLatTask(String sort, double swLat, double swLng, double neLat, double neLng, float zoom, String pokemon, ASyncListener<ArrayList<MarkModel>> aSyncListener) {
        super(aSyncListener);
        this.sort = sort;
        this.pokemon = pokemon;
        this.swLat = swLat;
        this.swLng = swLng;
        this.neLat = neLat;
        this.neLng = neLng;
        this.zoom = zoom;

    }

    @Override
    protected Response doWebserviceCall() throws Exception {

        // The path order is sort, southwest lat and lng, northeast lat and lng, zoom, then
        // pokemon. For example, sort "4", box 1.0,2.0 to 3.0,4.0 and zoom 15 give
        // sort/4/1.0/2.0/3.0/4.0/15.0/pikachu. This log line repeats the URL built below, so keep
        // the two in step.
        Log.d(TAG, "doWebserviceCall: " + Api.url() + "sort/" + sort + "/" + swLat + "/" + swLng + "/" + neLat + "/" + neLng + "/" + zoom + "/" + pokemon);
        return Api.okHttpClient.newCall(Api.request()
                .get().url(Api.url() + "sort/" + sort + "/"+ swLat  + "/"+ swLng + "/" + neLat + "/"+ neLng + "/" + zoom+ "/" +  pokemon)
                .build()).execute();
    }

    @Override
    protected ArrayList<MarkModel> doParsing(Response response) throws Exception {

        // The body is read once as a string. A reply that is not a JSON array throws a
        // JSONException out of doParsing.
        JSONArray json = new JSONArray(response.body().string());

        ArrayList<MarkModel> marks = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, and that null is
            // passed to parseFrom unchanged.
            MarkModel n = MarkModel.parseFrom(json.optJSONObject(i));

            marks.add(n);
        }

        return marks;
    }
}
