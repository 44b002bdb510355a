/*
 * Wraps a File whose identity is its URI. equals and hashCode both use file.toURI(), which is
 * absolute, so a relative File and an absolute File naming the same path compare equal.
 */
package com.lp.dds.listplus.file;

import java.io.File;
import java.net.URI;

/**
 * 本地文件
 */

public class LocalFile {
    private File             file;

    public LocalFile(File file) {
        this.file = file;
    }

    public URI toUri() {
        return file.toURI();
    }

    public String getName() {
        return file.getName();
    }

    /**
     * File.length() gives 0 for a missing file.
     */
    public long getLength() {
        return file.length();
    }

    public File getFile() {
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalFile)) return false;

        return ((LocalFile) o).toUri().equals(toUri());
    }

    @Override
    public int hashCode() {
        return toUri().hashCode();
    }
}
