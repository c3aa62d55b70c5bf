/*
 * Holds the boss-reward answer as Gson parses it, each field filled from the JSON key of the same
 * name; CData is one reward with its name and description.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The platform's answer with the boss rewards: a is the status ("1" for success) and c the rewards.
 */
public class WelfareBossResult {
    private String a;
    private List<CData> c;

    public String getA() {
        return a;
    }

    public List<CData> getC() {
        return c;
    }

    public static class CData {
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
