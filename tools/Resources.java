// The build's resource step (run by Maven with `java tools/Resources.java <basedir> <builddir>`):
// unpacks the AndroidX/Material AARs copied to <builddir>/aars (classes into target/classes, the test AARs into
// target/test-classes), rewrites their res/ so Debian's aapt v1 can read it, runs aapt to make R for the app and the
// library packages and the resource apk Robolectric loads, then checks that every R field library code reads exists.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Main reads every AAR in sorted order and fills three shared collections: library resource dirs
 * by short name, macro values from all of them, and the class files unpacked from non-test AARs.
 * Only after all AARs are read does fix rewrite each XML, so any macro can be resolved from any
 * library. aapt then writes the R sources, which main patches and indexes into field names per R
 * class. fieldRefs then checks each recorded library class against that index.
 */
public class Resources {
    static final List<String> FIRST = List.of("material", "appcompat", "appcompat-resources");
    /**
     * Colon-separated package list; aapt's --extra-packages writes an R class with the same ids
     * into each of these packages as well.
     */
    static final String EXTRA = "com.google.android.material:androidx.appcompat:androidx.appcompat.resources:"
            + "androidx.activity:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:"
            + "androidx.core:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:"
            + "androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.startup:"
            + "androidx.transition:androidx.viewpager2";
    /**
     * Captures a macro's name and its text body; a body holding any tag does not match.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
        Path libres = build.resolve("libres"), gen = build.resolve("generated-sources/r");
        deleteTree(libres);
        Files.createDirectories(gen);
        Map<String, Path> resDirs = new TreeMap<>();
        Map<String, String> macros = new HashMap<>();
        Set<String> libraryClasses = new TreeSet<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(build.resolve("aars"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Drops the version suffix, e.g. appcompat-resources-1.6.1.aar becomes
            // appcompat-resources.
            String name = aar.getFileName().toString().replaceAll("-[0-9][^-]*\\.aar$", "");
            boolean test = name.equals("monitor") || name.startsWith("espresso");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // Test AARs go to test-classes and their names are not recorded, so the
                        // R-field check skips them.
                        unjar(zip.getInputStream(e), test ? testClasses : classes, test ? null : libraryClasses);
                    } else if (n.startsWith("res/") && !e.isDirectory() && !test) {
                        Matcher v = Pattern.compile("-v(\\d+)/").matcher(n);
                        // Skips resource dirs with an API qualifier above 29, e.g. values-v31/;
                        // values-v21/ is kept.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        Path out = libres.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                        // One res root per AAR; it is set on every resource file, so an AAR with
                        // no res files gets no entry.
                        resDirs.put(name, libres.resolve(name).resolve("res"));
                        if (n.endsWith(".xml")) {
                            Matcher m = MACRO.matcher(Files.readString(out));
                            while (m.find()) macros.put(m.group(1), m.group(2).trim());
                        }
                    }
                }
            }
        }
        for (Path dir : resDirs.values()) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Runs only once every AAR has added its macros to the shared map.
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) fix(f, macros);
            }
        }
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The three FIRST libraries must each have contributed res files, as resDirs.get must find
        // them. They follow the app's res, ahead of the other libraries in name order.
        for (String n : FIRST) cmd.addAll(List.of("-S", resDirs.get(n).toString()));
        for (Map.Entry<String, Path> e : resDirs.entrySet()) {
            if (!FIRST.contains(e.getKey())) cmd.addAll(List.of("-S", e.getValue().toString()));
        }
        cmd.addAll(List.of("--extra-packages", EXTRA));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's own messages; a non-zero exit stops the build here.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, Set<String>> fields = new HashMap<>();
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path r : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                // Renames the styleable field generated from the android:lineSpacingMultiplier
                // substitution made in fix back to the lStar name that library code reads.
                String text = Files.readString(r).replace("ColorStateListItem_android_lineSpacingMultiplier",
                        "ColorStateListItem_android_lStar");
                Files.writeString(r, text);
                // Turns the package into the slash form used inside class files, e.g.
                // androidx.core becomes androidx/core, so the type key matches Fieldref class
                // names.
                String pkg = text.replaceAll("(?s).*?package ([\\w.]+);.*", "$1").replace('.', '/');
                String type = null;
                for (String line : text.split("\n")) {
                    Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
                    // Matches int and int[] fields, final or not, so both styleable arrays and
                    // their index fields are indexed.
                    Matcher f = Pattern.compile("public static (?:final )?int(?:\\[\\])? (\\w+)").matcher(line);
                    if (c.find()) type = pkg + "/R$" + c.group(1);
                    else if (f.find() && type != null) fields.computeIfAbsent(type, k -> new HashSet<>()).add(f.group(1));
                }
            }
        }
        List<String> missing = new ArrayList<>();
        for (Path c : libraryClasses.stream().map(classes::resolve).collect(Collectors.toList())) {
            for (String[] ref : fieldRefs(Files.readAllBytes(c))) {
                // A reference is reported only when its R class was generated and lacks the field.
                // Fields of R classes aapt did not write are not checked.
                if (ref[0].matches(".*/R\\$\\w+") && fields.containsKey(ref[0]) && !fields.get(ref[0]).contains(ref[1])) {
                    missing.add(c.getFileName() + " reads " + ref[0] + "." + ref[1]);
                }
            }
        }
        if (!missing.isEmpty()) {
            missing.forEach(System.err::println);
            throw new IllegalStateException(missing.size() + " R fields read by library code are missing");
        }
    }

    // Rewrites one library resource file into what aapt v1 accepts.
    static void fix(Path f, Map<String, String> macros) throws IOException {
        String s = Files.readString(f), o = s;
        s = MACRO.matcher(s).replaceAll("");
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        s = sb.toString();
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Turns plain id references into declarations, so an id used before any definition still
        // exists.
        s = s.replace("\"@id/", "\"@+id/");
        s = s.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1");
        s = s.replaceAll("<attr format=\"[^\"]*\" (name=\"android:\\w+\")", "<attr $1");
        // A percent value moves to a fraction item, e.g. <dimen name="a">50%</dimen> becomes <item
        // name="a" type="dimen" format="fraction">50%</item>.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">(-?[\\d.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        s = s.replace("android:lStar", "android:lineSpacingMultiplier");
        // Rewrites the file only when a replacement changed it.
        if (!s.equals(o)) Files.writeString(f, s);
    }

    static void unjar(InputStream in, Path to, Set<String> names) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // The && binds first: META-INF entries are skipped unless they end in .kotlin_module.
            // Directories and module-info.class are always skipped.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") || n.endsWith("module-info.class")) continue;
            Path out = to.resolve(n);
            Files.createDirectories(out.getParent());
            // Copies the rest of the current entry; REPLACE_EXISTING lets a later AAR overwrite a
            // class from an earlier one or a previous run.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            // Records the class's path relative to the output dir, which main later resolves
            // against classes.
            if (names != null && n.endsWith(".class")) names.add(n);
        }
    }

    // The (class, field) pairs of the Fieldref entries in a class file's constant pool.
    static List<String[]> fieldRefs(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        // Skips the class file's magic number and minor and major version.
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        String[] utf = new String[count];
        int[] classNames = new int[count], refClass = new int[count], refNat = new int[count], natName = new int[count];
        boolean[] isField = new boolean[count];
        // Entries are numbered from 1 to count-1. Entries may point forward, so names are resolved
        // only in the second pass.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                // Utf8 entry: a two-byte length and modified UTF-8, which is the form readUTF
                // reads.
                case 1 -> utf[i] = in.readUTF();
                // Class, String, MethodType, Module and Package entries each hold one two-byte
                // index.
                case 7, 8, 16, 19, 20 -> classNames[i] = in.readUnsignedShort();
                case 9, 10, 11, 12, 17, 18 -> {
                    int a = in.readUnsignedShort(), c = in.readUnsignedShort();
                    // NameAndType keeps its name index. Fieldref, Methodref, InterfaceMethodref,
                    // Dynamic and InvokeDynamic keep their two indices, but only Fieldref (tag 9)
                    // is marked.
                    if (tag == 12) natName[i] = a; else { refClass[i] = a; refNat[i] = c; isField[i] = tag == 9; }
                }
                case 3, 4 -> in.skipBytes(4);
                // Long and Double take two pool slots, hence the extra increment.
                case 5, 6 -> { in.skipBytes(8); i++; }
                // MethodHandle: a one-byte kind plus a two-byte index.
                case 15 -> in.skipBytes(3);
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        List<String[]> refs = new ArrayList<>();
        for (int i = 1; i < count; i++) {
            // Follows Fieldref to Class to its name, and Fieldref to NameAndType to its name, e.g.
            // androidx/core/R$styleable with ColorStateListItem_android_lStar.
            if (isField[i]) refs.add(new String[] {utf[classNames[refClass[i]]], utf[natName[refNat[i]]]});
        }
        return refs;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes each file and subdirectory before the directory that holds it.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
