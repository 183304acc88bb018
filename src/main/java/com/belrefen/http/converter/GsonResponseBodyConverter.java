/*
 * Parses a response body into the BasicResponse envelope using the adapter
 * BasicResponseConverterFactory supplies, and returns only its data when the code counts as
 * success. Any other code becomes an ApiException, which ApiCallback.onError later maps to login
 * handling or to onError(int, String).
 */
package com.belrefen.http.converter;

import com.belrefen.http.bean.BasicResponse;
import com.belrefen.http.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter {

    private final TypeAdapter<T> adapter;
    private final Gson gson;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    public Object fromResponseBody(ResponseBody value) throws IOException {

        try {
            // The adapter was built for BasicResponse of the declared return type, so this cast
            // holds and getData yields that type.
            BasicResponse response = (BasicResponse) adapter.fromJson(value.charStream());

            switch (response.getCode()) {
                // codes accepted as success
                case 0:
                case 100:
                case 11040002:
                case 11999999:
                    return response.getData();

                // both codes are reported as 104
                case 104:
                case 105:
                    // Example: code 105 with message m is thrown as ApiException(104, m), so
                    // callers only check 104.
                    throw new ApiException(104, response.getMessage());

                default:
                    throw new ApiException(response.getCode(), response.getMessage());

            }

        } finally {
            // Runs both on return and on throw, so the body is closed either way.
            value.close();
        }
    }


    @Override
    public Object convert(Object value) throws IOException {
        return fromResponseBody((ResponseBody) value);
    }
}
