/*
 * Checks the builder. Without a persistence it uses NoPersistence yet still serializes through
 * toString. A missing or an empty file gives an empty memory. A stored class name is resolved only
 * through a class loader passed to withClassLoader, and otherwise the entry is dropped.
 */
package de.dfki.memory;

import de.dfki.memory.builder.MemoryBuilder;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.persistence.NoPersistence;
import de.dfki.memory.persistence.YamlPersistence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MemoryBuilderTest {

    @Test
    void buildsWithoutPersistenceAndFreshOnMissingOrEmptyFile(@TempDir Path dir) throws Exception {
        Memory none = MemoryBuilder.newMemory().build();
        assertInstanceOf(NoPersistence.class, ((Root) none).getPersistence());
        none.set("key", "value");
        // toString writes the tree through the persistence even when nothing is stored on disk.
        assertTrue(none.toString().contains("key: \"value\""));

        File missing = dir.resolve("missing.yaml").toFile();
        assertTrue(MemoryBuilder.newMemory().withPersistence(new YamlPersistence(missing)).build().isEmpty());
        File empty = Files.createFile(dir.resolve("empty.yaml")).toFile();
        assertTrue(MemoryBuilder.newMemory().withPersistence(new YamlPersistence(empty)).build().isEmpty());
    }

    @Test
    void storedClassResolvesThroughAddedClassLoaderOnly(@TempDir Path dir) throws Exception {
        // Unknown class name both as a top-level value and as the second list element.
        String stored = "known: 1\nthing:\n  '@class': \"no.such.Thing\"\n  '@instance':\n    count: 5\n"
                + "list:\n- 1\n- '@class': \"no.such.Thing\"\n  '@instance':\n    count: 6\n";
        File without = Files.writeString(dir.resolve("without.yaml"), stored).toFile();
        File with = Files.writeString(dir.resolve("with.yaml"), stored).toFile();
        // Maps the stored name to Counter, so only the memory built with this loader can rebuild
        // those objects.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.equals("no.such.Thing"))
                    return Counter.class;
                throw new ClassNotFoundException(name);
            }
        };

        Memory dropped = MemoryBuilder.newMemory().withPersistence(Saves.yaml(without)).build();
        // Runs a save on this thread, so the loaded tree has gone through save and flush before
        // the checks.
        Saves.await(dropped);
        assertEquals(1, dropped.getInt("known"));
        // Without the loader, the unresolved entry disappears at top level and becomes null inside
        // the list.
        assertFalse(dropped.contains("thing"));
        assertEquals(Arrays.asList(1, null), dropped.get("list", List.class));

        Memory resolved = MemoryBuilder.newMemory().withPersistence(Saves.yaml(with)).withClassLoader(loader).build();
        Saves.await(resolved);
        assertEquals(5, resolved.get("thing", Counter.class).getCount());
    }
}
