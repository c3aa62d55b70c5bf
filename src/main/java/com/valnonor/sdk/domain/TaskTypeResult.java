/*
 * Holds the task-type answer as Gson parses it, with each private field filled from the JSON key
 * of the same name; the class offers getters only, so its values are read, never changed.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The platform's answer with the task types: a is the status ("1" for success), b the message and
 * c the types.
 */
public class TaskTypeResult {
    private String a;
    private String b;
    private List<CData> c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public List<CData> getC() {
        return c;
    }

    public static class CData {
        private String type;
        private String title;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
