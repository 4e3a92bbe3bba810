/*
 * Fetches all marks within a time window with a GET on sort/{sort}, with no pokemon or area
 * filter. It turns the JSON array reply into a list of MarkModel objects.
 */
package com.welrodor.pokemap.util;

import com.squareup.okhttp.Response;
import com.welrodor.pokemap.MarkModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetPokemonsTask extends APIAsync<ArrayList<MarkModel>> {
    public static final String SORT_1HOUR = "1";
    public static final String SORT_4HOURS = "4";
    public static final String SORT_24HOURS = "24";
    public static final String SORT_7DAYS = "7";
    /**
     * The constructor is the only place that assigns sort, so the SORT_4HOURS default is always
     * replaced by the argument, even when that argument is null.
     */
    public String sort = SORT_4HOURS;
    public GetPokemonsTask(String sort, ASyncListener<ArrayList<MarkModel>> aSyncListener) {
        super(aSyncListener);
        this.sort = sort;
    }

    @Override
    protected Response doWebserviceCall() throws Exception {

        return Api.okHttpClient.newCall(Api.request()
                .get().url(Api.url() + "sort/" + sort)
                .build()).execute();

    }

    @Override
    protected ArrayList<MarkModel> doParsing(Response response) throws Exception {
        JSONArray json = new JSONArray(response.body().string());

        ArrayList<MarkModel> marks = new ArrayList<>();

        // Entries keep reply order, and an empty reply array gives an empty list.
        for (int i = 0; i < json.length(); i++) {
            MarkModel n = MarkModel.parseFrom(json.optJSONObject(i));

            marks.add(n);
        }

        return marks;
    }
}
