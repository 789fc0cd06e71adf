/*
 * Picks the config file to use. When no current file exists, it copies the first existing legacy
 * file to the current location. The copy is written to a temporary file beside the target and then
 * moved into place, preferring an atomic move. Legacy files are copied, never deleted.
 */
package dev.u7ku.orderstone;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;

final class ConfigFileMigration {
    private ConfigFileMigration() {
    }

    static Path migrateOrSelect(Path legacyPath, Path currentPath) throws IOException {
        if (Files.isRegularFile(currentPath) || !Files.isRegularFile(legacyPath)) {
            return currentPath;
        }
        Path parent = currentPath.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // The temporary file is created in the target directory so the following move stays on one
        // file system.
        Path temporaryPath = Files.createTempFile(parent, "orderstone-migration-", ".tmp");
        try {
            Files.copy(legacyPath, temporaryPath, StandardCopyOption.REPLACE_EXISTING);
            // If the move reports FileAlreadyExistsException, the file already at the current path
            // is kept, and the finally block deletes the unused copy.
            try {
                try {
                    Files.move(temporaryPath, currentPath, StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException exception) {
                    Files.move(temporaryPath, currentPath);
                }
            } catch (FileAlreadyExistsException ignored) {
            }
            return currentPath;
        } finally {
            Files.deleteIfExists(temporaryPath);
        }
    }

    /**
     * Legacy paths are tried in list order, and only the first regular file is migrated.
     */
    static Path migrateFirstExisting(List<Path> legacyPaths, Path currentPath) throws IOException {
        Objects.requireNonNull(legacyPaths, "legacyPaths");
        Objects.requireNonNull(currentPath, "currentPath");
        if (Files.isRegularFile(currentPath)) {
            return currentPath;
        }
        for (Path legacyPath : legacyPaths) {
            if (Files.isRegularFile(legacyPath)) {
                return migrateOrSelect(legacyPath, currentPath);
            }
        }
        return currentPath;
    }
}
