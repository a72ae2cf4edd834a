/*
 * Builds a memory backed by a YAML file, then stores values of many shapes under plain keys: a
 * UUID, a boolean, a list, a list of sets, a string array, a bean, a map, a set and a bean array.
 * It then flushes and prints the memory. Last, it reads several values back as other collection or
 * array types and prints each one. TestBean is a plain bean with get/set pairs and one transient
 * field, and it is used both as a stored value and as a map key.
 */
package de.dfki.memory;

import de.dfki.memory.builder.MemoryBuilder;
import de.dfki.memory.persistence.YamlPersistence;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A main class for testing
 */
public class Main {

    /**
     * Has a no-argument constructor and get/set pairs for each field. The transient field is
     * reached only through the underscore-prefixed accessors.
     */
    public static class TestBean {
        private int number;
        private Integer integerNumber;
        private Integer anotherIntegerNumber;
        private Set set;
        private boolean bool;
        private Boolean boolObject;

        private transient String dontPersist;//must not be persisted

        public TestBean(){
            //required bean constructor
        }

        /**
         * Used for the bean array elements; every other field keeps its default, so the boxed
         * fields and the set stay null and bool stays false.
         */
        public TestBean(int number){
            this.number=number;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public Set getSet() {
            return set;
        }

        public void setSet(Set set) {
            this.set = set;
        }

        @Override
        public String toString() {
            // Prints every field except set.
            return "TestBean [number=" + number + ", integerNumber=" + integerNumber + ", anotherIntegerNumber="
                    + anotherIntegerNumber + ", bool=" + bool + ", boolObject=" + boolObject + ", dontPersist=" + dontPersist + "]";
        }

        public Integer getIntegerNumber() {
            return integerNumber;
        }

        public void setIntegerNumber(Integer integerNumber) {
            this.integerNumber = integerNumber;
        }

        public Integer getAnotherIntegerNumber() {
            return anotherIntegerNumber;
        }

        public void setAnotherIntegerNumber(Integer anotherIntegerNumber) {
            this.anotherIntegerNumber = anotherIntegerNumber;
        }

        public String _getDontPersist() {
            return dontPersist;
        }

        public void _setDontPersist(String dontPersist) {
            this.dontPersist = dontPersist;
        }

        public boolean isBool() {
            return bool;
        }

        public void setBool(boolean bool) {
            this.bool = bool;
        }

        public Boolean getBoolObject() {
            return boolObject;
        }

        public void setBoolObject(Boolean boolObject) {
            this.boolObject = boolObject;
        }
    }

	public static void main(String[] args) {
	 	 // The relative path resolves against the working directory of the process.
	 	 YamlPersistence yamlPersistence = new YamlPersistence(new File("out.yaml"));

		 // build first asks the persistence to load a root and creates an empty one only when load
		 // returns null.
		 Memory memory = MemoryBuilder.newMemory().withPersistence(yamlPersistence).build();


		// None of these keys contain '.', so none of them creates a nested memory.
		memory.set("uuid", UUID.randomUUID());

        memory.set("bool", true);

        memory.set("list", Arrays.asList("eins", "zwo"));

        List<Set> setList = new ArrayList<Set>();
        setList.add(new HashSet(Arrays.asList("entry")));
        memory.set("setList", setList);

		memory.set("array", new String[]{"array", "array2"});

        TestBean object = new TestBean();
        object.setNumber(15);
        object.setIntegerNumber(23);
        object.setBool(true);
        object.setBoolObject(new Boolean(true));
        object._setDontPersist("this is not persisted!");
		object.setSet(new HashSet<>(Arrays.asList("testSet")));

		System.out.println(object);

		memory.set("bean", object);

		Map map = new HashMap();
		map.put("foo", "bar");
		map.put(UUID.randomUUID(), UUID.randomUUID());
		// TestBean does not override equals or hashCode, so the bean works as a key by identity.
		map.put(object, object);
		memory.set("map", map);

		Set set = new HashSet();
		set.add(object);
		memory.set("set", set);

        TestBean[] beanArray = {new TestBean(3), new TestBean(5)};
        memory.set("beanArray", beanArray);

		 // Asks the stored nodes to flush before the memory is printed.
		 memory.flush();

        System.out.println(memory);

        //retrieving
        Set returnedList = memory.get("list", Set.class);
        // The list was stored as a List but is read as a Set; if it is held as a ListNode, the
        // result is a HashSet copy, so order is lost and duplicates would merge.
        System.out.println(returnedList);

        Set returnedSet = memory.get("set", Set.class);
        System.out.println(returnedSet);

        // If this value is held as a MapNode, the TreeMap copy constructor is tried first. The
        // keys here are a String, a UUID and a TestBean, which cannot be ordered against each
        // other, so that copy throws and the plain HashMap comes back.
        Map returnedMap = memory.get("map", TreeMap.class);
        System.out.println(returnedMap);

        String[] returnedArray = memory.get("array", String[].class);
        System.out.println(Arrays.toString(returnedArray));

        // getList does not use the element class; each element is whatever the stored element node
        // transforms to.
        List<TestBean> returnedBeanArray = memory.getList("beanArray", TestBean.class);
        System.out.println(returnedBeanArray);
	}
}
