/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.RuleContext;

/**
 * Parses one language and runs the passes that prepare its trees for the rules.
 */
public interface LanguageVersionHandler {
    default ParserOptions getDefaultParserOptions() {
        return new ParserOptions();
    }

    Parser getParser(ParserOptions options);

    /**
     * Declares what each scope holds.
     */
    VisitorStarter getSymbolFacade1(RuleContext ruleContext);

    /**
     * Resolves the names used to the declarations of the first pass.
     */
    VisitorStarter getSymbolFacade2(RuleContext ruleContext);

    default VisitorStarter getDataFlowFacade() {
        return VisitorStarter.PROGRESS_ONLY;
    }
}
