// Build step run by exec-maven-plugin (generate-sources): puts the AARs' classes on the class paths,
// links the app's and the AARs' resources with aapt (R.java and the resources apk that Robolectric loads),
// and builds the app's native library with gcc.
// Usage: java build/Prepare.java <basedir> <target dir> <platform apk>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All methods are static and read base and target, which only main assigns, so every other method
 * assumes main has already run.
 */
public class Prepare {
    static Path base, target;

    /**
     * Unpacks each AAR only when its stamp is missing or older than the AAR. It then gathers the
     * resource folders and R.txt files of the AARs that carry a manifest. Linking and the native
     * build run last, in that order.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String platform = args[2];
        List<Path> aars;
        // Only names ending in .aar are taken, and sorting them passes the -S folders to aapt in
        // the same order on every run.
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Path resRoot = target.resolve("aar-res");
        // Keyed by package, so when two AARs share a package, the R.txt of the later one in sorted
        // order replaces the earlier.
        Map<String, Path> rTxt = new TreeMap<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : aars) {
            // replace removes every ".aar" in the name, not only the suffix; for example,
            // "foo.aar" gives the folder "foo".
            String name = aar.getFileName().toString().replace(".aar", "");
            // Classes of AARs whose name begins with androidx.test go to test-classes, so only the
            // test class path sees them.
            boolean testOnly = name.startsWith("androidx.test");
            Path classes = target.resolve(testOnly ? "test-classes" : "classes");
            Path out = resRoot.resolve(name);
            Path stamp = out.resolve(".done");
            // The stamp is written only after a full unpack. A run stopped midway therefore leaves
            // no stamp, and the folder is emptied and unpacked again next time, as it is when the
            // AAR is newer than its stamp.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(out);
                Files.createDirectories(out);
                unpackAar(aar, out, classes);
                Files.writeString(stamp, "");
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            // A res folder becomes an aapt input only when a manifest lies beside it. An R.txt is
            // used only when it is non-empty and has a manifest, because packageOf reads the
            // package from that manifest.
            if (Files.isDirectory(out.resolve("res")) && Files.exists(manifest)) {
                resDirs.add(out.resolve("res"));
            }
            if (Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0 && Files.exists(manifest)) {
                rTxt.put(packageOf(manifest), out.resolve("R.txt"));
            }
        }
        // Linking needs every AAR's resources in place and the macros that rewrite gathered during
        // unpacking.
        link(platform, resDirs, rTxt);
        buildNative();
    }

    /**
     * Each jar's classes go to the class folder, res/ entries with a version qualifier above 29
     * are dropped, and the rest of res/, R.txt and the manifest are copied. Resource XML passes
     * through rewrite, and all other entries are skipped.
     */
    static void unpackAar(Path aar, Path out, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // The jar is read into memory first because unpackJar closes its own
                // ZipInputStream, and closing a stream built on zin would also close zin.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(new ByteArrayInputStream(zin.readAllBytes()), classes);
                } else if (n.startsWith("res/") && newerThanPlatform(n)) {
                    continue;
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path p = out.resolve(n);
                    Files.createDirectories(p.getParent());
                    byte[] data = zin.readAllBytes();
                    // Only XML under res/ is rewritten; other resources, R.txt and the manifest
                    // are copied byte for byte.
                    if (n.startsWith("res/") && n.endsWith(".xml")) {
                        data = rewrite(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(p, data);
                }
            }
        }
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips directories and META-INF entries, except services files and .kotlin_module
                // files; && binds tighter than ||, so the three META-INF tests act as one group. A
                // later jar's entry at the same path overwrites an earlier one.
                if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
                Path p = classes.resolve(n);
                Files.createDirectories(p.getParent());
                Files.write(p, zin.readAllBytes());
            }
        }
    }

    // Resource variants for API 30 and later name framework attributes and colours that the API 29
    // platform table lacks; the build leaves them out, and those devices use the base variants.
    static boolean newerThanPlatform(String entry) {
        // Group 1 is the version qualifier, either last in the folder name or followed by more
        // qualifiers. For example, res/values-night-v31/ gives 31 and is dropped, and
        // res/drawable-v29/ gives 29 and is kept.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /**
     * Filled by rewrite while values files are unpacked and read by expandMacros during link; it
     * maps a macro name to its trimmed body, and a later definition of the same name replaces the
     * earlier one.
     */
    static final Map<String, String> MACROS = new HashMap<>();

    // Rewrites the constructs of newer AAR resources that aapt v1 rejects, in the copies under target/.
    static String rewrite(String name, String xml) {
        if (name.contains("/values")) {
            // Both id declaration forms, self-closing and empty element, become an id item.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Each macro definition and the whitespace before it are cut from the file and the
            // body is remembered; because of [^<]*, a macro whose body contains markup is left in
            // place.
            Matcher m = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                MACROS.put(m.group(1), m.group(2).trim());
                m.appendReplacement(sb, "");
            }
            m.appendTail(sb);
            xml = sb.toString();
            // Redeclared android: attributes lose their format, whichever of name and format comes
            // first.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            xml = xml.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            // A dimension written as a percentage, such as 50%, becomes a dimen item holding the
            // same text.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            // attributes and colours that the API 29 platform table lacks
            // androidx.core reads R.styleable.ColorStateListItem_android_lStar: an app attribute of
            // that name keeps the index, and no colour sets it
            xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\"/>");
            // Style items that set android:lStar are removed together with their leading
            // whitespace.
            xml = xml.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
        } else {
            // Outside values folders, every "@id/ reference becomes "@+id/, so a layout may use an
            // id that no values file declares.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        // Runs on every XML file and strips android:lStar attributes from elements, for example in
        // colour state lists.
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        return xml;
    }

    /**
     * Returns the first package attribute found in the manifest text, or "" when there is none,
     * which writeLibraryR then skips.
     */
    static String packageOf(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    static void link(String platform, List<Path> resDirs, Map<String, Path> rTxt) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-symbols");
        // The output folder is emptied on every run, so no R class of a removed AAR remains;
        // writeLibraryR depends on this because it never overwrites an R.java that already exists.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // Expansion edits the unpacked files in place, using only the macros gathered by this
        // run's rewrite calls.
        for (Path dir : resDirs) expandMacros(dir);
        // In one aapt run, this writes R.java for the app manifest's package and the extra
        // packages into gen, the resources apk, and the merged text symbols file that is read
        // below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", platform, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString(),
                "--extra-packages", "com.callalin.npaccount:com.callalin.platform.ui:com.alnozo.placeengine"));
        // Declares android_lStar as an app attribute, so the name that rewrite substitutes for the
        // framework attribute has a declaration.
        Path lStar = target.resolve("aar-res/lstar/res/values");
        Files.createDirectories(lStar);
        Files.writeString(lStar.resolve("lstar.xml"), "<resources><attr name=\"android_lStar\" format=\"float\"/></resources>\n");
        // Added after expandMacros has run, so this folder is never expanded; its -S option comes
        // last.
        resDirs.add(lStar.getParent());
        Path appRes = base.resolve("src/main/res");
        // The app's own res folder is passed before every AAR folder.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path dir : resDirs) cmd.addAll(List.of("-S", dir.toString()));
        run(cmd);
        Map<String, String> merged = new HashMap<>();
        // Each symbol line reads "type kind name value", for example "int id button 0x7f0a0001".
        // The limit of 4 keeps an int[] value such as "{ 0x7f040001, 0x7f040002 }" in one field,
        // and the key "id button" matches library symbols to merged ids.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, Path> e : rTxt.entrySet()) {
            writeLibraryR(e.getKey(), e.getValue(), merged, gen);
        }
    }

    static void expandMacros(Path dir) throws IOException {
        if (MACROS.isEmpty()) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(p);
                if (!xml.contains("@macro/")) continue;
                for (Map.Entry<String, String> m : MACROS.entrySet()) xml = xml.replace("@macro/" + m.getKey(), m.getValue());
                Files.writeString(p, xml);
            }
        }
    }

    // One R class per AAR package: that AAR's symbols, with the ids aapt gave the merged resources.
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> merged, Path gen) throws IOException {
        // No class is written for a manifest without a package or for the one package excluded by
        // name.
        if (pkg.isEmpty() || pkg.equals("com.callalin.fo4")) return;
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // Symbols missing from the merged table are dropped, and both the type and the value
            // come from the merged line. For example, a library line "int id button 0x0" with
            // merged "int id button 0x7f0a0001" gives "public static int button = 0x7f0a0001;".
            String m = merged.get(f[1] + " " + f[2]);
            if (m == null) continue;
            String[] mf = m.split(" ", 4);
            // Array values become initializers: "{ 0x1, 0x2 }" is written as "new int[] { 0x1, 0x2
            // }".
            String value = mf[0].equals("int[]") ? "new int[] " + mf[3] : mf[3];
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static ").append(mf[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        java.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        // An R.java already present, from aapt's -J output or an earlier package, is kept
        // unchanged.
        if (Files.exists(out)) return;
        Files.createDirectories(out.getParent());
        Files.writeString(out, java);
    }

    /**
     * Does nothing without the C source; otherwise it compiles the source against the running
     * JDK's JNI headers, including its linux folder, into target/native/libnativeUtil.so.
     */
    static void buildNative() throws Exception {
        Path src = base.resolve("src/main/cpp/nativeUtil.c");
        if (!Files.exists(src)) return;
        Path out = target.resolve("native");
        Files.createDirectories(out);
        String jdk = System.getProperty("java.home");
        run(List.of("gcc", "-shared", "-fPIC", "-O2", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
                "-o", out.resolve("libnativeUtil.so").toString(), src.toString()));
    }

    static void run(List<String> cmd) throws Exception {
        // Error output is merged into standard output and read to the end before waitFor, so the
        // tool cannot stall on a full pipe; the text is printed only when the exit code is not 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(output);
            throw new IllegalStateException(cmd.get(0) + " failed with exit code " + rc);
        }
    }

    /**
     * Walking in reverse path order deletes children before their parents; a path that does not
     * exist is left alone.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
