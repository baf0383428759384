/*
 * Runs DomainController against a new H2 database in a temporary folder for every test. connect
 * opens the folder with the flag true and creates the initial data, then reconnect opens it again
 * with false and resets the shared Model. Most tests write through dc, call reconnect, and compare
 * what the getters and the Info methods read back, so the checks see stored state rather than
 * objects still held in memory. Removal tests also check that a refused removal throws a
 * DomainException with no cause, keeps the Model whole and lets later writes through. dc and model
 * are singletons shared by every test, which is why each test starts with the reset in reconnect.
 */
package upc.gessi.architech.hibernatehelper.domain.controller;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Condition;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Constraint;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.DecisionAction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalComponentType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.persistence.HibernateController;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TuplePropertyRulesMap;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;

/**
 * DomainController on a new H2 database in a temporary folder, connected as the Activator does.
 */
public class DomainControllerTest {

	/**
	 * JUnit makes a new folder before each test and deletes it afterwards, so no database is
	 * carried from one test into the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Absolute path of this test's database folder; reconnect, closeConnection and the reopening
	 * test all reuse it.
	 */
	private String location;
	/**
	 * Both are singletons: the same instances serve every test, so the Model must be reset
	 * whenever the database is reopened.
	 */
	private DomainController dc = DomainController.getInstance();
	private Model model = Model.getInstance();

	@Before
	public void connect() throws Exception {
		// Each test gets its own database subfolder inside the temporary folder.
		location = folder.newFolder("database").getAbsolutePath();
		// The flag is true only in this first open, before createInitialData; every later open
		// passes false.
		HibernateController.initialize(location, "test", "test", true);
		// Supplies the built-in types that initialDataGivesTheBuiltInTypes expects to find.
		dc.createInitialData();
		reconnect();
	}

	/**
	 * Connects again as the Activator does: the Model is reset and the views load their lists.
	 */
	private void reconnect() throws DomainException {
		// Opens the same folder with the flag false, so the data already written is read rather
		// than made again.
		HibernateController.initialize(location, "test", "test", false);
		// After the reset, the four getters load the lists the views show, so later lookups read
		// from the reopened database.
		model.resetModel();
		model.getQuestions();
		model.getTypes();
		model.getDecisions();
		model.getElements();
	}

	/**
	 * Returns null when no question has that text; the removal checks depend on this.
	 */
	private Question question(String text) throws DomainException {
		return dc.getQuestionFromText(text);
	}

	@Test
	public void initialDataGivesTheBuiltInTypes() throws DomainException {
		// Compared as a set of names, so the order in which the types come back does not matter.
		HashSet<String> names = new HashSet<String>();
		for (DataType t : model.getTypes()) names.add(t.getName());
		// createInitialData must yield exactly these seven names; one extra or missing built-in
		// type fails the comparison.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("Integer", "Natural", "Float",
				"Positive Float", "Boolean", "Quality", "String")), names);
	}

	@Test
	public void dataTypeIsCreatedUpdatedRemovedAndRefusedWhenInUse() throws DomainException {
		// Percent spans 0 to 100; the update renames it and lowers the max from 100 to 99, and the
		// reread must show 99.
		dc.newIntegerType("Percent", "0 to 100", 0, true, 100, true);
		IntegerType percent = (IntegerType) dc.getTypeFromName("Percent");
		dc.updateIntegerType(percent, "Percentage", "0 to 100", 0, true, 99, true);
		reconnect();
		IntegerType read = (IntegerType) dc.getTypeFromName("Percentage");
		assertEquals(Integer.valueOf(99), read.getMax());
		// An unused type can be removed, and its lookup then returns null.
		dc.remove(read);
		assertNull(dc.getTypeFromName("Percentage"));

		// A question now uses Boolean, so removing Boolean below must be refused.
		dc.newQuestion("Boolean", "Is it distributed?", 1, new HashMap<String, HashMap<String, String>>());
		try {
			dc.remove(dc.getTypeFromName("Boolean"));
			fail("a type in use was removed");
		} catch (DomainException e) {
			// A null cause and this message prefix tell the domain refusal apart from an exception
			// that wraps another one.
			assertNull(e.getCause());
			assertTrue(e.getMessage().startsWith("A Question or a Property uses that Type"));
		}
		// the refusal leaves no transaction open: what follows is stored
		dc.newStringType("Text", "");
		// Closing and reopening shows Text reached the database and Boolean survived the refused
		// removal.
		HibernateController.closeConnection(location);
		reconnect();
		assertNotNull(dc.getTypeFromName("Boolean"));
		assertNotNull(dc.getTypeFromName("Text"));
	}

	@Test
	public void questionWithRulesIsCreatedEditedReorderedAndRemoved() throws DomainException {
		HashMap<String, HashMap<String, String>> none = new HashMap<String, HashMap<String, String>>();
		// The first question, at order 1, is the one the second question's rule depends on.
		dc.newQuestion("Boolean", "Is it distributed?", 1, none);
		// the question dialog keys the restrictions by the questions themselves
		Map<String, Map<Question, String>> dialogRules = new HashMap<String, Map<Question, String>>();
		// Each rule name maps to the questions it checks and the condition their answer must meet.
		dialogRules.put("only if distributed", new HashMap<Question, String>());
		dialogRules.get("only if distributed").put(question("Is it distributed?"), "= YES");
		// This overload takes the DataType and Question keys, while the first call takes the
		// type's name.
		dc.newQuestion(dc.getTypeFromName("Natural"), "How many nodes?", 2, dialogRules);

		reconnect();
		Question nodes = question("How many nodes?");
		HashMap<String, HashMap<String, String>> rules = new HashMap<String, HashMap<String, String>>();
		rules.put("only if distributed", new HashMap<String, String>());
		rules.get("only if distributed").put("Is it distributed?", "= YES");
		// The rules read back are keyed by question text, so this String-keyed map must equal what
		// was stored with Question keys.
		assertEquals(rules, dc.getQuestionRulesInfo(nodes));
		// A question named in another question's rule cannot be removed.
		try {
			dc.remove(question("Is it distributed?"));
			fail("a restricting question was removed");
		} catch (DomainException e) {
			assertNull(e.getCause());
		}
		// the rule's question must stay above the question that it restricts
		try {
			// Moving the restricted question above the one that restricts it is refused.
			dc.swapQuestionsOrder(nodes, question("Is it distributed?"));
			fail("the swap broke a rule");
		} catch (DomainException e) {
			assertNull(e.getCause());
		}

		// Passing an empty rule map drops the rule; that is what lets the later swap and removal
		// go through.
		dc.updateQuestion(dc.getQuestionById(nodes, true), dc.getTypeFromName("Integer"), "How many servers?", 2,
				new HashMap<String, Map<Question, String>>());
		reconnect();
		Question servers = question("How many servers?");
		assertEquals("Integer", servers.getQuestionType().getName());
		assertTrue(dc.getQuestionRulesInfo(servers).isEmpty());

		// With no rule left the swap succeeds, and orders 1 and 2 trade places.
		dc.swapQuestionsOrder(question("Is it distributed?"), servers);
		reconnect();
		assertEquals(1, question("How many servers?").getOrder());
		assertEquals(2, question("Is it distributed?").getOrder());

		// Removing the question at order 1 moves the remaining question up from order 2 to order
		// 1.
		dc.remove(question("How many servers?"));
		reconnect();
		assertNull(question("How many servers?"));
		assertEquals(1, question("Is it distributed?").getOrder());
	}

	@Test
	public void qualityAttributesKeepTheirParent() throws DomainException {
		// A null parent name makes Performance a root attribute.
		dc.newQualityAttribute("Performance", "", null);
		dc.newQualityAttribute("Latency", "time to answer", "Performance");
		reconnect();
		QualityAttribute latency = dc.getQualityAttributeFromName("Latency");
		QualityAttribute performance = dc.getQualityAttributeFromName("Performance");
		// The link is checked from both ends: the child's parent and the parent's children.
		assertEquals(performance, latency.getParentAttribute());
		assertTrue(performance.getChildAttributes().contains(latency));

		// dropped on empty space, the attribute becomes a root
		dc.changeQualityAttributeParent(latency, null);
		reconnect();
		assertNull(dc.getQualityAttributeFromName("Latency").getParentAttribute());
		assertTrue(dc.getQualityAttributeFromName("Performance").getChildAttributes().isEmpty());
		// Attached again so that the removal below has a child to deal with.
		dc.changeQualityAttributeParent(dc.getQualityAttributeFromName("Latency"), dc.getQualityAttributeFromName("Performance"));
		reconnect();
		performance = dc.getQualityAttributeFromName("Performance");

		// Removing the parent leaves no quality attribute at all, so its child Latency goes with
		// it.
		dc.remove(performance);
		reconnect();
		assertTrue(model.getQualityAttributes().isEmpty());
	}

	@Test
	public void elementPropertyKeepsItsPropertyRules() throws DomainException {
		// The property rule below refers to this question by its text.
		dc.newQuestion("Boolean", "Is it distributed?", 1, new HashMap<String, HashMap<String, String>>());
		HashMap<String, TuplePropertyRulesMap> rules = new HashMap<String, TuplePropertyRulesMap>();
		// The rule pairs the condition > 2 with the answer = YES to the distributed question,
		// under the name many nodes.
		TuplePropertyRulesMap rule = new TuplePropertyRulesMap();
		rule.condition = "> 2";
		rule.ifQuestions.put("Is it distributed?", "= YES");
		rules.put("many nodes", rule);
		dc.newElementProperty("Natural", "Nodes", "number of nodes", rules);

		reconnect();
		ElementProperty nodes = dc.getElementPropertyFromName("Nodes");
		assertEquals("Natural", nodes.getType().getName());
		HashMap<String, TuplePropertyRulesMap> read = dc.getPropertyRulesInfo(nodes);
		assertEquals("> 2", read.get("many nodes").condition);
		assertEquals(rule.ifQuestions, read.get("many nodes").ifQuestions);

		// Clearing the same map and passing it to the update removes the stored rule.
		rules.clear();
		// The type changes from Natural to Integer and the name from Nodes to Node count in the
		// same call.
		dc.updateElementProperty(dc.getElementPropertyById(nodes.getId()), "Integer", "Node count", "", rules);
		reconnect();
		assertTrue(dc.getPropertyRulesInfo(dc.getElementPropertyFromName("Node count")).isEmpty());
	}

	@Test
	public void elementKeepsItsRestrictionConditionAndValueAndDecisionItsEffects() throws DomainException {
		dc.newQualityAttribute("Performance", "", null);
		dc.newElementProperty("Natural", "Nodes", "", new HashMap<String, TuplePropertyRulesMap>());
		Map<String, String> values = new HashMap<String, String>();
		// Values are keyed by property name; Broker stores Nodes = 3.
		values.put("Nodes", "3");
		dc.newArchitecturalComponentType("Broker", "", new HashMap<String, TupleRestriction>(),
				new HashMap<String, TupleCondition>(), values, new HashSet<Component>());
		Map<String, String> effects = new HashMap<String, String>();
		// Effects are keyed by quality attribute name, with the amount as a string.
		effects.put("Performance", "2");
		// This overload names its element, Broker, as a string; the last check shows the decision
		// hangs on Broker.
		dc.newDecision("Use a broker", "", "Broker", effects, 0);

		Map<String, TupleRestriction> restrictions = new HashMap<String, TupleRestriction>();
		restrictions.put("needs a broker", new TupleRestriction());
		// The restriction holds the Decision object itself, so the decision has to exist before
		// Queue is made.
		restrictions.get("needs a broker").decisions.add(dc.getDecisionFromName("Use a broker"));
		Map<String, TupleCondition> conditions = new HashMap<String, TupleCondition>();
		conditions.put("few nodes", new TupleCondition());
		conditions.get("few nodes").property = "Nodes";
		conditions.get("few nodes").propertyCondition = "< 10";
		// Queue gets one restriction, one condition and the same values map as Broker.
		dc.newArchitecturalComponentType("Queue", "", restrictions, conditions, values, new HashSet<Component>());

		reconnect();
		Map<String, String> readEffects = new HashMap<String, String>();
		// The Info methods fill the maps passed in rather than returning new ones.
		dc.getDecisionEffectsInfo(dc.getDecisionFromName("Use a broker"), readEffects);
		assertEquals(effects, readEffects);
		Element queue = dc.getElementFromName("Queue");
		Map<String, TupleRestriction> readRestrictions = new HashMap<String, TupleRestriction>();
		Map<String, TupleCondition> readConditions = new HashMap<String, TupleCondition>();
		dc.getElementConstraintsInfo(queue, readRestrictions, readConditions);
		assertEquals("Use a broker", readRestrictions.get("needs a broker").decisions.iterator().next().getName());
		assertEquals("Nodes", readConditions.get("few nodes").property);
		assertEquals("< 10", readConditions.get("few nodes").propertyCondition);
		Map<String, String> readValues = new HashMap<String, String>();
		dc.getElementValuesInfo(queue, readValues);
		assertEquals(values, readValues);

		// Any constraint that is not a Restriction is cast to Condition, so Queue's two
		// constraints are checked one by one.
		for (Constraint c : queue.getConstraints()) {
			if (c instanceof Restriction) {
				assertEquals(1, ((Restriction) c).getDecisions().size());
			} else {
				assertEquals("Nodes", ((Condition) c).getProperty().getName());
			}
		}
		// Removing the decision also unlinks it from Broker.
		dc.remove(dc.getDecisionFromName("Use a broker"));
		reconnect();
		assertNull(dc.getDecisionFromName("Use a broker"));
		assertTrue(dc.getElementFromName("Broker").getDecisions().isEmpty());
	}

	@Test
	public void conditionOnAPropertyThatWasNotFoundIsReadWithoutIt() throws DomainException {
		Map<String, TupleCondition> conditions = new HashMap<String, TupleCondition>();
		conditions.put("few nodes", new TupleCondition());
		conditions.get("few nodes").property = "Nodes";
		conditions.get("few nodes").propertyCondition = "< 10";
		// No property named Nodes was ever created, so the condition is stored without one.
		dc.newArchitecturalComponentType("Queue", "", noRestrictions(), conditions, new HashMap<String, String>(),
				new HashSet<Component>());
		Map<String, TupleCondition> read = new HashMap<String, TupleCondition>();
		// A new empty map takes the restrictions, since only the conditions are checked here.
		dc.getElementConstraintsInfo(dc.getElementFromName("Queue"), noRestrictions(), read);
		assertEquals("< 10", read.get("few nodes").propertyCondition);
		// The missing property reads back as an empty name while the condition text stays intact.
		assertEquals("", read.get("few nodes").property);
	}

	@Test
	public void styleWhoseSubtreeHasADecisionIsRefusedAndModelKeepsItsUnits() throws DomainException {
		Map<String, TupleCondition> none = new HashMap<String, TupleCondition>();
		Map<String, String> noValues = new HashMap<String, String>();
		// A null parent makes Layers a top-level style; Strict layers hangs under it.
		dc.newArchitecturalStyle("Layers", "", noRestrictions(), none, noValues, null);
		dc.newArchitecturalStyle("Strict layers", "", noRestrictions(), none, noValues, "Layers");
		// Each unit sits in one of the styles, so Top is two levels below Layers.
		dc.newArchitecturalUnit("Layer", "", noRestrictions(), none, noValues, new HashSet<ArchitecturalComponentType>(), "Layers");
		dc.newArchitecturalUnit("Top", "", noRestrictions(), none, noValues, new HashSet<ArchitecturalComponentType>(), "Strict layers");
		// This decision on Top, deep in the subtree, is what makes removing Layers refused.
		dc.newDecision("Keep the top", "", "Top", noValues, 0);
		try {
			dc.remove(dc.getElementFromName("Layers"));
			fail("a style whose subtree has a decision was removed");
		} catch (DomainException e) {
			assertNull(e.getCause());
		}
		// After the refusal all four elements are still in the Model.
		assertEquals(set("Layers", "Strict layers", "Layer", "Top"), names(model.getElements()));
	}

	/**
	 * Makes a component type with no constraints, values or components and returns it read back by
	 * name.
	 */
	private Element component(String name) throws DomainException {
		dc.newArchitecturalComponentType(name, "", new HashMap<String, TupleRestriction>(),
				new HashMap<String, TupleCondition>(), new HashMap<String, String>(), new HashSet<Component>());
		return dc.getElementFromName(name);
	}

	/**
	 * Maps each acted-on element's name to its action number; two actions on elements with the
	 * same name would keep only the last.
	 */
	private Map<String, Integer> actionsOf(Decision d) {
		Map<String, Integer> actions = new HashMap<String, Integer>();
		for (DecisionAction a : d.getActions()) actions.put(a.getElement().getName(), a.getAction());
		return actions;
	}

	@Test
	public void decisionWithEffectsAndElementActionsIsCreatedEditedAndRemoved() throws DomainException {
		dc.newQualityAttribute("Performance", "", null);
		dc.newQualityAttribute("Security", "", null);
		Map<QualityAttribute, Integer> effects = new HashMap<QualityAttribute, Integer>();
		effects.put(dc.getQualityAttributeFromName("Performance"), 3);
		effects.put(dc.getQualityAttributeFromName("Security"), 0);
		Map<Element, Integer> actions = new HashMap<Element, Integer>();
		actions.put(component("Broker"), 0);
		actions.put(component("Queue"), 1);
		// This overload takes maps keyed by objects; the effect of 0 on Security is still stored,
		// as the read-back shows.
		dc.newDecision("Use a broker", "", effects, actions);

		reconnect();
		Decision d = dc.getDecisionFromName("Use a broker");
		Map<String, String> readEffects = new HashMap<String, String>();
		dc.getDecisionEffectsInfo(d, readEffects);
		assertEquals("3", readEffects.get("Performance"));
		assertEquals("0", readEffects.get("Security"));
		assertEquals(Integer.valueOf(1), actionsOf(d).get("Queue"));
		// The action is reachable from the element's side as well.
		assertEquals(d, dc.getElementFromName("Broker").getDecisionActions().iterator().next().getDecision());

		// the dialog drops Security from the table, then saves one effect and one action
		HashSet<QualityAttribute> used = new HashSet<QualityAttribute>();
		used.add(dc.getQualityAttributeFromName("Performance"));
		// Called with the attributes still in the dialog's table, before the update saves.
		dc.removeUnusedEffects(d, used);
		effects.remove(dc.getQualityAttributeFromName("Security"));
		effects.put(dc.getQualityAttributeFromName("Performance"), 2);
		actions.remove(dc.getElementFromName("Broker"));
		// Renames the decision and saves only Performance 2 and Queue's action, so Broker loses
		// its action.
		dc.updateDecision(d, "Use a queue", "", effects, actions);
		reconnect();
		d = dc.getDecisionFromName("Use a queue");
		readEffects.clear();
		dc.getDecisionEffectsInfo(d, readEffects);
		assertEquals(Collections.singletonMap("Performance", "2"), readEffects);
		assertEquals(Collections.singletonMap("Queue", 1), actionsOf(d));
		assertTrue(dc.getElementFromName("Broker").getDecisionActions().isEmpty());

		// Removing the decision clears its actions and effects from the element and attribute
		// sides too.
		dc.remove(d);
		reconnect();
		assertTrue(model.getDecisions().isEmpty());
		assertTrue(dc.getElementFromName("Queue").getDecisionActions().isEmpty());
		assertTrue(dc.getQualityAttributeFromName("Performance").getDecisionEffects().isEmpty());
	}

	@Test
	public void qualityAttributeIsDeletedWithTheEffectsOfTheDecisionsOnIt() throws DomainException {
		dc.newQualityAttribute("Latency", "", null);
		dc.newQualityAttribute("Security", "", null);
		Map<QualityAttribute, Integer> effects = new HashMap<QualityAttribute, Integer>();
		effects.put(dc.getQualityAttributeFromName("Latency"), 3);
		dc.newDecision("Use a CDN", "", effects, new HashMap<Element, Integer>());
		// The same map is reused: after the CDN decision is stored it becomes Latency 2 plus
		// Security 1 for the cache decision.
		effects.put(dc.getQualityAttributeFromName("Latency"), 2);
		effects.put(dc.getQualityAttributeFromName("Security"), 1);
		dc.newDecision("Use a Redis cache", "", effects, new HashMap<Element, Integer>());

		// Removing Latency deletes the effects both decisions had on it: the CDN keeps none, the
		// cache keeps only Security 1.
		dc.remove(dc.getQualityAttributeFromName("Latency"));
		reconnect();
		assertNull(dc.getQualityAttributeFromName("Latency"));
		Map<String, String> readEffects = new HashMap<String, String>();
		dc.getDecisionEffectsInfo(dc.getDecisionFromName("Use a Redis cache"), readEffects);
		assertEquals(Collections.singletonMap("Security", "1"), readEffects);
		assertTrue(dc.getDecisionFromName("Use a CDN").getDecisionEffects().isEmpty());
	}

	@Test
	public void elementPropertyIsDeletedWithTheValuesThatElementsGaveIt() throws DomainException {
		dc.newElementProperty("Natural", "Nodes", "", new HashMap<String, TuplePropertyRulesMap>());
		dc.newElementProperty("Natural", "Cost", "", new HashMap<String, TuplePropertyRulesMap>());
		// The values map is reused: Pipes gets Nodes 2, then Layers gets Nodes 2 and Cost 5.
		Map<ElementProperty, String> values = noValues();
		values.put(dc.getElementPropertyFromName("Nodes"), "2");
		dc.newStyle("Pipes", "", noRestrictions(), values, new HashSet<Element>(), null, view("Logical View"));
		values.put(dc.getElementPropertyFromName("Cost"), "5");
		dc.newStyle("Layers", "", noRestrictions(), values, new HashSet<Element>(), null, view("Logical View"));

		// Removing Nodes deletes both styles' values for it, leaving Pipes with none and Layers
		// with Cost only.
		dc.remove(dc.getElementPropertyFromName("Nodes"));
		reconnect();
		assertNull(dc.getElementPropertyFromName("Nodes"));
		Map<String, String> readValues = new HashMap<String, String>();
		dc.getElementValuesInfo(dc.getElementFromName("Layers"), readValues);
		assertEquals(Collections.singletonMap("Cost", "5"), readValues);
		assertTrue(dc.getElementFromName("Pipes").getPropertyValues().isEmpty());
	}

	@Test
	public void listenerIsToldOfWritesUntilItUnregisters() throws DomainException {
		// An array lets the anonymous listener change a count the test can read.
		final int[] told = {0};
		ModelChangeListener listener = new ModelChangeListener() {
			public void modelChanged() {
				told[0]++;
			}
		};
		dc.registerListener(listener);
		// One write tells the registered listener once.
		dc.newStringType("Name", "");
		assertEquals(1, told[0]);
		dc.unregisterListener(listener);
		// After unregistering, another write leaves the count at 1.
		dc.newStringType("Text", "");
		assertEquals(1, told[0]);
	}

	@Test
	public void closedConnectionIsOpenedAgainWithItsData() throws DomainException {
		dc.newStringType("Name", "a name");
		// Closing before the reconnect shows the type was committed, not only held in memory.
		HibernateController.closeConnection(location);
		reconnect();
		assertNotNull(dc.getTypeFromName("Name"));
	}

	/**
	 * Looks up a view by exact name in the Model, returning null when none matches.
	 */
	private ArchitecturalView view(String name) throws DomainException {
		for (ArchitecturalView v : model.getViews()) {
			if (v.getName().equals(name)) return v;
		}
		return null;
	}

	/**
	 * Each call returns a new empty map, so a caller can fill it without touching another's.
	 */
	private Map<String, TupleRestriction> noRestrictions() {
		return new HashMap<String, TupleRestriction>();
	}

	/**
	 * Each call returns a new empty map, so a caller can fill it without touching another's.
	 */
	private Map<ElementProperty, String> noValues() {
		return new HashMap<ElementProperty, String>();
	}

	@SafeVarargs
	private final <E> Set<E> set(E... items) {
		return new HashSet<E>(Arrays.asList(items));
	}

	/**
	 * Turns elements into names so they can be compared with a set of strings built by set.
	 */
	private Set<String> names(Set<? extends Element> elements) {
		Set<String> names = new HashSet<String>();
		for (Element e : elements) names.add(e.getName());
		return names;
	}

	private Component newComponent(String name, Element parent, String view, Set<Element> related,
			Set<Component> composable, Set<Component> connectable, Set<StyleVariation> variations,
			Set<Implementation> implementations, boolean self) throws DomainException {
		// self goes into both of the last two boolean parameters, and no styles are given.
		dc.newComponent(name, "", noRestrictions(), noValues(), related, parent, view(view), composable, connectable,
				variations, implementations, new HashSet<Style>(), self, self);
		return (Component) dc.getElementFromName(name);
	}

	/**
	 * Shortcut with no relations and self false.
	 */
	private Component newComponent(String name, Element parent, String view) throws DomainException {
		return newComponent(name, parent, view, new HashSet<Element>(), new HashSet<Component>(),
				new HashSet<Component>(), new HashSet<StyleVariation>(), new HashSet<Implementation>(), false);
	}

	private Style newStyle(String name) throws DomainException {
		// A style with no parent, placed in the Logical View.
		dc.newStyle(name, "", noRestrictions(), noValues(), new HashSet<Element>(), null, view("Logical View"));
		return (Style) dc.getElementFromName(name);
	}

	private StyleVariation newVariation(String name, Style style) throws DomainException {
		// A root variation in the Logical View, attached to the given style.
		dc.newStyleVariation(name, "", noRestrictions(), noValues(), new HashSet<Element>(), null,
				view("Logical View"), style, new HashSet<StyleVariation>());
		return (StyleVariation) dc.getElementFromName(name);
	}

	@Test
	public void componentWithItsRelationsIsCreatedEditedReparentedAndDeleted() throws DomainException {
		Style layers = newStyle("Layers");
		StyleVariation strict = newVariation("Strict layers", layers);
		dc.newImplementation("Spring", "", noRestrictions(), noValues(), new HashSet<Element>(), null,
				view("Platform View"), new HashSet<Component>());
		Implementation spring = (Implementation) dc.getElementFromName("Spring");
		Component server = newComponent("Server", null, "Logical View");
		Component node = newComponent("Node", null, "Deployment View");
		// Web server gets one of each relation; with self true it also appears in its own
		// composable and connected sets, as the read-back shows.
		newComponent("Web server", server, "Logical View", set((Element) node), set(server), set(server),
				set(strict), set(spring), true);

		reconnect();
		Component web = dc.getComponentById((Component) dc.getElementFromName("Web server"), false);
		assertEquals("Server", web.getParentElement().getName());
		assertEquals("Logical View", web.getArchitecturalView().getName());
		assertEquals(set("Node"), names(web.getRelatedElements()));
		assertEquals(set("Server", "Web server"), names(web.getComposableWith()));
		assertEquals(set("Server", "Web server"), names(web.getConnectedTo()));
		// The inverse side of the connection is filled in: Server sees Web server.
		assertEquals(set("Web server"), names(dc.getComponentById(server, false).getConnectedToInverse()));
		assertEquals(set("Strict layers"), names(web.getApplyTo()));
		assertEquals(set("Spring"), names(web.getImplementableWith()));
		assertEquals(set("Web server"), names(dc.getImplementationById(spring, false).getComponents()));
		assertEquals(set("Web server"), names(dc.getStyleVariationById(strict, false).getComponents()));
		// The variation shows up on its style's side too.
		assertEquals(set("Strict layers"), names(dc.getStyleById(layers, false).getStyleVariations()));
		assertEquals(set("Web server"), names(dc.getComponentById(server, false).getChildElements()));
		assertEquals(set("Layers", "Strict layers", "Spring", "Server", "Node", "Web server"), names(model.getElements()));
		// taking Web server as a related element of Node would close a cycle
		assertTrue(node.cyclesOnRelatedElements(set((Element) web)));
		// Server relates to nothing, so taking it as a related element of Web server closes no
		// cycle.
		assertFalse(web.cyclesOnRelatedElements(set((Element) server)));

		// Empty sets clear related elements, composable components, variations and
		// implementations; Server stays connected, Layers becomes the style, and self false
		// removes Web server from its own sets.
		dc.updateComponent(web, "Web server", "serves pages", noRestrictions(), noValues(), new HashSet<Element>(),
				view("Logical View"), new HashSet<Component>(), set(server), new HashSet<StyleVariation>(),
				new HashSet<Implementation>(), set(layers), false, false);
		// A null parent makes Web server a root and removes it from Server's children.
		dc.changeElementParent(web, null);
		reconnect();
		web = (Component) dc.getElementFromName("Web server");
		assertNull(web.getParentElement());
		assertEquals("serves pages", web.getDescription());
		assertTrue(web.getRelatedElements().isEmpty());
		assertTrue(web.getComposableWith().isEmpty());
		assertEquals(set("Server"), names(web.getConnectedTo()));
		assertTrue(web.getApplyTo().isEmpty());
		assertEquals(set("Layers"), names(web.getApplyToStyle()));
		assertTrue(dc.getComponentById(server, false).getChildElements().isEmpty());

		// Put back under Server so that removing Server takes Web server with it.
		dc.changeElementParent(web, server);
		Set<Decision> decisions = new HashSet<Decision>();
		// Nothing comes back and no decision is collected, since no decision acts on these
		// components.
		assertTrue(dc.remove(server, decisions).isEmpty());
		reconnect();
		// Server and its child are gone; the style, variation, implementation and Node remain.
		assertEquals(set("Layers", "Strict layers", "Spring", "Node"), names(model.getElements()));
		// Deleting Web server also removes it from the components of Layers.
		assertTrue(dc.getStyleById(layers, false).getComponents().isEmpty());
		assertTrue(decisions.isEmpty());
	}

	@Test
	public void styleChangesViewWithItsVariationsAndValuesAndDeletingItReturnsThem() throws DomainException {
		Style layers = newStyle("Layers");
		newVariation("Strict layers", layers);
		dc.newElementProperty("Natural", "Nodes", "", new HashMap<String, TuplePropertyRulesMap>());
		dc.newElementProperty("Natural", "Cost", "", new HashMap<String, TuplePropertyRulesMap>());
		Map<ElementProperty, String> values = noValues();
		values.put(dc.getElementPropertyFromName("Nodes"), "7");
		values.put(dc.getElementPropertyFromName("Cost"), "8");
		// Moving the style to Development View moves its variation there too, and both values are
		// stored.
		dc.updateStyle(dc.getStyleById(layers, true), "Layers", "", noRestrictions(), values,
				new HashSet<Element>(), view("Development View"));
		reconnect();
		StyleVariation strict = (StyleVariation) dc.getElementFromName("Strict layers");
		assertEquals("Development View", strict.getArchitecturalView().getName());
		Map<String, String> readValues = new HashMap<String, String>();
		dc.getElementValuesInfo(dc.getElementFromName("Layers"), readValues);
		assertEquals(2, readValues.size());

		Set<Decision> decisions = new HashSet<Decision>();
		// Removing a style returns its variations, which stay in the Model until they are removed
		// themselves.
		Set<StyleVariation> variations = dc.remove(layers, decisions);
		assertEquals(set("Strict layers"), names(variations));
		assertTrue(model.existsVariation(strict));
		dc.remove(variations.iterator().next(), decisions);
		assertFalse(model.existsVariation(strict));
		reconnect();
		// With the style and its variation both removed, no element is left.
		assertTrue(model.getElements().isEmpty());
	}

	@Test
	public void removedElementIsReadAsNullByAnOpenExploreDialogAndLaterWritesGoThrough() throws DomainException {
		final Style onion = newStyle("Onion");
		// Holds the listener's last read; it starts as onion so a null proves the read took place.
		final Style[] read = {onion};
		ModelChangeListener exploreDialog = new ModelChangeListener() {
			public void modelChanged() {
				try {
					// Reads the style again on every change, as an open explore dialog would.
					read[0] = dc.getStyleById(onion, true);
				} catch (DomainException e) {
					throw new RuntimeException(e);
				}
			}
		};
		dc.registerListener(exploreDialog);
		dc.remove(onion, new HashSet<Decision>());
		// The read made after the removal gives null rather than an exception.
		assertNull(read[0]);
		// A write after that still succeeds while the listener is registered.
		newStyle("Layers");
		dc.unregisterListener(exploreDialog);
		reconnect();
		assertEquals(set("Layers"), names(model.getElements()));
	}

	@Test
	public void deletingTheLastElementADecisionActsOnReturnsTheDecision() throws DomainException {
		Map<Element, Integer> actions = new HashMap<Element, Integer>();
		// The same actions map is reused, so Use a queue acts on both Broker and Queue.
		actions.put(newComponent("Broker", null, "Logical View"), 0);
		dc.newDecision("Use a broker", "", new HashMap<QualityAttribute, Integer>(), actions);
		actions.put(newComponent("Queue", null, "Logical View"), 1);
		dc.newDecision("Use a queue", "", new HashMap<QualityAttribute, Integer>(), actions);

		Set<Decision> decisions = new HashSet<Decision>();
		// Broker is the only element Use a broker acts on, so only that decision is returned; Use
		// a queue still has Queue.
		dc.remove(dc.getElementFromName("Broker"), decisions);
		assertEquals(1, decisions.size());
		assertEquals("Use a broker", decisions.iterator().next().getName());
		reconnect();
		// Use a queue keeps its action on Queue with value 1 and loses the one on Broker.
		assertEquals(Collections.singletonMap("Queue", 1), actionsOf(dc.getDecisionFromName("Use a queue")));
	}

	@Test
	public void dataStaysWhenTheDatabaseIsOpenedAgain() throws DomainException {
		dc.newStringType("Name", "a name");
		// Only the Model is reset, without closing, and the path gets a trailing slash: the same
		// database must still be found.
		model.resetModel();
		HibernateController.initialize(location + "/", "test", "test", false);
		assertNotNull(dc.getTypeFromName("Name"));
		// The built-in types from connect are still there too.
		assertNotNull(dc.getTypeFromName("Integer"));
	}
}
