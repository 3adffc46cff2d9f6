/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.ast.GenericToken;

public class Token extends GenericToken {
}
