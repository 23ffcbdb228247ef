package ba.blicnet.servisnestrane.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps the Response under the top-level JSON key "Response".
 */
public class ResponseBody {
    @Expose
    @SerializedName("Response")
    private Response response;

    public ResponseBody() {
    }

    public Response getResponse() {
        return response;
    }
}
