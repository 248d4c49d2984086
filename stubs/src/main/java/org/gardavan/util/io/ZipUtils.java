// Stand-in for the platform library org.gardavan.util.io, which can't be had: only the members gosooz calls.
package org.gardavan.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {
    public static byte[] zipObject(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }

    public static byte[] unzipObject(byte[] data) {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Unpacks a zip into a folder, which is created (and, with clean, emptied) first. */
    public static void unzipDirectory(String zipFile, String dir, boolean clean) throws IOException {
        File target = new File(dir);
        if (clean) {
            FileUtils.deleteDir(target);
        }
        target.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(Paths.get(zipFile)))) {
            for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
                Path path = target.toPath().resolve(entry.getName()).normalize();
                if (!path.startsWith(target.toPath())) {
                    throw new IOException(String.format("Entry '%s' is outside the folder!", entry.getName()));
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    Files.createDirectories(path.getParent());
                    Files.copy(zis, path);
                }
            }
        }
    }

    /**
     * Packs a folder's files into a zip (a jar), named relative to the folder when withoutRoot is
     * set, and descending into subfolders when recursive is set.
     */
    public static void zipDirectory(String dir, boolean recursive, boolean withoutRoot, String zipFile)
            throws IOException {
        Path root = Paths.get(dir);
        Path base = withoutRoot ? root : root.getParent();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zipFiles(root, base, recursive, zos);
        }
    }

    private static void zipFiles(Path dir, Path base, boolean recursive, ZipOutputStream zos) throws IOException {
        File[] files = dir.toFile().listFiles();
        for (File file : files) {
            String name = base.relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            if (file.isDirectory()) {
                if (recursive) {
                    zos.putNextEntry(new ZipEntry(name + "/"));
                    zos.closeEntry();
                    zipFiles(file.toPath(), base, true, zos);
                }
            } else {
                zos.putNextEntry(new ZipEntry(name));
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
        }
    }
}
