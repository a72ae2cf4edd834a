/*
 * Holds one level of the hierarchical memory as a map from key segment to child node. Dotted keys
 * are split at the first '.', and get, contains, set and remove pass the rest of the key to the
 * child named by the first segment. set creates missing intermediate memories through the root's
 * node factory, and remove prunes intermediate memories it leaves empty. Stored objects are
 * wrapped into nodes by that factory and turned back into objects by Node.transform. Every
 * single-segment write or removal locks on the shared root and then calls root.save().
 */
package de.dfki.memory.node;

import de.dfki.memory.Memory;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.node.value.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class MemoryNode extends Node implements Memory {

    /**
     * Shared by the whole tree: it supplies the node factory, the lock object and save.
     */
    protected Root root;
    /**
     * A key may map to a null node; such a key reads as null rather than as missing.
     */
    protected Map<String, Node> nodes = new HashMap<>();

    /**
     * Creates a new MemoryNode.
     * @param root The root of this node.
     */
    public MemoryNode(Root root) {
        this.root = root;
    }

    @Override public Memory getRoot(){
        return root;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public List<String> getKeys(){
        // Copies the keys, so later changes to this node do not alter the returned list; the order
        // follows HashMap iteration.
        return Collections.unmodifiableList(new ArrayList(nodes.keySet()));
    }

    /**
     * Returns the live map, so changes made through it skip both the root lock and save.
     */
    public Map<String, Node> getNodes(){
        return nodes;
    }

    @Override
    public int getInt(String key) {
        // The primitive getters unbox the result, so a key stored with a null value throws
        // NullPointerException here.
        return get(key, Integer.class);
    }

    @Override
    public long getLong(String key) {
        return get(key, Long.class);
    }

    @Override
    public boolean getBoolean(String key) {
        return get(key, Boolean.class);
    }

    @Override
    public double getDouble(String key) {
        return get(key, Double.class);
    }

    @Override
    public char getChar(String key) {
        return get(key, Character.class);
    }

    @Override
    public byte getByte(String key) {
        return get(key, Byte.class);
    }

    @Override
    public byte[] getBytes(String key) {
        return get(key, byte[].class);
    }

    @Override
    public String getString(String key) {
        return get(key, String.class);
    }

    @Override
    public <T> List<T> getList(String key, Class<T> clazz) {
        // The element class is not used; the value is transformed to List.
        return get(key, List.class);
    }

    @Override
    public <T> Set<T> getSet(String key, Class<T> clazz) {
        return get(key, Set.class);
    }

    @Override
    public Object getObject(String key) {
        return get(key, Object.class);
    }

    @Override
    public <T> T get(String key, Class<T> clazz){
        // Only the first '.' splits the key: for "a.b.c" the first segment is "a" and the child
        // receives "b.c".
        int pos = key.indexOf(".");

        if(pos==-1){
            return _get(key, clazz);
        }
        else{
            String first = key.substring(0, pos);
            String remaining = key.substring(pos+1);

            // A missing first segment throws here, whereas contains answers false for the same
            // key.
            if(!nodes.containsKey(first))
                throw new NoSuchElementException();

            Object memory = nodes.get(first);

            // A bean value is followed only when its inner node is a MemoryNode; otherwise the
            // read yields null.
            if(memory instanceof ObjectNode){
                Node delegate = ((ObjectNode) memory).getNode();
                if(delegate instanceof MemoryNode)
                    return ((Memory)delegate).get(remaining, clazz);
                else
                    /*
                        The object node does not contain an entry for the remaining key. Return null.
                     */
                    return null;
            }
            else if(memory instanceof Memory)
                return ((Memory)memory).get(remaining, clazz);
            else
                // Any other value holds no keys, so the remaining key is missing.
                throw new NoSuchElementException();
        }
    }

    protected <T> T _get(String key, Class<T> type) {
        // An absent key throws, while a key present with a null node returns null.
        if(!nodes.containsKey(key))
            throw new NoSuchElementException();

        Node node = nodes.get(key);
        if(node==null)
            return null;
        else
            return node.transform(type);
    }

    @Override
    public boolean contains(String key) {
        int pos = key.indexOf(".");

        if(pos==-1){
            return _contains(key);
        }
        else{
            String first = key.substring(0, pos);
            String remaining = key.substring(pos+1);

            if(!nodes.containsKey(first))
                    return false;


            Node node = nodes.get(first);

            // Steps into a bean as get does; a bean whose node is no memory holds no such key.
            if(node instanceof ObjectNode){
                Node delegate = ((ObjectNode) node).getNode();
                return delegate instanceof MemoryNode && ((Memory)delegate).contains(remaining);
            }
            else if(node instanceof  Memory)
                return ((Memory)node).contains(remaining);
            else
                // Any other value holds no keys.
                return false;
        }
    }

    protected boolean _contains(String key) {
        return nodes.containsKey(key);
    }

    @Override
    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    @Override
    public void set(String key, Object object) {
        // Only set and remove check for an empty key. A key like "a." still fails, because the
        // child then receives an empty key.
        if(key==null || key.isEmpty())
            throw new RuntimeException("key may not be empty!");

        int pos = key.indexOf(".");

        if(pos==-1){
            _set(key, object);
        }
        else{
            String first = key.substring(0, pos);
            String remaining = key.substring(pos+1);

            // The missing intermediate memory is created and stored before the nested set runs.
            if(!nodes.containsKey(first)){
                MemoryNode child = root.getNodeFactory().memoryNode();
                nodes.put(first, child);
            }

            Object memory = nodes.get(first);
            // Dotted reads may step into a bean, but dotted writes into one are refused.
            if(memory instanceof ObjectNode)
                throw new RuntimeException("Cannot modify internals of a bean!");
            else if(memory instanceof Memory){
                ((Memory)memory).set(remaining, object);
            }
            else
                throw new AssertionError("This can never happen.");
        }
    }

    public void _set(String key, Object object) {
        // Locking on the shared root makes writes anywhere in the tree take turns; save runs after
        // the lock is released.
        synchronized(root) {
            // The factory picks the node type for the object.
            Node node = root.getNodeFactory().nodeFor(object);
            nodes.put(key, node);
        }

        root.save();
    }

    @Override
    public void remove(String key) {
        if(key==null || key.isEmpty())
            throw new RuntimeException("key may not be empty!");

        int pos = key.indexOf(".");

        if(pos==-1){
            _remove(key);
        }
        else {
            String first = key.substring(0, pos);
            String remaining = key.substring(pos+1);

            /*
                Remove should not create unnecessary keys.
             */
            if(!nodes.containsKey(first))
                return;

            Object node = nodes.get(first);

            if(node instanceof ObjectNode)
                throw new RuntimeException("Cannot modify internals of a bean!");
            else if(node instanceof Memory){
                Memory memory = (Memory)node;
                memory.remove(remaining);
                // Prunes intermediate memories left empty, so removing "a.b" as the only entry
                // also drops "a"; the pruning is saved as well.
                if(memory.isEmpty()) // remove empty memory nodes
                    _remove(first);

            }
            else
                throw new AssertionError("This can never happen.");
        }

    }

    public void _remove(String key) {
        synchronized(root) {
            // Removing an absent key changes nothing, but save still runs.
            nodes.remove(key);
        }

        root.save();

    }

    @Override
    public void flush() {
        // Passes the flush to every child node; a null node has nothing to flush.
        nodes.forEach((s,n)->{ if(n!=null) n.flush(); });
    }

    @Override
    public <T> T transform(Class<T> type) {
        // A memory level has no single value; its values are reached through get on its keys.
        throw new RuntimeException("Cannot transform a MemoryNode!");
    }


    @Override
    public Object transform() {
        throw new RuntimeException("Cannot transform a MemoryNode!");
    }
}
