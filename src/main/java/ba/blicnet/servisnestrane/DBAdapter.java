/*
 * Wraps a local SQLite database that caches special offers and their categories, parking zones,
 * saved vehicles and parking history. Create it, call open() before any query or write, since db
 * is set only there, and call close() when done. DatabaseHelper builds the schema, and any version
 * upgrade drops and recreates every table, losing the cached rows. Both version tables are seeded
 * with a single row holding 1. The parking version is changed in place, while the offers version
 * has delete and insert methods instead. The caller owns and must close each returned Cursor.
 */
package ba.blicnet.servisnestrane;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
    static final String DATABASE_CREATE = "create table parking_podesavanja (_id integer primary key autoincrement, content text not null, description text, type not null)";
    static final String DATABASE_NAME = "mojBlicnet.db";
    static final String DATABASE_TABLE = "parking_podesavanja";
    /**
     * The helper constructor and onUpgrade both use this value, so raising it rebuilds the tables.
     */
    static final int DATABASE_VERSION = 109;
    static final String KEY_CONTENT = "content";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_ROWID = "_id";
    static final String KEY_TYPE = "type";
    static final String TAG = "DBAdapter";
    /**
     * Null until open() runs, so every data method needs open() first.
     */
    SQLiteDatabase db;
    final Context context;
    DatabaseHelper DBHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context ctx) {
            super(ctx, DBAdapter.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dropping first lets onCreate also rebuild an existing database from onUpgrade
            // without "table already exists" errors.
            try {
                db.execSQL("drop table if exists msp_posebne_ponude");
                db.execSQL("drop table if exists msp_posebne_ponude_ver");
                db.execSQL("drop table if exists msp_posebne_ponude_kat");
                db.execSQL("drop table if exists msp_parking_ver");
                db.execSQL("drop table if exists msp_parking");
                db.execSQL("drop table if exists msp_vozila");
                db.execSQL("drop table if exists msp_parking_history");
                db.execSQL("create table msp_parking_ver (verzija integer)");
                // Here the caller supplies id through insertintoParking. A duplicate id makes
                // insert fail and return -1.
                db.execSQL("create table msp_parking (id integer primary key, drzava text, grad text, zona text, cijena text, broj_telefona text)");
                // _id is not supplied by insertintoVozila, so SQLite assigns it as the rowid.
                db.execSQL("create table msp_vozila (_id integer primary key, registracija text, opis text)");
                db.execSQL("create table msp_parking_history (_id integer primary key, date text, vozilo_naziv text, vozilo_registracija text, drzava_naziv text, grad_naziv text, zona_naziv text, zona_broj text, zona_cijena text)");
                // No primary key, so repeated ids are accepted. active_from and active_to are
                // compared as text with date('now') in getPromoPonude, so they compare correctly
                // only when stored as YYYY-MM-DD.
                db.execSQL("create table msp_posebne_ponude (id text, active text, naziv_skr text, opis text, cijena text, slika text, ordby integer, naziv text, active_from date, active_to date, front_page integer, kat_id integer, promo_page integer, kat_kor text, hl text, act_button_text text)");
                db.execSQL("create table msp_posebne_ponude_ver (verzija integer)");
                db.execSQL("create table msp_posebne_ponude_kat (id text, naziv text, fp_ordby integer, ordby integer)");
                // The seed rows give the version queries a row to read and give
                // updateParkingLocalVersion a row to change. With no row, the update changes
                // nothing and returns false.
                db.execSQL("insert into msp_posebne_ponude_ver (verzija) values (1)");
                db.execSQL("insert into msp_parking_ver (verzija) values (1)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The helper calls this only when oldVersion is below DATABASE_VERSION, so every
            // upgrade takes this branch. For example, going from 108 to 109 drops and recreates
            // all tables.
            if (oldVersion < DATABASE_VERSION) {
                onCreate(db);
            }
        }
    }

    public DBAdapter(Context ctx) {
        this.context = ctx;
        this.DBHelper = new DatabaseHelper(ctx);
    }

    public DBAdapter open() throws SQLException {
        this.db = this.DBHelper.getWritableDatabase();
        this.db.execSQL("PRAGMA foreign_keys=ON;");
        return this;
    }

    public int getDBVersion() {
        return this.db.getVersion();
    }

    /**
     * After close, db still refers to the closed database, so another open() is needed before more
     * calls.
     */
    public void close() {
        this.DBHelper.close();
    }

    /**
     * All values arrive as strings. For integer columns such as ordby or kat_id, SQLite's column
     * affinity turns numeric text like "3" into 3. Returns the new rowid, or -1 on error.
     */
    public long insertToPosebnePonude(String id, String active, String naziv_skr, String opis, String cijena, String slika, String ordby, String naziv, String active_from, String active_to, String front_page, String kat_id, String promo_page, String kat_kor, String hl, String act_button_text) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("active", active);
        initialValues.put("naziv_skr", naziv_skr);
        initialValues.put("opis", opis);
        initialValues.put("cijena", cijena);
        initialValues.put("slika", slika);
        initialValues.put("ordby", ordby);
        initialValues.put("naziv", naziv);
        initialValues.put("active_from", active_from);
        initialValues.put("active_to", active_to);
        initialValues.put("front_page", front_page);
        initialValues.put("kat_id", kat_id);
        initialValues.put("promo_page", promo_page);
        initialValues.put("kat_kor", kat_kor);
        initialValues.put("hl", hl);
        initialValues.put("act_button_text", act_button_text);
        return this.db.insert("msp_posebne_ponude", null, initialValues);
    }

    /**
     * A null where clause removes all rows. The result is true only if at least one row was
     * removed, so an already empty table gives false.
     */
    public boolean deleteSvePosebnePonude() {
        return this.db.delete("msp_posebne_ponude", null, null) > 0;
    }

    public boolean deletePromoPonudeLocalVersion() {
        return this.db.delete("msp_posebne_ponude_ver", null, null) > 0;
    }

    public long insertPromoPonudeLocalVersion(String verzija) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("verzija", verzija);
        return this.db.insert("msp_posebne_ponude_ver", null, initialValues);
    }

    public boolean deletePromoPonudeKategorija() {
        return this.db.delete("msp_posebne_ponude_kat", null, null) > 0;
    }

    public long insertPromoPonudeKategorija(String id, String naziv, String fp_ordby, String ordby) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("naziv", naziv);
        initialValues.put("fp_ordby", fp_ordby);
        initialValues.put("ordby", ordby);
        return this.db.insert("msp_posebne_ponude_kat", null, initialValues);
    }

    public Cursor getParkingLocalVersion() {
        // An empty orderBy means no ordering, since the table is meant to hold one row.
        return this.db.query("msp_parking_ver", new String[]{"verzija"}, null, null, null, null, "");
    }

    /**
     * With no where clause, every row is updated. The result is false when the table has no row.
     */
    public boolean updateParkingLocalVersion(String version) {
        ContentValues args = new ContentValues();
        args.put("verzija", version);
        return this.db.update("msp_parking_ver", args, null, null) > 0;
    }

    public boolean deleteParking() {
        return this.db.delete("msp_parking", null, null) > 0;
    }

    public long insertintoParking(String id, String drzava, String grad, String zona, String cijena, String brojTelefona) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("drzava", drzava);
        initialValues.put("grad", grad);
        initialValues.put("zona", zona);
        initialValues.put("cijena", cijena);
        initialValues.put("broj_telefona", brojTelefona);
        return this.db.insert("msp_parking", null, initialValues);
    }

    public Cursor getPromoPonudeLocalVersion() {
        return this.db.query("msp_posebne_ponude_ver", new String[]{"verzija"}, null, null, null, null, "");
    }

    /**
     * String.valueOf turns a null kat_id into the text "null", so it matches only a stored "null",
     * never SQL NULL. The same applies in the other queries that use String.valueOf.
     */
    public Cursor getPromoPonudeKatNaziv(String kat_id) {
        return this.db.query("msp_posebne_ponude_kat", new String[]{"id", "naziv", "fp_ordby", "ordby"}, "id = ?", new String[]{String.valueOf(kat_id)}, null, null, "fp_ordby");
    }

    public Cursor getPromoPonude(String kat_id, String kat_kor) {
        // Returns rows with active 'Y', front_page 1 and today within active_from to active_to
        // inclusive, where date('now') is the UTC date. Category and kat_kor must also match. Rows
        // are sorted by kat_id, then ordby.
        return this.db.query("msp_posebne_ponude", new String[]{"id", "active", "naziv_skr", "opis", "cijena", "slika", "ordby", "naziv", "front_page", "kat_id", "promo_page", "hl", "act_button_text"}, "active = 'Y' and active_from <= date('now') and front_page = 1 and active_to >= date('now') and kat_id = ? and kat_kor = ?", new String[]{String.valueOf(kat_id), String.valueOf(kat_kor)}, null, null, "kat_id, ordby");
    }

    public Cursor getPromoPonuda(int rowID) {
        // id has text affinity, so SQLite compares the number built into the where text as text.
        // rowID 5 matches id '5' but not '05'.
        return this.db.query("msp_posebne_ponude", new String[]{"id", "active", "naziv_skr", "opis", "cijena", "slika", "ordby", "naziv", "front_page", "kat_id", "promo_page", "hl", "act_button_text"}, "id = " + rowID, null, null, null, null);
    }

    /**
     * Distinct countries. With a name, the cursor has at most one row, or none if that country
     * isn't stored. With null, it lists every stored country.
     */
    public Cursor getParkingDrzave(String drzava) {
        if (drzava != null) {
            return this.db.query(true, "msp_parking", new String[]{"drzava"}, "drzava = ?", new String[]{drzava}, null, null, null, null);
        }
        return this.db.query(true, "msp_parking", new String[]{"drzava"}, null, null, null, null, null, null);
    }

    /**
     * Distinct city names for one country, sorted by name.
     */
    public Cursor getParkingGradovi(String drzava) {
        return this.db.query(true, "msp_parking", new String[]{"grad"}, "drzava = ?", new String[]{String.valueOf(drzava)}, null, null, "grad", null);
    }

    /**
     * Filters by city only, so two countries with the same city name have their zones merged.
     */
    public Cursor getParkingZone(String grad) {
        return this.db.query(true, "msp_parking", new String[]{"zona"}, "grad = ?", new String[]{String.valueOf(grad)}, null, null, "zona", null);
    }

    /**
     * Distinct phone and price pairs for an exact country, city and zone. A zone stored with
     * several prices yields several rows.
     */
    public Cursor getParkingBrojICijenu(String drzava, String grad, String zona) {
        return this.db.query(true, "msp_parking", new String[]{"broj_telefona", "cijena"}, "drzava = ? and grad = ? and zona = ?", new String[]{String.valueOf(drzava), String.valueOf(grad), String.valueOf(zona)}, null, null, "zona", null);
    }

    public Cursor getVozila() {
        // Sorted by _id, which follows insertion order.
        return this.db.query("msp_vozila", new String[]{KEY_ROWID, "registracija", "opis"}, null, null, null, null, KEY_ROWID);
    }

    public boolean deleteVozila() {
        return this.db.delete("msp_vozila", null, null) > 0;
    }

    public long insertintoVozila(String registracija, String opis) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("registracija", registracija);
        initialValues.put("opis", opis);
        return this.db.insert("msp_vozila", null, initialValues);
    }

    /**
     * Every value, the date included, is stored as text exactly as passed.
     */
    public long insertintoParkingHistory(String cDate, String vNaziv, String vRegistracija, String pDrzavaNaziv, String pGradNaziv, String pZonaNaziv, String pZonaBroj, String pZonaCijena) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("date", cDate);
        initialValues.put("vozilo_naziv", vNaziv);
        initialValues.put("vozilo_registracija", vRegistracija);
        initialValues.put("drzava_naziv", pDrzavaNaziv);
        initialValues.put("grad_naziv", pGradNaziv);
        initialValues.put("zona_naziv", pZonaNaziv);
        initialValues.put("zona_broj", pZonaBroj);
        initialValues.put("zona_cijena", pZonaCijena);
        return this.db.insert("msp_parking_history", null, initialValues);
    }

    /**
     * Sorted by _id ascending, so the oldest entry comes first.
     */
    public Cursor getParkingHistory() {
        return this.db.query("msp_parking_history", new String[]{KEY_ROWID, "date", "vozilo_naziv", "vozilo_registracija", "drzava_naziv", "grad_naziv", "zona_naziv", "zona_broj", "zona_cijena"}, null, null, null, null, KEY_ROWID);
    }

    public boolean deleteParkingHistory() {
        return this.db.delete("msp_parking_history", null, null) > 0;
    }
}
