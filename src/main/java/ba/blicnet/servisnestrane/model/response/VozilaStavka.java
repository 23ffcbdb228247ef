/*
 * Plain holder pairing a numeric id with a registracija string and an opis description.
 */
package ba.blicnet.servisnestrane.model.response;

public class VozilaStavka {
    public VozilaStavka(int id, String registracija, String opis) {
        Id = id;
        Registracija = registracija;
        Opis = opis;
    }

    public int Id;
    public String Registracija;
    public String Opis;
}
