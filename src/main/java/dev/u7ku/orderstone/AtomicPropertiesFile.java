package dev.u7ku.orderstone;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Writes a whole properties file so a reader sees either the old file or the new one, never a
 * half-written file.
 */
final class AtomicPropertiesFile {
    private AtomicPropertiesFile() {
    }

    static void write(Path path, Properties properties, String comment) throws IOException {
        Path parent = path.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        // Created beside the target so the move stays on one file store and can be atomic.
        Path temporaryPath = Files.createTempFile(parent, "orderstone-", ".tmp");
        try {
            try (Writer writer = Files.newBufferedWriter(temporaryPath, StandardCharsets.UTF_8)) {
                properties.store(writer, comment);
            }
            try {
                Files.move(temporaryPath, path, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temporaryPath, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temporary file no longer exists; this only cleans up
            // after a failed write or move.
            Files.deleteIfExists(temporaryPath);
        }
    }
}
