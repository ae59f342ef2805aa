/*
 * Plugs Gson-based JSON conversion into Retrofit, with a flag fixed at creation that decides
 * whether outgoing bodies are encrypted. Each request body goes through a RequestBodyConverter,
 * which either AES-encrypts the JSON or sends it as plain text. Each response body is read whole
 * by a ResponseBodyConverter and parsed into the declared return type. Both converter methods
 * return a converter for every type, so this factory claims any body Retrofit offers it and
 * factories registered after it are not reached for those bodies.
 */
package com.obsavel.collagemaker.util.network;

import com.google.gson.Gson;

import crypto.AesEncryptor;
import crypto.KeyProvider;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class JsonConverterFactory extends Converter.Factory{

    /**
     * Shared with every request converter this factory creates.
     */
    private Gson gson;
    private boolean isAes;

    /**
     * Private, so instances come only from create.
     */
    private JsonConverterFactory(boolean isAes) {
        this.isAes = isAes;
        this.gson = new Gson();
    }

    /**
     * 它的工作就是一个create方法 ,,传递一个isAes的标示,,确定是否是安全请求
     */
    public static JsonConverterFactory create(boolean isAes) {
        return new JsonConverterFactory(isAes);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The declared type is not passed on, so Gson serializes from the runtime class of the
        // value given to convert.
        return new RequestBodyConverter<>(isAes, gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // ResponseBodyConverter is an inner, non-static class, so each instance keeps a reference
        // to this factory.
        return new ResponseBodyConverter<>(type, isAes);
    }

    public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private Type type;
        private boolean isAes;

        public ResponseBodyConverter(Type type, boolean isAes) {
            this.isAes = isAes;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                // Any read or parse failure is passed on to the caller as an IOException.
                String json = value.string();
                Gson gson=new Gson();
                // A Type keeps generic arguments, so parameterized return types are rebuilt as
                // declared. An empty body makes Gson return null rather than throw.
                return gson.fromJson(json, type);
            } catch (Exception e) {
                // 无法解析的响应抛出IOException
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            } finally {
                // Closing in finally releases the connection even when reading or parsing throws.
                value.close();
            }
        }
    }


    public static class RequestBodyConverter<T> implements Converter<T, RequestBody> {

        private static final MediaType MEDIA_TYPE_ENCRYPTED = MediaType.parse("application/wxt;charset=UTF-8");
        private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

        private Gson gson;
        private boolean isAes; //用来对数据的请求做区分;

        public RequestBodyConverter(boolean isAes, Gson gson) {
            this.isAes = isAes;
            this.gson = gson;
        }

        @Override
        public RequestBody convert(T value) throws IOException {

            // Encrypted bodies go out as MEDIA_TYPE_ENCRYPTED and plain JSON as MEDIA_TYPE_JSON.
            // Both the key and the JSON are encoded as UTF-8 bytes before encryption.
            if (isAes) {
                // The key is fetched again on every encrypted request, not cached.
                String privateKey = KeyProvider.getKey("YOUR_KEY_SEED", 3, "UTF-8");
                Gson defaultGson = new Gson();
                // A new default Gson is used here; it has the same configuration as the shared one
                // used on the plain path.
                String resultTmp = defaultGson.toJson(value);
                System.out.println("paraJson length[" + resultTmp.length() + "]");
                return RequestBody.create(MEDIA_TYPE_ENCRYPTED, AesEncryptor.encrypt(privateKey
                                .getBytes("UTF-8"),
                        resultTmp.getBytes("UTF-8")));
            }else{
                // The plain path uses the shared Gson and sends the JSON text as it is.
                return RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(value));
            }
        }
    }

}
