/*
 * Sends requests through one shared Retrofit instance and hands each reply to a listener as a
 * CommonJson envelope, a CommonJsonList envelope or the raw string. A caller fills a Builder,
 * calls build() to get a client for that request, then calls post() with an OnResultListener. post
 * checks connectivity, resolves the full URL and creates the call. request enqueues the call and
 * routes each outcome to onSuccess or, through handlerError, to onFailure. A body code of 301 also
 * opens the login screen.
 */
package common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;

import common.AppConfig;
import common.pojo.CommonJson;
import common.pojo.CommonJsonList;
import common.util.AppUtil;
import common.util.GsonUtils;
import common.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpClient {

    public static boolean isPicking = false;

    private static HttpClient mInstance;
    /**
     * Only the private no-argument constructor creates this, and every per-request instance then
     * shares it. post needs it, so getInstance must have run first, which Builder.build makes sure
     * of.
     */
    private static Retrofit retrofit;
    private Builder mBuilder;
    private Call<ResponseBody> mCall;

    private HttpClient(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Connect, write and read timeouts are each 15 * 1000 ms = 15 s, and Proxy.NO_PROXY makes
     * connections go directly to the host.
     */
    private HttpClient() {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder()
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)//设置连接超时时间
                .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)//设置读取超时时间
                .build();
        // The base URL is fixed from AppConfig.path when the shared instance is first made. Later
        // changes to path do not reach it.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://" + AppConfig.path + ":8080/")
                .client(client)
                .build();
    }

    public static HttpClient getInstance() {
        if (mInstance == null) mInstance = new HttpClient();
        return mInstance;
    }

    /**
     * Expects an instance from Builder.build, so that mBuilder and retrofit are set. With no
     * network it fails at once and creates no call.
     */
    public void post(final OnResultListener onResultListener) {
        final Builder builder = this.mBuilder;
        if (!AppUtil.isNetworkAvailable()) {
            handlerError(builder, "无法连接网络", onResultListener);
            return;
        }
        mCall = retrofit.create(Paramsible.class)
                .params(AppConfig.version + "_Android:" + Build.MODEL + "-" + Build.VERSION.SDK_INT,
                        builder.url.startsWith("http") ? builder.url : "http://" + builder.baseUrl + ":8080" + builder.url, builder.params);

        request(builder, onResultListener);

    }

    private void request(final Builder builder, final OnResultListener onResultListener) {
        // post returns at once, and the listener is told later through this callback.
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                // Only status 200 is parsed. Any other 2xx or 3xx code falls to the last branch.
                if (code == 200) {
                    try {
                        String result = response.body().string();
                        if (builder.params != null) {
                            String paramText = "";
                            for (String key : builder.params.keySet()) {
                                String value = builder.params.get(key);
                                paramText = paramText + key + "=" + value + "\n";
                            }
                            LogUtils.d(paramText + "Address=" + AppConfig.path + builder.url + "\nresult =" + result);
                        }
                        // setCode(true) hands the raw body string to the listener and skips both
                        // envelope parsing and the 301 check.
                        if (builder.code) {
                            onResultListener.onSuccess(result);
                        } else if (builder.isList) {
                            CommonJsonList jsonList = fromJsonList(result, builder.clazz);
                            // A body code of 301 opens the login screen, but the envelope is still
                            // delivered to onSuccess afterwards.
                            if (jsonList.code == 301) {
                                startActivity(builder);
                            }
                            onResultListener.onSuccess(jsonList);
                        } else {
                            CommonJson commonJson = fromJson(result, builder.clazz);
                            if (commonJson.code == 301) {
                                startActivity(builder);
                            }
                            onResultListener.onSuccess(commonJson);
                        }
                    } catch (Exception e) {
                        LogUtils.e("异常执行了----" + e.getMessage());
                        handlerError(builder, "数据解析失败", onResultListener);
                        e.printStackTrace();
                    }
                } else if (code > 400) {
                    handlerError(builder, "请求数据失败！" + response.message() + "{" + code + "}", onResultListener);
                } else {
                    handlerError(builder, "请稍后重试" + response.message() + "{" + code + "}", onResultListener);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                handlerError(builder, "请稍后重试！" + t.getMessage(), onResultListener);
            }
        });
    }

    /**
     * Needs builder.context from setContext. Starts the login activity in the fixed package with
     * isLogin=true, and CLEAR_TOP removes the activities above it if it is already on the stack.
     */
    void startActivity(Builder builder) {
        ToastUtils.showShort(builder.context, "登陆已失效");
        Intent intent = new Intent();
        String packageName = "com.baoyhome";
        String className = "com.baoyhome.login.LoginActivity";
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isLogin", true);
        builder.context.startActivity(intent);
    }

    // 获取List
    public static <T> T fromJsonList(String json, Class clazz) {
        Type objectType = type(CommonJsonList.class, clazz);
        return GsonUtils.fromJson(json, objectType);
    }

    public static <T> T fromJson(String json, Class clazz) {
        Type objectType = type(CommonJson.class, clazz);
        return GsonUtils.fromJson(json, objectType);
    }

    /**
     * A Class object cannot carry type arguments, so this builds the parameterized type at run
     * time. For example, type(CommonJson.class, User.class) stands for CommonJson<User>, which
     * lets Gson create the result as a User. The owner is null because the envelopes are top-level
     * classes.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    void Show(Builder builder, String msg) {
        Toast.makeText(builder.context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * All failures leave through here. It shows a toast only when isToast is set, then always
     * passes the same message to onFailure.
     */
    private void handlerError(Builder builder, String message, OnResultListener onResultListener) {
        if (builder.isToast) {
            Show(builder, message);
        }
        onResultListener.onFailure(message);
    }


    /**
     * Does nothing if no call has been started. Clearing mCall turns a second cancel into a no-op.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    public Builder getBuilder() {
        return mBuilder;
    }


    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Holds the settings for one request. Each build() wraps it in a new HttpClient, so requests
     * do not share settings.
     */
    public final static class Builder {
        private String baseUrl = AppConfig.path;
        private String url;
        private boolean code = false;
        private Map<String, String> params = new HashMap<>();
        private boolean isToast = false;
        private Context context;
        private boolean isJson = false;
        private Class clazz;
        private boolean isList;

        public Builder() {

        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A pair is skipped only when both key and value are empty. If just one side is empty the
         * pair is still stored, and a repeated key replaces the earlier value.
         */
        public Builder param(String key, String value) {
            if (TextUtils.isEmpty(value) && TextUtils.isEmpty(key)) {
                LogUtils.e("this is null :key=" + key + "  value=" + value);
            } else params.put(key, value);
            return this;
        }

        public <T> Builder bodyType(Class<T> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        //code=true,返回String
        public Builder setCode(boolean code) {
            this.code = code;
            return this;
        }

        //是否返回List
        public Builder setList(boolean list) {
            isList = list;
            return this;
        }

        public Builder setJson(boolean json) {
            isJson = json;
            return this;
        }

        public HttpClient build() {
            // The shared instance only sets up the one Retrofit; each request keeps its own builder and call.
            HttpClient.getInstance();
            return new HttpClient(this);
        }
    }

}
