/*
 * Runs each web service task against the MockWebServer and records what its listener is told. The
 * first test checks the path or body each task sends and the marks it parses. The second checks
 * the listener calls for a 401, a 500, an unreadable 200 body and a server that cannot be reached.
 */
package com.welrodor.pokemap.util;

import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.welrodor.pokemap.AppTest;
import com.welrodor.pokemap.MarkModel;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TasksTest extends AppTest {

    /** Writes down what the listener is told, in order. */
    static class Told<T> implements APIAsync.ASyncListener<T> {
        /**
         * Each callback appends a word, so the string shows both which callbacks ran and in what
         * order.
         */
        String calls = "";
        T result;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            calls += "success ";
        }

        @Override
        public void onError(int code) {
            calls += "error " + code + " ";
        }

        @Override
        public void onUnAuthorized(int code) {
            calls += "unauthorized " + code + " ";
        }

        @Override
        public void onAlways() {
            calls += "always";
        }
    }

    private static void run(APIAsync<?> task) throws InterruptedException {
        // AsyncTask runs onPreExecute on the calling thread during execute, so fetching is already
        // true when execute returns.
        task.execute();
        assertTrue(task.isFetching());
        waitFor(task);
    }

    @Test
    public void tasksAskForTheirPathsAndParseTheMarks() throws Exception {
        // The second item, 7, is not an object, yet it still yields a mark, one with an empty
        // name, so the result holds two marks.
        answer(200, "[{\"pokemon\": \"Pikachu\", \"lat\": 1.5, \"lng\": -2.5, \"created\": \"2020-01-05 14:30:00\"}, 7]");
        Told<ArrayList<MarkModel>> told = new Told<>();
        run(new GetPokemonsTask("24", told));
        assertEquals("/pokemap/sort/24", request().getPath());
        assertEquals("success always", told.calls);
        assertEquals(2, told.result.size());
        MarkModel mark = told.result.get(0);
        assertEquals("Pikachu", mark.getPokemonName());
        assertEquals(1.5, mark.getLat(), 0);
        assertEquals(-2.5, mark.getLng(), 0);
        assertEquals(DateUtils.parseStringToDate("2020-01-05 14:30:00"), mark.getCreated());
        assertEquals("", told.result.get(1).getPokemonName());

        answer(200, "[]");
        told = new Told<>();
        // The name goes into the path with its space percent-encoded.
        run(new GetPokemonsSortTask("4", "Mr. Mime", told));
        assertEquals("/pokemap/sort/4/Mr.%20Mime", request().getPath());
        assertEquals(0, told.result.size());

        answer(200, "[]");
        // The bounds and zoom are written as doubles, so 1 becomes 1.0.
        run(new GetPokemonsSortLngLatTask("1", 1, 2, 3, 4, 5, "gym", told));
        assertEquals("/pokemap/sort/1/1.0/2.0/3.0/4.0/5.0/gym", request().getPath());

        MarkModel gym = new MarkModel();
        gym.setPokemonName("gym");
        gym.setLat(1.5);
        gym.setLng(2.5);
        answer(200, "");
        Told<String> posted = new Told<>();
        // The post sends the mark's name, lat and lng as a form body; the asserted body carries no
        // created field.
        run(new PostGymTask(gym, posted));
        assertEquals("success always", posted.calls);
        RecordedRequest post = request();
        assertEquals("POST /pokemap/create HTTP/1.1", post.getRequestLine());
        assertEquals("pokemon=gym&lat=1.5&lng=2.5", post.getBody().readUtf8());
    }

    @Test
    public void listenerHearsUnauthorizedErrorsAndUnreadableBodies() throws Exception {
        int[] codes = {401, 500, 200};
        String[] calls = {"unauthorized 401 always", "error 500 always", "error -1 always"};
        for (int i = 0; i < codes.length; i++) {
            // Every code gets the same object body. On 200 it fails to parse as an array, the
            // exception becomes code -1, and the listener hears error -1.
            answer(codes[i], "{\"not\": \"an array\"}");
            Told<ArrayList<MarkModel>> told = new Told<>();
            run(new GetPokemonsTask("7", told));
            assertEquals(calls[i], told.calls);
        }

        // Port 1 on loopback is expected to refuse the connection, so the post throws and the
        // listener hears error -1; AppTest clears this property after the test.
        System.setProperty("pokemap.url", "http://127.0.0.1:1/pokemap/");
        Told<String> told = new Told<>();
        run(new PostPokemonTask(new MarkModel(), told));
        assertEquals("error -1 always", told.calls);
    }
}
