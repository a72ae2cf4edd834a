/*
 * Contract for writing a memory root to storage or a string, and loading it back.
 */
package de.dfki.memory.persistence;

import de.dfki.memory.node.root.Root;

public interface Persistence {

  public String saveToString(Root root);
  public void save(Root root);
  public Root load();

  public void addClassLoader(ClassLoader classLoader);
}
