/*
 * Holds one string as a leaf node: the untyped transform returns it as is, and the typed one first
 * checks that the requested type can hold a String.
 */
package de.dfki.memory.node.value;

import de.dfki.memory.node.Node;

public class StringNode extends Node {

  private String value;
  public StringNode(String value) {
    this.value = value;
  }

  public String getString() {
    return value;
  }

  public <T> T transform(Class<T> type) {
    // Accepts String or any supertype such as Object or CharSequence.
    if (!type.isAssignableFrom(String.class)) throw new IllegalArgumentException("Cannot transform StringNode to " + type.getName());
    return (T)transform();
  }

  public Object transform() {
    return value;
  }
}
