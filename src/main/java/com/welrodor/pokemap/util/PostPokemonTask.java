/*
 * Sends a mark's pokemon name, lat and lng as a form-encoded POST to the create endpoint. It
 * reports a fixed result instead of parsing the reply.
 */
package com.welrodor.pokemap.util;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welrodor.pokemap.MarkModel;

public class PostPokemonTask  extends  APIAsync<String>{

    public MarkModel mm;

    public PostPokemonTask(MarkModel mm, ASyncListener<String> aSyncListener) {
        super(aSyncListener);
        this.mm = mm;
    }

    @Override
    protected Response doWebserviceCall() throws Exception {
        // The three form fields are named pokemon, lat and lng, and the coordinates are converted
        // to text by concatenation.
        RequestBody formBody = new FormEncodingBuilder()
                .add("pokemon", mm.getPokemonName())
                .add("lat", "" + mm.getLat())
                .add("lng", "" + mm.getLng())
                .build();

        return Api.okHttpClient.newCall(Api.request()
                .post(formBody).url(Api.url() + "create")
                .build()).execute();
    }

    @Override
    protected String doParsing(Response response) throws Exception {
        // Gives "success" for any response that reaches parsing, whatever its status code.
        return "success";
    }
}
