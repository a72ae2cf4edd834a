package de.dfki.memory;

import de.dfki.memory.node.root.Root;
import de.dfki.memory.persistence.JsonPersistence;
import de.dfki.memory.persistence.YamlPersistence;

import java.io.File;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Test helper: persistences that note the thread of every save, and a wait for the saves that
 * the memory runs on threads of their own.
 */
final class Saves {

    static final Deque<Thread> savers = new ConcurrentLinkedDeque<>();

    static YamlPersistence yaml(File file) {
        return new YamlPersistence(file) {
            @Override
            public void save(Root root) {
                super.save(root);
                savers.add(Thread.currentThread());
            }
        };
    }

    static JsonPersistence json(File file) {
        return new JsonPersistence(file) {
            @Override
            public void save(Root root) {
                super.save(root);
                savers.add(Thread.currentThread());
            }
        };
    }

    /**
     * Repeats Root.saveAndFlush(false) until it saved on this thread: it skips while another save
     * is pending, so every earlier save has finished then.
     */
    static void await(Memory memory) {
        int before;
        do {
            before = savers.size();
            ((Root) memory.getRoot()).saveAndFlush(false);
        } while (savers.size() == before || savers.peekLast() != Thread.currentThread());
    }
}
