/*
 * Holds three text values that are set together at construction and can be replaced one at a time.
 * All three are kept as strings, so any number or date reading is left to the caller.
 */
package ba.blicnet.servisnestrane.model.response;

public class DodatneMobileOpcijeInfo {
    private String nazivOpcije;
    private String preostaloOpcije;
    private String istekOpcije;

    /**
     * Arguments are assigned in the order given, with no checks, so null values are stored as they
     * are.
     */
    public DodatneMobileOpcijeInfo(String nazivOpcije, String preostaloOpcije, String istekOpcije) {
        this.nazivOpcije = nazivOpcije;
        this.preostaloOpcije = preostaloOpcije;
        this.istekOpcije = istekOpcije;
    }

    public String getNazivOpcije() {
        return nazivOpcije;
    }

    public void setNazivOpcije(String nazivOpcije) {
        this.nazivOpcije = nazivOpcije;
    }

    public String getPreostaloOpcije() {
        return preostaloOpcije;
    }

    public void setPreostaloOpcije(String preostaloOpcije) {
        this.preostaloOpcije = preostaloOpcije;
    }

    public String getIstekOpcije() {
        return istekOpcije;
    }

    public void setIstekOpcije(String istekOpcije) {
        this.istekOpcije = istekOpcije;
    }
}
