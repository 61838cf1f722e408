/*
 * Turns a Retrofit call's failures into ApiException before the body is read. Transport exceptions
 * become codes 800 or 801, and any other upstream error is wrapped in RuntimeException. A response
 * with a non-2xx status becomes an ApiException with a coarse code and the raw error body as its
 * message. Successful responses pass through unchanged.
 */
package com.cytemex.simtk.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

public class ConnectionErrorTransformer<T extends Response> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> responseObservable) {
        return responseObservable
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        if (throwable instanceof UnknownHostException) {
                            return Observable.error(new ApiException(800, "Connection fail. Check internet."));
                        } else if (throwable instanceof SocketTimeoutException) {
                            return Observable.error(new ApiException(801, "Timeout error. Connection fail. Check internet."));
                        } else if (throwable instanceof SocketException) {
                            return Observable.error(new ApiException(800, "Connection fail. Check internet."));
                        } else
                            return Observable.error(new RuntimeException(throwable));
                    }

                })
                .map(new Function<T, T>() {
                    @Override
                    public T apply(T tResponse) throws Exception {
                        // Status 400, 401, 403, 404 or 405 maps to code 400, and any other failure
                        // maps to 999. So a 404 yields ApiException(400, body text) and a 500
                        // yields ApiException(999, body text).
                        if (!tResponse.isSuccessful()) {
                            int code = 999;
                            switch (tResponse.code()) {
                                case 400:
                                case 401:
                                case 403:
                                case 404:
                                case 405:
                                    code = 400;

                            }
                            String errorMessage = "unknown error";
                            // If reading the error body fails, the message stays "unknown error".
                            try {
                                errorMessage = tResponse.errorBody().string();
                            } catch (IOException ignored) {
                            }
                            throw new ApiException(code, errorMessage);
                        }
                        return tResponse;
                    }
                });
    }

}
