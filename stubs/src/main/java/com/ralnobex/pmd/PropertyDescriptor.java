/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd;

import java.util.function.Function;

/**
 * A setting of a rule, with its default and the way its value is read from text.
 */
public class PropertyDescriptor<T> {
    private final String name;
    private final String description;
    private final T defaultValue;
    private final Function<String, T> parser;

    public PropertyDescriptor(String name, String description, T defaultValue, Function<String, T> parser) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public T valueFrom(String value) {
        return parser.apply(value.trim());
    }
}
