// Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AARs that
// maven-dependency-plugin copied to target/aars (classes into target/classes, or target/test-classes
// for the test-only ones; res rewritten where Debian's aapt v1 can't read it), writes a public.xml
// that pins the resources named by the committed R classes to their values, runs aapt to build
// target/resources.ap_ and the libraries' R classes, and compiles the JNI library with gcc.
// Usage: java build/AndroidPrep.java <java.home>

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * RES is the app's own resource folder; AARS gets one folder per archive, named after the
     * archive's file.
     */
    static final Path TARGET = Paths.get("target"), AARS = TARGET.resolve("aar"), RES = Paths.get("src/main/res");
    /**
     * Archives with these base names go to target/test-classes and are left out of the -S list,
     * the extra R packages and the type-id scan in writePublicXml.
     */
    static final Set<String> TEST_ONLY = Set.of("monitor", "espresso-idling-resource");
    // aapt -S order: libraries before the ones they use; the rest follow
    static final List<String> RES_ORDER = List.of("material", "appcompat", "appcompat-resources", "constraintlayout",
            "recyclerview", "cardview", "coordinatorlayout", "drawerlayout", "viewpager2", "transition", "fragment", "core",
            "lifecycle-runtime", "lifecycle-viewmodel", "savedstate", "annotation-experimental");
    // type ids of the committed R classes; the rest get free slots, 0x01 stays empty for aapt v1
    static final Map<String, Integer> TYPE_IDS = new LinkedHashMap<>();
    static {
        // Pairs of type name and hexadecimal type id, read two at a time below.
        String[] t = {"attr", "3", "color", "5", "dimen", "6", "drawable", "7", "font", "8", "id", "9", "layout", "c",
                "menu", "e", "mipmap", "f", "string", "11", "style", "12", "xml", "14", "anim", "2", "bool", "4",
                "integer", "a", "interpolator", "b", "animator", "d", "plurals", "10", "raw", "13", "array", "15"};
        // Parsed base 16, so "c" for layout gives 12 and "11" for string gives 17; the
        // LinkedHashMap keeps the listed order.
        for (int i = 0; i < t.length; i += 2) TYPE_IDS.put(t[i], Integer.parseInt(t[i + 1], 16));
    }

    public static void main(String[] args) throws Exception {
        // Base names of the non-test archives; once sorted they fix the order of the library -S
        // flags and of the extra R packages.
        List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(TARGET.resolve("aars"), "*.aar")) {
            for (Path aar : ds) {
                String name = aar.getFileName().toString().replace(".aar", "");
                // Every archive is unpacked before any resources are read, since writePublicXml
                // scans the unpacked res folders.
                unpack(aar, AARS.resolve(name), TARGET.resolve(TEST_ONLY.contains(name) ? "test-classes" : "classes"));
                if (!TEST_ONLY.contains(name)) names.add(name);
            }
        }
        // Listed libraries come first in RES_ORDER's order; any other name gets rank 99 and
        // follows alphabetically, so "core" (rank 11) comes before an unlisted "activity".
        names.sort(Comparator.comparingInt((String n) -> RES_ORDER.contains(n) ? RES_ORDER.indexOf(n) : 99).thenComparing(n -> n));
        // public.xml must exist before aapt runs, as its folder is the first -S directory in the
        // command.
        writePublicXml(TARGET.resolve("public-res/values/public.xml"));

        // The app's res follows the pinning folder; library res folders are appended after it in
        // sorted order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", TARGET.resolve("public-res").toString(), "-S", RES.toString()));
        List<String> packages = new ArrayList<>();
        for (String n : names) {
            Path dir = AARS.resolve(n);
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            }
            // Read for every library, so each unpacked folder needs an AndroidManifest.xml; with
            // no package attribute the name is empty.
            String pkg = manifestPackage(dir);
            // Only libraries with resources get an R class; appcompat is left out because it is
            // already the --custom-package, and cardview because its R class is committed under
            // src/main/java.
            if (Files.isDirectory(dir.resolve("res")) && !pkg.equals("androidx.cardview") && !pkg.equals("androidx.appcompat")) packages.add(pkg);
        }
        Path gen = TARGET.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -J receives the R sources: one in androidx.appcompat plus one per colon-joined extra
        // package, all from the same resource table written to resources.ap_.
        cmd.addAll(List.of("-J", gen.toString(), "--custom-package", "androidx.appcompat",
                "--extra-packages", String.join(":", packages), "-F", TARGET.resolve("resources.ap_").toString()));
        // A non-zero aapt exit stops the build before the native step.
        run(cmd);

        Files.createDirectories(TARGET.resolve("native"));
        // args[0] must be the JDK home; without it the step fails here with an index error after
        // aapt has already run.
        String jh = args[0];
        // The JNI headers are taken from include and include/linux under that home.
        run(List.of("gcc", "-shared", "-fPIC", "-I" + jh + "/include", "-I" + jh + "/include/linux",
                "-o", TARGET.resolve("native/libnative-lib.so").toString(), "src/main/cpp/native-lib.c"));
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to the build log; waitFor blocks until the process
        // ends.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Any non-zero exit becomes an exception naming the full command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static String manifestPackage(Path dir) throws IOException {
        // Takes the first package attribute found anywhere in the manifest text, with no XML
        // parsing.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        return m.find() ? m.group(1) : "";
    }

    static void unpack(Path aar, Path dir, Path classesDir) throws IOException {
        Path stamp = dir.resolve(".done");
        // A stamp at least as new as the archive means the folder is current, so unchanged
        // archives are not unpacked again; a newer archive is unpacked in full.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return;
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Folder entries are skipped; files get their parent folders created on demand
                // below.
                if (e.isDirectory() || droppedResFolder(n)) continue;
                // Reads only the current entry's bytes.
                byte[] data = zin.readAllBytes();
                if (n.equals("classes.jar")) {
                    // classes.jar is expanded straight into the classes folder and is not kept in
                    // the unpacked folder.
                    unzip(data, classesDir);
                    continue;
                }
                // Every res XML, values or layout, passes through rewrite; other files are copied
                // byte for byte.
                if (n.startsWith("res/") && n.endsWith(".xml")) data = rewrite(n, new String(data, "UTF-8")).getBytes("UTF-8");
                Path out = dir.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
        // Creates the folder even when the archive held nothing but classes.jar, so the stamp can
        // be written.
        Files.createDirectories(dir);
        // Written last: an unpack that fails midway leaves no stamp and is redone on the next
        // build.
        Files.write(stamp, new byte[0]);
    }

    static boolean droppedResFolder(String n) {
        // Matches an API-level qualifier in the top res folder name, optionally followed by more
        // qualifiers: res/values-night-v31/ gives 31 and is dropped, res/layout-v21/ gives 21 and
        // is kept, and names without -vN never match.
        Matcher m = Pattern.compile("^res/[^/]+-v(\\d+)(-[^/]*)?/").matcher(n);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static void unzip(byte[] jar, Path to) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Manifest and signature files under META-INF are not copied into the classes
                // folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = to.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, zin.readAllBytes());
            }
        }
    }

    // the AAR res syntax that aapt v1 rejects
    static String rewrite(String name, String xml) {
        // A self-closing id tag becomes an item tag of type id with the same name.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // A dimen whose whole value is a number with a percent sign, such as 50%, becomes a
        // fraction-format dimen item; other dimens are left alone.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // In layout files each quoted @id/ reference becomes @+id/, which declares the id where it
        // is used.
        if (name.startsWith("res/layout")) xml = xml.replace("\"@id/", "\"@+id/");
        // a re-declared android: attr inside a declare-styleable takes no format
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]+\"", "$1")
                .replaceAll("<attr\\s+format=\"[^\"]+\"(\\s+name=\"android:[^\"]+\")", "<attr$1");
        return xml;
    }

    // Pins each resource that src/main/res defines (and the cardview library's) to the value its
    // committed R class gives, and each resource type to its committed type id.
    static void writePublicXml(Path out) throws IOException {
        // Names from the app's res, used to decide which app R fields to pin.
        Map<String, Set<String>> defined = definedResources(RES);
        // Names from the unpacked cardview res, checked against the committed cardview R class;
        // empty if that folder is absent.
        Map<String, Set<String>> cardview = definedResources(AARS.resolve("cardview/res"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Types that got at least one public entry from the R classes; those need no extra pin
        // below.
        Set<String> pinnedTypes = new HashSet<>();
        // Only fields with a decimal literal value match; that value becomes the pinned id.
        Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
        for (String[] rFile : new String[][]{{"src/main/java/ba/blicnet/servisnestrane/R.java", "app"},
                {"src/main/java/androidx/cardview/R.java", "cardview"}}) {
            // The R inner class currently being read; fields before the first class line are
            // ignored.
            String type = null;
            for (String line : Files.readAllLines(Paths.get(rFile[0]))) {
                Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
                if (c.find()) type = c.group(1);
                Matcher f = field.matcher(line);
                // styleable fields are array indices, not resource ids, so they are never pinned.
                if (type == null || type.equals("styleable") || !f.find()) continue;
                Set<String> def = (rFile[1].equals("app") ? defined : cardview).getOrDefault(type, Set.of());
                // R field names hold underscores where style names hold dots, so a style field not
                // found under its own name is tried with dots: Theme_App becomes Theme.App.
                String name = type.equals("style") && !def.contains(f.group(1)) ? f.group(1).replace('_', '.') : f.group(1);
                // Ids are always declared as items before being pinned, since the R class may name
                // ids no scanned values file declares; any other type is pinned only when its
                // resources define the name.
                if (type.equals("id")) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                else if (!def.contains(name)) continue;
                // The R value is written as eight hex digits, so 2131230720 becomes 0x7f080000.
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, Integer.parseInt(f.group(2))));
                pinnedTypes.add(type);
            }
        }
        // a type none of the above pins still needs its id fixed: pin one resource of it
        Map<String, Set<String>> all = new TreeMap<>();
        // Collects names from every unpacked non-test library and from the app, each set kept
        // sorted by TreeSet.
        try (Stream<Path> s = Files.list(AARS)) {
            for (Path d : s.collect(Collectors.toList()))
                if (Files.isDirectory(d.resolve("res")) && !TEST_ONLY.contains(d.getFileName().toString()))
                    definedResources(d.resolve("res")).forEach((k, v) -> all.computeIfAbsent(k, x -> new TreeSet<>()).addAll(v));
        }
        definedResources(RES).forEach((k, v) -> all.computeIfAbsent(k, x -> new TreeSet<>()).addAll(v));
        for (Map.Entry<String, Set<String>> e : all.entrySet()) {
            // Types already pinned by the R classes are left alone.
            if (pinnedTypes.contains(e.getKey()) || e.getValue().isEmpty()) continue;
            Integer id = TYPE_IDS.get(e.getKey());
            // Any resource type absent from TYPE_IDS stops the build here.
            if (id == null) throw new IllegalStateException("no type id for " + e.getKey());
            // Pins the alphabetically first name of the type at entry 0 of its type id: anim, id
            // 2, gives 0x7f020000.
            sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", e.getKey(), e.getValue().iterator().next(), id));
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    static Map<String, Set<String>> definedResources(Path res) throws IOException {
        Map<String, Set<String>> m = new HashMap<>();
        // A missing folder, such as a library without res, gives an empty map.
        if (!Files.isDirectory(res)) return m;
        Pattern value = Pattern.compile("<(color|string|style|dimen|bool|integer|array|string-array|integer-array|plurals|attr|declare-styleable|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        Pattern typeAttr = Pattern.compile("type=\"(\\w+)\"");
        // Depth 2 reaches only files directly inside each resource folder.
        try (Stream<Path> s = Files.walk(res, 2)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Drops qualifiers, so drawable-hdpi counts as drawable and values-night as
                // values.
                String folder = f.getParent().getFileName().toString().split("-")[0];
                if (!folder.equals("values")) {
                    String n = f.getFileName().toString();
                    // A file resource is named by the text before the first dot, so ic_x.9.png
                    // gives ic_x; a file name without a dot throws here.
                    m.computeIfAbsent(folder, k -> new TreeSet<>()).add(n.substring(0, n.indexOf('.')));
                    continue;
                }
                String xml = Files.readString(f);
                Matcher v = value.matcher(xml);
                while (v.find()) {
                    String tag = v.group(1), name = v.group(3);
                    // Styleable groups and re-declared android: attributes are not counted as
                    // resources of their own.
                    if (tag.equals("declare-styleable") || name.startsWith("android:")) continue;
                    if (tag.equals("item")) {
                        // An item's type may come before or after its name, so both attribute runs
                        // are searched; an item with no type is skipped.
                        Matcher t = typeAttr.matcher(v.group(2) + v.group(4));
                        if (!t.find()) continue;
                        tag = t.group(1);
                    }
                    // string-array and integer-array both count as array, the name TYPE_IDS uses.
                    if (tag.endsWith("-array")) tag = "array";
                    m.computeIfAbsent(tag, k -> new TreeSet<>()).add(name);
                }
                // Ids created with @+id inside values files are recorded too; layouts are not
                // scanned for them, since non-values files continue above.
                Matcher ids = Pattern.compile("@\\+id/(\\w+)").matcher(xml);
                while (ids.find()) m.computeIfAbsent("id", k -> new TreeSet<>()).add(ids.group(1));
            }
        }
        return m;
    }
}
