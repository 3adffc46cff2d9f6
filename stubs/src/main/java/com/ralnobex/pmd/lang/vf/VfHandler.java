/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.LanguageVersionHandler;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.VisitorStarter;

public class VfHandler implements LanguageVersionHandler {
    @Override
    public Parser getParser(ParserOptions options) {
        return new VfParser(options);
    }

    @Override
    public VisitorStarter getSymbolFacade1(RuleContext ruleContext) {
        return VisitorStarter.PROGRESS_ONLY;
    }

    @Override
    public VisitorStarter getSymbolFacade2(RuleContext ruleContext) {
        return VisitorStarter.PROGRESS_ONLY;
    }
}
