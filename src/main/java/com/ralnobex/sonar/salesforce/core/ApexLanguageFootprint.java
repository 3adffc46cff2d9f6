/*
 * Builds one fixed set of detectors in the constructor and returns that same set on every call, so
 * that a code recognizer can weigh a commented line by each detector's weight.
 */
package com.ralnobex.sonar.salesforce.core;

import java.util.HashSet;
import java.util.Set;

import org.sonar.squidbridge.recognizer.CamelCaseDetector;
import org.sonar.squidbridge.recognizer.ContainsDetector;
import org.sonar.squidbridge.recognizer.Detector;
import org.sonar.squidbridge.recognizer.EndWithDetector;
import org.sonar.squidbridge.recognizer.KeywordsDetector;
import org.sonar.squidbridge.recognizer.LanguageFootprint;

/**
 * Tells a line of Apex code from prose, so that the importer's code recognizer can count
 * commented-out code.
 */
public class ApexLanguageFootprint implements LanguageFootprint {

    private final Set<Detector> detectors = new HashSet<>();

    public ApexLanguageFootprint() {
        // The weights run from 0.95 for strong signs, such as a line ending in a brace or
        // semicolon or containing == or for(, down to 0.3 for single keywords that also occur in
        // prose.
        detectors.add(new EndWithDetector(0.95, '}', ';', '{'));
        detectors.add(new KeywordsDetector(0.7, "||", "&&"));
        detectors.add(new KeywordsDetector(0.3, "public", "private", "global", "static", "class", "void", "new",
                "return", "if", "else", "for", "while", "try", "catch", "insert", "update", "delete", "upsert", "select"));
        detectors.add(new ContainsDetector(0.95, "++", "--", "for(", "if(", "while(", "catch(", "switch on", "!=", "=="));
        detectors.add(new CamelCaseDetector(0.5));
    }

    @Override
    public Set<Detector> getDetectors() {
        return detectors;
    }
}
