/*
 * Turns a Retrofit response body into the target type with the given Gson adapter, rejecting
 * bodies with trailing content. When the result is a BaseResponseBean, it first syncs the app
 * clock from the server's currentTime. It then turns any non-zero code into a ResultException, so
 * subscribers only receive beans whose code is 0.
 */
package com.zalveto.framework.common.api;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.qukan.api.ResultException;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.utils.LocaleTimeTask;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * rxjava 模式使用的 gson converter
 */
public class GsonResponseConverter<T> implements Converter<ResponseBody, Object> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return readBody(value);

    }

    public T readBody(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T data = adapter.read(jsonReader);
            // A body holding two JSON objects back to back fails here rather than silently
            // dropping the second.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }

            if (data instanceof BaseResponseBean) {
                //全局时间戳更新，在内部处理只与后台返回的时间戳有关
                LocaleTimeTask.getInstance().updateTime(((BaseResponseBean) data).currentTime);

                // Runs after the clock update, so even an error response moves the clock before
                // its code and message leave in the exception.
                if (((BaseResponseBean) data).getCode() != 0) {
                    throw new ResultException(((BaseResponseBean) data).getCode(), ((BaseResponseBean) data).getMessage());
                }

            }

            return data;

        } finally {
            // Closes the body on every path, including parse errors and the ResultException.
            value.close();
        }

    }
}
