import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.zip.*;

/**
 * Usage: java UnpackAars.java AAR_DIR CLASSES_DIR
 * For every *.aar in AAR_DIR, extracts the classes inside its classes.jar and libs/*.jar into
 * CLASSES_DIR (target/classes or target/test-classes), which Maven already has on the class path.
 * A class already unpacked from that AAR is left as it is, so that a build rewrites nothing up to date
 * (the compiler recompiles everything when a file of its class path is new, under a running local server).
 * (maven-dependency-plugin cannot unpack AARs itself: "No such archiver: 'aar'".)
 */
public class UnpackAars {
    public static void main(String[] a) throws IOException {
        Path out = Paths.get(a[1]);
        int aars = 0, classes = 0, kept = 0;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(a[0]), "*.aar")) {
            for (Path aar : ds) {
                aars++;
                FileTime built = Files.getLastModifiedTime(aar);
                try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                        String n = e.getName();
                        if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                        ZipInputStream jar = new ZipInputStream(z);   // read the nested jar in place
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path t = out.resolve(c.getName()).normalize();
                            if (!t.startsWith(out)) throw new IOException("bad entry " + c.getName());
                            if (Files.exists(t) && Files.getLastModifiedTime(t).compareTo(built) >= 0) { kept++; continue; }
                            Files.createDirectories(t.getParent());
                            Files.copy(jar, t, StandardCopyOption.REPLACE_EXISTING);
                            classes++;
                        }
                    }
                }
            }
        }
        System.out.println("UnpackAars: " + aars + " AARs, " + classes + " files -> " + out + (kept > 0 ? ", " + kept + " up to date" : ""));
    }
}
