package com.ixlezo.xmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MetricDefinitionsTest {
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    private static MetricDefinitions read(String metrics) throws Exception {
        ModelDefinitionHandler meta = new ModelDefinitionHandler();
        parse("<xmpmetamodel><modelelement name='class'/></xmpmetamodel>", meta);
        MetricDefinitions defs = new MetricDefinitions(meta);
        parse("<xmpmetrics>" + metrics + "</xmpmetrics>", defs);
        return defs;
    }

    @Test
    public void readsLevelsRequiredAndExpressions() throws Exception {
        MetricDefinitions defs = read(
            "<set name='S' domain='class'><projection relation='context'/></set>"
            + "<metric name='M' domain='class'><compoundmetric term_exp='a+1' fallback='0'/>"
            + "<description>two\n words</description></metric>");
        PropertyDef s = defs.getProperty(0, "S");
        PropertyDef m = defs.getProperty(0, "M");
        assertTrue(s.isRequired());
        assertEquals(1, m.getLevel());
        assertEquals("compoundmetric", m.getExpr().getType());
        assertEquals("0", m.getExpr().getAttribute("fallback"));
        assertEquals("\"+\"", m.getExpr().getExpr("term_exp").getValue());
        assertEquals(null, m.getExpr().getAttribute("term_exp"));
        assertEquals("two\n words", m.getText());
    }

    @Test
    public void syntaxErrorNamesDefinitionAndExpression() throws Exception {
        try {
            read("<metric name='Bad' domain='class'><compoundmetric term_exp='2*(a+'/></metric>");
            fail();
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Bad") && e.getMessage().contains("2*(a+"));
        }
    }
}
