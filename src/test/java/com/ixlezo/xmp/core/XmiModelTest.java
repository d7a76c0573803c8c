/*
 * Builds a small metamodel, a set of XMI transformations and an XMI document from inline strings,
 * then checks the resulting XmiModel. setUp must parse in a fixed order: the metamodel goes into
 * ModelDefinitionHandler, the TransformationSet is built from that metamodel, and
 * XmiDocumentHandler fills an XmiModel built from the same metamodel. crossReference runs only
 * after the whole document is read. The tests then check node labels, attribute values, how
 * references resolve, and how repeated applyFilters calls change the visible node lists.
 */
package com.ixlezo.xmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.HashSet;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XmiModelTest {
    private static final String META = "<xmpmetamodel>"
        + "<modelelement name='xmpbase'><attribute name='id' type='data'/>"
        + "<attribute name='name' type='data'/><attribute name='context' type='ref'/></modelelement>"
        + "<modelelement name='package'/><modelelement name='class'/>"
        + "<modelelement name='attribute'><attribute name='type' type='ref'/>"
        + "<attribute name='visibility' type='data'/></modelelement></xmpmetamodel>";

    /**
     * Maps the XMI tags P, C and A to model elements, and each trigger says where one model
     * attribute gets its value. The tests show the sources: an XML attribute, a child element's
     * text or attribute named by src, or the id of the enclosing element.
     */
    private static final String TRANS = "<xmitransformations>"
        + "<xmitransformation modelelement='package' xmipattern='P'>"
        + "<trigger name='id' type='attrval' attr='xmi.id'/><trigger name='name' type='attrval' attr='name'/>"
        + "<trigger name='context' type='ctxid'/></xmitransformation>"
        + "<xmitransformation modelelement='class' xmipattern='C'>"
        + "<trigger name='id' type='attrval' attr='xmi.id'/><trigger name='name' type='ctext' src='C.name'/>"
        + "<trigger name='context' type='ctxid'/></xmitransformation>"
        + "<xmitransformation modelelement='attribute' xmipattern='A'>"
        + "<trigger name='id' type='attrval' attr='xmi.id'/><trigger name='name' type='attrval' attr='name'/>"
        + "<trigger name='context' type='ctxid'/>"
        + "<trigger name='type' type='cattrval' attr='xmi.idref' src='A.type'/>"
        + "<trigger name='visibility' type='cattrval' attr='xmi.value' src='A.visibility'/>"
        + "</xmitransformation></xmitransformations>";

    // b.B2 refers to a.A1 and to an id that is not in the model; C xmi.idref is no new class.
    private static final String XMI = "<XMI><P xmi.id='a' name='a'>"
        + "<C xmi.id='a1'><C.name> A1 </C.name></C></P>"
        + "<P xmi.id='b' name='b'><C xmi.id='b2'><C.name>B2</C.name>"
        + "<A xmi.id='x' name='x'><A.type><C xmi.idref='a1'/></A.type><A.visibility xmi.value='private'/></A>"
        + "<A xmi.id='y' name='y'><A.type><C xmi.idref='nowhere'/></A.type></A>"
        + "</C></P></XMI>";

    /**
     * Shared by the transformations, the model and every index lookup in the tests, so all of them
     * agree on type and attribute numbers.
     */
    private ModelDefinitionHandler meta;
    private XmiModel model;

    /**
     * Each call uses a fresh SAX parser, and the handler keeps whatever it built from the events.
     */
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    @Before
    public void setUp() throws Exception {
        meta = new ModelDefinitionHandler();
        parse(META, meta);
        TransformationSet trans = new TransformationSet(meta);
        parse(TRANS, trans);
        model = new XmiModel(meta);
        parse(XMI, new XmiDocumentHandler(meta, trans, model));
        // Turns raw ids held in ref attributes into links between nodes; it needs every node to
        // exist first.
        model.crossReference();
    }

    /**
     * Nodes of a type come back in document order: index 0 is A1 and index 1 is B2. The cast is
     * needed because getNodes returns a raw list.
     */
    private ModelNode node(String type, int i) {
        return (ModelNode) model.getNodes(meta.indexOf(type)).get(i);
    }

    @Test
    public void readsTriggersAndResolvesReferences() {
        int cls = meta.indexOf("class");
        // The document has three C tags, but the one inside A.type only carries xmi.idref and adds
        // no class node.
        assertEquals(2, model.getNodes(cls).size());
        ModelNode a1 = node("class", 0);
        ModelNode x = node("attribute", 0);
        ModelNode y = node("attribute", 1);
        // The text " A1 " is trimmed and joined to its package name with a dot.
        assertEquals("a.A1", a1.getLabel());
        assertEquals("b.B2.x", x.getLabel());
        assertEquals("private", x.getAttribute(meta.attributeIndex(x.getType(), "visibility")));
        int type = meta.attributeIndex(x.getType(), "type");
        // The resolved reference is a child link on x and, in the other direction, a "type"
        // relation on a1 holding its referrers.
        assertEquals(a1, x.getChild(type));
        assertEquals(new HashSet(java.util.Arrays.asList(x)), a1.getRelation("type"));
        // an unresolved reference keeps its raw id and has no child
        assertEquals("nowhere", y.getAttribute(type));
        assertNull(y.getChild(type));
        // An index of -1 gives null rather than an exception.
        assertNull(y.getChild(-1));
        assertTrue(x.getPath().startsWith(node("class", 1).getPath() + "."));
    }

    @Test
    public void applyFiltersAgainWithOtherValues() {
        int cls = meta.indexOf("class");
        ModelNode a1 = node("class", 0);
        ModelNode b2 = node("class", 1);
        String[] filters = {"b."};

        // With the first flag false, the "b." filter hides B2 from both views. Relations through
        // hidden nodes disappear as well: a1 loses its referrer x, which is labelled "b.B2.x", and
        // package b has no context relation.
        model.applyFilters(filters, false, true, true);
        assertEquals(java.util.Arrays.asList(a1), model.elementsAt(cls));
        assertEquals(java.util.Arrays.asList(a1), model.listNodes(cls));
        assertNull(a1.getRelation("type"));
        assertNull(node("package", 1).getRelation("context"));

        // Each call starts again from all nodes instead of building on the previous filter, so
        // both classes and a1's single referrer come back.
        model.applyFilters(filters, true, false, false);
        assertEquals(java.util.Arrays.asList(a1, b2), model.elementsAt(cls));
        assertEquals(java.util.Arrays.asList(a1, b2), model.listNodes(cls));
        assertEquals(1, a1.getRelation("type").size());

        // With all three flags true, only B2 stays visible and package a loses its context
        // relation. getNodes still holds both classes, because filtering changes only the views.
        model.applyFilters(filters, true, true, true);
        assertEquals(java.util.Arrays.asList(b2), model.elementsAt(cls));
        assertNull(node("package", 0).getRelation("context"));
        assertEquals(2, model.getNodes(cls).size());

        // An empty filter list makes both classes visible again.
        model.applyFilters(new String[0], false, true, true);
        assertEquals(2, model.elementsAt(cls).size());
    }
}
