package com.obsavel.collagemaker.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.KeyProvider;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

/** Request bodies go out as JSON, AES-encoded on secure requests; answers are parsed back. */
@RunWith(RobolectricTestRunner.class)
public class JsonConverterFactoryTest {

    private static String body(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @SuppressWarnings("unchecked")
    private static RequestBody convert(boolean aes, Object value) throws Exception {
        Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>)
                JsonConverterFactory.create(aes).requestBodyConverter(Object.class, null, null, null);
        return converter.convert(value);
    }

    @Test
    public void plainRequestIsJson() throws Exception {
        RequestBody body = convert(false, Collections.singletonMap("actionId", 7));
        assertEquals("application/json; charset=UTF-8", body.contentType().toString().replace(";charset", "; charset"));
        assertEquals("{\"actionId\":7}", body(body));
    }

    @Test
    public void secureRequestDecryptsToTheJson() throws Exception {
        RequestBody body = convert(true, Collections.singletonMap("pkgName", "a.b"));
        assertEquals("wxt", body.contentType().subtype());

        byte[] all = Base64.decode(body(body), Base64.NO_WRAP);
        byte[] key = KeyProvider.getKey("YOUR_KEY_SEED", 3, "UTF-8").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
        String json = new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
        assertEquals("{\"pkgName\":\"a.b\"}", json);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void answerIsParsedAndBadAnswerGivesNull() throws Exception {
        Converter<ResponseBody, ?> converter = JsonConverterFactory.create(false)
                .responseBodyConverter(Map.class, null, null);
        MediaType json = MediaType.parse("application/json");
        Map<String, Object> map = (Map<String, Object>) converter.convert(ResponseBody.create(json, "{\"retCode\":1}"));
        assertEquals(1.0, map.get("retCode"));
        assertNull(converter.convert(ResponseBody.create(json, "{not json")));
    }
}
