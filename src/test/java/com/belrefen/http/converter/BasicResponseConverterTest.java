/*
 * Exercises the default converter from BasicResponseConverterFactory on JSON envelopes with code,
 * message and data fields, asking it for an Integer result and checking both the unwrapped value
 * and the ApiException it throws.
 */
package com.belrefen.http.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belrefen.http.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import org.junit.Test;

/** The code/message/data envelope of the Retrofit calls: data on the success codes, ApiException otherwise. */
public class BasicResponseConverterTest {

    /**
     * Built once per test instance for Integer results with no annotations and a null Retrofit, so
     * unwrapping must not depend on either.
     */
    private final Converter<ResponseBody, ?> converter = BasicResponseConverterFactory.createDefault()
            .responseBodyConverter(Integer.class, new java.lang.annotation.Annotation[0], null);

    private Object convert(String json) throws Exception {
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void successCodesGiveTheData() throws Exception {
        assertEquals(3, convert("{\"code\":11999999,\"message\":\"ok\",\"data\":3}"));
        // The message may be missing on success, and a data value of 0 must still come back as 0.
        assertEquals(0, convert("{\"code\":100,\"data\":0}"));
    }

    @Test
    public void otherCodesThrowWithReLoginAs104() throws Exception {
        try {
            // Code 105 must surface as an ApiException carrying 104 and the server's own message,
            // so callers see one code for re-login.
            convert("{\"code\":105,\"message\":\"expired\"}");
            fail();
        } catch (ApiException e) {
            assertEquals(104, e.getCode());
            assertEquals("expired", e.getMessage());
        }
        try {
            // A failure code with no mapping keeps its own value in the exception.
            convert("{\"code\":11020025,\"message\":\"x\"}");
            fail();
        } catch (ApiException e) {
            assertEquals(11020025, e.getCode());
        }
    }
}
