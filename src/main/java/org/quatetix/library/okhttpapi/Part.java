/*
 * Holds one immutable key and value pair, equal to another Part when both strings match.
 */
package org.quatetix.library.okhttpapi;

/**
 * One request parameter.
 */
public class Part {
    private final String key;
    private final String value;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Part)) {
            return false;
        }
        Part part = (Part) obj;
        // Both fields are dereferenced here and in hashCode, so neither may be null.
        return key.equals(part.key) && value.equals(part.value);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + value.hashCode();
    }
}
