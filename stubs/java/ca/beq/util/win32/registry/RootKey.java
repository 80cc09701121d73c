/*
 * Stand-in for the Windows registry library (jRegistryKey), which no package registry serves:
 * only the members that util/Registry calls. See RegistryKey.
 */
package ca.beq.util.win32.registry;

public enum RootKey {
    HKEY_CURRENT_USER
}
