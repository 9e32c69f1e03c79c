/*
 * Loads the settings file once, in the constructor, into a map from section name to key/value map,
 * and save() rewrites the whole file from that map. Both levels are LinkedHashMaps, so save()
 * writes sections and keys in the order they were first seen. Every getter and setter reaches its
 * section through section(), which creates the section on first use, so even a read of an unknown
 * section adds an empty one that save() then writes.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A settings file of [section] lines, each followed by its key=value lines. It is read when
 * it exists and written by save(). Comments, lines that start with ';', are not kept.
 */
public class INIFile {
    private File file;
    private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    public INIFile(String path) {
        file = new File(path);
        // With no file the maps stay empty; save() later creates the file at this path.
        if (!file.exists()) {
            return;
        }
        try {
            // Stays null until the first [section] line, so key lines above any header are
            // dropped.
            Map<String, String> keys = null;
            for (String line : Files.readAllLines(file.toPath())) {
                line = line.trim();
                // Requiring pos > 0 drops lines with an empty key, such as "=5".
                int pos = line.indexOf('=');
                // The header test runs before the key test, so a line like "[a=b]" is read as the
                // section "a=b".
                if (line.startsWith("[") && line.endsWith("]")) {
                    // A repeated header reuses the existing map, so its keys merge, and a later
                    // duplicate key overwrites the earlier value.
                    keys = section(line.substring(1, line.length() - 1));
                } else if (keys != null && pos > 0 && !line.startsWith(";")) {
                    // For "  volume = 7 " the key is "volume" and the value is "7".
                    keys.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
                }
            }
        } catch (IOException e) {
            // readAllLines fails before any line is parsed, so the maps stay empty.
            System.out.println(e.getMessage());
        }
    }

    private Map<String, String> section(String name) {
        Map<String, String> keys = sections.get(name);
        if (keys == null) {
            keys = new LinkedHashMap<String, String>();
            sections.put(name, keys);
        }
        return keys;
    }

    // Throws NumberFormatException when the key is absent or not a number
    public int getIntegerProperty(String section, String key) {
        return Integer.parseInt(section(section).get(key));
    }

    public long getLongProperty(String section, String key) {
        return Long.parseLong(section(section).get(key));
    }

    // comment is not kept
    public void setIntegerProperty(String section, String key, int value, String comment) {
        section(section).put(key, Integer.toString(value));
    }

    public void setLongProperty(String section, String key, long value, String comment) {
        section(section).put(key, Long.toString(value));
    }

    public void save() {
        // PrintWriter truncates the file, and the dropped comment lines are not written back.
        try (PrintWriter out = new PrintWriter(file)) {
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                out.println("[" + section.getKey() + "]");
                for (Map.Entry<String, String> key : section.getValue().entrySet()) {
                    out.println(key.getKey() + "=" + key.getValue());
                }
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }
}
