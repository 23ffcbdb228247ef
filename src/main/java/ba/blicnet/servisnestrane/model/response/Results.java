/*
 * Holds one row of a reply after Gson reads it: each private field is filled from the JSON key in
 * its @SerializedName, and a key missing from the row leaves its field null. Nothing else writes
 * the fields, since there are no setters and the class has no constructor logic, so each getter
 * gives exactly what was parsed. Keys are matched by exact case, so "EMAIL" and "result" must
 * arrive spelled that way. Table-like replies fill the numbered columns, while other calls fill
 * the named keys.
 */
package ba.blicnet.servisnestrane.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of Response.Results: generic columns for table-like replies, plus the named keys some
 * calls answer with.
 */
public class Results {

    /**
     * Sixteen numbered slots, Column0 to Column15; a row with fewer columns leaves the higher ones
     * null, and Gson skips a key with no field, such as a seventeenth column.
     */
    @Expose
    @SerializedName("Column0")
    private String column0;

    @Expose
    @SerializedName("Column1")
    private String column1;

    @Expose
    @SerializedName("Column2")
    private String column2;

    @Expose
    @SerializedName("Column3")
    private String column3;

    @Expose
    @SerializedName("Column4")
    private String column4;

    @Expose
    @SerializedName("Column5")
    private String column5;

    @Expose
    @SerializedName("Column6")
    private String column6;

    @Expose
    @SerializedName("Column7")
    private String column7;

    @Expose
    @SerializedName("Column8")
    private String column8;

    @Expose
    @SerializedName("Column9")
    private String column9;

    @Expose
    @SerializedName("Column10")
    private String column10;

    @Expose
    @SerializedName("Column11")
    private String column11;

    @Expose
    @SerializedName("Column12")
    private String column12;

    @Expose
    @SerializedName("Column13")
    private String column13;

    @Expose
    @SerializedName("Column14")
    private String column14;

    @Expose
    @SerializedName("Column15")
    private String column15;

    /**
     * The named keys start here; tip, datum and iznos are stored as received text, with no parsing
     * into dates or amounts.
     */
    @Expose
    @SerializedName("tip")
    private String tip;

    @Expose
    @SerializedName("filename")
    private String filename;

    @Expose
    @SerializedName("datum")
    private String datum;

    @Expose
    @SerializedName("iznos")
    private String iznos;

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("result_msg")
    private String result_msg;

    /**
     * The JSON keys here are upper case while the fields are not, so EMAIL fills email, ADRESA
     * fills adresa and PHONE fills phone.
     */
    @Expose
    @SerializedName("EMAIL")
    private String email;

    @Expose
    @SerializedName("ADRESA")
    private String adresa;

    @Expose
    @SerializedName("PHONE")
    private String phone;

    /**
     * Each getter returns its field unchanged, which is null when the reply lacked that key.
     */
    public String getColumn0() {
        return column0;
    }

    public String getColumn1() {
        return column1;
    }

    public String getColumn2() {
        return column2;
    }

    public String getColumn3() {
        return column3;
    }

    public String getColumn4() {
        return column4;
    }

    public String getColumn5() {
        return column5;
    }

    public String getColumn6() {
        return column6;
    }

    public String getColumn7() {
        return column7;
    }

    public String getColumn8() {
        return column8;
    }

    public String getColumn9() {
        return column9;
    }

    public String getColumn10() {
        return column10;
    }

    public String getColumn11() {
        return column11;
    }

    public String getColumn12() {
        return column12;
    }

    public String getColumn13() {
        return column13;
    }

    public String getColumn14() {
        return column14;
    }

    public String getColumn15() {
        return column15;
    }

    public String gettip() {
        return tip;
    }

    public String getfilename() {
        return filename;
    }

    public String getdatum() {
        return datum;
    }

    public String getiznos() {
        return iznos;
    }

    public String getResult() {
        return result;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public String getEmail() {
        return email;
    }

    public String getAdresa() {
        return adresa;
    }

    public String getPhone() {
        return phone;
    }
}
