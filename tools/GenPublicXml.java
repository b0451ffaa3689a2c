import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Usage: java GenPublicXml.java JAVA_SRC_DIR RES_DIR ASSETS_DIR OUT_DIR
 * Copies RES_DIR to OUT_DIR/res and ASSETS_DIR (if any) to OUT_DIR/assets, then writes
 * OUT_DIR/res/values/public.xml pinning every resource that res/ defines to the id found in
 * the hand-written R.java files under JAVA_SRC_DIR (all R classes share one id space).
 */
public class GenPublicXml {
    static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");
    static final Pattern FIELD = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)");
    static final Set<String> SKIP_TAGS = Set.of("eat-comment", "skip", "public", "java-symbol", "add-resource");

    public static void main(String[] a) throws Exception {
        Path src = Paths.get(a[0]), res = Paths.get(a[1]), assets = Paths.get(a[2]), out = Paths.get(a[3]);
        // 1. type/name -> id from every R.java (styleable arrays and indexes are not resources)
        Map<String, Integer> ids = new TreeMap<>();
        List<String> errors = new ArrayList<>();
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(src)) {
            rFiles = s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
        }
        for (Path r : rFiles) {
            String text = Files.readString(r);
            TreeMap<Integer, String> classAt = new TreeMap<>();
            for (Matcher m = CLASS.matcher(text); m.find(); ) classAt.put(m.start(), m.group(1));
            for (Matcher m = FIELD.matcher(text); m.find(); ) {
                Map.Entry<Integer, String> c = classAt.floorEntry(m.start());
                if (c == null || c.getValue().equals("styleable") || c.getValue().equals("R")) continue;
                String key = c.getValue() + "/" + m.group(1);
                int id = (int) (long) Long.decode(m.group(2));
                Integer old = ids.put(key, id);
                if (old != null && old != id) errors.add(key + " has two ids: " + hex(old) + " and " + hex(id) + " (" + r + ")");
            }
        }
        // 2. copies of res/ and assets/ under OUT_DIR (a file that is up to date is left as it is, one gone is deleted)
        Files.createDirectories(out.resolve("res/values"));
        Files.createDirectories(out.resolve("assets"));
        Path publicXml = out.resolve("res/values/public.xml");
        Set<Path> copied = new HashSet<>(Set.of(publicXml));
        if (Files.isDirectory(res)) copyTree(res, out.resolve("res"), copied);
        if (Files.isDirectory(assets)) copyTree(assets, out.resolve("assets"), copied);
        for (Path dir : List.of(out.resolve("res"), out.resolve("assets"))) {
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path q : s.filter(q -> Files.isRegularFile(q) && !copied.contains(q)).collect(Collectors.toList())) Files.delete(q);
            }
        }
        // 3. what res/ defines: type -> names
        Map<String, Set<String>> defined = new TreeMap<>();
        Set<String> plusIds = new TreeSet<>();   // @+id/x seen in XML files
        Set<String> enumIds = new TreeSet<>();   // enum/flag names, which aapt1 also makes ids of
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        List<Path> files;
        try (Stream<Path> s = Files.walk(out.resolve("res"))) {
            files = s.filter(f -> Files.isRegularFile(f) && !f.equals(publicXml)).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString(), type = dir.split("-")[0];
            String fname = f.getFileName().toString();
            if (fname.endsWith(".xml")) {
                Matcher m = PLUS_ID.matcher(Files.readString(f));
                while (m.find()) plusIds.add(m.group(1));
            }
            if (!type.equals("values")) { add(defined, type, fname.substring(0, fname.indexOf('.') < 0 ? fname.length() : fname.indexOf('.'))); continue; }
            Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            for (Element e : children(root)) {
                String tag = e.getTagName(), name = e.getAttribute("name");
                if (SKIP_TAGS.contains(tag)) continue;
                if (tag.equals("declare-styleable")) {
                    for (Element at : children(e)) if (at.getTagName().equals("attr")) addAttr(defined, enumIds, at);
                } else if (tag.equals("attr")) addAttr(defined, enumIds, e);
                else if (tag.equals("item")) add(defined, e.getAttribute("type"), name);
                else if (tag.endsWith("-array")) add(defined, "array", name);
                else add(defined, tag, name);
            }
        }
        // 4. public.xml: aapt1 checks <public> before it compiles layouts, so every @+id must be declared here too
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated by tools/GenPublicXml.java from R.java; do not edit -->\n<resources>\n");
        for (String id : plusIds)
            if (defined.computeIfAbsent("id", k -> new TreeSet<>()).add(id)) xml.append("    <item type=\"id\" name=\"" + id + "\" />\n");
        TreeMap<Integer, String> byId = new TreeMap<>();
        Map<String, Integer> perType = new TreeMap<>();
        for (Map.Entry<String, Set<String>> t : defined.entrySet()) {
            for (String name : t.getValue()) {
                Integer id = ids.get(t.getKey() + "/" + name.replace('.', '_'));
                if (id == null && t.getKey().equals("id") && enumIds.contains(name) && !plusIds.contains(name)) {
                    System.out.println("GenPublicXml: enum/flag id/" + name + " is in no R.java; aapt picks its id");
                    continue;
                }
                if (id == null) { errors.add(t.getKey() + "/" + name + " is in res/ but in no R.java"); continue; }
                String prev = byId.put(id, "    <public type=\"" + t.getKey() + "\" name=\"" + name + "\" id=\"" + hex(id) + "\" />\n");
                if (prev != null) errors.add("id " + hex(id) + " used twice: " + prev.trim());
                perType.merge(t.getKey(), 1, Integer::sum);
            }
        }
        byId.values().forEach(xml::append);
        xml.append("</resources>\n");
        if (!errors.isEmpty()) { errors.forEach(e -> System.err.println("GenPublicXml ERROR: " + e)); System.exit(1); }
        if (!Files.exists(publicXml) || !Files.readString(publicXml).contentEquals(xml)) Files.writeString(publicXml, xml);
        System.out.println("GenPublicXml: " + rFiles.size() + " R.java, " + ids.size() + " ids; pinned " + byId.size() + " resources " + perType);
    }

    static void addAttr(Map<String, Set<String>> d, Set<String> enumIds, Element at) {
        String name = at.getAttribute("name");
        if (name.contains(":")) return;          // android:xxx = framework attr, not ours
        add(d, "attr", name);
        for (Element v : children(at))             // aapt1 turns every enum/flag value into an id resource
            if (v.getTagName().equals("enum") || v.getTagName().equals("flag")) {
                add(d, "id", v.getAttribute("name"));
                enumIds.add(v.getAttribute("name"));
            }
    }

    static void add(Map<String, Set<String>> d, String type, String name) {
        d.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static String hex(int id) { return String.format("0x%08x", id); }

    static void copyTree(Path from, Path to, Set<Path> copied) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) { Files.createDirectories(t); continue; }
                copied.add(t);
                if (!Files.exists(t) || Files.getLastModifiedTime(t).compareTo(Files.getLastModifiedTime(p)) < 0)
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
