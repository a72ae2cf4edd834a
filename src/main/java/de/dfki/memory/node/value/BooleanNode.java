/*
 * Wraps a Boolean as a node, and returns it from transform only when the caller asks for a type
 * that can hold a Boolean.
 */
package de.dfki.memory.node.value;

import de.dfki.memory.node.Node;

public class BooleanNode extends Node {

  private Boolean value;
  public BooleanNode(Boolean value) {
    this.value = value;
  }

  public Boolean getBoolean() {
    return value;
  }

  public <T> T transform(Class<T> type) {
    // Boolean, boolean, Object and other supertypes pass; transform(String.class) throws
    // IllegalArgumentException.
    if (!(type.isAssignableFrom(Boolean.class) || type.isAssignableFrom(boolean.class))) throw new IllegalArgumentException("Cannot transform BooleanNode to " + type.getName());
    return (T)transform();
  }

  public Object transform() {
    return value;
  }
}
