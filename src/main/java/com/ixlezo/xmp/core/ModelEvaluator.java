/*
 * Computes string metric values and node or value sets for model elements from property
 * definitions, caching each result in the node under the property's level. evaluateValue and
 * evaluateSet are the entry points: they check the node's cache, then dispatch on the definition's
 * expression type to evaluators that walk relations, set expressions, reference chains and
 * expression trees. Those evaluators reach other properties and nodes by calling back into the two
 * entry points, so intermediate results are cached and cache placeholders end cyclic definitions.
 * Candidates are filtered by type, element path, condition and scope before being counted, summed
 * or collected. The constructor must size every node's cache before the first evaluation.
 */
package com.ixlezo.xmp.core;

import com.ixlezo.xmp.expr.SimpleNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Computed results are stored in the ModelNode slots, not in this object, so evaluators working
 * over the same nodes see and overwrite each other's cached results.
 */
public class ModelEvaluator{
    /**
     * Property definitions looked up per element type index, used both to size each node's slots
     * and to resolve identifiers found in expressions.
     */
    private MetricDefinitions store;
    /**
     * Holds the model nodes grouped by element type index; the schema is taken from it in the
     * constructor.
     */
    private XmiModel index;
    private ModelDefinitionHandler schema;

    /**
     * BigDecimal constants for the starting sum and for the count of one added per match when no
     * sum expression is given.
     */
    private static final BigDecimal ONE = new BigDecimal("1");
    private static final BigDecimal ZERO = new BigDecimal("0");
    /**
     * Placeholder put in a node's set slot while that set is being computed, so a recursive
     * request for the same set reads an empty set instead of recursing without end.
     */
    private static final HashSet EMPTY_SET = new HashSet();

    private NodeComparator nameOrder = new NodeComparator();

    /**
     * Sizes every node's cache before any evaluation: each node of type t gets one slot per
     * definition registered for t in the store, and the value and set slots are then addressed by
     * a property's level.
     */
    public ModelEvaluator(MetricDefinitions store, XmiModel index){
        this.store = store;
        this.index = index;
        this.schema = index.getSchema();

	for(int type = 0; type < schema.size(); ++type){
	    HashMap map = store.definitionsAt(type);
	    ArrayList list = index.getNodes(type);
	    for(int n = 0; n < list.size(); ++n){
		((ModelNode)list.get(n)).init(map.size());
	    }
	}

    }

    /**
     * Returns the cached value of prop for node, computing it once. A null slot means not yet
     * computed; the slot is first set to "0" so that a cycle back to the same node and property
     * reads "0" and ends, then the real result overwrites it. Example: if p on A adds p of A's
     * children and one child relates back to A, the inner lookup of A.p yields 0. If evaluation
     * throws, the slot keeps "0".
     */
    public String evaluateValue(ModelNode node, PropertyDef prop) throws XmpException{
	try{
            String value = node.getValue(prop.getLevel());
            if(value == null){
                node.setValue(prop.getLevel(), "0");
                value = evaluateModel(node, prop);
                node.setValue(prop.getLevel(), value);
            }
            return value;
	}
	catch(XmpException xe){
	    if(xe.getDef() == null)
		xe.setDef(prop);
	    throw xe;
	}
	catch(Exception ex){
	    throw new XmpException(node, prop, ex.getMessage()); 
        }
    }

    /**
     * Set counterpart of evaluateValue: the slot holds EMPTY_SET while computing, so a cyclic
     * reference sees an empty set, and the computed set then replaces it.
     */
    public HashSet evaluateSet(ModelNode node, PropertyDef prop) throws XmpException{
	try{
            HashSet set = node.getSet(prop.getLevel());
            if(set == null){
                node.setSet(prop.getLevel(), EMPTY_SET);
                set = evaluateSetModel(node, prop);
                node.setSet(prop.getLevel(), set);
            }
            return set;
	}
	catch(XmpException xe){
	    if(xe.getDef() == null)
		xe.setDef(prop);
	    throw xe;
	}
	catch(Exception ex){
	    throw new XmpException(node, prop, ex.getMessage()); 
        }
    }

    public ModelDefinitionHandler getSchema(){
	return schema;
    }

    public MetricDefinitions getStore(){
	return store;
    }

    public XmiModel getIndex(){
	return index;
    }

    /**
     * Chooses the evaluator from the definition expression's type string; each known type assigns
     * result and an unknown type throws, so the initial "0" is never returned.
     */
    private String evaluateModel(ModelNode node, PropertyDef def) throws XmpException{
        String result = "0";
	ExprTable model = def.getExpr();
        String type = model.getType();
	if(type.equals("projection")){
	    result = evaluateProjection(node, def);
        }
	else if(type.equals("setoperation")){
	    result = evaluateSetOperation(node, def);
        }
	else if(type.equals("compoundmetric")){
	    result = evaluateCompoundMetric(node, def);
        }
	else if(type.equals("nesting")){
	    result = evaluateNesting(node, def);
        }
	else if(type.equals("attributevalue")){
	    // The attribute name comes from the definition's attr attribute, not from the definition's
	    // own name.
	    result = evaluateAttribute(node, model.getAttribute("attr"));
        }
	else if(type.equals("signature")){
	    result = evaluateSignature(node, def);
        }
        else if(type.equals("valuesetcount")){
	    result = evaluateValueSetCount(node, def);
	}
	else if(type.equals("connectedcomponents")){
	    result = evaluateConnectedComponents(node, def);
	}
	else
	    throw new XmpException(node, def, "Illegal model type: "+type);

        return result;
    }

    /**
     * Folds over the nodes reached from node through the definition's relation: each candidate is
     * filtered, then contributes a count, a sum or statistic, a nesting depth, or the recursive
     * value of a same-type candidate. A null relation set gives "0".
     */
    private String evaluateProjection(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();

	HashSet set = node.getRelation(model.getAttribute("relation"));
	if(set == null) return "0";

	// Matcher built once from the definition; a negative schema index for target or eltype
	// disables that type check, and a null element, condition or scope skips that step. Callers
	// must call matches before isMatched, because matched is shared state holding the verdict of
	// the last matches call.
	var filter =
	    new Object(){
		int targetType = schema.indexOf(model.getAttribute("target"));
		String element = model.getAttribute("element");
		int elementType = schema.indexOf(model.getAttribute("eltype"));
		SimpleNode condition = model.getExpr("condition_exp");
		String scope = model.getAttribute("scope");

		private boolean matched;

		// Returns the node to use in place of candidate, which is the end of the element path when
		// one is set, and leaves the verdict in matched. Null means the path could not be followed
		// and the caller skips the candidate entirely; a non-null result with matched false still
		// lets the caller recurse.
		public ModelNode matches(ModelNode node, ModelNode candidate) throws XmpException{
		    matched = true;

		    // Each later check runs only while matched is still true, so the first failing check
		    // decides.
		    if(targetType >= 0 && candidate.getType() != targetType) matched = false;

		    if(matched && element != null){
			candidate = resolvePath(candidate, element);
			if(candidate == null) return null;
			// The element type is checked on the resolved node, not on the original candidate.
			if(elementType >= 0 && candidate.getType() != elementType) matched = false;
		    }

		    if(matched && condition != null)
			if(!evaluateCondition(candidate, condition))
			    matched = false;

		    if(matched && scope != null){
			if(!checkScope(node, candidate, scope))
			    matched = false;
		    }

		    return candidate;
		}

		public boolean isMatched(){
		    return matched;
		}

		// Follows a dot-separated chain of reference attributes, one child per name, setting start
		// to -1 after the last segment. Example: for "owner.pkg" it looks up owner on the start
		// node's type, moves to that child, then looks up pkg on the child's type. An unknown name
		// or an empty reference at any step gives null.
		private ModelNode resolvePath(ModelNode node, String path){
		    int start = 0;
		    int dot;
		    String name;
		    int attrIndex;

		    while(start >= 0){
			dot = path.indexOf('.', start);
			if(dot < 0){
			    name = path.substring(start, path.length());
			    start = -1;
			}
			else{
			    name = path.substring(start, dot);
			    start = dot+1;
			}
			attrIndex = schema.attributeIndex(node.getType(), name);
			if(attrIndex < 0) return null;
			node = node.getChild(attrIndex);
			if(node == null) return null;
		    }
		    
		    return node;
		}

		// Compares node and candidate by their paths, either directly (idem, containedin and their
		// negations) or through the nodes referenced by their context attributes. A scope name not
		// handled below accepts every candidate.
		private boolean checkScope(ModelNode node, ModelNode candidate, String scope){
		    if(scope.equals("idem") || scope.equals("notidem")){
			boolean same = node.getPath().equals(candidate.getPath());
			return scope.equals("notidem") ? !same : same;
		    }

		    if(scope.equals("containedin") || scope.equals("notcontainedin")){
			// The added '.' keeps names with a common prefix apart: with node path "m.p",
			// candidate "m.p.c" is contained but "m.pc" is not, and a node is never contained in
			// itself.
			boolean containedin = candidate.getPath().startsWith(node.getPath()+'.');
			return scope.equals("notcontainedin") ? !containedin : containedin;
		    }

		    // Contexts
		    int nodeCtx = schema.attributeIndex(node.getType(), "context");
		    int candidateCtx = schema.attributeIndex(candidate.getType(), "context");
		    boolean same = false, higher = false, lower = false;

		    // A missing context counts as the empty path. Two missing contexts count as same; a
		    // missing node context with a present candidate context does not; otherwise sameness
		    // is nodeChild.equals(candidateChild).
		    ModelNode nodeChild = node.getChild(nodeCtx);
		    ModelNode candidateChild = candidate.getChild(candidateCtx);

		    String nodePath;
		    if(nodeChild == null){
			nodePath = "";
			if(candidateChild == null)
			    same = true;
		    }
		    else{
			nodePath = nodeChild.getPath();
			same = nodeChild.equals(candidateChild);
		    }

		    String candidatePath;
		    if(candidateChild == null)
			candidatePath = "";
		    else
			candidatePath = candidateChild.getPath();

		    if(scope.equals("same")) return same;
		    if(scope.equals("other")) return !same;

		    // lower means the candidate's context path extends the node's, higher the reverse,
		    // tested by prefix plus '.'. Example: node context "a" and candidate context "a.b"
		    // give lower. Equal lengths give neither, and an empty path gives neither unless the
		    // other path begins with '.'.
		    int nodeLen = nodePath.length();
		    int candLen = candidatePath.length();
		    if(nodeLen < candLen){
			if(candidatePath.startsWith(nodePath+'.'))
			    lower = true;
		    }
		    else if(nodeLen > candLen){
			if(nodePath.startsWith(candidatePath+'.'))
			    higher = true;
		    }

		    if(scope.equals("higher"))
			return higher;
		    else if(scope.equals("lower"))
			return lower;
		    else if(scope.equals("nothigher"))
			return !higher;
		    else if(scope.equals("notlower"))
			return !lower;
		    else if(scope.equals("sameorhigher"))
			return same||higher;
		    else if(scope.equals("sameorlower"))
			return same||lower;
		    else{
			// samebranch accepts a candidate whose context is the same as, above or below the
			// node's; contexts on separate branches fail it.
			boolean brother = same||lower||higher;
			if(scope.equals("samebranch"))
			    return brother;
			else if(scope.equals("notsamebranch"))
			    return !brother;
			else
			    return true;
		    }
		}
	    };
		
	// Read once per evaluation: sum_exp and stat drive accumulate, while recurse and nesting
	// decide how same-type candidates are treated.
	SimpleNode sumExpr = model.getExpr("sum_exp");
	String stat = model.getAttribute("stat");
	boolean recurse = readFlag("recurse", model);
	boolean nesting = readFlag("nesting", model);

	ModelNode candidate;
        BigDecimal sum = ZERO;
	for(NodeIterator i = new NodeIterator(set); i.hasNext(); ){
	    candidate = (ModelNode)i.next();

	    // Filter
	    candidate = filter.matches(node, candidate);
	    if(candidate == null) continue;

	    // Matching
	    if(filter.isMatched()){
		// In nesting mode a matched candidate of the node's own type contributes its own value
		// plus one and the running result keeps the maximum. Example: such candidates with values
		// 0 and 2 give max(0, 1) = 1, then max(1, 3) = 3. The continue skips the recursion step
		// for these candidates.
		if(nesting
		   && candidate.getType() == node.getType()){
		    BigDecimal ceval = new BigDecimal(evaluateValue(candidate, def));
		    ceval = ceval.add(ONE);
		    sum = sum.max(ceval);
		    continue;
		}
		else
		    sum = accumulate(sum, candidate, sumExpr, stat);
	    }

	    // Recursion
	    if(recurse
	       && candidate.getType() == node.getType()){
		// Recursion adds a same-type candidate's full value of this property whether it matched or
		// not, so totals accumulate down the relation; the evaluateValue cache and its "0"
		// placeholder stop shared or cyclic relations from recursing without end.
		sum = sum.add(new BigDecimal(evaluateValue(candidate, def)));
	    }
	}

	return sum.toString();
    }

    /**
     * Counts how many same-type nodes follow through the single reference named by relation.
     * Example: with A to B to C all of one type and C's reference empty, C gives 0, B 1 and A 2. A
     * reference to another type stops the chain at 0, and a cycle ends where the placeholder reads
     * "0".
     */
    private String evaluateNesting(ModelNode node, PropertyDef def) throws XmpException{
	String relation = def.getExpr().getAttribute("relation");
	int attrIndex = schema.attributeIndex(node.getType(), relation);
       
        int nesting = 0;
        ModelNode child = node.getChild(attrIndex);
        if(child != null && child.getType() == node.getType())
            nesting = 1+Integer.parseInt(evaluateValue(child, def));

        return nesting+"";
    }

    /**
     * Same filtering and accumulation as evaluateProjection, but candidates come from the set_exp
     * expression instead of a relation, with no nesting or recursion. An empty set gives "0".
     */
    private String evaluateSetOperation(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();
	HashSet set = evaluateSetExpr(node, model.getExpr("set_exp"));
	if(set.isEmpty()) return "0";

	// Same matcher as in evaluateProjection, built from this definition's attributes.
	var filter =
	    new Object(){
		int targetType = schema.indexOf(model.getAttribute("target"));
		String element = model.getAttribute("element");
		int elementType = schema.indexOf(model.getAttribute("eltype"));
		SimpleNode condition = model.getExpr("condition_exp");
		String scope = model.getAttribute("scope");

		private boolean matched;

		public ModelNode matches(ModelNode node, ModelNode candidate) throws XmpException{
		    matched = true;

		    if(targetType >= 0 && candidate.getType() != targetType) matched = false;

		    if(matched && element != null){
			candidate = resolvePath(candidate, element);
			if(candidate == null) return null;
			if(elementType >= 0 && candidate.getType() != elementType) matched = false;
		    }

		    if(matched && condition != null)
			if(!evaluateCondition(candidate, condition))
			    matched = false;

		    if(matched && scope != null){
			if(!checkScope(node, candidate, scope))
			    matched = false;
		    }

		    return candidate;
		}

		public boolean isMatched(){
		    return matched;
		}

		private ModelNode resolvePath(ModelNode node, String path){
		    int start = 0;
		    int dot;
		    String name;
		    int attrIndex;

		    while(start >= 0){
			dot = path.indexOf('.', start);
			if(dot < 0){
			    name = path.substring(start, path.length());
			    start = -1;
			}
			else{
			    name = path.substring(start, dot);
			    start = dot+1;
			}
			attrIndex = schema.attributeIndex(node.getType(), name);
			if(attrIndex < 0) return null;
			node = node.getChild(attrIndex);
			if(node == null) return null;
		    }
		    
		    return node;
		}

		private boolean checkScope(ModelNode node, ModelNode candidate, String scope){
		    if(scope.equals("idem") || scope.equals("notidem")){
			boolean same = node.getPath().equals(candidate.getPath());
			return scope.equals("notidem") ? !same : same;
		    }

		    if(scope.equals("containedin") || scope.equals("notcontainedin")){
			boolean containedin = candidate.getPath().startsWith(node.getPath()+'.');
			return scope.equals("notcontainedin") ? !containedin : containedin;
		    }

		    // Contexts
		    int nodeCtx = schema.attributeIndex(node.getType(), "context");
		    int candidateCtx = schema.attributeIndex(candidate.getType(), "context");
		    boolean same = false, higher = false, lower = false;

		    ModelNode nodeChild = node.getChild(nodeCtx);
		    ModelNode candidateChild = candidate.getChild(candidateCtx);

		    String nodePath;
		    if(nodeChild == null){
			nodePath = "";
			if(candidateChild == null)
			    same = true;
		    }
		    else{
			nodePath = nodeChild.getPath();
			same = nodeChild.equals(candidateChild);
		    }

		    String candidatePath;
		    if(candidateChild == null)
			candidatePath = "";
		    else
			candidatePath = candidateChild.getPath();

		    if(scope.equals("same")) return same;
		    if(scope.equals("other")) return !same;

		    int nodeLen = nodePath.length();
		    int candLen = candidatePath.length();
		    if(nodeLen < candLen){
			if(candidatePath.startsWith(nodePath+'.'))
			    lower = true;
		    }
		    else if(nodeLen > candLen){
			if(nodePath.startsWith(candidatePath+'.'))
			    higher = true;
		    }

		    if(scope.equals("higher"))
			return higher;
		    else if(scope.equals("lower"))
			return lower;
		    else if(scope.equals("nothigher"))
			return !higher;
		    else if(scope.equals("notlower"))
			return !lower;
		    else if(scope.equals("sameorhigher"))
			return same||higher;
		    else if(scope.equals("sameorlower"))
			return same||lower;
		    else{
			boolean brother = same||lower||higher;
			if(scope.equals("samebranch"))
			    return brother;
			else if(scope.equals("notsamebranch"))
			    return !brother;
			else
			    return true;
		    }
		}
	    };
		
	SimpleNode sumExpr = model.getExpr("sum_exp");
	String stat = model.getAttribute("stat");
        BigDecimal sum = ZERO;

	ModelNode candidate;
	for(NodeIterator i = new NodeIterator(set); i.hasNext(); ){
	    candidate = (ModelNode)i.next();

	    // Filter
	    candidate = filter.matches(node, candidate);
	    if(candidate == null) continue;

	    // Matching
	    if(filter.isMatched())
		sum = accumulate(sum, candidate, sumExpr, stat);
	}

	return sum.toString();
    }

    /**
     * Counts the distinct members of the set expression; when addToSet stored values rather than
     * nodes, equal values count once.
     */
    private String evaluateValueSetCount(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();
	HashSet set = evaluateSetExpr(node, model.getExpr("set_exp"));
	return set.size()+"";
    }
    
    /**
     * Reference attributes yield the referenced node's id attribute, or "" when the reference is
     * empty; data attributes yield their stored text. An unknown name throws without a definition,
     * which evaluateValue then fills in.
     */
    private String evaluateAttribute(ModelNode node, String attrName) throws XmpException{
	int attrIndex = schema.attributeIndex(node.getType(), attrName);
	if(attrIndex >= 0){
	    if(schema.attributeIsNotData(node.getType(), attrIndex)){
		ModelNode child = node.getChild(attrIndex);
		if(child == null) return "";
		return child.getAttribute(schema.attributeIndex(child.getType(), "id"));
	    }
	    else
		return node.getAttribute(attrIndex);
	}
	else
	    throw new XmpException(node, null, 
				   "Unknown Attribute "+attrName+" for element type "+schema.nameAt(node.getType()));
    }

    /**
     * Evaluates term_exp, or alt_exp when condition_exp exists and evaluates to false.
     */
    private String evaluateCompoundMetric(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();

	boolean useAlt = false;
	SimpleNode condExpr = model.getExpr("condition_exp");
	if(condExpr != null)
	    useAlt = !evaluateCondition(node, condExpr);
	
	String value = useAlt ? evaluateNodeValue(node, model.getExpr("alt_exp"))
	    : evaluateNodeValue(node, model.getExpr("term_exp"));
        
	// Cheap transform of X.0 to X
	if(value.endsWith(".0"))
            value = value.substring(0, value.length()-2);
	else if(value.equals("NaN") || value.endsWith("y")){
            // Double.toString writes division by zero as "Infinity" or "-Infinity", both ending in
            // "y", and 0/0 as "NaN"; in those cases the optional fallback attribute replaces the
            // value, otherwise the value is returned unchanged.
            String fallback = model.getAttribute("fallback");
            if(fallback != null)
                value = fallback;
        }

	return value;
    }

    /**
     * Adds one candidate to the running result: without sum_exp each match counts 1; with it the
     * candidate's value is added, or kept as a running max or min when stat says so, and any other
     * stat value sums. Example: values 3 and 5 give 8 by default and 5 with max.
     */
    private BigDecimal accumulate(BigDecimal sum, ModelNode candidate,
				  SimpleNode sumExpr, String stat) throws XmpException{
	if(sumExpr != null){
	    // The value must parse as a BigDecimal; a "NaN" or "Infinity" result from arithmetic
	    // throws NumberFormatException here, which evaluateValue reports as an XmpException.
	    BigDecimal val = new BigDecimal(evaluateNodeValue(candidate, sumExpr));
	    if(stat != null){
                if(stat.equals("max"))
                    sum = sum.max(val);
                else if(stat.equals("min"))
                    sum = sum.min(val);
                else
		    sum = sum.add(val);
	    }
	    else
		sum = sum.add(val);
	}
	else
	    sum = sum.add(ONE);

	return sum;
    }

    /**
     * Builds text of the form name(id1,id2) from the node's name attribute and the ids of the
     * filtered set_exp members. Example: name "f" with matched ids b and a gives "f(a,b)" if
     * nameOrder puts a first; with no matches it gives "f()".
     */
    private String evaluateSignature(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();

	int attrIndex = schema.attributeIndex(node.getType(), model.getAttribute("name"));
	StringBuffer result = new StringBuffer(node.getAttribute(attrIndex));
	result.append('(');

	HashSet children = evaluateSetExpr(node, model.getExpr("set_exp"));
	if(children != null){
	    // Use same filter as in collectSet
	    var filter =
		new Object(){
		    int targetType = schema.indexOf(model.getAttribute("target"));
		    String element = model.getAttribute("element");
		    int elementType = schema.indexOf(model.getAttribute("eltype"));
		    SimpleNode condition = model.getExpr("condition_exp");
		    String scope = model.getAttribute("scope");

		    private boolean matched;

		    public ModelNode matches(ModelNode node, ModelNode candidate) throws XmpException{
			matched = true;

			if(targetType >= 0 && candidate.getType() != targetType) matched = false;

			if(matched && element != null){
			    candidate = resolvePath(candidate, element);
			    if(candidate == null) return null;
			    if(elementType >= 0 && candidate.getType() != elementType) matched = false;
			}

			if(matched && condition != null)
			    if(!evaluateCondition(candidate, condition))
				matched = false;

			if(matched && scope != null){
			    if(!checkScope(node, candidate, scope))
				matched = false;
			}

			return candidate;
		    }

		    public boolean isMatched(){
			return matched;
		    }

		    private ModelNode resolvePath(ModelNode node, String path){
			int start = 0;
			int dot;
			String name;
			int attrIndex;

			while(start >= 0){
			    dot = path.indexOf('.', start);
			    if(dot < 0){
				name = path.substring(start, path.length());
				start = -1;
			    }
			    else{
				name = path.substring(start, dot);
				start = dot+1;
			    }
			    attrIndex = schema.attributeIndex(node.getType(), name);
			    if(attrIndex < 0) return null;
			    node = node.getChild(attrIndex);
			    if(node == null) return null;
			}
			
			return node;
		    }

		    private boolean checkScope(ModelNode node, ModelNode candidate, String scope){
			if(scope.equals("idem") || scope.equals("notidem")){
			    boolean same = node.getPath().equals(candidate.getPath());
			    return scope.equals("notidem") ? !same : same;
			}

			if(scope.equals("containedin") || scope.equals("notcontainedin")){
			    boolean containedin = candidate.getPath().startsWith(node.getPath()+'.');
			    return scope.equals("notcontainedin") ? !containedin : containedin;
			}

			// Contexts
			int nodeCtx = schema.attributeIndex(node.getType(), "context");
			int candidateCtx = schema.attributeIndex(candidate.getType(), "context");
			boolean same = false, higher = false, lower = false;

			ModelNode nodeChild = node.getChild(nodeCtx);
			ModelNode candidateChild = candidate.getChild(candidateCtx);

			String nodePath;
			if(nodeChild == null){
			    nodePath = "";
			    if(candidateChild == null)
				same = true;
			}
			else{
			    nodePath = nodeChild.getPath();
			    same = nodeChild.equals(candidateChild);
			}

			String candidatePath;
			if(candidateChild == null)
			    candidatePath = "";
			else
			    candidatePath = candidateChild.getPath();

			if(scope.equals("same")) return same;
			if(scope.equals("other")) return !same;

			int nodeLen = nodePath.length();
			int candLen = candidatePath.length();
			if(nodeLen < candLen){
			    if(candidatePath.startsWith(nodePath+'.'))
				lower = true;
			}
			else if(nodeLen > candLen){
			    if(nodePath.startsWith(candidatePath+'.'))
				higher = true;
			}

			if(scope.equals("higher"))
			    return higher;
			else if(scope.equals("lower"))
			    return lower;
			else if(scope.equals("nothigher"))
			    return !higher;
			else if(scope.equals("notlower"))
			    return !lower;
			else if(scope.equals("sameorhigher"))
			    return same||higher;
			else if(scope.equals("sameorlower"))
			    return same||lower;
			else{
			    boolean brother = same||lower||higher;
			    if(scope.equals("samebranch"))
				return brother;
			    else if(scope.equals("notsamebranch"))
				return !brother;
			    else
				return true;
			}
		    }
		};

	    ArrayList matched = new ArrayList();

	    ModelNode child;
	    for(NodeIterator i = new NodeIterator(children); i.hasNext(); ){
		child = (ModelNode)i.next();

		// Filter
		child = filter.matches(node, child);
		if(child == null) continue;

		if(filter.isMatched())
		    matched.add(child);
	    }

	    if(matched.size() > 0){
		ModelNode[] orderedChildren = new ModelNode[matched.size()];
		for(int i = 0; i < orderedChildren.length; ++i)
		    orderedChildren[i] = (ModelNode)matched.get(i);
		
		// Sorting with nameOrder makes the text independent of HashSet iteration order, so equal
		// member sets give equal signatures.
		Arrays.sort(orderedChildren, nameOrder);
		
		for(int i = 0; i < orderedChildren.length; ++i){
		    child = orderedChildren[i];
		    // Each entry is the member's id attribute, with commas only between entries.
		    int idIndex = schema.attributeIndex(child.getType(), "id");
		    result.append(child.getAttribute(idIndex));
		    if(i != orderedChildren.length-1)
			result.append(',');
		}
	    }
	}

	result.append(')');

	return result.toString();
    }

    /**
     * Counts connected groups among the set_exp members, where a node's neighbours are the result
     * of nodes_exp on it. Each unvisited member starts a new group and marks everything reachable
     * from it. Example: members A, B, C with A reaching B and C isolated give 2. Nodes outside the
     * set are marked too, so two members joined only through such a node count once.
     */
    private String evaluateConnectedComponents(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();
        HashSet set = evaluateSetExpr(node, model.getExpr("set_exp"));
	if(set.isEmpty()) return "0";

        SimpleNode nodesExpr = model.getExpr("nodes_exp");
        HashSet visited = new HashSet();
        int count = 0;
        
        ModelNode child;
	for(NodeIterator i = new NodeIterator(set); i.hasNext(); ){
            child = (ModelNode)i.next();
            if(!visited.contains(child)){
                count++;
                collectDescendants(visited, child, nodesExpr);
            }
        }

        return count+"";
    }

    /**
     * Depth-first marking; checking visited before expanding keeps cycles and shared neighbours
     * from being walked twice. Recursion depth grows with the length of the longest path walked.
     */
    private void collectDescendants(HashSet visited, ModelNode node, SimpleNode set_exp) throws XmpException{
        if(!visited.contains(node)){
            visited.add(node);
            HashSet children = evaluateSetExpr(node, set_exp);

            ModelNode child;
            for(NodeIterator i = new NodeIterator(children); i.hasNext(); ){
                child = (ModelNode)i.next();
                collectDescendants(visited, child, set_exp);
            }
        }
    }

    /**
     * Set-valued dispatch parallel to evaluateModel; an unknown type throws, so null is never
     * returned.
     */
    private HashSet evaluateSetModel(ModelNode node, PropertyDef def) throws XmpException{
	HashSet newSet = null;

        ExprTable model = def.getExpr();
        String type = model.getType();
        if(type.equals("projection")){
	    newSet = collectSet(node, def);
        }
        else if(type.equals("compoundset")){
            newSet = evaluateCompoundSet(node, def);
        }
	else if(type.equals("subelements")){
	    newSet = evaluateSubelements(node, def);
	}
        else
	    throw new XmpException(node, def,
				   "Illegal set model type: "+type);

        return newSet;
    }

    /**
     * Collects the relation's members that pass the filter, each added as itself, as its set_exp
     * members or as its valueset_exp value, as addToSet decides. A null relation set gives an
     * empty set.
     */
    private HashSet collectSet(ModelNode node, PropertyDef def) throws XmpException{
	HashSet result = new HashSet();
	ExprTable model = def.getExpr();
        
        HashSet set = node.getRelation(model.getAttribute("relation"));
	if(set == null) return result;

	// Same matcher as in evaluateProjection.
	var filter =
	    new Object(){
		int targetType = schema.indexOf(model.getAttribute("target"));
		String element = model.getAttribute("element");
		int elementType = schema.indexOf(model.getAttribute("eltype"));
		SimpleNode condition = model.getExpr("condition_exp");
		String scope = model.getAttribute("scope");

		private boolean matched;

		public ModelNode matches(ModelNode node, ModelNode candidate) throws XmpException{
		    matched = true;

		    if(targetType >= 0 && candidate.getType() != targetType) matched = false;

		    if(matched && element != null){
			candidate = resolvePath(candidate, element);
			if(candidate == null) return null;
			if(elementType >= 0 && candidate.getType() != elementType) matched = false;
		    }

		    if(matched && condition != null)
			if(!evaluateCondition(candidate, condition))
			    matched = false;

		    if(matched && scope != null){
			if(!checkScope(node, candidate, scope))
			    matched = false;
		    }

		    return candidate;
		}

		public boolean isMatched(){
		    return matched;
		}

		private ModelNode resolvePath(ModelNode node, String path){
		    int start = 0;
		    int dot;
		    String name;
		    int attrIndex;

		    while(start >= 0){
			dot = path.indexOf('.', start);
			if(dot < 0){
			    name = path.substring(start, path.length());
			    start = -1;
			}
			else{
			    name = path.substring(start, dot);
			    start = dot+1;
			}
			attrIndex = schema.attributeIndex(node.getType(), name);
			if(attrIndex < 0) return null;
			node = node.getChild(attrIndex);
			if(node == null) return null;
		    }
		    
		    return node;
		}

		private boolean checkScope(ModelNode node, ModelNode candidate, String scope){
		    if(scope.equals("idem") || scope.equals("notidem")){
			boolean same = node.getPath().equals(candidate.getPath());
			return scope.equals("notidem") ? !same : same;
		    }

		    if(scope.equals("containedin") || scope.equals("notcontainedin")){
			boolean containedin = candidate.getPath().startsWith(node.getPath()+'.');
			return scope.equals("notcontainedin") ? !containedin : containedin;
		    }

		    // Contexts
		    int nodeCtx = schema.attributeIndex(node.getType(), "context");
		    int candidateCtx = schema.attributeIndex(candidate.getType(), "context");
		    boolean same = false, higher = false, lower = false;

		    ModelNode nodeChild = node.getChild(nodeCtx);
		    ModelNode candidateChild = candidate.getChild(candidateCtx);

		    String nodePath;
		    if(nodeChild == null){
			nodePath = "";
			if(candidateChild == null)
			    same = true;
		    }
		    else{
			nodePath = nodeChild.getPath();
			same = nodeChild.equals(candidateChild);
		    }

		    String candidatePath;
		    if(candidateChild == null)
			candidatePath = "";
		    else
			candidatePath = candidateChild.getPath();

		    if(scope.equals("same")) return same;
		    if(scope.equals("other")) return !same;

		    int nodeLen = nodePath.length();
		    int candLen = candidatePath.length();
		    if(nodeLen < candLen){
			if(candidatePath.startsWith(nodePath+'.'))
			    lower = true;
		    }
		    else if(nodeLen > candLen){
			if(nodePath.startsWith(candidatePath+'.'))
			    higher = true;
		    }

		    if(scope.equals("higher"))
			return higher;
		    else if(scope.equals("lower"))
			return lower;
		    else if(scope.equals("nothigher"))
			return !higher;
		    else if(scope.equals("notlower"))
			return !lower;
		    else if(scope.equals("sameorhigher"))
			return same||higher;
		    else if(scope.equals("sameorlower"))
			return same||lower;
		    else{
			boolean brother = same||lower||higher;
			if(scope.equals("samebranch"))
			    return brother;
			else if(scope.equals("notsamebranch"))
			    return !brother;
			else
			    return true;
		    }
		}
	    };
		
	ModelNode candidate;
        SimpleNode setExpr = model.getExpr("set_exp");
        SimpleNode valueExpr = model.getExpr("valueset_exp");

	boolean recurse = readFlag("recurse", model);
	boolean excludeSelf = readFlag("exclude_self", model);

        for(NodeIterator i = new NodeIterator(set); i.hasNext(); ){
	    candidate = (ModelNode)i.next();

	    // Filter
	    candidate = filter.matches(node, candidate);
	    if(candidate == null) continue;

	    // Matching
	    if(filter.isMatched())
		addToSet(result, candidate, setExpr, valueExpr);

	    // Recursion
	    if(recurse
	       && candidate.getType() == node.getType()){
		// Recursion merges a same-type candidate's whole set for this property, matched or not,
		// giving a transitive closure along the relation; the EMPTY_SET placeholder ends cycles.
		result.addAll(evaluateSet(candidate, def));
	    }
	}

	// Removal runs after recursion, so node is dropped even when it came back through a cycle.
	if(excludeSelf)
	    result.remove(node);

        return result;
    }

    /**
     * Like collectSet but over the set_exp members, with cum_exp taking the place of set_exp in
     * addToSet and no recursion.
     */
    private HashSet evaluateCompoundSet(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();

        HashSet set = evaluateSetExpr(node, model.getExpr("set_exp"));
        SimpleNode cumExpr = model.getExpr("cum_exp");
        SimpleNode valueExpr = model.getExpr("valueset_exp");

	// Use same filter as in collectSet
	var filter =
	    new Object(){
		int targetType = schema.indexOf(model.getAttribute("target"));
		String element = model.getAttribute("element");
		int elementType = schema.indexOf(model.getAttribute("eltype"));
		SimpleNode condition = model.getExpr("condition_exp");
		String scope = model.getAttribute("scope");

		private boolean matched;

		public ModelNode matches(ModelNode node, ModelNode candidate) throws XmpException{
		    matched = true;

		    if(targetType >= 0 && candidate.getType() != targetType) matched = false;

		    if(matched && element != null){
			candidate = resolvePath(candidate, element);
			if(candidate == null) return null;
			if(elementType >= 0 && candidate.getType() != elementType) matched = false;
		    }

		    if(matched && condition != null)
			if(!evaluateCondition(candidate, condition))
			    matched = false;

		    if(matched && scope != null){
			if(!checkScope(node, candidate, scope))
			    matched = false;
		    }

		    return candidate;
		}

		public boolean isMatched(){
		    return matched;
		}

		private ModelNode resolvePath(ModelNode node, String path){
		    int start = 0;
		    int dot;
		    String name;
		    int attrIndex;

		    while(start >= 0){
			dot = path.indexOf('.', start);
			if(dot < 0){
			    name = path.substring(start, path.length());
			    start = -1;
			}
			else{
			    name = path.substring(start, dot);
			    start = dot+1;
			}
			attrIndex = schema.attributeIndex(node.getType(), name);
			if(attrIndex < 0) return null;
			node = node.getChild(attrIndex);
			if(node == null) return null;
		    }
		    
		    return node;
		}

		private boolean checkScope(ModelNode node, ModelNode candidate, String scope){
		    if(scope.equals("idem") || scope.equals("notidem")){
			boolean same = node.getPath().equals(candidate.getPath());
			return scope.equals("notidem") ? !same : same;
		    }

		    if(scope.equals("containedin") || scope.equals("notcontainedin")){
			boolean containedin = candidate.getPath().startsWith(node.getPath()+'.');
			return scope.equals("notcontainedin") ? !containedin : containedin;
		    }

		    // Contexts
		    int nodeCtx = schema.attributeIndex(node.getType(), "context");
		    int candidateCtx = schema.attributeIndex(candidate.getType(), "context");
		    boolean same = false, higher = false, lower = false;

		    ModelNode nodeChild = node.getChild(nodeCtx);
		    ModelNode candidateChild = candidate.getChild(candidateCtx);

		    String nodePath;
		    if(nodeChild == null){
			nodePath = "";
			if(candidateChild == null)
			    same = true;
		    }
		    else{
			nodePath = nodeChild.getPath();
			same = nodeChild.equals(candidateChild);
		    }

		    String candidatePath;
		    if(candidateChild == null)
			candidatePath = "";
		    else
			candidatePath = candidateChild.getPath();

		    if(scope.equals("same")) return same;
		    if(scope.equals("other")) return !same;

		    int nodeLen = nodePath.length();
		    int candLen = candidatePath.length();
		    if(nodeLen < candLen){
			if(candidatePath.startsWith(nodePath+'.'))
			    lower = true;
		    }
		    else if(nodeLen > candLen){
			if(nodePath.startsWith(candidatePath+'.'))
			    higher = true;
		    }

		    if(scope.equals("higher"))
			return higher;
		    else if(scope.equals("lower"))
			return lower;
		    else if(scope.equals("nothigher"))
			return !higher;
		    else if(scope.equals("notlower"))
			return !lower;
		    else if(scope.equals("sameorhigher"))
			return same||higher;
		    else if(scope.equals("sameorlower"))
			return same||lower;
		    else{
			boolean brother = same||lower||higher;
			if(scope.equals("samebranch"))
			    return brother;
			else if(scope.equals("notsamebranch"))
			    return !brother;
			else
			    return true;
		    }
		}
	    };

        HashSet result = new HashSet();
        ModelNode candidate;
        for(NodeIterator i = new NodeIterator(set); i.hasNext(); ){
            candidate = (ModelNode)i.next();

	    // Filter
	    candidate = filter.matches(node, candidate);
	    if(candidate == null) continue;

	    // Matching
	    if(filter.isMatched())
		addToSet(result, candidate, cumExpr, valueExpr);
	}

	// Removing node after the loop also drops it when it arrived through a member's cum_exp set.
	if(readFlag("exclude_self", model))
	    result.remove(node);

        return result;
    }

    /**
     * Gathers indexed nodes, of the target type if one is given, that lie below node's path and
     * pass the rest of the definition's filter, adding them through addToSet. The scan reads every
     * node of the chosen types instead of following a relation.
     */
    private HashSet evaluateSubelements(ModelNode node, PropertyDef def) throws XmpException{
	ExprTable model = def.getExpr();
	// Used to skip whole types before the per-node checks; the filter repeats the same check on
	// each node.
	int targetType = schema.indexOf(model.getAttribute("target"));
        SimpleNode setExpr = model.getExpr("set_exp");
        SimpleNode valueExpr = model.getExpr("valueset_exp");

	var filter =
	    new Object(){
		int targetType = schema.indexOf(model.getAttribute("target"));
		String element = model.getAttribute("element");
		int elementType = schema.indexOf(model.getAttribute("eltype"));
		SimpleNode condition = model.getExpr("condition_exp");
		String scope = model.getAttribute("scope");

		private boolean matched;

		public ModelNode matches(ModelNode node, ModelNode candidate) throws XmpException{
		    matched = true;

		    if(targetType >= 0 && candidate.getType() != targetType) matched = false;

		    if(matched && element != null){
			candidate = resolvePath(candidate, element);
			if(candidate == null) return null;
			if(elementType >= 0 && candidate.getType() != elementType) matched = false;
		    }

		    if(matched && condition != null)
			if(!evaluateCondition(candidate, condition))
			    matched = false;

		    if(matched && scope != null){
			if(!checkScope(node, candidate, scope))
			    matched = false;
		    }

		    return candidate;
		}

		public boolean isMatched(){
		    return matched;
		}

		private ModelNode resolvePath(ModelNode node, String path){
		    int start = 0;
		    int dot;
		    String name;
		    int attrIndex;

		    while(start >= 0){
			dot = path.indexOf('.', start);
			if(dot < 0){
			    name = path.substring(start, path.length());
			    start = -1;
			}
			else{
			    name = path.substring(start, dot);
			    start = dot+1;
			}
			attrIndex = schema.attributeIndex(node.getType(), name);
			if(attrIndex < 0) return null;
			node = node.getChild(attrIndex);
			if(node == null) return null;
		    }
		    
		    return node;
		}

		private boolean checkScope(ModelNode node, ModelNode candidate, String scope){
		    if(scope.equals("idem") || scope.equals("notidem")){
			boolean same = node.getPath().equals(candidate.getPath());
			return scope.equals("notidem") ? !same : same;
		    }

		    if(scope.equals("containedin") || scope.equals("notcontainedin")){
			boolean containedin = candidate.getPath().startsWith(node.getPath()+'.');
			return scope.equals("notcontainedin") ? !containedin : containedin;
		    }

		    // Contexts
		    int nodeCtx = schema.attributeIndex(node.getType(), "context");
		    int candidateCtx = schema.attributeIndex(candidate.getType(), "context");
		    boolean same = false, higher = false, lower = false;

		    ModelNode nodeChild = node.getChild(nodeCtx);
		    ModelNode candidateChild = candidate.getChild(candidateCtx);

		    String nodePath;
		    if(nodeChild == null){
			nodePath = "";
			if(candidateChild == null)
			    same = true;
		    }
		    else{
			nodePath = nodeChild.getPath();
			same = nodeChild.equals(candidateChild);
		    }

		    String candidatePath;
		    if(candidateChild == null)
			candidatePath = "";
		    else
			candidatePath = candidateChild.getPath();

		    if(scope.equals("same")) return same;
		    if(scope.equals("other")) return !same;

		    int nodeLen = nodePath.length();
		    int candLen = candidatePath.length();
		    if(nodeLen < candLen){
			if(candidatePath.startsWith(nodePath+'.'))
			    lower = true;
		    }
		    else if(nodeLen > candLen){
			if(nodePath.startsWith(candidatePath+'.'))
			    higher = true;
		    }

		    if(scope.equals("higher"))
			return higher;
		    else if(scope.equals("lower"))
			return lower;
		    else if(scope.equals("nothigher"))
			return !higher;
		    else if(scope.equals("notlower"))
			return !lower;
		    else if(scope.equals("sameorhigher"))
			return same||higher;
		    else if(scope.equals("sameorlower"))
			return same||lower;
		    else{
			boolean brother = same||lower||higher;
			if(scope.equals("samebranch"))
			    return brother;
			else if(scope.equals("notsamebranch"))
			    return !brother;
			else
			    return true;
		    }
		}
	    };

	// Overrides the definition's scope with containedin, so only candidates, or their resolved
	// elements, whose path starts with node's path plus '.' are kept, never node itself.
	filter.scope = "containedin";

	HashSet result = new HashSet();
	for(int type = 0; type < schema.size(); ++type){
	    if(targetType >= 0 && type != targetType)
		continue;
	    ArrayList<ModelNode> candidates = (ArrayList<ModelNode>)index.listNodes(type);
	    for(ModelNode candidate : candidates){
		if((candidate = filter.matches(node, candidate)) == null) continue;
		if(filter.isMatched())
		    addToSet(result, candidate, setExpr, valueExpr);
	    }
	}
	
	return result;
    }

    /**
     * Adds the candidate's valueset_exp result as a string when given, else its set_exp members,
     * else the node itself; a set built with valueset_exp therefore holds strings, which matters
     * for the -> test and for counts.
     */
    private void addToSet(HashSet set, ModelNode candidate, SimpleNode setExpr, SimpleNode valueExpr) throws XmpException{
	if(valueExpr != null)
            set.add(evaluateNodeValue(candidate, valueExpr));
        else
            if(setExpr == null)
		set.add(candidate);
            else{
                HashSet candidateSet = evaluateSetExpr(candidate, setExpr);
                set.addAll(candidateSet);
            }
    }
    
    /**
     * Evaluates a value expression tree to a string: arithmetic for op nodes with "4.0" shortened
     * to "4", the literal text for numbers and strings, and a property or attribute lookup for
     * identifiers.
     */
    private String evaluateNodeValue(ModelNode node, SimpleNode nodeExpr) throws XmpException{
	String type = nodeExpr.getType();

        if(type.equals("op")){
	    String value = evaluateArithmetic(node, nodeExpr);
            // Cheap transform of X.0 to X
	    if(value.endsWith(".0"))
		value = value.substring(0, value.length()-2);
            return value;
        }
        else if(type.equals("number"))
            return nodeExpr.getValue();
        else if(type.equals("string"))
            return nodeExpr.getValue();
	else if(type.equals("id"))
	    return evaluateIdNode(node, nodeExpr);

        throw new XmpException(node, null, "Unknown node type: "+type);
    }
    
    /**
     * Evaluates a boolean expression tree. Operator values arrive with their surrounding double
     * quotes, which is why each comparison string includes them. & and | evaluate the second
     * operand only when the first does not decide.
     */
    private boolean evaluateCondition(ModelNode node, SimpleNode condExpr) throws XmpException{
	String op = condExpr.getValue();
	if(op.equals("\"!\"")){
	    SimpleNode ne = condExpr.getFirstChild();
	    return !evaluateCondition(node, ne);
	}
	else if(op.equals("\"&\"")){
	    SimpleNode ne1 = condExpr.getFirstChild();
	    if(evaluateCondition(node, ne1)){
		SimpleNode ne2 = condExpr.getSecondChild();
		return evaluateCondition(node, ne2);
	    }
	    else
		return false;
	}
	else if(op.equals("\"|\"")){
	    SimpleNode ne1 = condExpr.getFirstChild();
	    if(evaluateCondition(node, ne1))
		return true;
	    else{
		SimpleNode ne2 = condExpr.getSecondChild();
		return evaluateCondition(node, ne2);
	    }
	}

	SimpleNode left = condExpr.getFirstChild();
	SimpleNode right = condExpr.getSecondChild();
	// "->" tests whether the left value is in the set on the right, which is not a value.
	if(op.equals("\"->\"")){
	    String el = evaluateNodeValue(node, left);
	    System.out.println("el: "+el);
	    HashSet set = evaluateSetExpr(node, right);
	    // Membership uses equals, so a string value can only match a set that holds strings, such
	    // as one built from valueset_exp.
	    return set.contains(el);
	}
	// The other operators evaluate both operands as values.
	String el1 = evaluateNodeValue(node, left);
	String el2 = evaluateNodeValue(node, right);

	// = and != compare the texts exactly, so "2" and "2.5" differ, and so do "2" and a literal
	// "2.00".
	if(op.equals("\"=\"")) return el1.equals(el2);
	if(op.equals("\"!=\"")) return !el1.equals(el2);

	// The ordering operators parse both sides as doubles; non-numeric text throws
	// NumberFormatException, which evaluateValue turns into an XmpException. Double.compareTo
	// orders NaN above every other value.
	int cmp = new Double(el1).compareTo(new Double(el2));

	if(op.equals("\">\""))
	    return cmp > 0;
	else if(op.equals("\">=\""))
	    return cmp >= 0;
	else if(op.equals("\"<\""))
	    return cmp < 0;
	else if(op.equals("\"<=\""))
	    return cmp <= 0;

	throw new XmpException(node, null, "Illegal boolean operation: "+op);

    }
    
    /**
     * Evaluates both operands as doubles and returns Double.toString of the result, so integral
     * results come back as "5.0" for callers to shorten. A "-" with no second child is negation.
     * Division by zero follows floating-point rules: 1/0 gives "Infinity" and 0/0 gives "NaN".
     */
    private String evaluateArithmetic(ModelNode node, SimpleNode valueExpr) throws XmpException{
	String op = valueExpr.getValue();

        double term1 = Double.parseDouble(evaluateNodeValue(node, valueExpr.getFirstChild()));
	SimpleNode exprTerm2 = valueExpr.getSecondChild();

	if(op.equals("\"-\"") && exprTerm2 == null) return Double.toString(-term1);

        double term2 = Double.parseDouble(evaluateNodeValue(node, exprTerm2));
        
        double result;
        if(op.equals("\"+\""))
            result = term1+term2;
        else if(op.equals("\"-\""))
            result = term1-term2;
        else if(op.equals("\"*\""))
            result = term1*term2;
        else if(op.equals("\"/\""))
            result = term1/term2;
	else if(op.equals("\"^\""))
            result = Math.pow(term1,term2);
        else
	    throw new XmpException(node, null, "Illegal operation: "+op);

        return Double.toString(result);
    }

    /**
     * A property defined for the node's type takes precedence over an attribute of the same name.
     */
    private String evaluateIdNode(ModelNode node, SimpleNode nodeExpr) throws XmpException{
        String id = nodeExpr.getValue();
	PropertyDef def = store.getProperty(node.getType(), id);

	if(def != null) return evaluateValue(node, def);

	return evaluateAttribute(node, id);
    }
    
    /**
     * An identifier names a set property; an op node combines two set subexpressions, and any
     * other node type throws.
     */
    private HashSet evaluateSetExpr(ModelNode node, SimpleNode setExpr) throws XmpException{
	String type = setExpr.getType();

        if(type.equals("id"))
            return evaluateIdentifierSet(node, setExpr);
        
        /* Child can either be an identifier or a setexpr */
        if(type.equals("op")){
	    SimpleNode secondSet = setExpr.getSecondChild();
	    if(secondSet == null)
		throw new XmpException(node, null, "Unary operations not allowed for sets");

	    // Copying the first operand keeps the set cached on the node from being changed by the
	    // in-place operations below. Example: {a, b} - {b} gives {a} while the cached {a, b} stays
	    // intact.
	    HashSet result = new HashSet(evaluateSetExpr(node, setExpr.getFirstChild()));

	    String op = setExpr.getValue();
	    // + is union, - difference and * intersection.
	    if(op.equals("\"+\""))
		result.addAll(evaluateSetExpr(node, secondSet));
	    else if(op.equals("\"-\""))
		result.removeAll(evaluateSetExpr(node, secondSet));
	    else if(op.equals("\"*\""))
		result.retainAll(evaluateSetExpr(node, secondSet));
	    else
		throw new XmpException(node, null, "Illegal set operation: "+op);

            return result;
        }

        throw new XmpException(node, null, "Illegal set expression");
    }

    /**
     * Only set properties count as set identifiers; attributes are not accepted here.
     */
    private HashSet evaluateIdentifierSet(ModelNode node, SimpleNode id) throws XmpException{
        String name = id.getValue();
	PropertyDef def = store.getProperty(node.getType(), name);

	if(def != null) return evaluateSet(node, def);

	throw new XmpException(node, null, 
			       "Unknown Identifier "+name+" for element type "+schema.nameAt(node.getType()));
    }

    /**
     * Only the exact text "true" turns a flag on; an absent flag or any other text is false.
     */
    private boolean readFlag(String name, ExprTable model){
	String flag = model.getAttribute(name);
	return flag != null ? flag.equals("true") : false;
    }
}
