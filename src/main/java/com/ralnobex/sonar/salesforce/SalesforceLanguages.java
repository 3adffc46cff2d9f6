/*
 * Defines the two languages the plugin analyses as shared singletons, plus a helper that turns
 * each language's file suffixes into glob patterns. Apex uses the plugin-wide key from
 * SalesforceConstants, while the markup language uses its own "vf" key.
 */
package com.ralnobex.sonar.salesforce;

import org.sonar.api.resources.AbstractLanguage;

public class SalesforceLanguages {
    private SalesforceLanguages() {
    }

    public abstract static class AbstractCodeScanLanguage extends AbstractLanguage {
        protected AbstractCodeScanLanguage(String key, String name) {
            super(key, name);
        }

        /**
         * Builds a new array on each call by prefixing every suffix with "*.", so Apex's
         * {"trigger", "cls"} becomes {"*.trigger", "*.cls"}.
         */
        public String[] getFileSuffixesWildcard() {
            final String[] suffixes = getFileSuffixes();
            final String[] ret = new String[suffixes.length];
            for (int i = 0; i < suffixes.length; i++) {
                ret[i] = "*." + suffixes[i];
            }
            return ret;
        }
    }

    public static class Apex extends AbstractCodeScanLanguage {
        protected static final String[] SUFFIXES = {"trigger", "cls"};

        public Apex() {
            super(SalesforceConstants.KEY, "APEX");
        }

        @Override
        public String[] getFileSuffixes() {
            // Returns the static array itself rather than a copy.
            return SUFFIXES;
        }
    }

    public static class VisualForce extends AbstractCodeScanLanguage {
        // Aura suffixes is a subset of VisualForce...
        protected static final String[] SUFFIXES = {"page", "component", "app", "evt", "cmp", "intf"};
        protected static final String[] AURA_SUFFIXES = {"app", "evt", "cmp", "intf"};

        public VisualForce() {
            super("vf", "Visual Force & Lightning");
        }

        @Override
        public String[] getFileSuffixes() {
            return SUFFIXES;
        }

        /**
         * Every entry here also appears in SUFFIXES, so these files are claimed by this language.
         */
        public String[] getAuraFileSuffixes() {
            return AURA_SUFFIXES;
        }
    }


    /**
     * These single instances supply the language keys that the parser sensor uses for its
     * descriptor and its issue rule keys.
     */
    public static final Apex APEX = new Apex();
    public static final VisualForce VF = new VisualForce();

}
