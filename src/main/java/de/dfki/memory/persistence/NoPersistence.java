/*
 * Turns persistence off: load returns null and save does nothing, but saveToString still renders
 * YAML through the parent.
 */
package de.dfki.memory.persistence;

import de.dfki.memory.node.root.Root;

public class NoPersistence extends YamlPersistence {

  public NoPersistence() {
    super(null);
  }


  @Override
  public String saveToString(Root root) {
    return super.saveToString(root);
  }

  @Override
  public Root load() {
    return null;
  }

  @Override
  public void save(Root root) {
    // nothing
  }
}
