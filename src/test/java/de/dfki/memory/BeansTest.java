/*
 * Checks how beans and UUIDs pass through flush and get. A flushed bean comes back as a new
 * instance with its properties, and a UUID is stored as its text. A null property is left out, so
 * the constructor default survives. A failed rebirth throws but keeps the stored node, and the
 * node factory picks container nodes through supertypes and arrays.
 */
package de.dfki.memory;

import de.dfki.memory.builder.MemoryBuilder;
import de.dfki.memory.node.container.ListNode;
import de.dfki.memory.node.container.MapNode;
import de.dfki.memory.node.factory.NodeFactory;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.node.value.ObjectNode;
import de.dfki.memory.persistence.NoPersistence;
import org.junit.jupiter.api.Test;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class BeansTest {

    @Test
    void beanIsRebornAndUuidKeptAsText() {
        Memory memory = MemoryBuilder.newMemory().build();
        Main.TestBean bean = new Main.TestBean(7);
        bean.setSet(Set.of("s"));
        UUID id = UUID.randomUUID();
        memory.set("bean", bean);
        memory.set("id", id);
        memory.flush();

        Main.TestBean back = memory.get("bean", Main.TestBean.class);
        // After flush, get builds a new instance instead of handing back the object that was set.
        assertNotSame(bean, back);
        assertEquals(7, back.getNumber());
        assertEquals(Set.of("s"), back.getSet());
        assertEquals(id, memory.get("id", UUID.class));
        // The serialized tree shows the UUID under '@instance' as its plain string form.
        assertTrue(memory.toString().contains("'@instance': \"" + id + "\""));
    }

    @Test
    void nullPropertyKeepsConstructorValue() {
        Memory memory = MemoryBuilder.newMemory().build();
        Counter counter = new Counter();
        counter.setLabel(null);
        memory.set("counter", counter);
        memory.flush();

        assertFalse(memory.contains("counter.label"));
        // The null label was not stored, so rebirth leaves the value "none" that Counter's
        // constructor set.
        assertEquals("none", memory.get("counter", Counter.class).getLabel());
    }

    @Test
    void failedRebirthKeepsTheStoredNode() {
        Memory memory = MemoryBuilder.newMemory().build();
        Counter counter = new Counter() {}; // no public no-argument constructor
        counter.setCount(5);
        memory.set("counter", counter);
        memory.flush();

        // Rebirth of the anonymous subclass fails, yet the serialized tree below still holds count
        // 5.
        assertThrows(RuntimeException.class, () -> memory.get("counter", Counter.class));
        assertTrue(memory.toString().contains("count: 5"));
    }

    @Test
    void nodeFactoryFindsMappingThroughSupertypes() {
        NodeFactory factory = new Root(new NoPersistence()).getNodeFactory();

        assertInstanceOf(ListNode.class, factory.nodeFor(new LinkedList<>(List.of(1))));
        assertInstanceOf(MapNode.class, factory.nodeFor(new TreeMap<>(Map.of(1, 2))));
        // An int array maps to a ListNode, like the LinkedList above.
        assertInstanceOf(ListNode.class, factory.nodeFor(new int[]{1}));
        assertInstanceOf(ObjectNode.class, factory.nodeFor(new Main.TestBean()));
    }
}
