/*
 * Holds one welfare answer as Gson parses it, each field filled from the JSON key of the same
 * name; a key absent from the JSON leaves its field null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The platform's answer with one task type's welfare data: c holds the balance text (key) and the
 * tasks.
 */
public class WelfareResult {
    private CData c;

    public CData getC() {
        return c;
    }

    public static class CData {
        private String key;
        private List<Task> taskList;

        public String getKey() {
            return key;
        }

        public List<Task> getTaskList() {
            return taskList;
        }
    }

    public static class Task {
        private String tit;
        private String subTit;
        /**
         * An int, so a missing status key leaves it 0.
         */
        private int status;

        public String getTit() {
            return tit;
        }

        public String getSubTit() {
            return subTit;
        }

        public int getStatus() {
            return status;
        }
    }
}
