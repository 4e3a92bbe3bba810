/*
 * Fetches marks for one pokemon within a time window, with no area limit, with a GET on
 * sort/{sort}/{pokemon}. It parses the JSON array reply into MarkModel objects in reply order.
 */
package com.welrodor.pokemap.util;

import com.squareup.okhttp.Response;
import com.welrodor.pokemap.MarkModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetPokemonsSortTask extends APIAsync<ArrayList<MarkModel>> {
    public static final String SORT_1HOUR = "1";
    public static final String SORT_4HOURS = "4";
    public static final String SORT_24HOURS = "24";
    public static final String SORT_7DAYS = "7";
    public String sort = SORT_4HOURS;
    public String pokemon = "pikachu";

    public GetPokemonsSortTask(String sort, String pokemon, ASyncListener<ArrayList<MarkModel>> aSyncListener) {
        super(aSyncListener);
        this.sort = sort;
        this.pokemon = pokemon;
    }

    @Override
    protected Response doWebserviceCall() throws Exception {

        // With sort "24" and pokemon "pikachu", the path after Api.url() is sort/24/pikachu. The
        // name is joined in as it stands.
        return Api.okHttpClient.newCall(Api.request()
                .get().url(Api.url() + "sort/" + sort + "/" + pokemon)
                .build()).execute();
    }

    @Override
    protected ArrayList<MarkModel> doParsing(Response response) throws Exception {


        JSONArray json = new JSONArray(response.body().string());

        ArrayList<MarkModel> marks = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            // Each array entry becomes one MarkModel, and an entry that is not an object reaches
            // parseFrom as null. An empty array yields an empty list, not null.
            MarkModel n = MarkModel.parseFrom(json.optJSONObject(i));

            marks.add(n);
        }

        return marks;
    }
}
