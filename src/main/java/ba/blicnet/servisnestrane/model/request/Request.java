package ba.blicnet.servisnestrane.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call to the API: the key, the time it was made, the operation and its parameters.
 */
public class Request {
    @Expose
    @SerializedName("ApplicationKey")
    private String applicationKey;

    @Expose
    @SerializedName("TimeStamp")
    private String timeStamp;

    @Expose
    @SerializedName("MethodName")
    private String methodName;

    @Expose
    @SerializedName("Params")
    private Params params;

    public Request(String applicationKey, String timeStamp, String methodName, Params params) {
        this.applicationKey = applicationKey;
        this.timeStamp = timeStamp;
        this.methodName = methodName;
        this.params = params;
    }
}
