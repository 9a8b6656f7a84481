/*
 * Checks how ResultObserver sorts a Retrofit response or a stream error into its callbacks. An
 * anonymous subclass writes each callback call as a line into calls, so the tests can assert both
 * which callbacks ran and their order.
 */
package com.garveto.jinyong.v3.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.Test;

public class ResultObserverTest {

    private final List<String> calls = new ArrayList<>();

    private final ResultObserver<String> observer = new ResultObserver<String>() {
        @Override
        public void onFinish() {
            calls.add("finish");
        }

        @Override
        public void onSuccess(String response) {
            calls.add("success " + response);
        }

        @Override
        public void onFailure(Throwable e, Boolean isNetworkError) {
            // An ApiException's code goes in front of the message, so an HTTP failure can be told
            // apart from other failures in the recorded line.
            String code = e instanceof ApiException ? ((ApiException) e).code + " " : "";
            calls.add("failure " + code + e.getMessage() + " " + isNetworkError);
        }

        @Override
        public void onHttpError(int code, String message) {
            calls.add("http " + code);
        }
    };

    @Test
    public void successGoesToOnSuccessAfterOnFinish() {
        // onFinish runs before onSuccess.
        observer.onNext(Response.success("ok"));
        assertEquals(List.of("finish", "success ok"), calls);
    }

    @Test
    public void httpErrorCarriesTheErrorBodyAsMessage() {
        observer.onNext(Response.error(422, ResponseBody.create(MediaType.parse("text/plain"), "余额不足")));
        // A 422 runs onFinish, then onFailure with an ApiException carrying 422 and the error body
        // as its message, marked as not a network error, then onHttpError(422).
        assertEquals(List.of("finish", "failure 422 余额不足 false", "http 422"), calls);
    }

    @Test
    public void onlyConnectionFailuresCountAsNetworkErrors() {
        // An unknown host counts as a network error (true) and a parsing-style
        // IllegalStateException does not; contains is used, so the order of these lines is not
        // pinned.
        observer.onError(new UnknownHostException("app.example"));
        observer.onError(new IllegalStateException("bad json"));
        assertTrue(calls.contains("failure app.example true"));
        assertTrue(calls.contains("failure bad json false"));
    }
}
