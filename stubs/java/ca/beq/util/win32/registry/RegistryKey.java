/*
 * Stand-in for the Windows registry library (jRegistryKey), which no package registry serves.
 * It does not touch a real registry: it keeps the values in memory per root and path, so what
 * setValue stored, values() gives back for as long as the program runs.
 */
package ca.beq.util.win32.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistryKey {
    private static final Map<String, Map<String, RegistryValue>> keys = new HashMap<>();
    private final Map<String, RegistryValue> stored;

    /** The real library loads its native part here; the stand-in has none. */
    public static void initialize() {
    }

    public RegistryKey(RootKey root, String path) {
        synchronized (keys) {
            stored = keys.computeIfAbsent(root + "\\" + path, k -> new LinkedHashMap<>());
        }
    }

    public Iterator values() {
        synchronized (keys) {
            return new ArrayList<>(stored.values()).iterator();
        }
    }

    public void setValue(RegistryValue value) {
        synchronized (keys) {
            stored.put(value.getName(), value);
        }
    }
}
