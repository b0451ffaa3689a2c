import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Usage: java GenLibraryR.java JAVA_SRC_DIR AAR_DIR OUT_SRC_DIR
 * An AAR's classes.jar holds no R class, yet library code uses one (RecyclerView(Context, AttributeSet)
 * reads android.support.v7.recyclerview.R$styleable). For every AAR with an R.txt this writes
 * OUT_SRC_DIR/<package>/R.java: the names of R.txt, the values of the hand-written R.java files (one
 * id space); a name they lack gets 0 (an attr 0 matches nothing, getString(0) throws). Styleable
 * arrays are rebuilt from R.txt with app attr ids and re-sorted (obtainAttributes needs sorted arrays).
 */
public class GenLibraryR {
    static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");
    static final Pattern FIELD = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");

    public static void main(String[] a) throws IOException {
        Map<String, Long> app = new HashMap<>();   // "type/name" -> id, from every hand-written R.java
        Set<String> appPackages = new HashSet<>();
        try (Stream<Path> s = Files.walk(Paths.get(a[0]))) {
            for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String text = Files.readString(r);
                Matcher pm = Pattern.compile("package\\s+([\\w.]+)").matcher(text);
                if (pm.find()) appPackages.add(pm.group(1));
                TreeMap<Integer, String> classAt = new TreeMap<>();
                for (Matcher m = CLASS.matcher(text); m.find(); ) classAt.put(m.start(), m.group(1));
                for (Matcher m = FIELD.matcher(text); m.find(); )
                    app.put(classAt.floorEntry(m.start()).getValue() + "/" + m.group(1), Long.decode(m.group(2)));
            }
        }
        Map<String, Map<String, Map<String, String>>> out = new TreeMap<>();  // package -> type -> field -> value
        int found = 0, missing = 0;
        List<Path> aars;
        try (Stream<Path> s = Files.list(Paths.get(a[1]))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String manifest, rtxt;
            try (ZipFile z = new ZipFile(aar.toFile())) {
                ZipEntry m = z.getEntry("AndroidManifest.xml"), r = z.getEntry("R.txt");
                if (m == null || r == null) continue;
                manifest = new String(z.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8);
                rtxt = new String(z.getInputStream(r).readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher pm = Pattern.compile("package=\"([\\w.]+)\"").matcher(manifest);
            if (rtxt.isBlank() || !pm.find() || appPackages.contains(pm.group(1))) continue;
            Map<String, Map<String, String>> types = out.computeIfAbsent(pm.group(1), k -> new TreeMap<>());
            Map<Long, String> attrNames = new HashMap<>();   // R.txt placeholder id -> attr name
            int[] newPos = new int[0];                        // R.txt index -> index in the re-sorted array
            for (String line : rtxt.split("\n")) {           // "int TYPE NAME VALUE" or "int[] styleable NAME { .. }"
                String[] f = line.trim().split("\\s+", 4);
                if (f.length < 4) continue;
                String value;
                if (f[0].equals("int[]")) {
                    long[] ids = Arrays.stream(f[3].replaceAll("[{}\\s]", "").split(",")).filter(x -> !x.isEmpty()).mapToLong(Long::decode).toArray();
                    long[] mapped = new long[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        Long id = ids[i] < 0x7f000000L ? (Long) ids[i] : app.get("attr/" + attrNames.get(ids[i]));
                        mapped[i] = id == null ? 0 : id;
                        if (id == null) missing++; else found++;
                    }
                    Integer[] order = IntStream.range(0, ids.length).boxed().sorted(Comparator.comparingLong(i -> mapped[i])).toArray(Integer[]::new);
                    newPos = new int[ids.length];
                    for (int k = 0; k < order.length; k++) newPos[order[k]] = k;
                    value = Arrays.stream(order).map(i -> String.format("0x%08x", mapped[i])).collect(Collectors.joining(", ", "{ ", " }"));
                    f[2] = "[]" + f[2];
                } else if (f[1].equals("styleable")) {
                    value = String.valueOf(newPos[Integer.parseInt(f[3])]);
                } else {
                    if (f[1].equals("attr")) attrNames.put(Long.decode(f[3]), f[2]);
                    Long id = app.get(f[1] + "/" + f[2]);
                    value = id == null ? "0" : String.format("0x%08x", id);
                    if (id == null) missing++; else found++;
                }
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], value);
            }
        }
        for (var p : out.entrySet()) {
            StringBuilder j = new StringBuilder("// generated by tools/GenLibraryR.java; do not edit\npackage " + p.getKey() + ";\n\npublic final class R {\n");
            for (var t : p.getValue().entrySet()) {
                j.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (var e : t.getValue().entrySet()) {
                    String n = e.getKey();
                    j.append("        public static final int").append(n.startsWith("[]") ? "[] " + n.substring(2) : " " + n).append(" = ").append(e.getValue()).append(";\n");
                }
                j.append("    }\n");
            }
            Path f = Paths.get(a[2], p.getKey().split("\\.")).resolve("R.java");
            Files.createDirectories(f.getParent());
            // an unchanged R.java keeps its time: the compiler recompiles every class when a source is newer
            j.append("}\n");
            if (!Files.exists(f) || !Files.readString(f).contentEquals(j)) Files.writeString(f, j);
        }
        System.out.println("GenLibraryR: " + out.size() + " library R classes, " + found + " ids resolved, " + missing + " set to 0");
    }
}
