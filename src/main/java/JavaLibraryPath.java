import java.io.File;

/**
 * Adds folders to the java.library.path property.
 */
public class JavaLibraryPath {

    public static void add(File folder) {
        System.setProperty("java.library.path",
                System.getProperty("java.library.path") + File.pathSeparator + folder.getAbsolutePath());
    }
}
