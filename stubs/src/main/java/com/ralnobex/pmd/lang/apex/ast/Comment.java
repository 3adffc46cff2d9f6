/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex.ast;

import com.ralnobex.pmd.lang.ast.AbstractNode;

/**
 * A comment, image its text.
 */
public class Comment extends AbstractNode {
}
