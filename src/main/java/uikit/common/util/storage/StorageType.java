package uikit.common.util.storage;

/**
 * The directories the UI kit keeps under its storage root.
 */
public enum StorageType {
    TYPE_LOG("log"),
    TYPE_CACHE("cache");

    final String dirName;

    StorageType(String dirName) {
        this.dirName = dirName;
    }
}
