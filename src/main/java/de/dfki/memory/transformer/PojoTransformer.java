package de.dfki.memory.transformer;

import de.dfki.memory.node.MemoryNode;
import de.dfki.memory.node.Node;
import de.dfki.memory.node.factory.NodeFactory;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * a transformer that turns plain old java objects into
 * {@link MemoryNode}s
 *
 */
public class PojoTransformer implements Transformer<Object> {

	private NodeFactory factory;
	
	public PojoTransformer(NodeFactory factory) {
		this.factory = factory;
	}
	
	@Override
	public Node flush(Object reference) {
		// The node is created outside the try, so if reading a property fails, the node is still
		// returned with the properties set up to that point.
		MemoryNode node = factory.memoryNode();

		try {
			Class type = reference.getClass();
			List<PropertyDescriptor> properties = getBeanProperties(type);
			
			for(PropertyDescriptor property : properties) {
				String name = property.getName();
				Method readMethod = property.getReadMethod();
				// Invokes the getter on the given object; a null reference fails here and yields
				// an empty node.
				Object object = readMethod.invoke(reference);
				// Null values are not stored, so on rebirth that property keeps whatever the
				// no-argument constructor gave it.
				if(object == null) {
					// do not set this property
				} else {
					node.set(name, object);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return node;
	}

	@Override
	public Object rebirth(Node node, Class type) {
		MemoryNode memoryNode = (MemoryNode)node;
		
		try {
			// Requires a public no-argument constructor, because getConstructor finds no other.
			Constructor constructor = getDefaultConstructor(type);
			List<PropertyDescriptor> properties = getBeanProperties(type);
			Object instance = constructor.newInstance();
			for(PropertyDescriptor property : properties) {
				String name = property.getName();
				// Properties absent from the node are left untouched rather than set to null.
				if(!memoryNode.contains(name)) {
					// only process properties that are set
					continue;
				} else {
					Class<?> propertyType = property.getPropertyType();
					// The value is requested as the setter's declared type.
					Object value = memoryNode.get(name, propertyType);
					Method writeMethod = property.getWriteMethod();
					writeMethod.invoke(instance, value);
				}
			}
			
			return instance;
		} catch(Exception ex) {
			// Thrown, so that the registry keeps the stored node when no instance can be made.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Get the property descriptors for this Java-Bean class that have
	 * both a read and a write method, uses introspection.
	 * 
	 * @param type is the class for which we want the property descriptors
	 * @return a list of property descriptors 
	 * @throws Exception in case access is denied or some other error
	 */
	private static List<PropertyDescriptor> getBeanProperties(Class type) throws Exception {
		BeanInfo beanInfo = Introspector.getBeanInfo(type);
		List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
		
		PropertyDescriptor[] pd = beanInfo.getPropertyDescriptors();
		for(PropertyDescriptor property : pd) {
			// Read-only properties such as the one for getClass are dropped, so flush and rebirth
			// copy the same set of properties.
			if (property.getReadMethod() == null || property.getWriteMethod() == null) {
				// we ignore properties which do not have read and write functions
				continue;
			} else {
				properties.add(property);
			}
		}
		
		return properties;
	}
	
	/**
	 * Retrieves the default constructor for a class
	 * 
	 * @param type the class for which we want the default/empty constructor
	 * @return the default empty constructor for this class
	 * @throws Exception if anything prevents us from getting the default constructor
	 */
	private static Constructor getDefaultConstructor(Class type) throws Exception {
		
		try {
			return type.getConstructor();
		} catch(Exception ex) {
			throw new Exception(type.getName()+" does not have a default (empty) constructor", ex);
		}
		
	}
}
