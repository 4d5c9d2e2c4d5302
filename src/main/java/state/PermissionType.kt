package state

/**
 * What the host is asked for through HostCallbacks.requestPermission.
 */
enum class PermissionType {
    WRITE_SETTINGS,
    ACCESSIBILITY,
    IGNORE_BATTERY_OPTIMIZATIONS
}
