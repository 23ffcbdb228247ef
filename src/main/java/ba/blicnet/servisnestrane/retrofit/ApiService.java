/*
 * Retrofit interface whose requestApi posts the serialized request body to the base URL root.
 */
package ba.blicnet.servisnestrane.retrofit;

import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("/")
    Call<ResponseBody> requestApi(@Body RequestBody body);
}
