/*
 * Plain holder of one parking-history record as public string fields, all set once by the
 * constructor and readable directly.
 */
package ba.blicnet.servisnestrane.model.response;

public class ParkingHistory {
    public String date;
    public String vozilo_registracija;
    public String drzava_naziv;
    public String grad_naziv;
    public String zona_naziv;
    public String zona_broj;
    public String vozilo_naziv;
    public String zona_cijena;

    /**
     * Parameter order differs from field order: vozilo_naziv comes second and vozilo_registracija
     * third. Since every argument is a String, swapping them still compiles and silently stores
     * the values in the wrong fields.
     */
    public ParkingHistory(String date, String vozilo_naziv, String vozilo_registracija, String drzava_naziv, String grad_naziv, String zona_naziv,String zona_broj, String zona_cijena) {
        this.date = date;
        this.vozilo_registracija= vozilo_registracija;
        this.drzava_naziv = drzava_naziv;
        this.grad_naziv = grad_naziv;
        this.zona_naziv = zona_naziv;
        this.zona_broj = zona_broj;
        this.vozilo_naziv = vozilo_naziv;
        this.zona_cijena = zona_cijena;

    }
}
