/*
 * Wraps an OkHttp Callback, which runs on a background thread, so that results reach the subclass
 * on the Android main thread through one shared Handler. A successful HTTP answer is read as text
 * and, when the subclass fixes T, parsed with Gson into T; both go to onSuccess. A transport
 * failure, a non-2xx status or any read or parse error goes to onFailure(Exception) instead. The
 * context and the encrypt flag are only stored here for subclasses.
 */
package com.evdalio.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求回调: 在主线程回调 onSuccess(应答文本, 应答解析成的 T) 或 onFailure
 */
public abstract class OKHttpCallback<T> implements Callback {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected Context mContext;

    protected boolean isEncrypt;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public abstract void onSuccess(String result, T obj);

    public abstract void onFailure(Exception e);

    @Override
    public void onFailure(Call call, final IOException e) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final String body;
        final T obj;
        try {
            // A non-2xx code becomes an IOException, so a 500 answer reaches onFailure with the
            // message HTTP 500.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            // Reading and parsing happen on the OkHttp thread. Only the delivery is posted to the
            // main thread.
            body = response.body().string();
            obj = parse(body);
        } catch (final Exception e) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(e);
                }
            });
            // Returns early so a failed response never also reaches onSuccess.
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(body, obj);
            }
        });
    }

    /**
     * 按子类声明的 T 解析应答; 未声明 T 时不解析
     */
    private T parse(String body) {
        // T is taken from the subclass's generic superclass, so new OKHttpCallback<Response>()
        // {...} parses into Response. A raw subclass gets null.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) return null;
        return new Gson().fromJson(body, ((ParameterizedType) type).getActualTypeArguments()[0]);
    }
}
