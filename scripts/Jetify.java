/*
 * Rewrites compiled classes in place so that type names under three support-library package
 * prefixes point at androidx packages. main walks the directory given as the first argument. Each
 * .class file is read with ASM, passed through a ClassRemapper driven by the anonymous Remapper,
 * and written back over the same file. Names outside those prefixes come back unchanged.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Points the support-library classes that vlayout's bytecode names at their androidx names, as
 * Android's build does for a support library in an androidx app (the home tab's adapters are
 * androidx). Usage: java -cp asm.jar:asm-commons.jar scripts/Jetify.java DIR_OF_CLASSES
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                if (name.startsWith("android/support/annotation/")) {
                    return "androidx/annotation/" + name.substring("android/support/annotation/".length());
                }
                // Within the v4 view package, names containing ViewPager or PagerAdapter go to the
                // viewpager widget package and every other name goes to core view. For example,
                // PagerAdapter becomes androidx/viewpager/widget/PagerAdapter, ViewCompat becomes
                // androidx/core/view/ViewCompat, and the nested ViewPager$OnPageChangeListener
                // also goes to viewpager.
                if (name.startsWith("android/support/v4/view/")) {
                    String simple = name.substring("android/support/v4/view/".length());
                    return (simple.contains("ViewPager") || simple.contains("PagerAdapter")
                            ? "androidx/viewpager/widget/" : "androidx/core/view/") + simple;
                }
                if (name.startsWith("android/support/v7/widget/")) {
                    return "androidx/recyclerview/widget/" + name.substring("android/support/v7/widget/".length());
                }
                return name;
            }
        };
        // args[0] must name a directory. Try-with-resources closes the stream that Files.walk
        // opens.
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // Flag 0 turns off frame and max-stack computation, so the values read from the
                // input are written back as they are.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, remapper), 0);
                // Overwrites the input file. A second run changes nothing, because remapped
                // androidx names match none of the prefixes.
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
