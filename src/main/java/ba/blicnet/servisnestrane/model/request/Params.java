/*
 * Gson request parameters. Each constructor fills one group of fields and leaves all the others
 * null. Gson by default leaves out null fields, so the JSON carries only the keys of the group
 * that was set, plus any set later through setters. Gson reads the fields directly, so the getter
 * and setter names have no effect on the keys.
 */
package ba.blicnet.servisnestrane.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Params {

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("BuyerID")
    private String buyerID;

    @Expose
    @SerializedName("InvoiceFileName")
    private String invoiceFileName;

    /**
     * The only non-String parameter; it is set only by the file-name constructor or setparam2.
     */
    @Expose
    @SerializedName("Param2")
    private Integer param2;

    @Expose
    @SerializedName("Param3")
    private String param3;

    @Expose
    @SerializedName("Param4")
    private String param4;

    @Expose
    @SerializedName("Param5")
    private String param5;

    /**
     * "Param1" here and "param1" below are different JSON keys because the names are
     * case-sensitive; each group writes its own spelling.
     */
    @Expose
    @SerializedName("Param1")
    private String param1;

    @Expose
    @SerializedName("Param6")
    private String param6;


    @Expose
    @SerializedName("komanda")
    private String komanda;

    @Expose
    @SerializedName("param1")
    private String smetnjaParam1;

    @Expose
    @SerializedName("param2")
    private String smetnjaParam2;

    @Expose
    @SerializedName("param3")
    private String smetnjaParam3;

    @Expose
    @SerializedName("param4")
    private String smetnjaParam4;

    @Expose
    @SerializedName("param5")
    private String smetnjaParam5;

    @Expose
    @SerializedName("param6")
    private String smetnjaParam6;


    @Expose
    @SerializedName("commandIn")
    private String commandIn;

    @Expose
    @SerializedName("paramIn")
    private String paramIn;

    @Expose
    @SerializedName("dummyParam")
    private String dummyParam;


    /**
     * Fills the commandIn/paramIn/dummyParam group only.
     */
    public Params(String commandIn, String paramIn, String dummyParam) {
        this.commandIn = commandIn;
        this.paramIn = paramIn;
        this.dummyParam = dummyParam;
    }

    /**
     * Two-String form; a call such as new Params("x", null) will not compile, because null matches
     * both this and the String-Integer constructor.
     */
    public Params(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Sets only BuyerID, so the request JSON holds that one key.
     */
    public Params (String buyerID) {
        this.buyerID = buyerID;
    }

    /**
     * Pairs InvoiceFileName with the integer Param2; the second argument's static type decides
     * whether this or the username/password constructor runs.
     */
    public Params (String invoiceFileName, Integer param2) {
        this.invoiceFileName = invoiceFileName;
        this.param2 = param2;
    }

    /**
     * Fills Param1 and Param3–Param6 but not Param2, which stays null and is omitted unless
     * setparam2 is called.
     */
    public Params (String param1, String param3, String param4, String param5, String param6) {
        this.param1 = param1;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;

    }


    /**
     * Fills the lower-case key group under "komanda"; these fields have no getters or setters, so
     * they can only be set here.
     */
    public Params(String komanda, String smetnjaParam1, String smetnjaParam2, String smetnjaParam3, String smetnjaParam4, String smetnjaParam5, String smetnjaParam6) {
        this.komanda = komanda;
        this.smetnjaParam1 = smetnjaParam1;
        this.smetnjaParam2 = smetnjaParam2;
        this.smetnjaParam3 = smetnjaParam3;
        this.smetnjaParam4 = smetnjaParam4;
        this.smetnjaParam5 = smetnjaParam5;
        this.smetnjaParam6 = smetnjaParam6;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }



    public String getbuyerID() {
        return buyerID;
    }

    public void setbuyerID(String buyerID) {
        this.buyerID = buyerID;
    }

    public String getinvoiceFileName() {
        return invoiceFileName;
    }

    public void setinvoiceFileName(String invoiceFileName) { this.invoiceFileName = invoiceFileName; }

    /**
     * Named without a get prefix; it is a plain accessor.
     */
    public Integer param2() {
        return param2;
    }

    public void setparam2(Integer param2) { this.param2 = param2; }


    public String getparam3() {
        return param3;
    }

    public void setparam3(String param3) { this.param3 = param3; }

    public String getparam4() {
        return param4;
    }

    public void setparam4(String param4) { this.param4 = param4; }

    public String getparam5() {
        return param5;
    }

    public void setparam5(String param5) { this.param5 = param5; }

    public String getparam1() {
        return param1;
    }

    public void setparam1(String param1) { this.param1 = param1; }

    public String getparam6() {
        return param6;
    }

    public void setparam6(String param6) { this.param6 = param6; }

}
