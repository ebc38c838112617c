/*
 * Holds type mappings and returns the first whose Java type is the given class or one of its
 * supertypes; the most recently added mapping is checked first.
 */
package com.garralia.ormdroid;

import java.util.LinkedList;

class MappingList {
    private final LinkedList<TypeMapping> mappings = new LinkedList<TypeMapping>();

    void addMapping(TypeMapping m) {
        mappings.addFirst(m);
    }

    void removeMapping(TypeMapping m) {
        mappings.remove(m);
    }

    TypeMapping findMapping(Class<?> type) {
        for (TypeMapping mapping : mappings) {
            if (mapping.javaType().isAssignableFrom(type))
                return mapping;
        }
        return null;
    }
}
