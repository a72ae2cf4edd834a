package de.dfki.memory;

import java.util.List;
import java.util.Set;

/**
 * A hierarchical key-value memory. Keys may be nested using '.' as separator.
 */
public interface Memory {

    /**
     * Return the root memory object.
     */
    Memory getRoot();

    /**
     * Only the root object answers true.
     */
    boolean isRoot();

    /**
     * Return the keys of this memory object.
     */
    List<String> getKeys();

    /**
     * Primitive getters unbox, so a key holding null ends in a NullPointerException.
     */
    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    double getDouble(String key);

    char getChar(String key);

    byte getByte(String key);

    byte[] getBytes(String key);

    String getString(String key);

    <T> List<T> getList(String key, Class<T> clazz);

    <T> Set<T> getSet(String key, Class<T> clazz);

    Object getObject(String key);

    /**
     * Returns the value with the given key, transformed to the given type.
     * This method is "shadowed" by the specific getters above.
     * @param key
     * @return
     */
    <T> T get(String key, Class<T> clazz);

    /**
     * Follows the same dotted path as get, but returns false for a missing segment instead of
     * throwing.
     */
    boolean contains(String key);

    boolean isEmpty();

    /**
     * Sets a new value to the given key
     * @param key
     * @param object
     */
    void set(String key, Object object);

    /**
     * Removes the key.
     * @param key
     */
    void remove(String key);

    /**
     * Flushes all contained nodes.
     */
    void flush();
}
