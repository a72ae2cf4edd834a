/*
 * Holds a sequence of child nodes and turns them back into a Java list, set or array. transform()
 * builds a fresh ArrayList of each child's transformed value. transform(type) starts from that
 * list and picks the target shape from the requested type.
 */
package de.dfki.memory.node.container;

import de.dfki.memory.node.Node;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListNode extends Node {

    /**
     * Kept as passed in; the constructor makes no copy.
     */
    private List<Node> list;

    public ListNode(List<Node> list) {
        this.list = list;
    }

    @Override
    public <T> T transform(Class<T> type) {

        List transform = transform();

        if(List.class.isAssignableFrom(type)){

            // When ArrayList or List is requested, the fresh list is returned as it is.
            if(type.equals(ArrayList.class)||type.equals(List.class))
                return (T) transform;
            else{
                /*
                    The given class may not offer a general <Collection>-copy constructor.
                 */
                try {
                    // Other list types, such as LinkedList, are built through a Collection
                    // constructor. On any failure the plain ArrayList is returned, even though it
                    // may not be of the requested type.
                    Constructor<T> copyConstructor = type.getConstructor(Collection.class);
                    return copyConstructor.newInstance(transform);
                } catch (Exception e) {
                    //just return what we got and hope for the best...
                    return (T)transform;
                }
            }

        }
        else if(Set.class.isAssignableFrom(type)){

            // Set yields a HashSet, so duplicates collapse: ["eins","eins"] gives one element, and
            // order is not kept.
            if(type.equals(Set.class))
                return (T) new HashSet(transform);
            else{
                try {
                    // Set types such as TreeSet need a Collection constructor; if that fails,
                    // control reaches the IllegalArgumentException below.
                    Constructor<T> copyConstructor = type.getConstructor(Collection.class);
                    return copyConstructor.newInstance(transform);
                } catch (Exception e) {
                    // no usable copy constructor, fall through to the exception below
                }
            }
        }
        else if(type.isArray()) {

            // The component type comes from the requested array type: String[] with
            // ["array","array2"] gives a String array of length 2. Array.set throws if an element
            // does not fit that type.
            Object arrayInstance = Array.newInstance(type.getComponentType(), transform.size());

            for(int i = 0; i < transform.size(); i++){
                Object obj = transform.get(i);
                Array.set(arrayInstance, i, obj);
            }

            return (T)arrayInstance;
        }

        // Reached for any other target, Object.class included.
        throw new IllegalArgumentException("Can not transform " + List.class.getName() + " to " + type.getName());
    }

    public List<Node> getList() {
        return list;
    }

    @Override
    public List transform() {
        List result = new ArrayList(list.size());

        for (Node node : list) {
            // A null child becomes a null element.
            result.add(node == null ? null : node.transform());
        }

        return result;
    }

    @Override
    public void flush() {
        list.forEach(n->{ if(n!=null) n.flush(); });
    }
}
