/*
 * Wraps an in-memory byte array as a Spring MultipartFile. The constructor turns a null name,
 * filename or content into an empty value, but contentType may stay null. Every read then uses the
 * same array: getBytes returns that array itself and not a copy, getSize and isEmpty come from its
 * length, and transferTo writes it to disk.
 */
package com.telrenex.element.dept.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.springframework.web.multipart.MultipartFile;

/**
 * A MultipartFile over bytes held in memory, for handing files that did not come from an upload
 * (decrypted, converted or read from disk) to code that takes uploads.
 */
public class MyMockMultipartFile implements MultipartFile {

    private final String name;

    private final String originalFilename;

    private final String contentType;

    private final byte[] content;

    public MyMockMultipartFile(String name, String originalFilename, String contentType, byte[] content) {
        this.name = name == null ? "" : name;
        this.originalFilename = originalFilename == null ? "" : originalFilename;
        this.contentType = contentType;
        // An empty array replaces null, so getSize returns 0 and isEmpty returns true instead of
        // throwing.
        this.content = content == null ? new byte[0] : content;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOriginalFilename() {
        return originalFilename;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isEmpty() {
        return content.length == 0;
    }

    @Override
    public long getSize() {
        return content.length;
    }

    @Override
    public byte[] getBytes() throws IOException {
        return content;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call returns a new stream, so every reader starts at byte 0.
        return new ByteArrayInputStream(content);
    }

    @Override
    public void transferTo(File dest) throws IOException, IllegalStateException {
        File parent = dest.getAbsoluteFile().getParentFile();
        // Creates any missing parent directories first; if that fails, Files.write then throws the
        // IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Without options, Files.write creates the file or truncates an existing one, so a file
        // already at dest is overwritten.
        Files.write(dest.toPath(), content);
    }
}
