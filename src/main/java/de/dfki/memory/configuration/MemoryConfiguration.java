/*
 * Declares a public class that has no fields and no methods.
 */
package de.dfki.memory.configuration;

public class MemoryConfiguration {

}
