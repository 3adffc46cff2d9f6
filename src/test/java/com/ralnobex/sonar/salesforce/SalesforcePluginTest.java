/*
 * Checks the plug-in's extension list as a Host sees it: the two language instances at the head,
 * the classes after them in exact order, and each language's key and suffixes.
 */
package com.ralnobex.sonar.salesforce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SalesforcePluginTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh Host and
     * list.
     */
    private final List<Object> extensions = new Host().extensions;

    @Test
    public void registersEveryExtensionInOrder() {
        assertSame(SalesforceLanguages.APEX, extensions.get(0));
        assertSame(SalesforceLanguages.VF, extensions.get(1));
        // Every entry after the two languages is cast to Class, so an instance in that part would
        // fail the test with a ClassCastException rather than an assertion.
        assertEquals("[License, SalesforceImporter, SalesforceParser, ApexSensor, SalesforceSensor, ApexPmd, WebPmd,"
                + " ApexPmdRuleDefinitions, WebPmdRuleDefinitions, MetaPmdRuleDefinitions, PolicyRuleDefinitions,"
                + " ApexRulesDefinition, WebRulesDefinition, MetaRulesDefinition, PolicyRulesDefinition, RalnoBexWayApexProfile,"
                + " RalnoBexWayStrictApexProfile, RalnoBexWayWebProfile, RalnoBexWayMetaProfile, PolicyProfile]",
                extensions.subList(2, extensions.size()).stream().map(e -> ((Class<?>) e).getSimpleName())
                        .collect(Collectors.toList()).toString());
    }

    @Test
    public void languages() {
        SalesforceLanguages.Apex apex = (SalesforceLanguages.Apex) extensions.get(0);
        assertEquals("sf", apex.getKey());
        assertArrayEquals(new String[] {"trigger", "cls"}, apex.getFileSuffixes());
        // The wildcards are the suffixes in the same order, each prefixed with "*.".
        assertArrayEquals(new String[] {"*.trigger", "*.cls"}, apex.getFileSuffixesWildcard());
        SalesforceLanguages.VisualForce vf = (SalesforceLanguages.VisualForce) extensions.get(1);
        assertEquals("vf", vf.getKey());
        assertArrayEquals(new String[] {"page", "component", "app", "evt", "cmp", "intf"}, vf.getFileSuffixes());
    }
}
