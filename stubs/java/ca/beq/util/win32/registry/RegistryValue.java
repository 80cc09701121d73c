/*
 * Stand-in for the Windows registry library (jRegistryKey), which no package registry serves:
 * a named string value, only the members that util/Registry calls.
 */
package ca.beq.util.win32.registry;

public class RegistryValue {
    private String name;
    private String data;

    public RegistryValue() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStringValue() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
