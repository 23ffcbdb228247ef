/*
 * Public-field record of one offer. RVAdapterPosebnePonude2 reads slika as Base64 image data and
 * shows naziv_skr as the card title.
 */
package ba.blicnet.servisnestrane.model.response;

public class PosebnePonude {
    public int id;
    public String active;
    public String naziv_skr;
    public String opis;
    public String cijena;
    public String slika;
    public int ordby;

    public String naziv;
    public int front_page;
    public int kat_id;
    public int promo_page;
    public String h_link;
    public String act_button_text;

    /**
     * Thirteen positional arguments, with strings and ints mixed in runs, are assigned without
     * checks. Callers must keep this exact order, because adjacent same-typed values such as
     * naziv_skr and opis swap without any compile error.
     */
    public PosebnePonude(int id, String active, String naziv_skr, String opis, String cijena, String slika, int ordby, String naziv, int front_page, int kat_id, int promo_page, String h_link, String act_button_text) {
        this.id = id;
        this.active = active;
        this.naziv_skr = naziv_skr;
        this.opis = opis;
        this.cijena = cijena;
        this.slika = slika;
        this.ordby = ordby;

        this.naziv = naziv;
        this.front_page = front_page;
        this.kat_id = kat_id;
        this.promo_page = promo_page;
        this.h_link = h_link;
        this.act_button_text = act_button_text;

    }

}
