package de.dfki.memory.node.root;

import de.dfki.memory.Memory;
import de.dfki.memory.node.MemoryNode;
import de.dfki.memory.node.factory.NodeFactory;
import de.dfki.memory.persistence.Persistence;
import de.dfki.memory.transformer.TransformerRegistry;

/**
 * The top node of the tree, which is its own root. It owns the persistence, node factory and
 * transformer registry.
 */
public class Root extends MemoryNode implements Memory{

  private Persistence persistence;

  private NodeFactory nodeFactory;
  private TransformerRegistry transformerRegistry;

  public Root(Persistence persistence) {
    // The root is not known yet when the super constructor runs, so it is set to this afterwards.
    super(null);
    this.root = this;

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

  public String toString() {
    return persistence.saveToString(this);
  }

  public NodeFactory getNodeFactory() {
    return nodeFactory;
  }
  public TransformerRegistry getTransformerRegistry() {
    return transformerRegistry;
  }

  private volatile boolean saving = false;
  public void saveAndFlush() {
    // A call made while a save is still pending returns at once and saves nothing.
    if (saving) return;
    saving = true;
    // Saves on a new thread, synchronized on the root, then flushes once the save is done.
    new Thread(() -> {
      synchronized (this) {
        persistence.save(this);
        saving = false;
        flush();
      }
    }).start();
  }

  public void save() {
    if (saving) return;
    saving = true;
    new Thread(() -> {
      synchronized (this) {
        persistence.save(this);
        saving = false;
      }
    }).start();
  }

}
