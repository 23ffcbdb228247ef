/*
 * Requests go through handle, which rejects bad methods, bodies and keys, then calls dispatch
 * inside synchronized(this), so handlers that change the shared State and the pending map run one
 * at a time, and a runtime exception becomes HTTP 500. dispatch routes MethodName to one handler,
 * and an unknown name gets an error object under HTTP 200. Most handlers answer with Results rows
 * from cols, which always fills Column0 to Column15. Registration step 2 must come first: it keeps
 * a random six-digit code per buyer in pending, and step 3 creates the Login only when username,
 * hash and code all match.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back-end, used by the tests and by the README start command.
 *
 * <p>One endpoint, {@code POST /}, takes {@code {"Request":{"ApplicationKey","TimeStamp","MethodName","Params"}}}
 * and answers {@code {"Response":{...}}} as described in shared/API.md. Every answer is computed from the
 * in-memory state: the seed JSON file loaded at start, changed by the calls (registration, e-invoice address,
 * offer activations, bought add-ons, fault tickets, ratings, privacy choices). Nothing is written back to disk.
 * A request whose ApplicationKey does not start with the configured key gets HTTP 401.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String[] PRIVACY_KEYS = {"ACCOUNT_NAME", "SU_EMAIL_NOTIFICATION_CHK", "SU_VIBER_NOTIFICATION_CHK",
            "SU_TKRACUN_NOTIFICATION_CHK", "SU_DIRECT_EMAIL_CHK", "SU_DIRECT_VIBER_CHK", "SU_DIRECT_TKRACUN_CHK",
            "SU_DIRECT_IPTV_CHK", "INVOICE_NUMBER", "SU_DIRECT_OPTIONAL_MOBILE", "SU_DIRECT_OPTIONAL_MAIL"};

    // ---- state (field names are the seed file's keys) ----
    static class State {
        int offersVersion, parkingVersion;
        List<Category> categories = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<Zone> parking = new ArrayList<>();
        List<Addon> addons = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Login> logins = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
    }
    static class Category { String id, naziv, fp_ordby, ordby; }
    static class Offer {
        String id, naziv_skr, opis, cijena, slika, naziv, active, ordby, active_from, active_to, front_page, kat_id,
                promo_page, kat_kor, h_link, act_button_text;
    }
    static class Zone { String id, drzava, grad, zona, cijena, broj_telefona; }
    static class Addon { String code, title, price, quota, description; int category, days; }
    static class Account {
        String buyerId, accountNumber, fname, lname, cname, category, email, gsm, eInvoiceEmail;
        List<Invoice> invoices = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        List<Subscription> subscriptions = new ArrayList<>();
        Map<String, String> privacy = new LinkedHashMap<>();
        List<Mobile> mobiles = new ArrayList<>();
        List<Activation> activations = new ArrayList<>();
    }
    static class Invoice { String number, date, amount, file; }
    static class Payment { String date, amount; }
    static class Subscription { String id, address, email, phone; }
    static class Mobile {
        String number, tariff, status, tariffNo, icons;
        int quotaMB, quotaMIN, quotaSMS, leftMB, leftMIN, leftSMS, promoMB;
        BigDecimal spend = BigDecimal.ZERO;
        List<ActiveAddon> addons = new ArrayList<>();
    }
    static class ActiveAddon { String code, name, remaining, expiry; int category; Integer expiresInDays; }
    static class Activation { String offerId, date; }
    static class Login { String username, passwordHash, buyerId, lastDevice; }
    static class Ticket {
        String id, buyerId, subscriptionId, type, status, date, category, text, contact, message, rating;
        List<String> answers = new ArrayList<>();
    }
    record Pending(String username, String hash, String code, String contact) { }

    private final String appKey;
    private final State st;
    private final Map<String, Pending> pending = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public StubServer(String appKey, File seed) throws IOException {
        this.appKey = appKey == null ? "" : appKey;
        try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            State s = GSON.fromJson(r, State.class);
            if (s == null) throw new IOException("empty seed file " + seed);
            st = s;
        } catch (com.google.gson.JsonParseException e) {
            throw new IOException("bad seed file " + seed + ": " + e.getMessage(), e);
        }
        for (Account a : st.accounts)
            for (Mobile m : a.mobiles)
                for (ActiveAddon ad : m.addons)
                    if (ad.expiry == null) ad.expiry = LocalDate.now().plusDays(ad.expiresInDays == null ? 30 : ad.expiresInDays).toString();
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        String port = System.getProperty("stub.port", Objects.requireNonNullElse(System.getenv("STUB_PORT"), "8080"));
        File seed = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        StubServer s = new StubServer(Objects.requireNonNullElse(System.getenv("APP_KEY"), ""), seed);
        int bound = s.start(Integer.parseInt(port.trim()));
        System.out.println("Stub server listening on http://" + s.server.getAddress().getHostString() + ":" + bound + "/");
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, error("Samo POST je podržan."));
                return;
            }
            JsonObject req;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                req = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Request");
                if (req == null) throw new IllegalStateException("no Request");
            } catch (RuntimeException e) {
                send(ex, 400, error("Neispravan zahtjev."));
                return;
            }
            String key = str(req, "ApplicationKey");
            if (!key.startsWith(appKey)) {
                send(ex, 401, error("Neispravan ključ aplikacije."));
                return;
            }
            JsonObject params = req.has("Params") && req.get("Params").isJsonObject() ? req.getAsJsonObject("Params") : new JsonObject();
            JsonObject resp;
            try {
                synchronized (this) { resp = dispatch(str(req, "MethodName"), params, key); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, error("Greška servera: " + e));
                return;
            }
            send(ex, 200, resp);
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject response) throws IOException {
        JsonObject root = new JsonObject();
        root.add("Response", response);
        byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private JsonObject dispatch(String method, JsonObject p, String key) {
        return switch (method) {
            case "mGetPosebnePonudeVerzija" -> results(List.of(cols(String.valueOf(st.offersVersion))));
            case "mGetPosebnePonude" -> results(st.offers.stream().map(o -> cols(o.id, o.naziv_skr, o.opis, o.cijena, o.slika,
                    o.naziv, o.active, o.ordby, o.active_from, o.active_to, o.front_page, o.kat_id, o.promo_page, o.kat_kor,
                    o.h_link, o.act_button_text)).toList());
            case "mGetPosebnePonudeKategorije" -> results(st.categories.stream().map(c -> cols(c.id, c.naziv, c.fp_ordby, c.ordby)).toList());
            case "mGetParkingVerzija" -> results(List.of(cols(String.valueOf(st.parkingVersion))));
            case "mGetParking" -> results(st.parking.stream().map(z -> cols(z.id, z.drzava, z.grad, z.zona, z.cijena,
                    nz(z.broj_telefona).isEmpty() ? "-9" : z.broj_telefona)).toList());
            case "mlogin" -> login(str(p, "Param1"), str(p, "Param3"), str(p, "Param6"));
            case "mRegistracijaStep1" -> registrationStep1(str(p, "Param1"));
            case "mRegistracijaStep2" -> registrationStep2(str(p, "Param1"), str(p, "Param3"), str(p, "Param4"));
            case "mRegistracijaStep3" -> registrationStep3(str(p, "Param1"), str(p, "Param3"), str(p, "Param4"), str(p, "Param5"));
            case "racuniuplate" -> invoicesAndPayments(str(p, "BuyerID"));
            case "get_invoice" -> invoicePdf(str(p, "InvoiceFileName"));
            case "mGetInvoiceEmail" -> invoiceEmail(str(p, "Param1"));
            case "mPromoPonudeActivate" -> promoActivate(str(p, "Param1"), str(p, "Param3"), str(p, "Param5"));
            case "mGetMobileNumbersInfo" -> mobileNumbers(str(p, "Param1"));
            case "mGetInfoForMobileNumber" -> mobileInfo(str(p, "Param1"), str(p, "Param4"), str(p, "Param5"));
            case "mGetMobDokupAkcije" -> addonCatalogue(str(p, "Param1"), str(p, "Param3"));
            case "mDokupiAkciju" -> buyAddon(str(p, "Param1"), str(p, "Param3"));
            case "mPrivacyPolicy" -> privacy(str(p, "commandIn"), str(p, "paramIn"), key);
            case "mMalFunction" -> malfunction(str(p, "komanda"), str(p, "param1"), str(p, "param2"), str(p, "param3"),
                    str(p, "param4"), str(p, "param5"));
            case "mGetUserComplaints" -> complaints(str(p, "Param1"));
            case "mOcjeniZadovoljstvo" -> rate(str(p, "Param1"), List.of(str(p, "Param3"), str(p, "Param4"), str(p, "Param5")));
            default -> error("Nepoznata metoda: " + method);
        };
    }

    // ---- login and registration ----
    private JsonObject login(String username, String hash, String device) {
        Login l = loginByName(username);
        Account a = l == null ? null : account(l.buyerId);
        if (a == null || hash.isEmpty() || !l.passwordHash.equalsIgnoreCase(hash)) return obj("result", "error");
        l.lastDevice = device;
        return obj("result", l.username, "ACCOUNT_ID", a.buyerId, "US_FNAME", nz(a.fname), "US_LNAME", nz(a.lname),
                "US_CNAME", nz(a.cname), "BALANCE", dot(balance(a)), "USER_CATEGORY", nz(a.category));
    }

    private JsonObject registrationStep1(String accountNumber) {
        Account a = st.accounts.stream().filter(x -> accountNumber.trim().equals(x.accountNumber)).findFirst().orElse(null);
        if (a == null) return obj("ACCOUNT_ID", "error", "REG_EMAIL", "", "REG_GSM", "");
        return obj("ACCOUNT_ID", a.buyerId, "REG_EMAIL", nz(a.email), "REG_GSM", nz(a.gsm));
    }

    private JsonObject registrationStep2(String contact, String hash, String buyerId) {
        Account a = account(buyerId);
        if (a == null) return regReply("error", "", "", "");
        if (loginByBuyer(a.buyerId) != null || loginByName(a.accountNumber) != null) return regReply("DUPLICATE USER NAME", "", "", "");
        boolean known = !nz(a.email).isEmpty() && contact.equals("email: " + a.email)
                || !nz(a.gsm).isEmpty() && contact.equals("mobilni: " + a.gsm);
        if (!known || hash.isEmpty()) return regReply("error", "", "", "");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(a.buyerId, new Pending(a.accountNumber, hash, code, contact));
        System.out.println("[stub] registration code " + code + " sent to " + contact + " (buyer " + a.buyerId
                + ", username " + a.accountNumber + ")");
        return regReply(a.accountNumber, hash, a.buyerId, code);
    }

    private static JsonObject regReply(String username, String hash, String buyerId, String code) {
        return obj("REG_USERNAME", username, "REG_PASSWORD", hash, "REG_BUYER_ID", buyerId, "REG_CONFIRMATION_CODE", code);
    }

    private JsonObject registrationStep3(String username, String hash, String buyerId, String code) {
        Pending pd = pending.get(buyerId);
        if (pd == null || !pd.username().equals(username) || !pd.hash().equals(hash) || !pd.code().equals(code)
                || loginByBuyer(buyerId) != null) return obj("result", "error");
        Login l = new Login();
        l.username = username;
        l.passwordHash = hash;
        l.buyerId = buyerId;
        st.logins.add(l);
        pending.remove(buyerId);
        System.out.println("[stub] login " + username + " created for buyer " + buyerId);
        return obj("result", "success");
    }

    // ---- invoices, e-invoice, offers ----
    private JsonObject invoicesAndPayments(String buyerId) {
        Account a = account(buyerId);
        if (a == null) return new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (Invoice i : a.invoices)
            rows.add(obj("tip", "racun", "datum", i.date + " 00:00:00", "iznos", thousandths(i.amount), "filename", nz(i.file).isEmpty() ? "nema" : i.file));
        for (Payment pm : a.payments)
            rows.add(obj("tip", "uplata", "datum", pm.date + " 00:00:00", "iznos", thousandths(pm.amount), "filename", "nema"));
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("datum").getAsString()).reversed());
        return results(rows);
    }

    private JsonObject invoicePdf(String fileName) {
        for (Account a : st.accounts)
            for (Invoice i : a.invoices)
                if (!fileName.isEmpty() && !"nema".equalsIgnoreCase(fileName) && fileName.equals(i.file)) {
                    String customer = (nz(a.fname) + " " + nz(a.lname) + " " + nz(a.cname)).trim().replaceAll("\\s+", " ");
                    byte[] pdf = pdf(List.of("RACUN ZA TELEKOMUNIKACIONE USLUGE", "", "Broj racuna: " + i.number,
                            "Datum racuna: " + LocalDate.parse(i.date).format(DAY), "Kupac: " + customer + " (ID " + a.buyerId + ")",
                            "Broj korisnickog racuna: " + a.accountNumber, "", "Iznos za uplatu: " + comma(new BigDecimal(i.amount)) + " KM"));
                    return obj("result", "OK", "GetPDFInvoiceResult", java.util.Base64.getEncoder().encodeToString(pdf));
                }
        return obj("result", "error", "result_msg", "Račun nije pronađen.", "GetPDFInvoiceResult", "");
    }

    private JsonObject invoiceEmail(String username) {
        Account a = accountOfUser(username);
        if (a == null) return obj("result", "error", "EMAIL", "nema");
        return obj("result", "OK", "EMAIL", nz(a.eInvoiceEmail).isEmpty() ? "nema" : a.eInvoiceEmail);
    }

    private JsonObject promoActivate(String code, String username, String email) {
        Account a = accountOfUser(username);
        if (a == null) return obj("result", "error", "result_msg", "Nepoznat korisnik. Prijavite se ponovo.");
        switch (code) {
            case "-2" -> {
                if (!EMAIL.matcher(email.trim()).matches()) return obj("result", "error", "result_msg", "Neispravna email adresa.");
                a.eInvoiceEmail = email.trim();
                return obj("result", "OK", "result_msg", "Uspješno ste aktivirali uslugu slanja računa na email " + a.eInvoiceEmail + ".");
            }
            case "-3" -> {
                String old = nz(a.eInvoiceEmail);
                a.eInvoiceEmail = "nema";
                return obj("result", "OK", "result_msg", old.isEmpty() || "nema".equalsIgnoreCase(old)
                        ? "Usluga slanja računa na email nije bila aktivna." : "Isključili ste uslugu slanja računa na email " + old + ".");
            }
            default -> {
                Offer o = st.offers.stream().filter(x -> x.id.equals(code)).findFirst().orElse(null);
                if (o == null) return obj("result", "error", "result_msg", "Nepoznata ponuda. Aktivacija nije moguća.");
                Activation prev = a.activations.stream().filter(x -> x.offerId.equals(code)).findFirst().orElse(null);
                if (prev != null)
                    return obj("result", "OK", "result_msg", "Zahtjev za uslugu \"" + o.naziv + "\" već je zaprimljen " + prev.date + ". Kontaktiraćemo vas uskoro.");
                Activation act = new Activation();
                act.offerId = code;
                act.date = LocalDate.now().format(DAY);
                a.activations.add(act);
                return obj("result", "OK", "result_msg", "Zahtjev za aktivaciju usluge \"" + o.naziv + "\" je zaprimljen. Kontaktiraćemo vas uskoro.");
            }
        }
    }

    // ---- mobile ----
    private JsonObject mobileNumbers(String buyerId) {
        Account a = account(buyerId);
        List<JsonObject> rows = new ArrayList<>();
        if (a != null)
            for (Mobile m : a.mobiles)
                rows.add(cols(m.number, m.tariff, m.status, m.tariffNo,
                        "MB:" + m.quotaMB + "---MIN:" + m.quotaMIN + "---SMS:" + m.quotaSMS, nz(m.icons).isEmpty() ? "1---1---1" : m.icons));
        rows.add(cols());
        return results(rows);
    }

    private JsonObject mobileInfo(String number, String fromText, String toText) {
        Mobile m = mobile(number);
        int from = num(fromText), to = num(toText);
        if (m == null || from < 0 || to < 0) return results(List.of(cols(number, fromText, "", "", "", "Nema podataka!")));
        if (from == 100 && to == 100)
            return results(List.of(cols(m.number, "100", "Provjera računa", "", "", "Trenutna potrosnja: " + dot(m.spend) + " KM + mjesecna pretplata")));
        if (from == 200 && to == 200)
            return results(List.of(cols(m.number, "200", "Mjesečni bonusi", "", "", "Bonus MB: " + m.leftMB + "---Bonus MIN: " + m.leftMIN
                    + "---Bonus SMS: " + m.leftSMS + "---Promo MB: " + m.promoMB)));
        if (from == 101 && to == 101)
            return results(List.of(cols(m.number, "101", "Stanje interneta", "", "", "NET: " + (m.leftMB + m.promoMB) + " MB")));
        String today = LocalDate.now().toString();
        List<String> active = m.addons.stream().filter(x -> x.category >= from && x.category <= to && x.expiry.compareTo(today) >= 0)
                .map(x -> clean(x.name).replace("/", "___") + ":" + clean(x.remaining) + "(" + LocalDate.parse(x.expiry).format(DAY) + ")").toList();
        return results(List.of(cols(m.number, fromText + "-" + toText, "Aktivne opcije", "", "", active.isEmpty() ? "Nema podataka!" : String.join("---", active))));
    }

    private JsonObject addonCatalogue(String fromText, String toText) {
        int from = num(fromText), to = num(toText);
        return results(st.addons.stream().filter(x -> x.category >= from && x.category <= to && from >= 0)
                .map(x -> cols(String.valueOf(x.category), "", x.title, comma(new BigDecimal(x.price)), x.code, x.quota, days(x.days), x.description))
                .toList());
    }

    private JsonObject buyAddon(String number, String code) {
        Mobile m = mobile(number);
        Addon ad = st.addons.stream().filter(x -> x.code.equals(code)).findFirst().orElse(null);
        if (m == null) return results(List.of(cols("error", "Broj " + number + " nije pronađen.")));
        if (ad == null) return results(List.of(cols("error", "Opcija " + code + " ne postoji.")));
        String expiry = LocalDate.now().plusDays(ad.days).toString();
        ActiveAddon cur = m.addons.stream().filter(x -> x.code.equals(code) && x.expiry.compareTo(LocalDate.now().toString()) >= 0).findFirst().orElse(null);
        if (cur == null) {
            cur = new ActiveAddon();
            cur.code = ad.code;
            m.addons.add(cur);
        } else {
            expiry = LocalDate.parse(cur.expiry).plusDays(ad.days).toString();
        }
        cur.name = ad.title;
        cur.category = ad.category;
        cur.remaining = ad.quota;
        cur.expiry = expiry;
        m.spend = m.spend.add(new BigDecimal(ad.price));
        String msg = "Uspješno ste aktivirali opciju " + ad.title + " na broju " + m.number + " po cijeni od " + comma(new BigDecimal(ad.price))
                + " KM. Opcija važi do " + LocalDate.parse(expiry).format(DAY) + ".";
        return results(List.of(cols("OK", msg.replace("/", "___"), ad.code, m.number)));
    }

    // ---- privacy ----
    private JsonObject privacy(String command, String param, String key) {
        if ("Display".equalsIgnoreCase(command)) {
            Account a = account(param);
            if (a == null) return results(List.of(obj("result", "NO")));
            StringBuilder sb = new StringBuilder("OK");
            for (String k : PRIVACY_KEYS) {
                String v = nz(a.privacy.get(k));
                if (v.isEmpty() && k.equals("ACCOUNT_NAME")) v = (nz(a.fname) + " " + nz(a.lname) + " " + nz(a.cname)).trim();
                sb.append("+++").append(k).append('=').append(v.isEmpty() ? "-9" : v);
            }
            return results(List.of(obj("result", sb.toString())));
        }
        if ("Change".equalsIgnoreCase(command)) {
            Login l = st.logins.stream().filter(x -> key.endsWith(md5(x.username))).findFirst().orElse(null);
            Account a = l == null ? null : account(l.buyerId);
            if (a == null) return results(List.of(obj("result", "NO", "result_msg", "Korisnik nije prepoznat.")));
            Map<String, String> in = new HashMap<>();
            for (String part : param.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) in.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
            for (String k : PRIVACY_KEYS)
                if (k.endsWith("_CHK") && in.containsKey(k)) a.privacy.put(k, "1".equals(in.get(k)) ? "1" : "0");
            Map<String, String> fields = Map.of("username", "ACCOUNT_NAME", "phone", "SU_DIRECT_OPTIONAL_MOBILE",
                    "email", "SU_DIRECT_OPTIONAL_MAIL", "invoice_num", "INVOICE_NUMBER");
            fields.forEach((from, to) -> {
                String v = nz(in.get(from)).replace("+++", " ").replace("=", " ").trim();
                if (in.containsKey(from)) a.privacy.put(to, v.isEmpty() ? "-9" : v);
            });
            return results(List.of(obj("result", "OK", "result_msg", "Izmjene su sačuvane.")));
        }
        return results(List.of(obj("result", "NO", "result_msg", "Nepoznata komanda: " + command)));
    }

    // ---- fault reports and complaints ----
    private JsonObject malfunction(String command, String p1, String p2, String p3, String p4, String p5) {
        switch (command) {
            case "getAdrese" -> {
                Account a = account(p1);
                return results(a == null ? List.of() : a.subscriptions.stream().map(s -> obj("ADRESA", s.id + " " + s.address)).toList());
            }
            case "getKontaktPodaci" -> {
                Subscription s = subscription(p1);
                return results(s == null ? List.of() : List.of(obj("EMAIL", nz(s.email).isEmpty() ? "-9" : s.email,
                        "PHONE", nz(s.phone).isEmpty() ? "-9" : s.phone, "ADRESA", s.id + " " + s.address)));
            }
            case "putPrijavaSmetnje" -> {
                Subscription s = subscription(p1);
                Account a = s == null ? null : accountOfSubscription(s.id);
                if (a == null) return results(List.of(obj("result", "error", "result_msg", "Pretplata " + p1 + " nije pronađena.")));
                if (p4.isBlank() || p3.isBlank()) return results(List.of(obj("result", "error", "result_msg", "Kategorija i opis smetnje su obavezni.")));
                Ticket t = openTicket(a, s, p3, p4, p5);
                return results(List.of(obj("result", "OK", "result_msg", "Uspješno ste poslali prijavu smetnje. Broj vaše prijave je "
                        + t.id + ". Kontaktiraćemo vas na " + (p5.isBlank() ? "vaše kontakt podatke" : p5) + ".")));
            }
            default -> {
                return results(List.of(obj("result", "error", "result_msg", "Nepoznata komanda: " + command)));
            }
        }
    }

    private Ticket openTicket(Account a, Subscription s, String category, String text, String contact) {
        Ticket t = new Ticket();
        t.id = String.valueOf(st.tickets.stream().mapToInt(x -> num(x.id)).max().orElse(7000) + 1);
        t.buyerId = a.buyerId;
        t.subscriptionId = s == null ? "" : s.id;
        t.type = "SMETNJA";
        t.status = "Zaprimljeno";
        t.date = LocalDateTime.now().format(DAY_TIME);
        t.category = category;
        t.text = text;
        t.contact = contact;
        t.message = "Prijava je zaprimljena i proslijeđena tehničkoj službi.";
        t.rating = "";
        st.tickets.add(t);
        System.out.println("[stub] ticket " + t.id + " opened for buyer " + a.buyerId + ": " + category + " - " + text);
        return t;
    }

    private JsonObject complaints(String buyerId) {
        List<JsonObject> rows = st.tickets.stream().filter(t -> t.buyerId.equals(buyerId))
                .sorted(Comparator.comparingInt((Ticket t) -> num(t.id)).reversed())
                .map(t -> cols(t.buyerId, t.id, nz(t.subscriptionId), t.status, nz(t.category), t.type, t.date, nz(t.message),
                        nz(t.text), nz(t.rating), String.join(",", t.answers))).toList();
        return results(rows.isEmpty() ? List.of(cols("null")) : rows);
    }

    private JsonObject rate(String ticketId, List<String> answers) {
        Ticket t = st.tickets.stream().filter(x -> x.id.equals(ticketId)).findFirst().orElse(null);
        String msg;
        if (t == null) msg = "Tiket " + ticketId + " nije pronađen.";
        else if (!"Riješeno".equals(t.status)) msg = "Tiket " + ticketId + " još nije riješen.";
        else if (!"0".equals(t.rating)) msg = "Tiket " + ticketId + " je već ocijenjen.";
        else if (!answers.stream().allMatch(x -> x.equals("Da") || x.equals("Ne"))) msg = "Odgovorite na sva pitanja sa Da ili Ne.";
        else {
            t.answers = new ArrayList<>(answers);
            t.rating = "1";
            return results(List.of(obj("result", "OK", "result_msg", "Hvala! Vaša ocjena za tiket " + ticketId + " je zabilježena.")));
        }
        return results(List.of(obj("result", "error", "result_msg", msg)));
    }

    // ---- lookups ----
    private Account account(String buyerId) {
        return st.accounts.stream().filter(a -> a.buyerId.equals(buyerId.trim())).findFirst().orElse(null);
    }
    private Login loginByName(String username) {
        return st.logins.stream().filter(l -> l.username.equalsIgnoreCase(username.trim())).findFirst().orElse(null);
    }
    private Login loginByBuyer(String buyerId) {
        return st.logins.stream().filter(l -> l.buyerId.equals(buyerId)).findFirst().orElse(null);
    }
    private Account accountOfUser(String username) {
        Login l = loginByName(username);
        return l == null ? null : account(l.buyerId);
    }
    private Mobile mobile(String number) {
        return st.accounts.stream().flatMap(a -> a.mobiles.stream()).filter(m -> m.number.equals(number.trim())).findFirst().orElse(null);
    }
    private Subscription subscription(String id) {
        return st.accounts.stream().flatMap(a -> a.subscriptions.stream()).filter(s -> s.id.equals(id.trim())).findFirst().orElse(null);
    }
    private Account accountOfSubscription(String id) {
        return st.accounts.stream().filter(a -> a.subscriptions.stream().anyMatch(s -> s.id.equals(id))).findFirst().orElse(null);
    }
    private static BigDecimal balance(Account a) {
        BigDecimal b = BigDecimal.ZERO;
        for (Invoice i : a.invoices) b = b.add(new BigDecimal(i.amount));
        for (Payment p : a.payments) b = b.subtract(new BigDecimal(p.amount));
        return b;
    }

    // ---- JSON and format helpers ----
    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
    /** A Results row with Column0..Column15 all present ("" where not given). */
    private static JsonObject cols(String... v) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < 16; i++) o.addProperty("Column" + i, i < v.length && v[i] != null ? v[i] : "");
        return o;
    }
    private static JsonObject results(List<JsonObject> rows) {
        JsonArray arr = new JsonArray();
        rows.forEach(arr::add);
        JsonObject o = new JsonObject();
        o.add("Results", arr);
        return o;
    }
    private static JsonObject error(String msg) { return obj("result", "error", "result_msg", msg); }
    private static String nz(String s) { return s == null ? "" : s; }
    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }
    private static String dot(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    private static String comma(BigDecimal v) { return dot(v).replace('.', ','); }
    private static String thousandths(String amount) {
        return new BigDecimal(amount).movePointRight(3).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
    private static String days(int n) { return n + (n % 10 == 1 && n % 100 != 11 ? " dan" : " dana"); }
    /** Keeps the "name:remaining(expiry)" list parseable by the app. */
    private static String clean(String s) {
        return nz(s).replace(":", " ").replace("(", " ").replace(")", " ").replace("---", "-").trim();
    }
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF (Helvetica, WinAnsi) showing the given lines; non-ASCII letters are folded to ASCII. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 13 Tf 60 780 Td 20 TL\n");
        for (String l : lines) {
            String a = Normalizer.normalize(l.replace("đ", "dj").replace("Đ", "Dj"), Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                    .replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(a).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
