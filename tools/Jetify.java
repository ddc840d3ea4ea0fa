/*
 * Rewrites, in place, the old support-library type names inside compiled class files to their
 * androidx or Material names. For each package path given after the classes folder, it walks every
 * .class file under that folder and package. It passes each file through an ASM ClassRemapper
 * whose map swaps the first matching prefix from the fixed table, then writes the result back over
 * the same file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The served SmartRefreshLayout 2.x is compiled against the old support library: its classes name
 * android.support.* types that androidx holds under new names. This rewrites those names in the
 * unpacked classes under the given folder (what Android's jetifier does for a Gradle build).
 * Usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java <classes dir> <package path> ...
 */
public class Jetify {

    /**
     * Insertion order matters because map returns on the first prefix that matches. Narrow entries
     * such as ViewPager must stay ahead of the broader android/support/v4/view/ entry, or
     * ViewPager would go to androidx/core/view/.
     */
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        PREFIXES.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        PREFIXES.put("android/support/v4/view/animation/", "androidx/interpolator/view/animation/");
        PREFIXES.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        PREFIXES.put("android/support/v4/view/", "androidx/core/view/");
        PREFIXES.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        PREFIXES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        PREFIXES.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        PREFIXES.put("android/support/design/widget/", "com/google/android/material/appbar/");
    }

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        return e.getValue() + name.substring(e.getKey().length());
                    }
                }
                return name;
            }
        };
        for (int i = 1; i < args.length; i++) {
            // args[0] is the classes folder and each later argument is a package path under it.
            // With fewer than two arguments nothing is rewritten, and paths that are not
            // directories are skipped.
            Path root = Paths.get(args[0], args[i]);
            if (!Files.isDirectory(root)) {
                continue;
            }
            List<Path> classes;
            try (Stream<Path> s = Files.walk(root)) {
                classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(p));
                // Flag 0 copies the frames and max sizes as read instead of recomputing them, so
                // no class loading is needed.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(p, writer.toByteArray());
            }
        }
    }
}
