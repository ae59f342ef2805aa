/*
 * Wraps the next response converter in Retrofit's chain so that a body with a declared length of
 * zero becomes null instead of being parsed. Request-body and string conversion fall through to
 * the base class, which returns null for both, so Retrofit passes those to later factories.
 */
package com.obsavel.collagemaker.util.network;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NullOnEmptyConverterFactory  extends Converter.Factory{

    public static final NullOnEmptyConverterFactory  create(){
        return new NullOnEmptyConverterFactory();
    }
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory and returns the first later factory that
        // handles the type; in MyNetWork that is JsonConverterFactory.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {

            @Override
            public Object convert(ResponseBody value) throws IOException {
                // contentLength is -1 when the length is unknown, as with chunked responses, so
                // such bodies still go to the delegate even if they turn out to be empty.
                if (value.contentLength() == 0) return null;
                return delegate.convert(value);
            }
        };
    }

    @Override
    public Converter<?, String> stringConverter(Type type,
                                                Annotation[] annotations,
                                                Retrofit retrofit) {
        return super.stringConverter(type, annotations, retrofit);
    }
}
