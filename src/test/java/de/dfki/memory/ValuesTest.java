/*
 * Checks how values are read. Typed getters give the same results before and after flush. A
 * collection converts to a requested class through a copy constructor, or else falls back to a
 * plain list or HashMap. A stored object answers only requests for its own supertypes.
 */
package de.dfki.memory;

import de.dfki.memory.builder.MemoryBuilder;
import org.junit.jupiter.api.Test;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

class ValuesTest {

    @Test
    void typedGettersBeforeAndAfterFlush() {
        Memory memory = MemoryBuilder.newMemory().build();
        memory.set("int", 3);
        memory.set("long", 5000000000L);
        memory.set("bool", true);
        memory.set("double", 1.5);
        memory.set("char", 'x');
        memory.set("byte", (byte) 7);
        memory.set("bytes", new byte[]{1, 2, 3});
        memory.set("string", "text");
        memory.set("list", List.of("a", "a"));

        // The first pass reads the values as set, the second reads what flush stored.
        for (int i = 0; i < 2; i++) {
            assertEquals(3, memory.getInt("int"));
            assertEquals(5000000000L, memory.getLong("long"));
            assertTrue(memory.getBoolean("bool"));
            assertEquals(1.5, memory.getDouble("double"));
            assertEquals('x', memory.getChar("char"));
            assertEquals(7, memory.getByte("byte"));
            assertArrayEquals(new byte[]{1, 2, 3}, memory.getBytes("bytes"));
            assertEquals("text", memory.getString("string"));
            assertEquals(List.of("a", "a"), memory.getList("list", String.class));
            // Reading the list as a set drops the duplicate "a".
            assertEquals(Set.of("a"), memory.getSet("list", String.class));
            assertEquals(3, memory.getObject("int"));
            memory.flush();
        }
    }

    @Test
    void collectionsConvertThroughCopyConstructorsOrFallBack() {
        Memory memory = MemoryBuilder.newMemory().build();
        memory.set("list", List.of("b", "a"));
        memory.set("map", Map.of(1, "one", "two", 2));

        // TreeSet's copy constructor sorts "b", "a" into "a", "b".
        assertEquals(List.of("a", "b"), List.copyOf(memory.get("list", TreeSet.class)));
        assertEquals(LinkedList.class, memory.get("list", LinkedList.class).getClass());
        // Conversion to an array keeps the list order.
        assertArrayEquals(new String[]{"b", "a"}, memory.get("list", String[].class));
        // AbstractList has no copy constructor, TreeMap's fails on mixed keys.
        assertEquals(List.of("b", "a"), memory.get("list", AbstractList.class));
        Map<?, ?> map = memory.get("map", TreeMap.class);
        // The keys 1 and "two" do not compare, so TreeMap's copy fails and a HashMap with the same
        // entries comes back.
        assertEquals(HashMap.class, map.getClass());
        assertEquals(Map.of(1, "one", "two", 2), map);

        // A list cannot become a map, nor a map a list.
        assertThrows(IllegalArgumentException.class, () -> memory.get("list", Map.class));
        assertThrows(IllegalArgumentException.class, () -> memory.get("map", List.class));
    }

    @Test
    void storedObjectAnswersItsSupertypesOnly() {
        Memory memory = MemoryBuilder.newMemory().build();
        memory.set("bean", new Main.TestBean(7));
        memory.flush();

        assertEquals(7, ((Main.TestBean) memory.getObject("bean")).getNumber());
        // TestBean is not a String, so the request throws.
        assertThrows(RuntimeException.class, () -> memory.get("bean", String.class));
    }
}
