/*
 * Acts as the top node of a memory tree and holds what the whole tree shares: its persistence, a
 * node factory and a transformer registry, the last two built with this root. Saving runs through
 * the persistence while holding this root's monitor. A volatile saving flag, shared by save and
 * saveAndFlush, makes a call that arrives while a save is pending return without doing anything.
 */
package de.dfki.memory.node.root;

import de.dfki.memory.Memory;
import de.dfki.memory.node.MemoryNode;
import de.dfki.memory.node.factory.NodeFactory;
import de.dfki.memory.persistence.Persistence;
import de.dfki.memory.transformer.TransformerRegistry;

public class Root extends MemoryNode implements Memory {

    private Persistence persistence;
    private NodeFactory nodeFactory;
    private TransformerRegistry transformerRegistry;

    /**
     * Persistence is assigned before the factory and registry are built, and both receive a node
     * that is already its own root.
     */
    public Root(Persistence persistence) {
        super(null);
        this.root = this; // the root node is its own root
        this.persistence = persistence;
        this.nodeFactory = new NodeFactory(this);
        this.transformerRegistry = new TransformerRegistry(this);
    }

    public Root getRoot() {
        return this;
    }

    public boolean isRoot() {
        return true;
    }

    public Persistence getPersistence() {
        return persistence;
    }

    /**
     * Serializes the whole tree through the persistence on every call.
     */
    public String toString() {
        return this.persistence.saveToString(this);
    }

    public NodeFactory getNodeFactory() {
        return nodeFactory;
    }

    public TransformerRegistry getTransformerRegistry() {
        return transformerRegistry;
    }

    private volatile boolean saving = false;

    /**
     * Saves and flushes on a new thread.
     */
    public void saveAndFlush() {
        saveAndFlush(true);
    }

    /**
     * With async true the call returns before the save finishes; a call made while saving is set
     * is dropped, not queued.
     */
    public void saveAndFlush(boolean async) {
        if (saving) {
            return;
        }
        saving = true;
        if (async) {
            new Thread(() -> saveAndFlushNow()).start();
        } else {
            saveAndFlushNow();
        }
    }

    private void saveAndFlushNow() {
        synchronized (this) {
            try {
                persistence.save(this);
            } finally {
                // Cleared before flush, also when the save throws, so a save requested during the
                // flush or after a failed save is accepted.
                saving = false;
            }
            flush();
        }
    }

    public void save() {
        if (saving) {
            return;
        }
        saving = true;
        new Thread(() -> {
            synchronized (this) {
                try {
                    persistence.save(this);
                } finally {
                    saving = false;
                }
            }
        }).start();
    }

}
