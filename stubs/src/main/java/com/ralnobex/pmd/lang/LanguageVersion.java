/* Stand-in for the maker's PMD-based library, which no registry serves: written from the plug-in's calls. */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.apex.ApexHandler;
import com.ralnobex.pmd.lang.vf.VfHandler;

public enum LanguageVersion {
    APEX("Apex", Language.APEX, new ApexHandler()),
    VF("Visualforce", Language.VF, new VfHandler());

    private final String name;
    private final Language language;
    private final LanguageVersionHandler handler;

    LanguageVersion(String name, Language language, LanguageVersionHandler handler) {
        this.name = name;
        this.language = language;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public Language getLanguage() {
        return language;
    }

    public LanguageVersionHandler getLanguageVersionHandler() {
        return handler;
    }
}
