package de.dfki.memory.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * used to store the mapping between different classes,
 * it takes inheritance and interface implementations into
 * consideration
 * 
 * @param <T> is the type of the mapped values
 *
 */
public class ClassMapping<T> {

	/**
	 * used to store the classes that connect to an instance of the value
	 */
	private Map<Class,T> map;
	
	/**
	 * is the fallback value used if none of the available classes fit
	 */
	private T fallback;
	
	public ClassMapping(T fallback) {
		this.map = new HashMap<Class, T>();
		this.fallback = fallback;
	}
	
	public ClassMapping() {
		this(null);
	}
	
	/**
	 * Breadth-first search: an exact mapping wins, then ancestors level by level, with the
	 * superclass queued before the interfaces. Returns the fallback when nothing matches.
	 */
	protected T get(Class type) {
		LinkedList<Class> search = new LinkedList<Class>();
		search.add(type);
		
		while(!search.isEmpty()) {
			Class first = search.removeFirst();
			if(map.containsKey(first)) {
				return map.get(first);
			} else {
				// check superclass as well as interfaces when the class itself is not mapped
				Class superclass = first.getSuperclass();
				// Object and interfaces have no superclass, which ends that branch.
				if(superclass != null)
					search.add(superclass);
				Class[] interfaces = first.getInterfaces();
				if(interfaces != null && interfaces.length > 0)
					search.addAll(Arrays.asList(interfaces));
			}
		}
		
		// May be null when the mapping was built without a fallback.
		return fallback;
	}
	
	/**
	 * @param fallback the new fallback value
	 */
	public void setFallback(T fallback) {
		this.fallback = fallback;
	}
	
	/**
	 * @param clazz the class key for which we add an additional mapping
	 * @param value the value that will be returned for this class
	 */
	protected void add(Class clazz, T value) {
		map.put(clazz, value);
	}
}
