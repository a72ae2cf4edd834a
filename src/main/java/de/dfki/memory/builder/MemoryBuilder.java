/*
 * Collects an optional persistence and any extra class loaders, then build assembles the memory.
 * build falls back to NoPersistence when none was given and hands each registered loader to the
 * persistence. It then returns the root the persistence loads, or a fresh Root bound to that
 * persistence.
 */
package de.dfki.memory.builder;

import de.dfki.memory.Memory;
import de.dfki.memory.node.root.Root;
import de.dfki.memory.persistence.NoPersistence;
import de.dfki.memory.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class MemoryBuilder {

    public static MemoryBuilder newMemory(){
        return new MemoryBuilder();
    }

    private Persistence persistence;

    private List<ClassLoader> additionalClassLoaders = new ArrayList<>();

    private MemoryBuilder(){
    }

    public MemoryBuilder withPersistence(Persistence persistence){
        this.persistence=persistence;
        return this;
    }

    /**
     * Adds a classloader for class loading, passed on to the persistence.
     * @param classLoader
     * @return
     */
    public MemoryBuilder withClassLoader(ClassLoader classLoader){
        this.additionalClassLoaders.add(classLoader);
        return this;
    }

    public Memory build(){
        if(persistence==null)
            persistence = new NoPersistence();

        for(ClassLoader loader:additionalClassLoaders)
            persistence.addClassLoader(loader);

        // Loading runs only after the loaders are registered, so the persistence already holds
        // them when load is called.
        Root root = persistence.load();

        if(root==null)
            root = new Root(persistence);

        return root;
    }

}
