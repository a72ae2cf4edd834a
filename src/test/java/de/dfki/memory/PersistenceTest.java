/*
 * Checks that the YAML and JSON persistences write and read back the same values. Also checks that
 * a failed synchronous save throws and leaves later saves possible, and that save and saveAndFlush
 * run on a new thread unless async is false. roundTrip fills a memory with scalars, arrays, beans,
 * nested collections and nulls, and saves it through Saves.await. It then builds a second memory
 * on the same file and reads each value back typed.
 */
package de.dfki.memory;

import de.dfki.memory.builder.MemoryBuilder;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.node.value.ObjectNode;
import de.dfki.memory.persistence.Persistence;
import de.dfki.memory.persistence.YamlPersistence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class PersistenceTest {

    @TempDir
    Path dir;

    @Test
    void yamlRoundTrip() {
        roundTrip(Saves::yaml, dir.resolve("memory.yaml").toFile());
    }

    @Test
    void jsonRoundTrip() {
        roundTrip(Saves::json, dir.resolve("memory.json").toFile());
    }

    private static void roundTrip(Function<File, Persistence> persistence, File file) {
        Memory memory = MemoryBuilder.newMemory().withPersistence(persistence.apply(file)).build();
        Counter counter = new Counter();
        counter.setCount(5);
        memory.set("a.b", "text");
        memory.set("count", 5L);
        memory.set("double", 1.5);
        memory.set("bool", true);
        memory.set("char", 'x');
        memory.set("byte", (byte) 7);
        memory.set("bytes", new byte[]{1, 2, 3});
        memory.set("bean", new Main.TestBean(7));
        memory.set("counter", counter);
        memory.set("map", Map.of(1, List.of("x")));
        memory.set("nulls", Arrays.asList("x", null, Collections.singletonMap("k", null)));
        memory.set("none", null);
        Saves.await(memory);

        Memory again = MemoryBuilder.newMemory().withPersistence(persistence.apply(file)).build();
        Saves.await(again);
        assertEquals("text", again.getString("a.b"));
        assertEquals(5, again.getLong("count"));
        assertEquals(1.5, again.getDouble("double"));
        assertTrue(again.getBoolean("bool"));
        assertEquals('x', again.getChar("char"));
        assertEquals(7, again.getByte("byte"));
        assertArrayEquals(new byte[]{1, 2, 3}, again.getBytes("bytes"));
        assertEquals(7, again.get("bean", Main.TestBean.class).getNumber());
        assertEquals(5, again.get("counter", Counter.class).getCount());
        assertEquals(Map.of(1, List.of("x")), again.get("map", Map.class));
        // Nulls survive both as a list element and as a map value.
        assertEquals(Arrays.asList("x", null, Collections.singletonMap("k", null)), again.get("nulls", List.class));
    }

    @Test
    void failedSaveIsThrownAndTheNextSaveRuns() throws Exception {
        // The parent directory does not exist yet, so the first save fails.
        File file = dir.resolve("later/memory.yaml").toFile();
        Root root = (Root) MemoryBuilder.newMemory().withPersistence(new YamlPersistence(file)).build();

        // With async false the failure reaches the caller; saving is cleared in finally, so the
        // next call is not skipped.
        assertThrows(RuntimeException.class, () -> root.saveAndFlush(false));
        Files.createDirectories(file.toPath().getParent());
        // Now the directory exists and the same root saves normally.
        root.saveAndFlush(false);
        assertTrue(file.exists());
    }

    @Test
    @Timeout(20)
    void flushAndSavesOnTheirThreads() throws Exception {
        Memory plain = MemoryBuilder.newMemory().build();
        plain.set("bean", new Main.TestBean(7));
        plain.flush();
        // After flush the ObjectNode no longer holds the live bean.
        assertNull(((ObjectNode) ((Root) plain).getNodes().get("bean")).getReference());

        File file = dir.resolve("memory.yaml").toFile();
        Root root = (Root) MemoryBuilder.newMemory().withPersistence(Saves.yaml(file)).build();
        root.set("key", 1);
        // saveAndFlush(false), on this thread
        Saves.await(root);
        assertTrue(Files.readString(file.toPath()).contains("key: 1"));

        // Each of the three asynchronous entry points must record its save on a thread other than
        // the test thread.
        for (Runnable save : List.<Runnable>of(root::save, root::saveAndFlush, () -> root.saveAndFlush(true))) {
            int before = Saves.savers.size();
            save.run();
            // Spins until the new save thread has recorded itself; the timeout bounds this loop.
            while (Saves.savers.size() == before)
                Thread.onSpinWait();
            assertNotSame(Thread.currentThread(), Saves.savers.peekLast());
            // Waits for this save to finish, since a request made while it is pending would be
            // dropped.
            Saves.await(root);
        }
    }
}
