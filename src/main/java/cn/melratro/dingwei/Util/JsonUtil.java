/*
 * Gives two ways to reach the network. One is a Retrofit HttpService rooted at Utils.WebUrl that
 * parses JSON with Gson and can return RxJava observables; it is built lazily and shared. The
 * other is a blocking OkHttp POST that sends an XML body and returns the reply as text.
 */
package cn.melratro.dingwei.Util;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Interface.HttpService;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：Retrofit 接口和 XML 提交
 */
public class JsonUtil {

    /**
     * Built on the first getRetrofit call and reused after that; the class lock guards the null
     * check so only one instance is built.
     */
    private static HttpService httpService;

    public static synchronized HttpService getRetrofit() {
        if (httpService == null) {
            // Retrofit rejects a base URL whose path does not end in "/", which is why the slash
            // is appended to WebUrl.
            httpService = new Retrofit.Builder()
                    .baseUrl(Utils.WebUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(HttpService.class);
        }
        return httpService;
    }

    /**
     * 同步提交XML，返回应答内容
     */
    public String getXml(String url, String xml) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml)).build();
        // The call blocks the calling thread, so it must not run on the Android main thread.
        // try-with-resources closes the response once the body is read, and a new OkHttpClient is
        // built for each call.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
