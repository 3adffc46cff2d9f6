/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.LanguageVersionHandler;
import com.ralnobex.pmd.lang.Parser;
import com.ralnobex.pmd.lang.ParserOptions;
import com.ralnobex.pmd.lang.VisitorStarter;
import com.ralnobex.pmd.lang.apex.ast.ASTCompilationUnit;
import com.ralnobex.pmd.lang.apex.symboltable.ApexSymbolFacade;

public class ApexHandler implements LanguageVersionHandler {
    @Override
    public Parser getParser(ParserOptions options) {
        return new ApexTreeParser(options);
    }

    @Override
    public VisitorStarter getSymbolFacade1(RuleContext ruleContext) {
        return (nodes, progress) -> nodes.forEach(node -> {
            ApexSymbolFacade.declare((ASTCompilationUnit) node);
            progress.next(node);
        });
    }

    @Override
    public VisitorStarter getSymbolFacade2(RuleContext ruleContext) {
        return (nodes, progress) -> nodes.forEach(node -> {
            ApexSymbolFacade.resolve((ASTCompilationUnit) node);
            progress.next(node);
        });
    }
}
