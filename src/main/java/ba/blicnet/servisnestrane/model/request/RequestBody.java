/*
 * Wraps a Request under the JSON key "Request". The no-argument constructor leaves it null, and
 * then Gson's default output is an empty object until setRequest is called.
 */
package ba.blicnet.servisnestrane.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestBody {
    @Expose
    @SerializedName("Request")
    public Request request;

    public RequestBody (Request request){
        this.request = request;
    }

    public RequestBody() {

    }

    public Request getRequest (){
        return request;
    }

    public void setRequest (Request request){this.request = request;
    }

}
