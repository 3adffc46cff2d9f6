/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vfm.ast;

public class Token {
    public String image;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public Token next;
}
