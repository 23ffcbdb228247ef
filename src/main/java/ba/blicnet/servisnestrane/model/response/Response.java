/*
 * Holds one JSON reply as a flat set of optional fields that Gson fills by matching each key given
 * in @SerializedName to a field, so the Java field name never has to match the JSON key. One class
 * serves replies of different shapes: a record with keys such as US_CITY, BALANCE or REG_EMAIL, a
 * single GetPDFInvoiceResult value, rows with tip, filename, datum, iznos and ordby, or a nested
 * list under "Results". Any key missing from the JSON leaves its field null. The constructors
 * build the same shapes from Java without JSON, and the getters and setters read and replace one
 * field at a time with no checks or conversions.
 */
package ba.blicnet.servisnestrane.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response {

    /**
     * Stays null when the JSON has no "Results" key, because Gson runs the no-argument constructor
     * and this initializer and then sets only the keys it finds; callers must test for null rather
     * than for an empty list.
     */
    @Expose
    @SerializedName("Results")
    public List<Results> results = null;
    @Expose
    @SerializedName("result_msg")
    private String result_msg;
    @Expose
    @SerializedName("result")
    private String result;
    /**
     * The key includes the leading "!" and the colon, so the incoming JSON must carry exactly
     * "!diffgr:id"; a key of "diffgr:id" or "id" would not match and the field would stay null.
     */
    @Expose
    @SerializedName("!diffgr:id")
    private String diffgrId;
    @Expose
    @SerializedName("!msdata:rowOrder")
    private String msdataRowOrder;
    @Expose
    @SerializedName("!diffgr:hasChanges")
    private String diffgrHasChanges;
    @Expose
    @SerializedName("CUSTCODE")
    private String cUSTCODE;
    @Expose
    @SerializedName("ACCOUNT_ID")
    private String aCCOUNTID;
    /**
     * Numeric-looking values are kept as text; Gson's String adapter also accepts a JSON number,
     * so "UP_KBPS": 1024 arrives as the string "1024" and callers parse it themselves.
     */
    @Expose
    @SerializedName("UP_KBPS")
    private String uPKBPS;
    @Expose
    @SerializedName("DOWN_KBPS")
    private String dOWNKBPS;
    @Expose
    @SerializedName("SU_TYPE_DESC")
    private String sUTYPEDESC;
    @Expose
    @SerializedName("SU_TARIFF_DESC")
    private String sUTARIFFDESC;
    @Expose
    @SerializedName("US_FNAME")
    private String uSFNAME;
    @Expose
    @SerializedName("US_LNAME")
    private String uSLNAME;
    @Expose
    @SerializedName("US_SEX")
    private String uSSEX;
    @Expose
    @SerializedName("US_STREET")
    private String uSSTREET;
    @Expose
    @SerializedName("US_STREET_NR")
    private String uSSTREETNR;
    @Expose
    @SerializedName("US_ZIP")
    private String uSZIP;
    @Expose
    @SerializedName("US_CITY")
    private String uSCITY;
    @Expose
    @SerializedName("US_COUNTRY")
    private String uSCOUNTRY;
    @Expose
    @SerializedName("US_PHONE")
    private String uSPHONE;
    @Expose
    @SerializedName("US_GSM")
    private String uSGSM;
    @Expose
    @SerializedName("DATATRANSFER_ACCESS")
    private String dATATRANSFERACCESS;
    @Expose
    @SerializedName("VOIP_ACCESS")
    private String vOIPACCESS;
    @Expose
    @SerializedName("REC_CH_MONTHLY_FEE_STATUS")
    private String rECCHMONTHLYFEESTATUS;
    @Expose
    @SerializedName("CREDITOR")
    private String cREDITOR;
    @Expose
    @SerializedName("DEBTOR")
    private String dEBTOR;
    @Expose
    @SerializedName("In_TypeDesc")
    private String inTypeDesc;
    @Expose
    @SerializedName("In_TariffDesc")
    private String inTariffDesc;
    @Expose
    @SerializedName("USAGE_BROADBAND_STATUS")
    private String uSAGEBROADBANDSTATUS;
    @Expose
    @SerializedName("C_AvailableBytes")
    private String cAvailableBytes;
    @Expose
    @SerializedName("P_FlatRate")
    private String pFlatRate;
    @Expose
    @SerializedName("P_RatingMode")
    private String pRatingMode;
    @Expose
    @SerializedName("USAGE_VOICE_POSTPAID_STATUS")
    private String uSAGEVOICEPOSTPAIDSTATUS;
    @Expose
    @SerializedName("C_RegNatFreeSeconds")
    private String cRegNatFreeSeconds;
    @Expose
    @SerializedName("C_MobileAneksFreeSeconds")
    private String cMobileAneksFreeSeconds;
    @Expose
    @SerializedName("C_AvailableFreeSeconds")
    private String cAvailableFreeSeconds;
    @Expose
    @SerializedName("P_DefaultFreeSeconds")
    private String pDefaultFreeSeconds;
    @Expose
    @SerializedName("USAGE_VOICE_POSTPAID_CE_STATUS")
    private String uSAGEVOICEPOSTPAIDCESTATUS;
    @Expose
    @SerializedName("P_MobileAneksFreeSenconds")
    private String pMobileAneksFreeSenconds;
    /**
     * Kept as a String like the rest, so the text is stored exactly as sent with no rounding or
     * locale handling; any arithmetic needs an explicit parse by the caller.
     */
    @Expose
    @SerializedName("BALANCE")
    private String bALANCE;
    @Expose
    @SerializedName("US_CNAME")
    private String uS_CNAME;
    /**
     * Filled from the "GetPDFInvoiceResult" key or by the one-argument constructor below; the
     * 48-argument constructor never sets it.
     */
    @Expose
    @SerializedName("GetPDFInvoiceResult")
    private String getPDFInvoiceResult;
    @Expose
    @SerializedName("REG_EMAIL")
    private String regEmail;
    @Expose
    @SerializedName("REG_GSM")
    private String regGsm;
    @Expose
    @SerializedName("REG_USERNAME")
    private String regUserName;
    @Expose
    @SerializedName("REG_PASSWORD")
    private String regPassword;
    @Expose
    @SerializedName("REG_BUYER_ID")
    private String regBuyerID;
    @Expose
    @SerializedName("REG_CONFIRMATION_CODE")
    private String regConfirmationCode;
    @Expose
    @SerializedName("EMAIL")
    private String email;
    @Expose()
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
    @SerializedName("ordby")
    private String ordby;
    /**
     * Set only by Gson through reflection, because no constructor or setter here assigns it.
     */
    @Expose
    @SerializedName("USER_CATEGORY")
    private String userCategory;

    /**
     * Gson uses this constructor when it deserializes, which is why field initializers such as
     * results = null run before the JSON values are applied.
     */
    public Response(){}

    /**
     * Stores the single string in getPDFInvoiceResult, not in result; for example new
     * Response("x").getResult() returns null while getGetPDFInvoiceResult() returns "x".
     */
    public Response(String result){
        getPDFInvoiceResult = result;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up through getResults();
     * every other field stays null.
     */
    public Response(List<Results> results) {
        this.results = results;
    }

    /**
     * Takes 48 positional String arguments and copies each into the field of the same name,
     * leaving results, getPDFInvoiceResult, tip, filename, datum, iznos, ordby and userCategory
     * null. The order is result then result_msg, the reverse of the field declarations, and
     * because every parameter is a String, swapping two arguments still compiles and silently
     * stores values in the wrong fields.
     */
    public Response(String result, String result_msg, String diffgrId, String msdataRowOrder, String diffgrHasChanges, String cUSTCODE, String aCCOUNTID, String uPKBPS, String dOWNKBPS, String sUTYPEDESC, String sUTARIFFDESC, String uSFNAME, String uSLNAME, String uSSEX, String uSSTREET, String uSSTREETNR, String uSZIP, String uSCITY, String uSCOUNTRY, String uSPHONE, String uSGSM, String dATATRANSFERACCESS, String vOIPACCESS, String rECCHMONTHLYFEESTATUS, String cREDITOR, String dEBTOR, String inTypeDesc, String inTariffDesc, String uSAGEBROADBANDSTATUS, String cAvailableBytes, String pFlatRate, String pRatingMode, String uSAGEVOICEPOSTPAIDSTATUS, String cRegNatFreeSeconds, String cMobileAneksFreeSeconds, String cAvailableFreeSeconds, String pDefaultFreeSeconds, String uSAGEVOICEPOSTPAIDCESTATUS, String pMobileAneksFreeSenconds, String bALANCE, String uS_CNAME, String regEmail, String regGsm, String regUserName, String regPassword, String regBuyerID, String regConfirmationCode, String email) {
        this.result = result;
        this.result_msg = result_msg;
        this.diffgrId = diffgrId;
        this.msdataRowOrder = msdataRowOrder;
        this.diffgrHasChanges = diffgrHasChanges;
        this.cUSTCODE = cUSTCODE;
        this.aCCOUNTID = aCCOUNTID;
        this.uPKBPS = uPKBPS;
        this.dOWNKBPS = dOWNKBPS;
        this.sUTYPEDESC = sUTYPEDESC;
        this.sUTARIFFDESC = sUTARIFFDESC;
        this.uSFNAME = uSFNAME;
        this.uSLNAME = uSLNAME;
        this.uSSEX = uSSEX;
        this.uSSTREET = uSSTREET;
        this.uSSTREETNR = uSSTREETNR;
        this.uSZIP = uSZIP;
        this.uSCITY = uSCITY;
        this.uSCOUNTRY = uSCOUNTRY;
        this.uSPHONE = uSPHONE;
        this.uSGSM = uSGSM;
        this.dATATRANSFERACCESS = dATATRANSFERACCESS;
        this.vOIPACCESS = vOIPACCESS;
        this.rECCHMONTHLYFEESTATUS = rECCHMONTHLYFEESTATUS;
        this.cREDITOR = cREDITOR;
        this.dEBTOR = dEBTOR;
        this.inTypeDesc = inTypeDesc;
        this.inTariffDesc = inTariffDesc;
        this.uSAGEBROADBANDSTATUS = uSAGEBROADBANDSTATUS;
        this.cAvailableBytes = cAvailableBytes;
        this.pFlatRate = pFlatRate;
        this.pRatingMode = pRatingMode;
        this.uSAGEVOICEPOSTPAIDSTATUS = uSAGEVOICEPOSTPAIDSTATUS;
        this.cRegNatFreeSeconds = cRegNatFreeSeconds;
        this.cMobileAneksFreeSeconds = cMobileAneksFreeSeconds;
        this.cAvailableFreeSeconds = cAvailableFreeSeconds;
        this.pDefaultFreeSeconds = pDefaultFreeSeconds;
        this.uSAGEVOICEPOSTPAIDCESTATUS = uSAGEVOICEPOSTPAIDCESTATUS;
        this.pMobileAneksFreeSenconds = pMobileAneksFreeSenconds;
        this.bALANCE = bALANCE;
        this.uS_CNAME = uS_CNAME;
        this.regEmail = regEmail;
        this.regGsm = regGsm;
        this.regUserName = regUserName;
        this.regPassword = regPassword;
        this.regBuyerID = regBuyerID;
        this.regConfirmationCode = regConfirmationCode;
        this.email = email;
    }
    

    /**
     * Returns the stored reference, which is null unless JSON or a constructor or setter supplied
     * a list.
     */
    public List<Results> getResults() {
        return results;
    }

    /**
     * Replaces the reference without copying; passing null is accepted, and Gson then leaves the
     * key out when serializing, since it skips null fields by default.
     */
    public void setResults(List<Results> results) {
        this.results = results;
    }

    /**
     * Returns the text of the "result_msg" key as received, or null when the reply had no such
     * key.
     */
    public String getresult_msg() {
        return result_msg;
    }

    public void setresult_msg(String result_msg) {
        this.result_msg = result_msg;
    }

    /**
     * Returns the "result" text unparsed, or null when absent; the one-argument constructor does
     * not set this field.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDiffgrId() {
        return diffgrId;
    }

    public void setDiffgrId(String diffgrId) {
        this.diffgrId = diffgrId;
    }

    public String getMsdataRowOrder() {
        return msdataRowOrder;
    }

    public void setMsdataRowOrder(String msdataRowOrder) {
        this.msdataRowOrder = msdataRowOrder;
    }

    public String getDiffgrHasChanges() {
        return diffgrHasChanges;
    }

    public void setDiffgrHasChanges(String diffgrHasChanges) {
        this.diffgrHasChanges = diffgrHasChanges;
    }

    public String getCUSTCODE() {
        return cUSTCODE;
    }

    public void setCUSTCODE(String cUSTCODE) {
        this.cUSTCODE = cUSTCODE;
    }

    /**
     * Returns the identifier as the exact text received, so leading zeros or spacing are kept.
     */
    public String getACCOUNTID() {
        return aCCOUNTID;
    }

    public void setACCOUNTID(String aCCOUNTID) {
        this.aCCOUNTID = aCCOUNTID;
    }

    /**
     * Returns raw text; a value such as "1024" needs Integer.parseInt, and a missing key gives
     * null, which parseInt rejects with NumberFormatException.
     */
    public String getUPKBPS() {
        return uPKBPS;
    }

    public void setUPKBPS(String uPKBPS) {
        this.uPKBPS = uPKBPS;
    }

    public String getDOWNKBPS() {
        return dOWNKBPS;
    }

    public void setDOWNKBPS(String dOWNKBPS) {
        this.dOWNKBPS = dOWNKBPS;
    }

    public String getSUTYPEDESC() {
        return sUTYPEDESC;
    }

    public void setSUTYPEDESC(String sUTYPEDESC) {
        this.sUTYPEDESC = sUTYPEDESC;
    }

    public String getSUTARIFFDESC() {
        return sUTARIFFDESC;
    }

    public void setSUTARIFFDESC(String sUTARIFFDESC) {
        this.sUTARIFFDESC = sUTARIFFDESC;
    }

    public String getUSFNAME() {
        return uSFNAME;
    }

    public void setUSFNAME(String uSFNAME) {
        this.uSFNAME = uSFNAME;
    }

    public String getUSLNAME() {
        return uSLNAME;
    }

    public void setUSLNAME(String uSLNAME) {
        this.uSLNAME = uSLNAME;
    }

    public String getUSSEX() {
        return uSSEX;
    }

    public void setUSSEX(String uSSEX) {
        this.uSSEX = uSSEX;
    }

    public String getUSSTREET() {
        return uSSTREET;
    }

    public void setUSSTREET(String uSSTREET) {
        this.uSSTREET = uSSTREET;
    }

    public String getUSSTREETNR() {
        return uSSTREETNR;
    }

    public void setUSSTREETNR(String uSSTREETNR) {
        this.uSSTREETNR = uSSTREETNR;
    }

    public String getUSZIP() {
        return uSZIP;
    }

    public void setUSZIP(String uSZIP) {
        this.uSZIP = uSZIP;
    }

    public String getUSCITY() {
        return uSCITY;
    }

    public void setUSCITY(String uSCITY) {
        this.uSCITY = uSCITY;
    }

    public String getUSCOUNTRY() {
        return uSCOUNTRY;
    }

    public void setUSCOUNTRY(String uSCOUNTRY) {
        this.uSCOUNTRY = uSCOUNTRY;
    }

    public String getUSPHONE() {
        return uSPHONE;
    }

    public void setUSPHONE(String uSPHONE) {
        this.uSPHONE = uSPHONE;
    }

    public String getUSGSM() {
        return uSGSM;
    }

    public void setUSGSM(String uSGSM) {
        this.uSGSM = uSGSM;
    }

    public String getDATATRANSFERACCESS() {
        return dATATRANSFERACCESS;
    }

    public void setDATATRANSFERACCESS(String dATATRANSFERACCESS) {
        this.dATATRANSFERACCESS = dATATRANSFERACCESS;
    }

    public String getVOIPACCESS() {
        return vOIPACCESS;
    }

    public void setVOIPACCESS(String vOIPACCESS) {
        this.vOIPACCESS = vOIPACCESS;
    }

    public String getRECCHMONTHLYFEESTATUS() {
        return rECCHMONTHLYFEESTATUS;
    }

    public void setRECCHMONTHLYFEESTATUS(String rECCHMONTHLYFEESTATUS) {
        this.rECCHMONTHLYFEESTATUS = rECCHMONTHLYFEESTATUS;
    }

    public String getCREDITOR() {
        return cREDITOR;
    }

    public void setCREDITOR(String cREDITOR) {
        this.cREDITOR = cREDITOR;
    }

    public String getDEBTOR() {
        return dEBTOR;
    }

    public void setDEBTOR(String dEBTOR) {
        this.dEBTOR = dEBTOR;
    }

    public String getInTypeDesc() {
        return inTypeDesc;
    }

    public void setInTypeDesc(String inTypeDesc) {
        this.inTypeDesc = inTypeDesc;
    }

    public String getInTariffDesc() {
        return inTariffDesc;
    }

    public void setInTariffDesc(String inTariffDesc) {
        this.inTariffDesc = inTariffDesc;
    }

    public String getUSAGEBROADBANDSTATUS() {
        return uSAGEBROADBANDSTATUS;
    }

    public void setUSAGEBROADBANDSTATUS(String uSAGEBROADBANDSTATUS) {
        this.uSAGEBROADBANDSTATUS = uSAGEBROADBANDSTATUS;
    }

    /**
     * Returns the text unparsed; a large count should be read with Long.parseLong, as
     * Integer.parseInt fails on anything above 2147483647.
     */
    public String getCAvailableBytes() {
        return cAvailableBytes;
    }

    public void setCAvailableBytes(String cAvailableBytes) {
        this.cAvailableBytes = cAvailableBytes;
    }

    public String getPFlatRate() {
        return pFlatRate;
    }

    public void setPFlatRate(String pFlatRate) {
        this.pFlatRate = pFlatRate;
    }

    public String getPRatingMode() {
        return pRatingMode;
    }

    public void setPRatingMode(String pRatingMode) {
        this.pRatingMode = pRatingMode;
    }

    public String getUSAGEVOICEPOSTPAIDSTATUS() {
        return uSAGEVOICEPOSTPAIDSTATUS;
    }

    public void setUSAGEVOICEPOSTPAIDSTATUS(String uSAGEVOICEPOSTPAIDSTATUS) {
        this.uSAGEVOICEPOSTPAIDSTATUS = uSAGEVOICEPOSTPAIDSTATUS;
    }

    public String getCRegNatFreeSeconds() {
        return cRegNatFreeSeconds;
    }

    public void setCRegNatFreeSeconds(String cRegNatFreeSeconds) {
        this.cRegNatFreeSeconds = cRegNatFreeSeconds;
    }

    public String getCMobileAneksFreeSeconds() {
        return cMobileAneksFreeSeconds;
    }

    public void setCMobileAneksFreeSeconds(String cMobileAneksFreeSeconds) {
        this.cMobileAneksFreeSeconds = cMobileAneksFreeSeconds;
    }

    public String getCAvailableFreeSeconds() {
        return cAvailableFreeSeconds;
    }

    public void setCAvailableFreeSeconds(String cAvailableFreeSeconds) {
        this.cAvailableFreeSeconds = cAvailableFreeSeconds;
    }

    public String getPDefaultFreeSeconds() {
        return pDefaultFreeSeconds;
    }

    public void setPDefaultFreeSeconds(String pDefaultFreeSeconds) {
        this.pDefaultFreeSeconds = pDefaultFreeSeconds;
    }

    public String getUSAGEVOICEPOSTPAIDCESTATUS() {
        return uSAGEVOICEPOSTPAIDCESTATUS;
    }

    public void setUSAGEVOICEPOSTPAIDCESTATUS(String uSAGEVOICEPOSTPAIDCESTATUS) {
        this.uSAGEVOICEPOSTPAIDCESTATUS = uSAGEVOICEPOSTPAIDCESTATUS;
    }

    public String getPMobileAneksFreeSenconds() {
        return pMobileAneksFreeSenconds;
    }

    public void setPMobileAneksFreeSenconds(String pMobileAneksFreeSenconds) {
        this.pMobileAneksFreeSenconds = pMobileAneksFreeSenconds;
    }

    /**
     * Returns the balance text exactly as sent, or null when the reply omitted it.
     */
    public String getBALANCE() {
        return bALANCE;
    }

    public void setBALANCE(String bALANCE) {
        this.bALANCE = bALANCE;
    }

    public String getuS_CNAME() {
        return uS_CNAME;
    }

    public void setuS_CNAME(String uS_CNAME) {
        this.uS_CNAME = uS_CNAME;
    }

    /**
     * The repeated "Get" comes from the field name; this returns the value stored by the
     * one-argument constructor or read from "GetPDFInvoiceResult".
     */
    public String getGetPDFInvoiceResult() {
        return getPDFInvoiceResult;
    }

    public void setGetPDFInvoiceResult(String getPDFInvoiceResult) {
        this.getPDFInvoiceResult = getPDFInvoiceResult;
    }

    public String getRegEmail() {
        return regEmail;
    }

    public void setRegEmail(String regEmail) {
        this.regEmail = regEmail;
    }

    public String getRegGsm() {
        return regGsm;
    }

    public void setRegGsm(String regGsm) {
        this.regGsm = regGsm;
    }

    public String getregUserName() {
        return regUserName;
    }

    public void setregUserName(String regUserName) {
        this.regUserName = regUserName;
    }

    public String getregPassword() {
        return regPassword;
    }

    public void setregPassword(String regPassword) {
        this.regPassword = regPassword;
    }

    public String getregBuyerID() {
        return regBuyerID;
    }

    public void setregBuyerID(String regBuyerID) {
        this.regBuyerID = regBuyerID;
    }

    public String getregConfirmationCode() {
        return regConfirmationCode;
    }

    public void setregConfirmationCode(String regConfirmationCode) {
        this.regConfirmationCode = regConfirmationCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns whatever Gson read from "USER_CATEGORY", or null when the key was absent or the
     * object was built by a constructor.
     */
    public String getUserCategory(){
        return userCategory;
    }


}
