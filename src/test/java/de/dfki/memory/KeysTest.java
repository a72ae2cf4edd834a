/*
 * Checks dotted keys. Every segment before the last names a nested memory created by set, and a
 * segment may also read a bean property. Lookups that miss a segment or run past a value report
 * absence or throw NoSuchElementException. Removing the last key of a nested memory prunes that
 * memory too.
 */
package de.dfki.memory;

import de.dfki.memory.builder.MemoryBuilder;
import de.dfki.memory.node.MemoryNode;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class KeysTest {

    @Test
    void dottedKeysFollowMemoriesAndBeans() {
        Memory memory = MemoryBuilder.newMemory().build();
        memory.set("a.b.c", 1);
        memory.set("bean", new Main.TestBean(7));

        // Setting a.b.c created "a" as a nested MemoryNode, not a value.
        assertInstanceOf(MemoryNode.class, ((MemoryNode) memory).getNodes().get("a"));
        assertEquals(1, memory.getInt("a.b.c"));
        assertTrue(memory.contains("a.b.c"));
        assertFalse(memory.contains("a.x.c"));
        // c holds a value, so nothing can be found below it.
        assertFalse(memory.contains("a.b.c.d"));
        assertEquals(7, memory.getInt("bean.number"));
        assertTrue(memory.contains("bean.number"));
        assertFalse(memory.contains("bean.nothing"));
    }

    @Test
    void missingEmptyAndBeanKeysAreRefused() {
        Memory memory = MemoryBuilder.newMemory().build();
        memory.set("bean", new Main.TestBean(7));

        assertThrows(NoSuchElementException.class, () -> memory.get("missing", Integer.class));
        assertThrows(NoSuchElementException.class, () -> memory.get("missing.key", Integer.class));
        assertThrows(NoSuchElementException.class, () -> memory.get("bean.number.more", Integer.class));
        assertThrows(RuntimeException.class, () -> memory.set("", 1));
        // Bean properties can be read through a dotted key but not set or removed.
        assertThrows(RuntimeException.class, () -> memory.set("bean.number", 8));
        assertThrows(RuntimeException.class, () -> memory.remove("bean.number"));
    }

    @Test
    void removeAndPruneEmptyMemories() {
        Memory memory = MemoryBuilder.newMemory().build();
        memory.set("x", 1);
        memory.set("a.b", 2);
        assertEquals(Set.of("x", "a"), Set.copyOf(memory.getKeys()));

        memory.remove("a.b");
        // Removing a.b left "a" empty, so "a" went as well and only x remains.
        assertFalse(memory.contains("a"));
        assertEquals(List.of("x"), memory.getKeys());
        memory.remove("x");
        assertTrue(memory.isEmpty());
    }
}
