/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

/**
 * The languages a rule can be written for; a rule-set file names one by its lower-case name.
 */
public enum Language {
    APEX, VF
}
