/*
 * Wraps an arbitrary object, which is held either as a live reference or as a node built by the
 * root's transformer registry. flush asks the registry to process this node, flushes any resulting
 * child node and then drops the reference. transform asks the registry to rebuild the reference
 * whenever it is null. Checked exceptions from the registry are rethrown wrapped in
 * RuntimeException.
 */
package de.dfki.memory.node.value;

import de.dfki.memory.node.Node;
import de.dfki.memory.node.root.Root;

public class ObjectNode extends Node {

  private Root root;
  private Node node;

  private Class type;
  private Object reference;

  public ObjectNode(Root root, Object reference) {
    this.root = root;
    this.type = reference.getClass();
    this.reference = reference;
  }
  /**
   * Starts with no reference, so the first transform call goes through the registry's rebirth.
   */
  public ObjectNode(Root root, Class type) {
    this.root = root;
    this.type = type;
  }

  public Class getType() {
    return type;
  }

  public Object getReference() {
    return reference;
  }

  /**
   * The node is built lazily; this flush also clears the reference.
   */
  public Node getNode() {
    if (this.node == null) {
      flush();
    }
    return this.node;
  }
  public void setNode(Node node) {
    this.node = node;
  }

  /**
   * A new non-null reference discards the stored node so the next getNode flushes again, while
   * setting null keeps the existing node.
   */
  public void setReference(Object reference) {
    if (this.reference != reference) {
      this.reference = reference;
      if (reference != null) this.node = null;
    }
  }

  public void flush() {
    try {
      root.getTransformerRegistry().flush(this);
      if (node != null) this.node.flush();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    this.reference = null;
  }
  public Object transform() {

    // A null reference, after a flush or from the type-only constructor, triggers rebuilding
    // before it is returned.
    if (this.reference == null) {
      try {
        root.getTransformerRegistry().rebirth(this);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return this.reference;
  }
  public <T> T transform(Class<T> type) {
    Object transform = transform();
    // Accepts the object's class and all its supertypes and interfaces; any other type is rejected.
    if (!type.isInstance(transform)) throw new RuntimeException("Cannot transform " + transform.getClass().getName() + " to " + type.getName() );
    return type.cast(transform);
  }


}
