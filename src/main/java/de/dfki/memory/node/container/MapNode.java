/*
 * Holds map entries whose keys and values are both nodes and turns them back into a Java map.
 * transform() rebuilds a HashMap of transformed keys and values. transform(type) accepts only Map
 * types and copies into the requested class when it offers a Map constructor.
 */
package de.dfki.memory.node.container;

import de.dfki.memory.node.Node;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class MapNode extends Node {

    private Map<Node, Node> map;

    public MapNode(Map<Node, Node> map) {
        this.map = map;
    }

    @Override
    public <T> T transform(Class<T> type) {
        if(Map.class.isAssignableFrom(type)){

            Object transform = transform();

            // When HashMap or Map is requested, the fresh HashMap is returned as it is.
            if (type.equals(HashMap.class) || type.equals(Map.class))
                return (T) transform;
            else {
                try{
                    // A TreeMap, for example, is built by copying. If the copy throws, such as for
                    // keys that cannot be compared, the HashMap is returned instead.
                    Constructor<T> copyConstructor = type.getConstructor(Map.class);
                    return copyConstructor.newInstance(transform);
                } catch (Exception e) {
                    //just return what we got and hope for the best...
                    return (T) transform;
                }
            }
        }

        // Reached for any non-Map target, Object.class included.
        throw new IllegalArgumentException("Can not transform " + Map.class.getName() + " to " + type.getName());
    }

    public Map<Node, Node> getMap() {
        return map;
    }

    @Override
    public Object transform() {
        Map result = new HashMap();

        for (Map.Entry<Node, Node> entry : map.entrySet()) {
            Node key = entry.getKey(), value = entry.getValue();
            // Keys are transformed as well; if two key nodes yield equal objects, the entry put
            // later in iteration wins.
            result.put(key == null ? null : key.transform(), value == null ? null : value.transform());
        }

        return result;
    }

    @Override
    public void flush() {
        // Keys are nodes too, so both sides are flushed; null nodes are skipped.
        for(Map.Entry<Node,Node> entry:map.entrySet()){
            if(entry.getKey()!=null) entry.getKey().flush();
            if(entry.getValue()!=null) entry.getValue().flush();
        }
    }
}
