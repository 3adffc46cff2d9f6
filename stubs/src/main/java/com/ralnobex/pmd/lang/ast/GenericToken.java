/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.ast;

/**
 * A token of the source; columns are 1-based, the end column is the last character's.
 */
public class GenericToken {
    public String image;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public GenericToken next;
}
