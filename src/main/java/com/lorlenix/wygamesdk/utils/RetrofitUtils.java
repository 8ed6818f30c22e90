/*
 * Keeps one lazily built Retrofit service for the account server. Each public method takes a
 * prepared field map, calls the matching ApiService endpoint, and hands the reply to the caller's
 * Observer through send. The server list is settled before the first getInstance call builds the
 * service, and only its first entry becomes the base URL.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 网络请求：每个请求以表单 POST 到账号服务器的一个路径，在 io 线程发出，结果回到主线程。
 * 服务器地址来自系统属性 wygamesdk.base.urls（逗号分隔），否则来自资源 wy_base_urls。
 */
public class RetrofitUtils {
    /**
     * Public and mutable; entries placed here before the first getInstance call take effect,
     * because loading stops when the list is already non-empty.
     */
    public static List<String> BaseUrlLists = new ArrayList<>();

    /**
     * volatile ensures the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile RetrofitUtils instance;

    private final ApiService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * An Executor that posts to the main Looper, so observeOn in send runs the Observer's
     * callbacks on the UI thread.
     */
    private final Scheduler mainThread = Schedulers.from(runnable -> mainHandler.post(runnable));

    private interface ApiService {
        @FormUrlEncoded @POST("sdk/init") Observable<ResponseBody> init(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/login") Observable<ResponseBody> login(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/register") Observable<ResponseBody> register(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/sms_code") Observable<ResponseBody> getVerificationCode(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/bind_phone") Observable<ResponseBody> bindPhone(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/recover_pwd") Observable<ResponseBody> recoverPwd(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/real_name") Observable<ResponseBody> realName(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/role") Observable<ResponseBody> sendRoleInfo(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/check_order") Observable<ResponseBody> checkOrderState(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/change_pwd") Observable<ResponseBody> changePwd(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/order_extra") Observable<ResponseBody> orderExtra(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/report") Observable<ResponseBody> report(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/create_order") Observable<ResponseBody> createOrder(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/fusion_login") Observable<ResponseBody> fusionLogin(@FieldMap Map<String, String> params);
        @FormUrlEncoded @POST("sdk/fusion_pay") Observable<ResponseBody> fusionPay(@FieldMap Map<String, String> params);
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtils.class) {
                if (instance == null) {
                    instance = new RetrofitUtils();
                }
            }
        }
        return instance;
    }

    private RetrofitUtils() {
        loadBaseUrls();
        // RetrofitUrlManager hooks the OkHttp builder with its interceptor, which can send
        // requests to another host at run time without rebuilding this service.
        OkHttpClient client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build();
        // get(0) throws when no URL was found, and Retrofit rejects a base URL that doesn't end in
        // "/".
        service = new Retrofit.Builder()
                .baseUrl(BaseUrlLists.get(0))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static void loadBaseUrls() {
        if (!BaseUrlLists.isEmpty()) {
            return;
        }
        // A value such as " x/, ,y/ " yields two entries, "x/" and "y/": pieces are trimmed and
        // blank ones skipped.
        String urls = System.getProperty("wygamesdk.base.urls");
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    BaseUrlLists.add(url.trim());
                }
            }
        } else {
            // Needs ResourceLookup.init first and a string-array resource named wy_base_urls; a
            // missing array resolves to id 0, which getStringArray rejects with an exception.
            Collections.addAll(BaseUrlLists, ResourceLookup.getContext().getResources()
                    .getStringArray(ResourceLookup.getResourceId("wy_base_urls", "array")));
        }
    }

    private void send(Observable<ResponseBody> request, Observer<ResponseBody> observer) {
        // Retrofit's Observable is cold, so each call here sends one request on subscription; the
        // body comes through onNext and failures through onError.
        request.subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(observer);
    }

    public void init(Map<String, String> params, Observer<ResponseBody> observer) { send(service.init(params), observer); }

    public void login(Map<String, String> params, String loginType, Observer<ResponseBody> observer) {
        // loginType is not sent; the login type must already be in params, where
        // RequestParams.build puts it as login_type.
        send(service.login(params), observer);
    }

    public void register(Map<String, String> params, Observer<ResponseBody> observer) { send(service.register(params), observer); }

    public void getVerificationCode(Map<String, String> params, Observer<ResponseBody> observer) { send(service.getVerificationCode(params), observer); }

    public void bindPhone(Map<String, String> params, Observer<ResponseBody> observer) { send(service.bindPhone(params), observer); }

    public void recoverPwd(Map<String, String> params, Observer<ResponseBody> observer) { send(service.recoverPwd(params), observer); }

    public void realName(Map<String, String> params, Observer<ResponseBody> observer) { send(service.realName(params), observer); }

    public void sendRoleInfo(Map<String, String> params, Observer<ResponseBody> observer) { send(service.sendRoleInfo(params), observer); }

    public void checkOrderState(Map<String, String> params, Observer<ResponseBody> observer) { send(service.checkOrderState(params), observer); }

    public void changePwd(Map<String, String> params, Observer<ResponseBody> observer) { send(service.changePwd(params), observer); }

    public void orderExtra(Map<String, String> params, Observer<ResponseBody> observer) { send(service.orderExtra(params), observer); }

    public void report(Map<String, String> params, Observer<ResponseBody> observer) { send(service.report(params), observer); }

    public void createOrder(Map<String, String> params, Observer<ResponseBody> observer) { send(service.createOrder(params), observer); }

    public void fusionLogin(Map<String, String> params, Observer<ResponseBody> observer) { send(service.fusionLogin(params), observer); }

    public void fusionPay(Map<String, String> params, Observer<ResponseBody> observer) { send(service.fusionPay(params), observer); }
}
