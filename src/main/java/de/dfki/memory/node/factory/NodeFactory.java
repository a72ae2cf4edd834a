/*
 * Converts arbitrary Java values into memory nodes for one Root. The constructor registers one
 * converter per value type, and nodeFor looks up the converter for the object's class and applies
 * it. The list and map builders call nodeFor on each element, so nested collections become nested
 * ListNode and MapNode trees. Values with no registered type go to the fallback: arrays become
 * lists and anything else is wrapped as an ObjectNode tied to the root.
 */
package de.dfki.memory.node.factory;

import de.dfki.memory.node.MemoryNode;
import de.dfki.memory.node.Node;
import de.dfki.memory.node.container.ListNode;
import de.dfki.memory.node.container.MapNode;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.node.value.BooleanNode;
import de.dfki.memory.node.value.ObjectNode;
import de.dfki.memory.node.value.StringNode;
import de.dfki.memory.node.value.number.BigIntegerNode;
import de.dfki.memory.node.value.number.DoubleNode;
import de.dfki.memory.node.value.number.IntegerNode;
import de.dfki.memory.node.value.number.LongNode;
import de.dfki.memory.util.ClassMapping;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class NodeFactory extends ClassMapping<Function<Object, Node>> {

  private Root root;

  public NodeFactory(Root root) {
    // The fallback uses the constructor parameter rather than the field, so it works even though
    // the field is assigned afterwards; for example new int[]{1, 2} becomes a ListNode of two
    // IntegerNodes.
    setFallback(o -> {
      if (o.getClass().isArray()) {
        return listNode(array2List(o));
      }
      return new ObjectNode(root, o);
    });
    this.root = root;
    // Values that are already nodes are returned unchanged instead of being wrapped again.
    add(Node.class, o -> (Node)o);
    add(Integer.class, o -> integerNode((Integer) o));
    add(Double.class, o -> doubleNode((Double) o));
    add(Long.class, o -> longNode((Long) o));
    add(BigInteger.class, o -> bigIntegerNode((BigInteger) o));
    add(Boolean.class, o -> booleanNode((Boolean) o));
    add(List.class, o -> listNode((List) o));
    // Sets are copied into a list, so element order follows the set's iteration order.
    add(Set.class, o -> listNode(new ArrayList(((Set) o))));
    add(Map.class, o -> mapNode((Map) o));

    add(String.class, o -> stringNode((String) o));
  }

  /**
   * Array.get boxes primitive elements, so primitive and object arrays both yield a list of
   * objects that nodeFor can convert.
   */
  private List array2List(Object o) {
    List list = new ArrayList();
    for (int i = 0; i < Array.getLength(o); i++) {
      list.add(Array.get(o, i));
    }
    return list;
  }

  public Root getRoot() {
    return root;
  }

  /**
   * Returns null for a null object, and when no converter function is found.
   */
  public Node nodeFor(Object object) {
    if (object == null) return null;
    Function<Object, Node> f = get(object.getClass());
    if (f == null) return null;
    return f.apply(object);
  }

  public IntegerNode integerNode(int of) {
    return new IntegerNode(of);
  }

  public DoubleNode doubleNode(double of) {
    return new DoubleNode(of);
  }

  public LongNode longNode(long of) {
    return new LongNode(of);
  }

  public BigIntegerNode bigIntegerNode(BigInteger of) {
    return new BigIntegerNode(of);
  }

  public BooleanNode booleanNode(boolean of) {
    return new BooleanNode(of);
  }

  public StringNode stringNode(String of) {
    return new StringNode(of);
  }

  public MemoryNode memoryNode() {
    return new MemoryNode(root);
  }

  /**
   * Each element goes through nodeFor, so a null element, or one with no converter, is stored as a
   * null entry in the resulting list.
   */
  public ListNode listNode(List objects) {
    List<Node> nodes = new ArrayList<>();
    for (Object obj : objects) {
      nodes.add(nodeFor(obj));
    }
    return new ListNode(nodes);
  }

  /**
   * Keys and values are both converted with nodeFor, so a null key or value becomes a null node in
   * the result map.
   */
  public MapNode mapNode(Map objects) {
    Map<Node, Node> result = new HashMap<>();
    for (Object entry : objects.entrySet()) {
      Map.Entry e = (Map.Entry) entry;
      result.put(nodeFor(e.getKey()), nodeFor(e.getValue()));
    }

    return new MapNode(result);
  }
}
