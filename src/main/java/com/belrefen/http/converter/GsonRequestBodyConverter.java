/*
 * Serializes a request value to JSON with the given Gson TypeAdapter and wraps it as an OkHttp
 * body typed application/json in UTF-8. BasicResponseConverterFactory creates one for each request
 * type, and Retrofit calls convert, which casts the value and delegates to toRequestBody.
 */
package com.belrefen.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import retrofit2.Converter;

public class GsonRequestBodyConverter<T> implements Converter {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        // Using gson.newJsonWriter applies the Gson instance's writer settings, such as null
        // serialization and HTML escaping.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer, so the bytes read next hold the
        // whole JSON text.
        jsonWriter.close();
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }

    @Override
    public Object convert(Object value) throws IOException {
        return toRequestBody((T) value);
    }
}
