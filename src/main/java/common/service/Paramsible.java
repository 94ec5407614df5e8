package common.service;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The one request HttpClient sends: a form POST of the given fields to url (relative to the base
 * URL, or absolute).
 */
public interface Paramsible {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> params(@Header("User-Agent") String agent, @Url String url, @FieldMap Map<String, String> params);
}
