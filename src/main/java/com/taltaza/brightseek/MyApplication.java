/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field and gives OkHttpUtils one shared OkHttp client with 10-second connect, read and write
 * timeouts. Every request through that client passes an interceptor that can redirect it to a
 * server named in a system property, keeping its path and query.
 */
package com.taltaza.brightseek;

import android.app.Application;
import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    /**
     * This is set in onCreate, so it stays null until the Application object has been created.
     */
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 设置了系统属性 app.server(如 http://127.0.0.1:PORT)时,把每个请求发到那个地址,路径和参数不变.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("app.server");
            if (server == null || server.isEmpty()) {
                return chain.proceed(request);
            }
            // HttpUrl.get throws IllegalArgumentException for a value that is not an http or https
            // URL. Only the scheme, host and port are copied from it, so any path in the property
            // is ignored and the request's own path and query are kept.
            HttpUrl target = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
