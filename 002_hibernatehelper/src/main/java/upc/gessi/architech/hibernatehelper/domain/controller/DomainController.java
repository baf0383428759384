/*
 * Acts as the single entry point through which the screens read and change the stored architecture
 * knowledge: questions, data types, quality attributes, element properties, decisions, constraints
 * and the many kinds of element. Most public methods follow one shape: open a Hibernate session
 * through HibernateController, begin a transaction, read or lock objects through a fresh DAO,
 * change them, commit and close, then mirror the change in the collections cached by Model and
 * call notifyModelChange so registered listeners can redraw. Updates that replace owned parts run
 * two transactions in one session, committing the removal of the old rules, constraints, values or
 * effects before the new ones are built. Name lookups scan Model's caches rather than the
 * database, and tree-shaped kinds re-read their ancestors into Model through refreshAllParents
 * after a child is added, moved or removed.
 */
package upc.gessi.architech.hibernatehelper.domain.controller;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Condition;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Constraint;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.DecisionAction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decisionEffect.DecisionEffect;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalComponentType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalStyle;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalUnit;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitectureComponent;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ConcreteTechnology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.PropertyValue;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalStyle;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalUnit;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Technology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule.PropertyRule;
import upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule.prQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.QuestionRule;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.qrQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.EnumerateType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.RealType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.StringType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.persistence.HibernateController;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.constraint.ConditionDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.constraint.ConstraintDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.constraint.RestrictionDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.decision.DecisionDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ArchitecturalComponentTypeDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.StyleVariationDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.StyleDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ImplementationDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ArchitecturalViewDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ArchitecturalStyleDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ArchitecturalUnitDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ArchitectureComponentDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ComponentDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ConcreteTechnologyDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.ElementDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.PropertyValueDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.TechnologicalRoleDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.TechnologicalStyleDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.TechnologicalUnitDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.TechnologyDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.element.TechnologyProductDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.property.ElementPropertyDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.property.QualityAttributeDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.question.QuestionDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.type.DataTypeDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.type.EnumerateTypeDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.type.IntegerTypeDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.type.RealTypeDAO;
import upc.gessi.architech.hibernatehelper.persistence.daos.type.StringTypeDAO;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TuplePropertyRulesMap;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;

/**
 * Keeps no persistent data of its own: besides the listener set it holds only the in-memory Not
 * Classified product, while everything else lives in the database or in Model, and each write has
 * to keep those two in step.
 */
public class DomainController {
	
	/**
	 * Created on the first getInstance call and reused by every later one; nothing here ever
	 * resets it.
	 */
	private static DomainController controller = null;
	/**
	 * Built lazily by getNotClassifiedProduct and never saved; it gathers, in memory only, the
	 * concrete technologies that belong to no technology product. Several methods dereference it
	 * directly, so getNotClassifiedProduct has to have run before them.
	 */
	private TechnologyProduct notClassifiedProduct = null;
	/**
	 * Told after each write, so that what shows the model can read it again.
	 */
	private Set<ModelChangeListener> listeners = new HashSet<ModelChangeListener>();
	
	/**
	 * Private so that getInstance is the only way to obtain a controller, which keeps the listener
	 * set and the Not Classified product shared by every caller.
	 */
	private DomainController(){ }
	
	/**
	 * A plain null check: the first call fixes the instance that every later call returns.
	 */
	public static DomainController getInstance(){
		if (controller == null){
			controller = new DomainController();
		}
		return controller;
	}
	

	/**
	 * The set keeps one entry per listener by equals, so a listener registered twice is still told
	 * once per change.
	 */
	public void registerListener(ModelChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removing a listener that was never registered leaves the set unchanged.
	 */
	public void unregisterListener(ModelChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A copy is walked, so a listener may unregister while it is told.
	 */
	public void notifyModelChange() {
		// Iteration follows the HashSet, so listeners are told in no fixed order and none may rely
		// on another having run first.
		for (ModelChangeListener listener : new HashSet<ModelChangeListener>(listeners)) {
			listener.modelChanged();
		}
	}

	/**
	 * Seeds the built-in types and the four architectural views. Each call runs its own
	 * transaction, so a failure part-way leaves the earlier types stored. A bound with a false
	 * flag is ignored: "Natural" gets min 0 and no max, "Integer" gets no bounds.
	 */
	public void createInitialData() throws DomainException {
		// Each call also adds its type to Model's cache and fires its own change notice, so
		// listeners hear once for every seeded type.
		newIntegerType("Integer", "Any Integer value", 0, false, 0, false);
		newIntegerType("Natural", "Any Integer value greater or equal than 0", 0, true, 0, false);
		newRealType("Float", "Any Real value", 0, false, 0, false);
		newRealType("Positive Float", "Any Real value greater or equal than 0", 0, true, 0, false);
		// The values pass through a HashSet, so addValue receives them in hash order rather than
		// in the order written here.
		Set<String> enumValues1 = new HashSet<String>(Arrays.asList(new String[] {"YES", "NO"}));
		newEnumerateType("Boolean", "A Boolean value", enumValues1);
		Set<String> enumValues2 = new HashSet<String>(Arrays.asList(new String[] {"VERY BAD", "BAD", "AVERAGE", "GOOD", "VERY GOOD"}));
		newEnumerateType("Quality", "A value defining the quality, from very bad to very good", enumValues2);
		newStringType("String", "Any String value");
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The four views share one transaction, so they are committed together or not at all;
			// unlike the types they are added to no Model cache and no listener is told.
			for (String view : new String[] {"Logical View", "Deployment View", "Development View", "Platform View"}) {
				new ArchitecturalViewDAO().save(new ArchitecturalView(view));
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Architectural Views cannot be created!", he);
		}
	}

	/**
	 * Reads straight from the database; Model's question cache is neither read nor refreshed, so
	 * the returned set and the cache are separate collections.
	 */
	public HashSet<Question> getAllQuestions() throws DomainException { // QUESTION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Question> qs = new QuestionDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return qs;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Questions cannot be retrieved!", e);
		}
	}

	/**
	 * One getter per type subclass, each asking only its own DAO; getTypeFromName instead searches
	 * the types Model.getTypes lists.
	 */
	public HashSet<IntegerType> getIntegerTypes() throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<IntegerType> itypes = new IntegerTypeDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return itypes;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Types cannot be retrieved!", e);
		}
	}

	public HashSet<RealType> getRealTypes() throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<RealType> rtypes = new RealTypeDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return rtypes;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Types cannot be retrieved!", e);
		}
	}

	public HashSet<EnumerateType> getEnumerateTypes() throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<EnumerateType> etypes = new EnumerateTypeDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return etypes;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Types cannot be retrieved!", e);
		}
	}

	public HashSet<StringType> getStringTypes() throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<StringType> stypes = new StringTypeDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return stypes;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Types cannot be retrieved!", e);
		}
	}

	public HashSet<QualityAttribute> getAllQualityAttributes() throws DomainException{ // QUALITY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<QualityAttribute> props = new QualityAttributeDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return props;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Properties cannot be retrieved!", e);
		}
	}

	public HashSet<ElementProperty> getAllElementProperties() throws DomainException { // ELEMENT PROPERTY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<ElementProperty> props = new ElementPropertyDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return props;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Properties cannot be retrieved!", e);
		}
	} 
	
	public HashSet<Decision> getAllDecisions() throws DomainException { // DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Decision> ds = new DecisionDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return ds;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Decisions cannot be retrieved!", e);
		}
	}

	public HashSet<Restriction> getAllRestrictions() throws DomainException { // CONSTRAINT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Restriction> rs = new RestrictionDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return rs;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Restrictions cannot be retrieved!", e);
		}
	}

	public HashSet<Condition> getAllConditions() throws DomainException { // CONSTRAINT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Condition> cs = new ConditionDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return cs;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Conditions cannot be retrieved!", e);
		}
	}

	public HashSet<ArchitecturalComponentType> getAllArchitecturalComponentTypes() throws DomainException { // COMPONENT TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<ArchitecturalComponentType> acts = new ArchitecturalComponentTypeDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return acts;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Architectural Component Types cannot be retrieved!", e);
		}
	}

	public HashSet<ArchitectureComponent> getAllArchitectureComponents() throws DomainException { // COMPONENT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<ArchitectureComponent> acs = new ArchitectureComponentDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return acs;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Architecture Components cannot be retrieved!", e);
		}
	}

	/**
	 * The same pattern as the getAll* methods above, for the kinds that the Elements view adds.
	 */
	private <E> HashSet<E> getAll(GenericDAO<E> dao, String kinds) throws DomainException {
		// Each DAO passed in is a GenericDAO of E, so this one body serves Components, Styles,
		// Style Variations, Implementations and Architectural Views.
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<E> result = dao.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return result;
		} catch (HibernateException e){
			// kinds fills the user message: for example kinds "Styles" gives the second line
			// "Styles cannot be retrieved!".
			throw new DomainException("There is some trouble with the DataBase.\n" +
					kinds + " cannot be retrieved!", e);
		}
	}

	public HashSet<Component> getAllComponents() throws DomainException {
		// A new DAO is made per call, as in the other getters; the label is the plural shown to
		// the user when the read fails.
		return getAll(new ComponentDAO(), "Components");
	}

	public HashSet<Style> getAllStyles() throws DomainException {
		return getAll(new StyleDAO(), "Styles");
	}

	public HashSet<StyleVariation> getAllStyleVariations() throws DomainException {
		return getAll(new StyleVariationDAO(), "Style Variations");
	}

	public HashSet<Implementation> getAllImplementations() throws DomainException {
		return getAll(new ImplementationDAO(), "Implementations");
	}

	public HashSet<ArchitecturalView> getAllArchitecturalViews() throws DomainException {
		return getAll(new ArchitecturalViewDAO(), "Architectural Views");
	}

	public HashSet<TechnologicalRole> getAllTechnologicalRoles() throws DomainException { // TECHNOLOGICAL ROLE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<TechnologicalRole> trs = new TechnologicalRoleDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return trs;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Technological Roles cannot be retrieved!", e);
		}
	}

	public HashSet<ConcreteTechnology> getAllConcreteTechnologies() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<ConcreteTechnology> cts = new ConcreteTechnologyDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return cts;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Concrete Technologies cannot be retrieved!", e);
		}
	}

	public HashSet<TechnologyProduct> getAllTechnologyProducts() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<TechnologyProduct> tps = new TechnologyProductDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return tps;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Technology products cannot be retrieved!", e);
		}
	}

	public HashSet<ArchitecturalStyle> getAllArchitecturalStyles() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<ArchitecturalStyle> ass = new ArchitecturalStyleDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return ass;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Architectural Styles cannot be retrieved!", e);
		}
	}

	public HashSet<TechnologicalStyle> getAllTechnologicalStyles() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<TechnologicalStyle> tss = new TechnologicalStyleDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return tss;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Technological Styles cannot be retrieved!", e);
		}
	}

	public HashSet<ArchitecturalUnit> getAllArchitecturalUnits() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<ArchitecturalUnit> aus = new ArchitecturalUnitDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return aus;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Architectural Units cannot be retrieved!", e);
		}
	}

	public HashSet<TechnologicalUnit> getAllTechnologicalUnits() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<TechnologicalUnit> tus = new TechnologicalUnitDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return tus;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Technological Units cannot be retrieved!", e);
		}
	}

	public HashSet<PropertyValue> getAllPropertyValues() throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<PropertyValue> pvs = new PropertyValueDAO().getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return pvs;
		} catch (HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Property Values cannot be retrieved!", e);
		}
	}
	
	public void remove(Question q) throws DomainException { // QUESTION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The caller's question may come from an earlier, closed session, so it is read again
			// by id to work on the instance belonging to this one.
			q = new QuestionDAO().getById(q.getId());
			// The domain object's own remove runs first; its order, read right after, is the slot
			// the remaining questions close up around.
			q.remove();
			int qOrder = q.getOrder();
			HashSet<Question> auxqs = Model.getInstance().getQuestions();
			// Candidates come from Model's cache, not the database: every cached question placed
			// after the removed one is collected. With orders 1, 2, 3, 4 and question 2 removed,
			// questions 3 and 4 are collected.
			HashSet<Question> updateQ = new HashSet<Question>();
			for (Question qaux : auxqs){
				int auxOrder = qaux.getOrder();
				if(auxOrder > qOrder) {
					updateQ.add(qaux);
				}
			}
			// Each collected question shifts down one place, so the example ends with orders 1, 2,
			// 3 and no gap; this runs before the delete so the shifts and the deletion commit
			// together.
			updateQuestionsOrder(updateQ, -1);
			new QuestionDAO().delete(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// Model forgets the question only after the commit, so a failed delete leaves the
			// cache as it was.
			Model.getInstance().getQuestions().remove(q);
			notifyModelChange();
		} catch (DomainException de){
			// a refusal leaves nothing half done
			HibernateController.rollback();
			throw de;
		} catch (HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be removed!", e);
		} catch (ConcurrentModificationException e){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",e);
		}
	}

	/**
	 * Deletes the whole subtree below qAttribute, deepest attributes first, but not qAttribute
	 * itself. It must be entered with a transaction open and returns with one open: after each
	 * deleted child it commits and begins again, so every child deletion is stored on its own and
	 * stays stored whatever happens later.
	 */
	private void removeAllChildren(QualityAttribute qAttribute) throws DomainException {
		Set<QualityAttribute> childAttributes = qAttribute.getChildAttributes();
		// Recursing before the deletion loop below means grandchildren are gone before their
		// parent's row is deleted.
		for (QualityAttribute qp : childAttributes) {
			removeAllChildren(qp);
		}
		for (QualityAttribute qp : childAttributes) {
			// Read again by id so the instance changed is the one belonging to the current
			// session.
			qp = new QualityAttributeDAO().getById(qp.getId());
			qp.remove();
			new QualityAttributeDAO().delete(qp);
			HibernateController.commitTransaction();
			// Model's cache loses each child right after that child's own commit.
			Model.getInstance().getQualityAttributes().remove(qp);
			HibernateController.beginTransaction();
		}
	}

	public void remove(ElementProperty ep) throws DomainException { // ELEMENT PROPERTY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ep = new ElementPropertyDAO().getById(ep.getId());
			ep.remove();
			new ElementPropertyDAO().delete(ep);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getElementProperties().remove(ep);
			notifyModelChange();
		} catch (HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be removed!", e);
		} catch (ConcurrentModificationException e){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",e);
		}
	}
	
	public void remove(QualityAttribute qa) throws DomainException { // QUALITY
		try {
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Read again by id in this session; the deletion of the attribute and of its whole
			// subtree commits as the first unit of work.
			qa = new QualityAttributeDAO().getById(qa.getId());
			qa.remove();
			removeAllChildren(qa);
			new QualityAttributeDAO().delete(qa);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// A second session repairs the parent side: the parent object reached through qa is
			// locked here before its fresh copy replaces it in Model.
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// qa still holds its parent reference after deletion, which is how the parent is
			// found; a root attribute has none and goes straight to the commit.
			QualityAttribute parent = qa.getParentAttribute();
			if (parent != null) {
				new QualityAttributeDAO().lock(parent);
				Model.getInstance().getQualityAttributes().remove(parent);
				parent = new QualityAttributeDAO().getById(parent.getId());
				Model.getInstance().getQualityAttributes().add(parent);
				// The fresh parent drops the deleted child, and every ancestor above it is re-read
				// into Model so the cached tree no longer shows qa.
				parent.removeChildAttribute(qa);
				refreshAllParents(parent.getParentAttribute());
				new QualityAttributeDAO().update(parent);
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getQualityAttributes().remove(qa);
			notifyModelChange();
		} catch (HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The attribute cannot be removed!", e);
		} catch (ConcurrentModificationException e){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",e);
		}
	}
	
	public void remove(Decision d) throws DomainException { // DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Read again by id so the DAO deletes the instance belonging to this session; the
			// domain remove runs before the delete, and Model changes only after the commit.
			d = new DecisionDAO().getById(d.getId());
			d.remove();
			new DecisionDAO().delete(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getDecisions().remove(d);
			notifyModelChange();
		} catch (HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be removed!", e);
		} catch (ConcurrentModificationException e){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",e);
		}
	}

	@SuppressWarnings("deprecation")
	public void remove(DataType dt) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Read again by id; the type's own remove runs before the row is deleted, all in one
			// transaction.
			dt = new DataTypeDAO().getById(dt.getId());
			dt.remove();
			new DataTypeDAO().delete(dt);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// The runtime class picks which Model cache loses the type; a DataType of any other
			// subclass leaves every cache unchanged.
			if (dt instanceof IntegerType) {
				Model.getInstance().getIntegerTypes().remove((IntegerType) dt);
			}else if (dt instanceof RealType) {
				Model.getInstance().getRealTypes().remove((RealType) dt);
			}else if (dt instanceof EnumerateType) {
				Model.getInstance().getEnumerateTypes().remove((EnumerateType) dt);
			} else if (dt instanceof StringType) {
				Model.getInstance().getStringTypes().remove((StringType) dt);
			}
			notifyModelChange();
		} catch (DomainException de){
			// a refusal leaves nothing half done
			HibernateController.rollback();
			throw de;
		} catch (HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be removed!", e);
		} catch (ConcurrentModificationException e){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",e);
		}
	}

	/**
	 * Walks the technologies below tProduct, refusing with a DomainException when any has
	 * decisions. Each direct technology is checked, and a product among them is handled in full,
	 * checks and deletions, before the next sibling is checked. Deletions commit one at a time
	 * with a new transaction begun after each, so this needs an open transaction and returns with
	 * one open.
	 */
	private void removeAllChildren(TechnologyProduct tProduct) throws DomainException {
		Set<Technology> techs = tProduct.getTechnologies();
		for (Technology t : techs) {
			t = new TechnologyDAO().getById(t.getId());
			// A technology read again in this session; any decision on it stops the walk. For
			// example, with product P holding product X and technology Y, and a decision on Y,
			// everything below X is deleted before Y is reached and refused.
			if (!t.getDecisions().isEmpty()) {
				throw new DomainException("Some of the technologies can't be deleted");
			}
			if (t instanceof TechnologyProduct) {
				removeAllChildren((TechnologyProduct) t);
			}
		}
		for (Technology t : techs) {
			t = new TechnologyDAO().getById(t.getId());
			t.remove();
			new TechnologyDAO().delete(t);
			HibernateController.commitTransaction();
			// Model keys its element sets by runtime class, so a ConcreteTechnology leaves the set
			// for its own class and a TechnologyProduct the set for TechnologyProduct.
			Model.getInstance().getMappingElements().get(t.getClass()).remove(t);
			HibernateController.beginTransaction();
		}

	}

	/**
	 * Refuses, before deleting anything at this level, when a unit of techStyle or a direct child
	 * style has decisions; grandchild styles are checked only once the recursion reaches them.
	 * Nothing commits here, so every deletion stays in the caller's transaction, while Model's
	 * caches are changed at once.
	 */
	private void removeAllChildren(TechnologicalStyle techStyle) throws DomainException {
		Set<TechnologicalUnit> units = techStyle.getTechnologicalUnits();
		Set<TechnologicalStyle> childStyles = techStyle.getChildStyles();
		for (TechnologicalUnit u : units) {
			u = new TechnologicalUnitDAO().getById(u.getId());
			if (!u.getDecisions().isEmpty()) {
				throw new DomainException("Some of the units can't be deleted");
			}
		}
		for (TechnologicalStyle s : childStyles) {
			s = new TechnologicalStyleDAO().getById(s.getId());
			if (!s.getDecisions().isEmpty()) {
				throw new DomainException("Some of the styles can't be deleted");
			}
		}
		// Units are deleted before child styles, and each child style empties its own subtree
		// through the recursion before its row is deleted.
		for (TechnologicalUnit u : units) {
			u = new TechnologicalUnitDAO().getById(u.getId());
			u.remove();
			new TechnologicalUnitDAO().delete(u);
			Model.getInstance().getTechnologicalUnits().remove(u);
		}
		for (TechnologicalStyle s : childStyles) {
			removeAllChildren(s);
			s = new TechnologicalStyleDAO().getById(s.getId());
			s.remove();
			new TechnologicalStyleDAO().delete(s);
			Model.getInstance().getTechnologicalStyles().remove(s);
		}
	}

	/**
	 * Same order and checks as the technological version: units and direct child styles are
	 * checked for decisions first, then units are deleted, then each child style after its own
	 * subtree, all inside the caller's transaction.
	 */
	private void removeAllChildren(ArchitecturalStyle archStyle) throws DomainException {
		Set<ArchitecturalUnit> units = archStyle.getArchitecturalUnits();
		Set<ArchitecturalStyle> childStyles = archStyle.getChildStyles();
		for (ArchitecturalUnit u : units) {
			u = new ArchitecturalUnitDAO().getById(u.getId());
			if (!u.getDecisions().isEmpty()) {
				throw new DomainException("Some of the units can't be deleted");
			}
		}
		for (ArchitecturalStyle s : childStyles) {
			s = new ArchitecturalStyleDAO().getById(s.getId());
			if (!s.getDecisions().isEmpty()) {
				throw new DomainException("Some of the styles can't be deleted");
			}
		}
		for (ArchitecturalUnit u : units) {
			u = new ArchitecturalUnitDAO().getById(u.getId());
			u.remove();
			new ArchitecturalUnitDAO().delete(u);
			Model.getInstance().getArchitecturalUnits().remove(u);
		}
		for (ArchitecturalStyle s : childStyles) {
			removeAllChildren(s);
			s = new ArchitecturalStyleDAO().getById(s.getId());
			s.remove();
			new ArchitecturalStyleDAO().delete(s);
			Model.getInstance().getArchitecturalStyles().remove(s);
		}
	}

	public void remove(Element e) throws DomainException { // ELEMENT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Read again by id so the whole removal works on instances belonging to this session.
			e = new ElementDAO().getById(e.getId());
			e.remove();
			// Among technologies only a TechnologyProduct holds others; a ConcreteTechnology has
			// no subtree and goes straight to the delete.
			if (e instanceof Technology) { // ELIMINEM TOT l'arbre cap avall
				if (e instanceof TechnologyProduct){
					removeAllChildren((TechnologyProduct) e);
				}
			} else if (e instanceof TechnologicalStyle) {
				// ELIMINEM TOT l'arbre cap avall
				removeAllChildren((TechnologicalStyle) e);
			} else if(e instanceof ArchitecturalStyle) {
				// ELIMINEM TOT l'arbre cap avall
				removeAllChildren((ArchitecturalStyle) e);
			}
			// The element's own row is deleted only after its subtree has been handled.
			new ElementDAO().delete(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// A second session updates whatever held the element; objects reached from the first,
			// closed session are locked here before use.
			HibernateController.openSession();
			HibernateController.beginTransaction();
			if (e instanceof Technology) {
				Technology tech = (Technology) e;
				// A technology with a product is taken out of that product's fresh copy; a
				// ConcreteTechnology without one was held in the in-memory Not Classified group
				// instead, which has no row to update.
				TechnologyProduct parent = tech.getTechnologyProduct();
				if(parent != null) {
					new TechnologyProductDAO().lock(parent);
					Model.getInstance().getTechnologyProducts().remove(parent);
					parent = new TechnologyProductDAO().getById(parent.getId());
					Model.getInstance().getTechnologyProducts().add(parent);
					parent.removeTechnology(tech);
					refreshAllParents(parent.getTechnologyProduct());
					new TechnologyProductDAO().update(parent);
				} else if (e instanceof ConcreteTechnology){
					notClassifiedProduct.removeTechnology(tech);
				}
			} else if (e instanceof TechnologicalStyle) {
				TechnologicalStyle style = (TechnologicalStyle) e;
				TechnologicalStyle parent = style.getParentStyle();
				if(parent != null){
					new TechnologicalStyleDAO().lock(parent);
					Model.getInstance().getTechnologicalStyles().remove(parent);
					parent = new TechnologicalStyleDAO().getById(parent.getId());
					Model.getInstance().getTechnologicalStyles().add(parent);
					parent.removeStyle(style);
					refreshAllParents(parent.getParentStyle());
					new TechnologicalStyleDAO().update(parent);
				}
			} else if (e instanceof ArchitecturalStyle) {
				ArchitecturalStyle style = (ArchitecturalStyle) e;
				ArchitecturalStyle parent = style.getParentStyle();
				if(parent != null) {
					new ArchitecturalStyleDAO().lock(parent);
					Model.getInstance().getArchitecturalStyles().remove(parent);
					parent = new ArchitecturalStyleDAO().getById(parent.getId());
					Model.getInstance().getArchitecturalStyles().add(parent);
					parent.removeStyle(style);
					refreshAllParents(parent.getParentStyle());
					new ArchitecturalStyleDAO().update(parent);
				}
			} else if (e instanceof ArchitecturalUnit) {
				ArchitecturalUnit archUnit = (ArchitecturalUnit) e;
				ArchitecturalStyle as = archUnit.getArchitecturalStyle();
				// The unit's style is used without a null check, so every ArchitecturalUnit is
				// taken to belong to a style.
				new ArchitecturalStyleDAO().lock(as);
				Model.getInstance().getArchitecturalStyles().remove(as);
				as = new ArchitecturalStyleDAO().getById(as.getId());
				Model.getInstance().getArchitecturalStyles().add(as);
				as.removeUnit(archUnit);
				new ArchitecturalStyleDAO().update(as);
			} else if (e instanceof TechnologicalUnit) {
				TechnologicalUnit techUnit = (TechnologicalUnit) e;
				TechnologicalStyle ts = techUnit.getTechnologicalStyle();
				new TechnologicalStyleDAO().lock(ts);
				Model.getInstance().getTechnologicalStyles().remove(ts);
				ts = new TechnologicalStyleDAO().getById(ts.getId());
				Model.getInstance().getTechnologicalStyles().add(ts);
				ts.removeUnit(techUnit);
				// The style that loses the unit is re-read into Model, and so is each style above
				// it.
				refreshAllParents(ts.getParentStyle());
				new TechnologicalStyleDAO().update(ts);
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// Model forgets the element only after both transactions commit, in the set kept for
			// its runtime class.
			Model.getInstance().getMappingElements().get(e.getClass()).remove(e);
			notifyModelChange();
		} catch (DomainException de){
			// a refusal leaves nothing half done; the elements that the walk over the children
			// took out of Model before the refusal are read again
			HibernateController.rollback();
			Model.getInstance().resetElements();
			throw de;
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be removed!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",ce);
		}
	}	
	
	/**
	 * Deletes the element and every element specialized from it. decisions gathers the decisions
	 * that are left acting over no element, and the result holds the variations of the deleted
	 * styles, which the caller removes in turn. The writes on the elements of the Elements view
	 * make Model read its elements again, so that their trees come from one session.
	 */
	public Set<StyleVariation> remove(Element e, Set<Decision> decisions) throws DomainException { // ELEMENT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			e = new ElementDAO().getById(e.getId());
			// variations collects the variations of every deleted Style and removed collects every
			// deleted element; removeTree fills both within this one transaction.
			Set<StyleVariation> variations = new HashSet<StyleVariation>();
			Set<Element> removed = new HashSet<Element>();
			removeTree(e, variations, decisions, removed);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// A variation that lay inside the deleted tree is already gone, so it is dropped from
			// the result and the caller gets only variations still stored. Deleting style S whose
			// variations are V and W, with V also among S's children, returns only W.
			variations.removeAll(removed);
			// A whole tree changed, so Model re-reads all its elements rather than removing them
			// one at a time.
			Model.getInstance().resetElements();
			notifyModelChange();
			return variations;
		} catch (DomainException de){
			// a refusal leaves nothing half done
			HibernateController.rollback();
			throw de;
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be removed!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",ce);
		}
	}

	public Set<StyleVariation> remove(StyleVariation sv, Set<Decision> decisions) throws DomainException { // ELEMENT
		// The cast selects remove(Element, Set); without it the call would resolve to this more
		// specific overload and call itself without end.
		return remove((Element) sv, decisions);
	}

	/**
	 * Children go first. A decision whose last action is on a deleted element joins decisions.
	 * Needs an open transaction.
	 */
	private void removeTree(Element e, Set<StyleVariation> variations, Set<Decision> decisions,
			Set<Element> removed) throws DomainException {
		// Children are removed before their parent, over a copy of the child set so that changes
		// made to that set during the recursion cannot disturb the loop.
		for (Element child : new HashSet<Element>(e.getChildElements())) removeTree(child, variations, decisions, removed);
		// Only the variations of styles are gathered; the caller, not this walk, decides what
		// happens to them.
		if (e instanceof Style) variations.addAll(((Style) e).getStyleVariations());
		// Each action on the element is taken out of its decision, and a decision left with no
		// actions is gathered. Decision D acting on A and B: deleting A alone leaves D with B and
		// it is not gathered, while deleting a tree holding both gathers D once, since decisions
		// is a set.
		for (DecisionAction a : e.getDecisionActions()) {
			Decision d = a.getDecision();
			d.getActions().remove(a);
			if (d.getActions().isEmpty()) decisions.add(d);
		}
		// Cleared after the loop rather than inside it, because the loop walks this very
		// collection.
		e.getDecisionActions().clear();
		e.remove();
		new ElementDAO().delete(e);
		// Recorded so the caller can tell which gathered variations were deleted here.
		removed.add(e);
	}

	/**
	 * A null parent makes the element a root.
	 */
	public void changeElementParent(Element e, Element newParent) throws DomainException { // ELEMENT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			e = new ElementDAO().getById(e.getId());
			Element oldParent = e.getParentElement();
			// The old parent drops e and e's parent link is cleared before any new link is made,
			// so e never sits under two parents; the new link comes only through addChildElement
			// on the new parent read in this session.
			if (oldParent != null) oldParent.getChildElements().remove(e);
			e.setParentElement(null);
			if (newParent != null) {
				newParent = new ElementDAO().getById(newParent.getId());
				newParent.addChildElement(e);
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// Model re-reads every element so the old and new parents' trees in the cache come
			// from one session.
			Model.getInstance().resetElements();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot change its parent!", he);
		}
	}

	/**
	 * The flag is not needed: the element is always read again, and the fresh copy replaces the
	 * cached one in Model. Null once the element has been removed.
	 */
	public Component getComponentById(Component c, boolean reload) throws DomainException {
		return (Component) reloadElement(c);
	}

	public Style getStyleById(Style s, boolean reload) throws DomainException {
		return (Style) reloadElement(s);
	}

	public StyleVariation getStyleVariationById(StyleVariation sv, boolean reload) throws DomainException {
		return (StyleVariation) reloadElement(sv);
	}

	public Implementation getImplementationById(Implementation i, boolean reload) throws DomainException {
		return (Implementation) reloadElement(i);
	}

	@SuppressWarnings("unchecked")
	private Element reloadElement(Element e) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Read by id from the database; a removed element gives null and leaves Model
			// untouched.
			e = new ElementDAO().getById(e.getId());
			if (e != null) {
				// The cached set is the one for the element's runtime class; removing then adding
				// swaps the stale object for the fresh one, with the set's equals deciding which
				// cached entry is replaced.
				Set<Element> cached = Model.getInstance().getMappingElements().get(e.getClass());
				cached.remove(e);
				cached.add(e);
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return e;
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be retreived!", he);
		}
	}

	public void newComponent(String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, Element parent, ArchitecturalView view,
			Set<Component> composable, Set<Component> connectable, Set<StyleVariation> styleVariations,
			Set<Implementation> implementations, Set<Style> styles, boolean selfComposable, boolean selfConnectable)
			throws DomainException { // COMPONENT
		// The component is made before newElement so the links lambda can capture it; the lambda
		// runs inside newElement's transaction after the shared attributes are set.
		Component c = new Component();
		newElement(c, "Component", name, desc, restrictionsMap, valuesMap, relatedElements, parent, view,
				() -> setComponentLinks(c, composable, connectable, styleVariations, implementations, styles, selfComposable, selfConnectable));
	}

	public void updateComponent(Component c, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, ArchitecturalView view,
			Set<Component> composable, Set<Component> connectable, Set<StyleVariation> styleVariations,
			Set<Implementation> implementations, Set<Style> styles, boolean selfComposable, boolean selfConnectable)
			throws DomainException { // COMPONENT
		// The first lambda runs in updateElement's second transaction and clears the composed and
		// link sets; the second rebuilds them from the arguments.
		updateElement(c, "Component", name, desc, restrictionsMap, valuesMap, relatedElements, view,
				() -> {
					c.clearComposedComponents();
					c.clearLinks();
				},
				() -> setComponentLinks(c, composable, connectable, styleVariations, implementations, styles, selfComposable, selfConnectable));
	}

	public void newStyle(String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, Element parent, ArchitecturalView view)
			throws DomainException { // STYLE
		// A Style has nothing kind-specific to link, so both its create and update pass empty
		// lambdas.
		newElement(new Style(), "Style", name, desc, restrictionsMap, valuesMap, relatedElements, parent, view, () -> {});
	}

	public void updateStyle(Style st, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, ArchitecturalView view)
			throws DomainException { // STYLE
		updateElement(st, "Style", name, desc, restrictionsMap, valuesMap, relatedElements, view, () -> {}, () -> {});
	}

	public void newStyleVariation(String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, Element parent, ArchitecturalView view,
			Style style, Set<StyleVariation> incompatible) throws DomainException { // STYLE VARIATION
		StyleVariation sv = new StyleVariation();
		newElement(sv, "Style Variation", name, desc, restrictionsMap, valuesMap, relatedElements, parent, view,
				() -> setStyleVariationLinks(sv, style, incompatible));
	}

	public void updateStyleVariation(StyleVariation sv, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, ArchitecturalView view,
			Style style, Set<StyleVariation> incompatible) throws DomainException { // STYLE VARIATION
		updateElement(sv, "Style Variation", name, desc, restrictionsMap, valuesMap, relatedElements, view,
				() -> {
					// Each incompatible partner, loaded in this session, drops its back-link
					// before the variation's own set is cleared, and the style it varied drops it
					// too, so the two-way links are gone on both sides before
					// setStyleVariationLinks rebuilds them.
					for (StyleVariation other : sv.getIncompatibleWith()) load(other).removeIncompatibleWith(sv);
					sv.clearIncompatibleWith();
					if (sv.getVariationFor() != null) load(sv.getVariationFor()).getStyleVariations().remove(sv);
				},
				() -> setStyleVariationLinks(sv, style, incompatible));
	}

	public void newImplementation(String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, Element parent, ArchitecturalView view,
			Set<Component> components) throws DomainException { // IMPLEMENTATION
		Implementation i = new Implementation();
		newElement(i, "Implementation", name, desc, restrictionsMap, valuesMap, relatedElements, parent, view,
				() -> addImplementation(i, components));
	}

	public void updateImplementation(Implementation i, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, ArchitecturalView view,
			Set<Component> components) throws DomainException { // IMPLEMENTATION
		updateElement(i, "Implementation", name, desc, restrictionsMap, valuesMap, relatedElements, view,
				() -> {
					// The components' implementableWith sets lose the implementation before its
					// own component set is cleared, so neither side keeps a link to the other.
					for (Component c : i.getComponents()) load(c).getImplementableWith().remove(i);
					i.getComponents().clear();
				},
				() -> addImplementation(i, components));
	}

	private void addImplementation(Implementation i, Set<Component> components) {
		// Each component is loaded into the current session and given the implementation; an open
		// transaction is needed.
		for (Component c : components) load(c).addImplementation(i);
	}

	@SuppressWarnings("unchecked")
	private <E extends Element> E load(E e) {
		return (E) new ElementDAO().getById(e.getId());
	}

	/**
	 * The Elements view's form of setElementAttributes: property values keyed by the property,
	 * and the element's related elements and view. The specialization tree and, for a style, its
	 * variations follow a change of view. Needs an open transaction.
	 */
	private void setElementAttributes(Element e, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, ArchitecturalView view) throws DomainException {
		// The shared form looks properties up by name, so keys become names: a map from the
		// property named Cost to "3" becomes Cost to "3", and two property objects with the same
		// name collapse into one entry.
		Map<String, String> values = new HashMap<String, String>();
		for (ElementProperty p : valuesMap.keySet()) values.put(p.getName(), valuesMap.get(p));
		// An empty conditions map is passed, so this path never builds a Condition.
		setElementAttributes(e, name, desc, restrictionsMap, new HashMap<String, TupleCondition>(), values);
		// Related elements are loaded into this session before linking, so the links hold session
		// instances rather than the caller's copies.
		for (Element r : relatedElements) e.addRelatedElement(load(r));
		view = new ArchitecturalViewDAO().getById(view.getId());
		// An element without a view, such as a new one, takes the view directly. A changed view
		// moves the whole tree from its root: with A the root above B above C, changing C's view
		// moves A, B, C, every other descendant of A and the variations of any style among them.
		if (e.getArchitecturalView() == null) e.setArchitecturalView(view);
		else if (!view.equals(e.getArchitecturalView())) {
			Element root = e;
			while (root.getParentElement() != null) root = root.getParentElement();
			moveToView(root, view);
		}
	}

	private void moveToView(Element e, ArchitecturalView view) {
		// Depth first: the element is loaded and moved, then, for a style, its variations, then
		// its children.
		e = load(e);
		e.setArchitecturalView(view);
		e.updateOnViewChangeSpecific();
		if (e instanceof Style) {
			for (StyleVariation sv : ((Style) e).getStyleVariations()) moveToView(sv, view);
		}
		for (Element child : e.getChildElements()) moveToView(child, view);
	}

	private void setComponentLinks(Component c, Set<Component> composable, Set<Component> connectable,
			Set<StyleVariation> styleVariations, Set<Implementation> implementations, Set<Style> styles,
			boolean selfComposable, boolean selfConnectable) {
		for (Component other : composable) c.addComposed(load(other));
		// The component itself is added directly rather than through load: during newComponent it
		// is not saved yet, so there is no stored copy to read.
		if (selfComposable) c.addComposed(c);
		for (Component other : connectable) c.addConnectedTo(load(other));
		if (selfConnectable) c.addConnectedTo(c);
		for (StyleVariation sv : styleVariations) c.addStyleVariation(load(sv));
		for (Implementation i : implementations) c.addImplementation(load(i));
		for (Style st : styles) c.addStyle(load(st));
	}

	private void setStyleVariationLinks(StyleVariation sv, Style style, Set<StyleVariation> incompatible) {
		// A null style leaves the variation attached to no style; otherwise the link is set from
		// both sides, on the variation and in the loaded style's set.
		if (style != null) {
			style = load(style);
			sv.setVariationFor(style);
			style.getStyleVariations().add(sv);
		}
		// Incompatibility is recorded in both directions, so once V1 is made incompatible with V2
		// each lists the other.
		for (StyleVariation other : incompatible) {
			other = load(other);
			sv.addIncompatibleWith(other);
			other.addIncompatibleWith(sv);
		}
	}

	/**
	 * Creates an element of the Elements view under its parent, if any. links sets what only the
	 * element's kind has.
	 */
	private void newElement(Element e, String kind, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, Element parent, ArchitecturalView view,
			Runnable links) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Order matters: shared attributes, then kind-specific links, then the parent link,
			// and only then save, so one save stores the element with all its links in place.
			setElementAttributes(e, name, desc, restrictionsMap, valuesMap, relatedElements, view);
			links.run();
			// The parent is loaded into this session; a null parent makes the element a root.
			if (parent != null) load(parent).addChildElement(e);
			new ElementDAO().save(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// Model re-reads every element instead of adding one, since the parent, related and
			// linked elements changed as well.
			Model.getInstance().resetElements();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The " + kind + " cannot be created!", he);
		}
	}

	/**
	 * Replaces rather than merges: the old restrictions, values and related elements, and what
	 * unlink takes away, are committed away first; then a second transaction sets the new ones,
	 * with links setting what only the element's kind has.
	 */
	private void updateElement(Element e, String kind, String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap, Set<Element> relatedElements, ArchitecturalView view,
			Runnable unlink, Runnable links) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The caller's element, read in an earlier session, is locked in this one rather than
			// read again.
			new ElementDAO().lock(e);
			removeConstraints(e);
			removeValues(e);
			// Each related element, loaded here, loses its back-link before e's own set is
			// cleared, so neither side keeps the old relation.
			for (Element r : e.getRelatedElements()) load(r).getIsRelatedWith().remove(e);
			e.getRelatedElements().clear();
			new ElementDAO().update(e);
			// This commit stores the removals before anything new is built, so new restrictions,
			// values and relations never sit beside the old ones; both transactions share one
			// session.
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			// unlink takes down the kind-specific links in the second transaction, then the shared
			// attributes and the new links are set.
			unlink.run();
			setElementAttributes(e, name, desc, restrictionsMap, valuesMap, relatedElements, view);
			links.run();
			new ElementDAO().update(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().resetElements();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The " + kind + " cannot be updated!", he);
		}
	}

	public void remove(Constraint c) throws DomainException { // CONSTRAINT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Read again by id; the domain remove runs before the delete, and the runtime class
			// then picks the Model cache that loses it.
			c = new ConstraintDAO().getById(c.getId());
			c.remove();
			new ConstraintDAO().delete(c);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			if (c instanceof Restriction){
				Model.getInstance().getRestrictions().remove((Restriction) c);
			} else if (c instanceof Condition){
				Model.getInstance().getConditions().remove((Condition) c);
			}
			notifyModelChange();
		} catch (HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be removed!", e);
		} catch (ConcurrentModificationException e){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this",e);
		}
	}
	
	public void newQuestion (String typeName, String qText, int qOrder, HashMap<String, HashMap<String, String>> rules) throws DomainException{ // QUESTION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The type comes from Model's cache by name and is locked in this session before the
			// question is tied to it.
			DataType type = this.getTypeFromName(typeName);
			new DataTypeDAO().lock(type);
			Question q = new Question();
			type.addQuestion(q);
			q.setText(qText);
			q.setOrder(qOrder);
			HashSet<Question> auxqs = Model.getInstance().getQuestions();
			HashSet<Question> updateQ = new HashSet<Question>();
			// Every cached question at or after the requested slot is collected to move one place
			// on. With questions at 1, 2, 3 and a new one asked at 2, the old 2 and 3 become 3 and
			// 4 and the new one takes 2.
			for (Question qaux : auxqs){
				int auxOrder = qaux.getOrder();
				if(auxOrder >= qOrder) {
					updateQ.add(qaux);
				}
			}
			updateQuestionsOrder(updateQ, 1);
			// Rules are built before the save so one save stores the question with them; a
			// restriction naming a question text that is not stored is left out.
			newQuestionRules(q, rules);
			new QuestionDAO().save(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getQuestions().add(q);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be created!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	/**
	 * The form the question dialog calls: the rules are keyed by the restricting questions
	 * themselves, and are handed on keyed by their texts.
	 */
	public void newQuestion(DataType type, String qText, int qOrder, Map<String, Map<Question, String>> rules) throws DomainException {
		// Same meaning as the String form, with the type given as an object and turned into its
		// name for the lookup in Model.
		newQuestion(type.getName(), qText, qOrder, rulesByText(rules));
	}

	public void updateQuestion(Question q, DataType type, String qText, int qOrder, Map<String, Map<Question, String>> rules) throws DomainException {
		updateQuestion(q, type.getName(), qText, qOrder, rulesByText(rules));
	}

	/**
	 * Turns {rule to {question to restriction}} into {rule to {question text to restriction}}:
	 * rule R with question "Q" mapped to YES becomes R with "Q" mapped to YES, and two questions
	 * sharing a text keep only the one put last.
	 */
	private HashMap<String, HashMap<String, String>> rulesByText(Map<String, Map<Question, String>> rules) {
		HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
		for (String rule : rules.keySet()) {
			HashMap<String, String> restrictions = new HashMap<String, String>();
			for (Map.Entry<Question, String> r : rules.get(rule).entrySet()) restrictions.put(r.getKey().getText(), r.getValue());
			result.put(rule, restrictions);
		}
		return result;
	}

	public void newQualityAttribute(String name, String description, String parentName) throws DomainException { // QUALITY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			QualityAttribute p = new QualityAttribute();
			p.setName(name);
			// A null description leaves whatever default the new attribute has.
			if (description != null) p.setDescription(description);
			QualityAttribute parent = null;
			// The parent is found by name in Model; a null or unknown name makes the attribute a
			// root.
			if (parentName != null) parent = this.getQualityAttributeFromName(parentName);
			if (parent != null) {
				new QualityAttributeDAO().lock(parent);
				parent.addChildAttribute(p);
				// The parent and every ancestor above it are re-read into Model from this session,
				// so the cached tree shows the new child.
				refreshAllParents(parent);
			}
			new QualityAttributeDAO().save(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getQualityAttributes().add(p);
			notifyModelChange();
		} catch (HibernateException he) {
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Attribute cannot be created!", he);
		}
	}

	public void newElementProperty(String typeName, String name, String description,
			HashMap<String, TuplePropertyRulesMap> rules) throws DomainException { // ELEMENT PROPERTY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ElementProperty p = new ElementProperty();
			// The type is found by name in Model, locked in this session and given the property;
			// the rules are built before the single save.
			DataType type = this.getTypeFromName(typeName);
			new DataTypeDAO().lock(type);
			p.setName(name);
			if (description != null) p.setDescription(description);
			type.addProperty(p);
			newPropertyRules(p, rules);
			new ElementPropertyDAO().save(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getElementProperties().add(p);
			notifyModelChange();
		} catch (HibernateException he) {
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be created!", he);
		}
	}
	
	public void newDecision(String name, String desc, String elementName, 
			Map<String, String> effectsMap, Integer type) throws DomainException { // DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Decision d = new Decision();
			d.setName(name);
			d.setType(type);
			if (desc != null) d.setDescription(desc);
			// The element is found by name among Model's elements and locked in this session
			// before the decision is added to it.
			Element element = this.getElementFromName(elementName);

			new ElementDAO().lock(element);

			element.addDecision(d);

			Set<String> attributeNames = effectsMap.keySet();
			for(String attr : attributeNames) {
				String value = effectsMap.get(attr);
				// An empty value means no effect on that attribute. With {Security to GOOD, Cost
				// to empty} only one DecisionEffect is made, linked to the decision and to the
				// Security attribute read by name from the database.
				if(!value.equals("")){
					QualityAttributeDAO dao = new QualityAttributeDAO();
					QualityAttribute aRes = dao.getByAlternativeKey(attr);
					DecisionEffect de = new DecisionEffect();
					de.setValue(value);
					d.addDecisionEffect(de);
					aRes.addDecisionEffect(de);
					dao.update(aRes);
				}
			}
			new DecisionDAO().save(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getDecisions().add(d);
			// A short second session reads the element again and writes it to standard output;
			// nothing else is done with that copy.
			HibernateController.openSession();
			HibernateController.beginTransaction();
			element = new ElementDAO().getById(element.getId());
			System.out.println(element);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be created!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	/**
	 * The form the decision dialog calls: effects map each quality attribute to its effect code,
	 * and actions map each element to its action code.
	 */
	public void newDecision(String name, String desc, Map<QualityAttribute, Integer> effectsMap,
			Map<Element, Integer> actionsMap) throws DomainException { // DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Decision d = new Decision();
			d.setName(name);
			if (desc != null) d.setDescription(desc);
			// Effects and actions are built before the single save so the decision is stored
			// together with them.
			setDecisionEffectsAndActions(d, effectsMap, actionsMap);
			new DecisionDAO().save(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getDecisions().add(d);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be created!", he);
		}
	}

	/**
	 * Effects and actions are replaced, not merged: the old ones are committed away before the
	 * new ones are built.
	 */
	public void updateDecision(Decision d, String name, String desc, Map<QualityAttribute, Integer> effectsMap,
			Map<Element, Integer> actionsMap) throws DomainException { // DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The caller's decision is locked in this session; name and, when given, description
			// change before the old effects and actions are taken away.
			new DecisionDAO().lock(d);
			d.setName(name);
			if (desc != null) d.setDescription(desc);
			removeEffects(d);
			d.removeAllActions();
			new DecisionDAO().update(d);
			// The first commit stores the removal before the new effects and actions are built in
			// a second transaction of the same session.
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			setDecisionEffectsAndActions(d, effectsMap, actionsMap);
			new DecisionDAO().update(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be updated!", he);
		}
	}

	/**
	 * Needs an open transaction. The effect codes are stored as their text.
	 */
	private void setDecisionEffectsAndActions(Decision d, Map<QualityAttribute, Integer> effectsMap,
			Map<Element, Integer> actionsMap) {
		for (QualityAttribute qa : effectsMap.keySet()) {
			// Each attribute is read by id into this session and linked to a new effect from both
			// sides; an effect code 2 is stored as the text "2".
			QualityAttribute aRes = new QualityAttributeDAO().getById(qa.getId());
			DecisionEffect de = new DecisionEffect();
			de.setValue(String.valueOf(effectsMap.get(qa)));
			d.addDecisionEffect(de);
			aRes.addDecisionEffect(de);
		}
		for (Element e : actionsMap.keySet()) {
			// The new DecisionAction is not kept in a variable: it is reached afterwards only
			// through the links its constructor makes to the decision and to the loaded element.
			new DecisionAction(d, load(e), actionsMap.get(e));
		}
	}

	/**
	 * Deletes the decision's effects on the attributes that are not in usedAttributes.
	 */
	public void removeUnusedEffects(Decision d, HashSet<QualityAttribute> usedAttributes) throws DomainException { // DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			new DecisionDAO().lock(d);
			// An effect stays only if its attribute is in usedAttributes: with effects on
			// attributes A and B and usedAttributes holding only A, the effect on B leaves the
			// decision's set.
			d.getDecisionEffects().removeIf(de -> !usedAttributes.contains(de.getAttribute()));
			new DecisionDAO().update(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be updated!", he);
		}
	}

	public void newIntegerType(String name, String desc, int min, boolean hasMin, int max, boolean hasMax) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			IntegerType type = new IntegerType();
			// The type is filled before the save, and Model and the listeners see it only after
			// the commit.
			setIntegerTypeValues(type, name, desc, min, hasMin, max, hasMax);
			new IntegerTypeDAO().save(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getIntegerTypes().add(type);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be created!", he);
		}
	}
	
	public void newRealType(String name, String desc, float min, boolean hasMin, float max, boolean hasMax) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			RealType type = new RealType();
			setRealTypeValues(type, name, desc, min, hasMin, max, hasMax);
			new RealTypeDAO().save(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getRealTypes().add(type);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be created!", he);
		}
	}
	
	public void newEnumerateType(String name, String desc, Set<String> values) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			EnumerateType type = new EnumerateType();
			type.setName(name);
			type.setDescription(desc);
			// Each value of the set is added once, in the set's iteration order.
			Iterator<String> i = values.iterator();
	        while(i.hasNext()) type.addValue(i.next());
			new EnumerateTypeDAO().save(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getEnumerateTypes().add(type);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be created!", he);
		}
	}
	
	public void newStringType(String name, String desc) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			StringType type = new StringType();
			type.setName(name);
			type.setDescription(desc);
			new StringTypeDAO().save(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getStringTypes().add(type);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be created!", he);
		}
	}

	private void setIntegerTypeValues(IntegerType type, String name, String desc, int min, boolean hasMin, int max,
			boolean hasMax) {
		// A false flag stores null whatever number was passed: newIntegerType(name, desc, 5,
		// false, 10, true) gives min null and max 10.
		type.setName(name);
		type.setDescription(desc);
		if(hasMin) type.setMin(min);
		else type.setMin(null);
		if(hasMax) type.setMax(max);
		else type.setMax(null);
	}

	private void setRealTypeValues(RealType type, String name, String desc, float min, boolean hasMin, float max,
			boolean hasMax) {
		// Same rule for reals: a bound whose flag is false becomes null.
		type.setName(name);
		type.setDescription(desc);
		if(hasMin) type.setMin(min);
		else type.setMin(null);
		if(hasMax) type.setMax(max);
		else type.setMax(null);
	}
	
	public void newRestriction(String name, HashSet<Decision> decision) throws DomainException { //CONSTRAINT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Restriction restriction = new Restriction();
			restriction.setName(name);
			// Each decision is read by id into this session, added to the restriction and updated
			// before the restriction itself is saved.
			for(Decision d : decision){
				d = new DecisionDAO().getById(d.getId());
				restriction.addDecision(d);
				new DecisionDAO().update(d);
			}
			new RestrictionDAO().save(restriction);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getRestrictions().add(restriction);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Restriction cannot be created!", he);
		}
	}
	
	public void newCondition(String name, String propertyCondition, String propertyName) throws DomainException { // CONSTRAINT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The property is found by name in Model and locked in this session; the condition
			// joins its set before both are written.
			ElementProperty property = getElementPropertyFromName(propertyName);
			new ElementPropertyDAO().lock(property);
			Condition condition = new Condition();
			condition.setName(name);
			// A null condition text leaves the new condition's default in place.
			if (propertyCondition != null) condition.setPropertyCondition(propertyCondition);			
			property.addCondition(condition);
			new ElementPropertyDAO().update(property);
			new ConditionDAO().save(condition);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getConditions().add(condition);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Condition cannot be created!", he);
		}
	}
	
	public void setElementAttributes(Element e, String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap) throws DomainException {
		// Needs an open transaction. Every restriction and condition is built new and every
		// non-empty value becomes a new PropertyValue, so callers that replace attributes take the
		// old ones away first, as the update methods do.
		e.setName(name);
		e.setDescription(desc);
		Set<String> restrictionNames = restrictionsMap.keySet();
		Set<String> conditionNames = conditionsMap.keySet();
		Set<String> propertyNames = valuesMap.keySet();
		for (String rest : restrictionNames) {
			TupleRestriction restriction = restrictionsMap.get(rest);
			Restriction r = new Restriction();
			r.setName(rest);
			e.addConstraint(r);
			// Each decision of the tuple is locked in this session and added to the new
			// restriction.
			for (Decision d : restriction.decisions) {
				new DecisionDAO().lock(d);
				if (d != null) r.addDecision(d);
			}
		}
		for (String cond : conditionNames) {
			TupleCondition condition = conditionsMap.get(cond);
			Condition c = new Condition();
			c.setName(cond);
			c.setPropertyCondition(condition.propertyCondition);
			e.addConstraint(c);
			// The property is read by name from the database; when it is not found the condition
			// stays on the element without a property.
			ElementProperty pRes = new ElementPropertyDAO().getByAlternativeKey(condition.property);
			if (pRes != null){
				pRes.addCondition(c);
				new ElementPropertyDAO().update(pRes);
			}
		}
		for (String prop : propertyNames) {
			String value = valuesMap.get(prop);
			// An empty string means no value for that property: with {Cost to empty, Size to "3"}
			// only one PropertyValue is made. Each non-empty key has to name a stored property,
			// since its lookup result is used without a null check.
			if(!value.equals("")){
				ElementPropertyDAO dao = new ElementPropertyDAO();
				ElementProperty pRes = dao.getByAlternativeKey(prop);
				PropertyValue pv = new PropertyValue();
				pv.setValue(value);
				e.addPropertyValue(pv);
				pRes.addPropertyValue(pv);
				dao.update(pRes);	
			}	
		}
	}
	
	public void setComponentAttributes(Component comp, String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<Component> composedComponents) throws DomainException {		
		// Shared element attributes come first, then each composed component is read by id into
		// this session, added and updated.
		setElementAttributes(comp, name, desc, restrictionsMap, conditionsMap, valuesMap);
		for(Component c : composedComponents) {
			ComponentDAO dao = new ComponentDAO();
			c = dao.getById(c.getId());
			comp.addComposed(c);
			dao.update(c);
		}
	}
	
	public void newArchitecturalComponentType(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<Component> composedComponents) throws DomainException { // COMPONENT TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalComponentType act = new ArchitecturalComponentType();
			// Opens and closes its own session around setComponentAttributes and the save, so no
			// session needs to be open on entry.
			setComponentAttributes(act, name, desc, restrictionsMap, conditionsMap, valuesMap, composedComponents);
			new ArchitecturalComponentTypeDAO().save(act);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getArchitecturalComponentTypes().add(act);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Architectural Component Type cannot be created!", he);
		}
	}
	
	public void newTehcnologicalRole(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<Component> composedComponents, HashSet<Technology> technologies) throws DomainException { // TECHNOLOGICAL ROLE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalRole techRole = new TechnologicalRole();
			setComponentAttributes(techRole, name, desc, restrictionsMap, conditionsMap, valuesMap, composedComponents);
			// The role is linked from each technology's side, every technology read by id into
			// this session and updated, before the role is saved.
			for (Technology t : technologies){
				TechnologyDAO dao = new TechnologyDAO();
				t = dao.getById(t.getId());
				t.addTechnologicalRole(techRole);
				dao.update(t);
			}
			new TechnologicalRoleDAO().save(techRole);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getTechnologicalRoles().add(techRole);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technological Role cannot be created!", he);
		}
	}
	
	public void setTechnologyAttributes(Technology tech, String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<Component> composedComponents, HashSet<TechnologicalRole> techRoles, String techProductName, boolean isNew) 
			throws DomainException {
		// isNew is true only when creating; the update methods move a technology between products
		// themselves, so here the product link is set only for a new technology.
		setComponentAttributes(tech, name, desc, restrictionsMap, conditionsMap, valuesMap, composedComponents);
		for (TechnologicalRole tr : techRoles){
			TechnologicalRoleDAO dao = new TechnologicalRoleDAO();
			tr = dao.getById(tr.getId());
			tech.addTechnologicalRole(tr);
			dao.update(tr);
		}
		if(isNew){
			TechnologyProduct parent = null;
			// The product is found by name in Model; a null or unknown name leaves the technology
			// without a product.
			if (techProductName != null)parent = this.getTechnologyProductFromName(techProductName);
			if (parent != null) {
				new TechnologyProductDAO().lock(parent);
				parent.addTechnology(tech);
				// The product and every product above it are re-read into Model so the cached tree
				// shows the new technology.
				refreshAllParents(parent);
			}
		}
	}
	
	public void newConcreteTechnology(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<Component> composedComponents, HashSet<TechnologicalRole> techRoles, String techProductName) 
			throws DomainException { // TECHNOLOGY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ConcreteTechnology tech = new ConcreteTechnology();
			setTechnologyAttributes(tech, name, desc, restrictionsMap, conditionsMap, valuesMap, composedComponents,
					techRoles, techProductName, true);
			new ConcreteTechnologyDAO().save(tech);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getConcreteTechnologies().add(tech);
			// A ConcreteTechnology created with a null product name joins the in-memory Not
			// Classified group, which has no stored row.
			if (techProductName==null) notClassifiedProduct.getTechnologies().add(tech);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be created!", he);
		}
	}
	
	public void newTechnologyProduct(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<Component> composedComponents, HashSet<TechnologicalRole> techRoles, String techProductName) 
			throws DomainException { // TECHNOLOGY
		HashSet<TechnologyProduct> prods = Model.getInstance().getTechnologyProducts();
		// Writes Model's cached products to standard output before anything changes.
		System.out.println(prods);
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologyProduct tech = new TechnologyProduct();
			setTechnologyAttributes(tech, name, desc, restrictionsMap, conditionsMap, valuesMap, composedComponents,
					techRoles, techProductName, true);
			new TechnologyProductDAO().save(tech);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getTechnologyProducts().add(tech);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be created!", he);
		}
	}
	
	public void newArchitecturalStyle(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	String parentName) throws DomainException { // STYLE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalStyle style = new ArchitecturalStyle();
			setElementAttributes(style, name, desc, restrictionsMap, conditionsMap, valuesMap);
			ArchitecturalStyle parent = null;
			// The parent style is found by name in Model; a null or unknown name makes the new
			// style a root.
			if (parentName != null) parent = this.getArchitecturalStyleFromName(parentName);
			if (parent != null) {
				new ArchitecturalStyleDAO().lock(parent);
				parent.addChildStyle(style);
				refreshAllParents(parent);
			}
			new ArchitecturalStyleDAO().save(style);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getArchitecturalStyles().add(style);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Style cannot be created!", he);
		}
	}
	
	public void newTechnologicalStyle(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	String parentName) throws DomainException { // STYLE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalStyle style = new TechnologicalStyle();
			setElementAttributes(style, name, desc, restrictionsMap, conditionsMap, valuesMap);
			TechnologicalStyle parent = null;
			if (parentName != null) parent = this.getTechnologicalStyleFromName(parentName);
			if (parent != null) {
				new TechnologicalStyleDAO().lock(parent);
				parent.addChildStyle(style);
				refreshAllParents(parent);			}
			new TechnologicalStyleDAO().save(style);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getTechnologicalStyles().add(style);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Style cannot be created!", he);
		}
	}
	
	public void newArchitecturalUnit(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<ArchitecturalComponentType> types, String styleName) throws DomainException { // UNIT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalUnit unit = new ArchitecturalUnit();
			setElementAttributes(unit, name, desc, restrictionsMap, conditionsMap, valuesMap);
			for (ArchitecturalComponentType act : types){
				ArchitecturalComponentTypeDAO dao = new ArchitecturalComponentTypeDAO();
				act = dao.getById(act.getId());
				unit.addComponentType(act);
				dao.update(act);
			}
			// The owning style is found by name in Model and used without a null check, so
			// styleName has to name a cached style.
			ArchitecturalStyle archStyle = this.getArchitecturalStyleFromName(styleName);
			new ArchitecturalStyleDAO().lock(archStyle);
			archStyle.addUnit(unit);
			refreshAllParents(archStyle);
			new ArchitecturalUnitDAO().save(unit);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getArchitecturalUnits().add(unit);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Unit cannot be created!", he);
		}
	}
	
	public void newTechnologicalUnit(String name, String desc, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
	HashSet<TechnologicalRole> roles, String styleName) throws DomainException { // UNIT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalUnit unit = new TechnologicalUnit();
			setElementAttributes(unit, name, desc, restrictionsMap, conditionsMap, valuesMap);
			for (TechnologicalRole tr : roles){
				TechnologicalRoleDAO dao = new TechnologicalRoleDAO();
				tr = dao.getById(tr.getId());
				unit.addTechnologicalRole(tr);
				dao.update(tr);
			}
			// As for architectural units, styleName has to name a style in Model's cache; that
			// style and its ancestors are then re-read into Model.
			TechnologicalStyle techStyle = this.getTechnologicalStyleFromName(styleName);
			new TechnologicalStyleDAO().lock(techStyle);
			techStyle.addUnit(unit);
			refreshAllParents(techStyle);
			new TechnologicalUnitDAO().save(unit);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getInstance().getTechnologicalUnits().add(unit);
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Unit cannot be created!", he);
		}
	}
	
	public Question getQuestionById(Question q, boolean reload) throws DomainException { // QUESTIONS
		// The flag is not used; the question is always read again by its id.
		return getQuestionById(q.getId());
	}

	public Question getQuestionById(Long id) throws DomainException { // QUESTIONS
		try{
			Question q;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The loop stops at the first cached question with this id; breaking right after the
			// remove keeps the for-each from stepping on, which would throw
			// ConcurrentModificationException.
			for (Question o : Model.getInstance().getQuestions()) {
				if (o.getId().equals(id)){
					Model.getInstance().getQuestions().remove(o);
					break;
				}
			}
			// The fresh copy is added even when no cached question matched, so this also brings an
			// uncached question into Model.
			q = new QuestionDAO().getById(id);
			Model.getInstance().getQuestions().add(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return q;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateQuestion(Question q, String typeName, String qText, int qOrder, 
			HashMap<String, HashMap<String, String>> rules) throws DomainException { // QUESTION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The caller's question is locked in this session; the new type is taken by name from
			// Model.
			new QuestionDAO().lock(q);
			DataType type = this.getTypeFromName(typeName);
			q.setText(qText);
			int orderChange = 0;
			int oldOrder = q.getOrder();
			HashSet<Question> updateQ = new HashSet<Question>();
			HashSet<Question> auxqs = Model.getInstance().getQuestions();
			// Moving up: questions from the new slot to just before the old one shift one place
			// on. From order 5 to 2, questions at 2, 3 and 4 become 3, 4 and 5 and the question
			// takes 2.
			if (oldOrder > qOrder){
				orderChange = 1;
				for (Question qaux : auxqs){
					int auxOrder = qaux.getOrder();
					if(auxOrder >= qOrder && auxOrder < oldOrder) {
						updateQ.add(qaux);
					}
				}
			} else if (oldOrder < qOrder){
				// Moving down: the requested slot counts the question still in place, so it is
				// lowered by one first. From order 2 to 5, qOrder becomes 4, questions at 3 and 4
				// become 2 and 3, and the question takes 4. Equal orders shift nothing.
				qOrder--;
				orderChange = -1;
				for (Question qaux : auxqs){
					int auxOrder = qaux.getOrder();
					if(auxOrder > oldOrder && auxOrder <= qOrder) {
						updateQ.add(qaux);
					}
				}
			}
			updateQuestionsOrder(updateQ, orderChange);
			q.setOrder(qOrder);
			DataType oldType = q.getQuestionType();
			// Only a changed type moves the question: both types are locked, the old one drops it
			// and the new one gains it.
			if (!oldType.equals(type)) {
				new DataTypeDAO().lock(type);
				new DataTypeDAO().lock(oldType);
				oldType.removeQuestion(q);
				type.addQuestion(q);
			}
			// Old rules go in the first commit; the new ones are built in a second transaction of
			// the same session so they never sit beside the old ones.
			removeQuestionRules(q);
			new QuestionDAO().update(q);	
			HibernateController.commitTransaction();
			
			HibernateController.beginTransaction();
			newQuestionRules(q, rules);
			new QuestionDAO().update(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();

			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be updated!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	/**
	 * Walks from actualParent up to the root, replacing each ancestor in Model by the copy read in
	 * the current session; null ends the walk at once. Needs an open session. With C under B under
	 * A, a call on B refreshes B, then A.
	 */
	private void refreshAllParents(QualityAttribute actualParent) throws DomainException {
		if(actualParent != null) {
			Model.getInstance().getQualityAttributes().remove(actualParent);
			actualParent = new QualityAttributeDAO().getById(actualParent.getId());
			Model.getInstance().getQualityAttributes().add(actualParent);
			refreshAllParents(actualParent.getParentAttribute());
		}
	}

	public QualityAttribute getQualityAttributeById(QualityAttribute qa, boolean reload) throws DomainException {
		// The flag is not used; the attribute is always read again by id.
		return getQualityAttributeById(qa.getId());
	}

	public QualityAttribute getQualityAttributeById(Long id) throws DomainException {
		try{
			QualityAttribute p;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Same replace-in-cache pattern as getQuestionById: the first cached attribute with
			// this id is taken out, then the fresh copy is added even when none was cached.
			for (QualityAttribute o : Model.getInstance().getQualityAttributes()) {
				if (o.getId().equals(id)){
					Model.getInstance().getQualityAttributes().remove(o);
					break;
				}
			}
			p = new QualityAttributeDAO().getById(id);
			Model.getInstance().getQualityAttributes().add(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return p;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Attribute cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateQualityAttribute(QualityAttribute qa, String name,
			String description) throws DomainException { // QUALITY
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			QualityAttributeDAO dao = new QualityAttributeDAO();
			// The caller's attribute is locked in this session; its parent, if any, is locked too
			// and replaced in Model by a fresh copy.
			dao.lock(qa);
			qa.setName(name);
			if (description != null) qa.setDescription(description);
			QualityAttribute parent = qa.getParentAttribute();
			if(parent != null){
				dao.lock(parent);
			}
			if(parent != null) {
				Model.getInstance().getQualityAttributes().remove(parent);
				parent = dao.getById(parent.getId());
				Model.getInstance().getQualityAttributes().add(parent);
				// Removing and re-adding qa in the fresh parent makes the parent's child set hold
				// the changed instance; the parent and its ancestors are then re-read into Model.
				parent.removeChildAttribute(qa);
				parent.addChildAttribute(qa);
				refreshAllParents(parent);
			}
			dao.update(qa);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Attribute cannot be updated!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public ElementProperty getElementPropertyById(Long id) throws DomainException { // ELEMENT PROPERTY
		try{
			ElementProperty p;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (ElementProperty o : Model.getInstance().getElementProperties()) {
				if (o.getId().equals(id)){
					Model.getInstance().getElementProperties().remove(o);
					break;
				}
			}
			p = new ElementPropertyDAO().getById(id);
			Model.getInstance().getElementProperties().add(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return p;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateElementProperty(ElementProperty p, String typeName, String name,
			String description, HashMap<String, TuplePropertyRulesMap> rules) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			DataType type = this.getTypeFromName(typeName);
			ElementPropertyDAO dao = new ElementPropertyDAO();
			// The caller's property is locked in this session; a changed type moves it from the
			// old type to the new one, both locked.
			dao.lock(p);
			p.setName(name);
			if (description != null) p.setDescription(description);
			DataType oldType = p.getType();
			if (!oldType.equals(type)) {
				new DataTypeDAO().lock(type);
				new DataTypeDAO().lock(oldType);
				oldType.removeProperty(p);
				type.addProperty(p);
			}
			// Old property rules are committed away before the new ones are built in a second
			// transaction of the same session.
			removePropertyRules(p);
			dao.update(p);
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			newPropertyRules(p, rules);
			dao.update(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be updated!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public Decision getDecisionById(Long id) throws DomainException {
		try{
			Decision d;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (Decision o : Model.getInstance().getDecisions()) {
				if (o.getId().equals(id)){
					Model.getInstance().getDecisions().remove(o);
					break;
				}
			}
			d = new DecisionDAO().getById(id);
			Model.getInstance().getDecisions().add(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return d;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateDecision(Decision d, String name, String desc, String elementName,
			Map<String, String> effectsMap, Integer type) throws DomainException {// DECISION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The caller's decision is locked; the element is found by name in Model, and when it
			// differs from the current one the decision moves, with both elements locked.
			new DecisionDAO().lock(d);
			Element element = this.getElementFromName(elementName);
			d.setName(name);
			d.setType(type);
			if (desc != null) d.setDescription(desc);
			Element oldElement = d.getElement();
			if (!oldElement.equals(element)) {
				new ElementDAO().lock(element);
				new ElementDAO().lock(oldElement);
				oldElement.removeDecision(d);
				element.addDecision(d);
			}
			// Old effects are committed away first; new ones follow in a second transaction, one
			// per non-empty value, as in the String form of newDecision.
			removeEffects(d);
			new DecisionDAO().update(d);
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			Set<String> attributeNames = effectsMap.keySet();
			for(String attr : attributeNames) {
				String value = effectsMap.get(attr);
				if(!value.equals("")){
					QualityAttributeDAO dao = new QualityAttributeDAO();
					QualityAttribute aRes = dao.getByAlternativeKey(attr);
					DecisionEffect de = new DecisionEffect();
					de.setValue(value);
					d.addDecisionEffect(de);
					aRes.addDecisionEffect(de);
					dao.update(aRes);
				}
			}
			new DecisionDAO().update(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be updated!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public DataType getTypeById(Long id) throws DomainException { // TYPE
		try{
			DataType t;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Reads by id only; unlike the per-kind getters, Model's caches are not touched.
			t = new DataTypeDAO().getById(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		}
	}

	public IntegerType getIntegerTypeById(Long id) throws DomainException { // TYPE
		try{
			IntegerType t;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (IntegerType o : Model.getInstance().getIntegerTypes()) {
				if (o.getId().equals(id)){
					Model.getInstance().getIntegerTypes().remove(o);
					break;
				}
			}
			t = new IntegerTypeDAO().getById(id);
			Model.getInstance().getIntegerTypes().add(t);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateIntegerType(IntegerType type, String name, String desc, int min, boolean hasMin, int max,
			boolean hasMax) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The caller's object is filled and written through update without being read again;
			// Model's cache is not changed here.
			setIntegerTypeValues(type, name, desc, min, hasMin, max, hasMax);
			new IntegerTypeDAO().update(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be updated!", he);
		}
	}

	public RealType getRealTypeById(Long id) throws DomainException { // TYPE
		try{
			RealType t;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (RealType o : Model.getInstance().getRealTypes()) {
				if (o.getId().equals(id)){
					Model.getInstance().getRealTypes().remove(o);
					break;
				}
			}
			t = new RealTypeDAO().getById(id);
			Model.getInstance().getRealTypes().add(t);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateRealType(RealType type, String name, String desc, float min, boolean hasMin, float max,
			boolean hasMax) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			setRealTypeValues(type, name, desc, min, hasMin, max, hasMax);
			new RealTypeDAO().update(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be updated!", he);
		}
	}

	public EnumerateType getEnumerateTypeById(Long id) throws DomainException { // TYPE
		try{
			EnumerateType t;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (EnumerateType o : Model.getInstance().getEnumerateTypes()) {
				if (o.getId().equals(id)){
					Model.getInstance().getEnumerateTypes().remove(o);
					break;
				}
			}
			t = new EnumerateTypeDAO().getById(id);
			Model.getInstance().getEnumerateTypes().add(t);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateEnumerateType(EnumerateType type, String name, String desc,  Set<String> values) 
			throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			type.setName(name);
			type.setDescription(desc);
			// Values are cleared and added again, so the stored values become exactly the given
			// set.
			type.clearValues();
			Iterator<String> i = values.iterator();
	        while(i.hasNext()) type.addValue(i.next());
			new EnumerateTypeDAO().update(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be updated!", he);
		}
	}

	public StringType getStringTypeById(Long id) throws DomainException { // TYPE
		try{
			StringType t;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (StringType o : Model.getInstance().getStringTypes()) {
				if (o.getId().equals(id)){
					Model.getInstance().getStringTypes().remove(o);
					break;
				}
			}
			t = new StringTypeDAO().getById(id);
			Model.getInstance().getStringTypes().add(t);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateStringType(StringType type, String name, String desc) throws DomainException { // TYPE
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			type.setName(name);
			type.setDescription(desc);
			new StringTypeDAO().update(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be updated!", he);
		}
	}

	public Constraint getConstraintById(Long id) throws DomainException { // CONSTRAINT
		try{
			Constraint c;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Reads by id without touching Model's restriction or condition caches.
			c = new ConstraintDAO().getById(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return c;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		}
	}

	public Restriction getRestrictionById(Long id) throws DomainException {
		try{
			Restriction r;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (Restriction o : Model.getInstance().getRestrictions()) {
				if (o.getId().equals(id)){
					Model.getInstance().getRestrictions().remove(o);
					break;
				}
			}
			r = new RestrictionDAO().getById(id);
			Model.getInstance().getRestrictions().add(r);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return r;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	public void updateRestriction(Restriction r, String name, HashSet<Decision> decisions) throws DomainException { // CONSTRAINT
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			new RestrictionDAO().lock(r);
			r.setName(name);
			// Decisions are replaced, not merged: the set is cleared, then each given decision is
			// locked and added.
			r.clearDecisions();
			for (Decision d : decisions){
				new DecisionDAO().lock(d);
				r.addDecision(d);
			}
			new RestrictionDAO().update(r);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Restriction cannot be updated!", he);
		}	
	}

	public Condition getConditionById(Long id) throws DomainException {
		try{
			Condition c;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (Condition o : Model.getInstance().getConditions()) {
				if (o.getId().equals(id)){
					Model.getInstance().getConditions().remove(o);
					break;
				}
			}
			c = new ConditionDAO().getById(id);
			Model.getInstance().getConditions().add(c);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return c;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	public void updateCondition(Condition c, String name, String propertyCondition, 
			String propertyName) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The property is found by name in Model; the condition is added to its set and both
			// are written, with the condition's name and text replaced as given, a null text
			// included.
			ElementProperty property = getElementPropertyFromName(propertyName);
			new ConditionDAO().lock(c);
			new ElementPropertyDAO().lock(property);
			c.setName(name);
			c.setPropertyCondition(propertyCondition);
			property.addCondition(c);
			new ElementPropertyDAO().update(property);
			new ConditionDAO().update(c);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Condition cannot be updated!", he);
		}
	}

	public Element getElementById(Long id) throws DomainException { // ELEMENT
		try{
			Element e;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Reads by id without touching Model's element caches.
			e = new ElementDAO().getById(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return e;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		}
	}

	public ArchitecturalComponentType getArchitecturalComponentTypeById(Long id) throws DomainException { // ACType
		try{
			ArchitecturalComponentType act;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (ArchitecturalComponentType o : Model.getInstance().getArchitecturalComponentTypes()) {
				if (o.getId().equals(id)){
					Model.getInstance().getArchitecturalComponentTypes().remove(o);
					break;
				}
			}
			ArchitecturalComponentTypeDAO dao = new ArchitecturalComponentTypeDAO();
			act = dao.getById(id);
			Model.getInstance().getArchitecturalComponentTypes().add(act);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return act;
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Architectural Component Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateArchitecturalComponentType(ArchitecturalComponentType type, 
			String name, String desc, Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, 
			HashSet<Component> composedComponents) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalComponentTypeDAO dao = new ArchitecturalComponentTypeDAO();
			dao.lock(type);
			// The type's old constraints and values are committed away first.
			removeConstraints(type);
			removeValues(type);
			dao.update(type);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			// Each component that lists this type among what it composes drops it, then the type's
			// own composed set is cleared before setComponentAttributes rebuilds it from
			// composedComponents.
			Set<Component> comps = type.getComponentsComposedBy();
			for (Component c : comps) {
				new ComponentDAO().lock(c);
				c.removeComponentComponent(type);
			}
			type.clearComposedComponents();
			setComponentAttributes(type, name, desc, restrictionsMap, conditionsMap, valuesMap, 
					composedComponents);
			dao.update(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Architectural Component Type cannot be updated!", he);
		}
	}

	public TechnologicalRole getTechnologicalRoleById(Long id) throws DomainException { // TRole
		try{
			TechnologicalRole tr;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (TechnologicalRole o : Model.getInstance().getTechnologicalRoles()) {
				if (o.getId().equals(id)){
					Model.getInstance().getTechnologicalRoles().remove(o);
					break;
				}
			}
			tr = new TechnologicalRoleDAO().getById(id);
			Model.getInstance().getTechnologicalRoles().add(tr);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return tr;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technological Role cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateTechnologicalRole(TechnologicalRole techRole, String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap, 
			Map<String, String> valuesMap, HashSet<Component> composedComponents, HashSet<Technology> technologies)
			throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalRoleDAO dao = new TechnologicalRoleDAO();
			dao.lock(techRole);
			removeConstraints(techRole);
			removeValues(techRole);
			dao.update(techRole);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			Set<Component> comps = techRole.getComponentsComposedBy();
			for (Component c : comps) {
				new ComponentDAO().lock(c);
				c.removeComponentComponent(techRole);
			}
			techRole.clearComposedComponents();
			// Walked over a copy, so changes made to the role's technology set while the loop runs
			// cannot disturb it.
			Set<Technology> roleTechnologies = new HashSet<Technology>(techRole.getTechnologies());
			for (Technology t : roleTechnologies){
				new TechnologyDAO().lock(t);
				t.removeTechnologicalRole(techRole);
			}
			techRole.clearTechnologies();
			// The new technologies are read by id into this session and link the role from their
			// side, as newTehcnologicalRole does.
			for (Technology t : technologies){
				TechnologyDAO dao2 = new TechnologyDAO();
				t = dao2.getById(t.getId());
				t.addTechnologicalRole(techRole);
				dao2.update(t);
			}
			setComponentAttributes(techRole, name, desc, restrictionsMap, conditionsMap, valuesMap, 
					composedComponents);
			dao.update(techRole);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technological Role cannot be updated!", he);
		}
	}

	public ConcreteTechnology getConcreteTechnologyById(Long id) throws DomainException { // TECHNOLOGY
		try{
			ConcreteTechnology ct;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (ConcreteTechnology o : Model.getInstance().getConcreteTechnologies()) {
				if (o.getId().equals(id)){
					Model.getInstance().getConcreteTechnologies().remove(o);
					break;
				}
			}
			ct = new ConcreteTechnologyDAO().getById(id);
			Model.getInstance().getConcreteTechnologies().add(ct);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return ct;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	private void refreshAllParents(TechnologyProduct actualParent) throws DomainException { // ELEMENT
		// Walks from actualParent up through the containing products to the root, replacing each
		// one in Model by the copy read in the current session; null ends the walk. Needs an open
		// session.
		if(actualParent != null) {
			Model.getInstance().getTechnologyProducts().remove(actualParent);
			actualParent = new TechnologyProductDAO().getById(actualParent.getId());
			Model.getInstance().getTechnologyProducts().add(actualParent);
			refreshAllParents(actualParent.getTechnologyProduct());
		}
	}

	public void updateConcreteTechnology(ConcreteTechnology concreteTechnology, String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap, 
			Map<String, String> valuesMap, HashSet<Component> composedComponents, HashSet<TechnologicalRole> techRoles,
			String techProductName) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ConcreteTechnologyDAO dao = new ConcreteTechnologyDAO();
			dao.lock(concreteTechnology);
			removeConstraints(concreteTechnology);
			removeValues(concreteTechnology);
			dao.update(concreteTechnology);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			// Composition and role links are taken down from both sides before
			// setTechnologyAttributes rebuilds them; with isNew false it leaves the product link
			// alone.
			Set<Component> comps = concreteTechnology.getComponentsComposedBy();
			for (Component c : comps) {
				new ComponentDAO().lock(c);
				c.removeComponentComponent(concreteTechnology);
			}
			concreteTechnology.clearComposedComponents();
			Set<TechnologicalRole> roles = concreteTechnology.getTechnologicalRoles();
			for (TechnologicalRole tr : roles){
				new TechnologicalRoleDAO().lock(tr);
				tr.removeTechnology(concreteTechnology);
			}
			concreteTechnology.clearRoles();
			setTechnologyAttributes(concreteTechnology, name, desc, restrictionsMap, conditionsMap, valuesMap, 
					composedComponents, techRoles, techProductName, false);
			dao.update(concreteTechnology);
			TechnologyProduct oldParent = concreteTechnology.getTechnologyProduct();
			TechnologyProduct parent = null;
			if (techProductName != null) parent = this.getTechnologyProductFromName(techProductName);
			// Neither an old nor a new product: the technology stays in Not Classified, removed
			// and added again so the group holds the instance changed here.
			if (oldParent == null && parent == null) {
				notClassifiedProduct.getTechnologies().remove(concreteTechnology);
				notClassifiedProduct.getTechnologies().add(concreteTechnology);
			} else if (oldParent == null && parent != null || !oldParent.equals(parent)) {
				if (oldParent != null) {
					Model.getInstance().getTechnologyProducts().remove(oldParent);
					oldParent = new TechnologyProductDAO().getById(oldParent.getId());
					Model.getInstance().getTechnologyProducts().add(oldParent);
					oldParent.removeTechnology(concreteTechnology);
					refreshAllParents(oldParent.getTechnologyProduct());
				} else {
					notClassifiedProduct.removeTechnology(concreteTechnology);
				}
				concreteTechnology.setTechnologyProduct(parent);
				if (parent != null) {
					Model.getInstance().getTechnologyProducts().remove(parent);
					parent = new TechnologyProductDAO().getById(parent.getId());
					Model.getInstance().getTechnologyProducts().add(parent);
					parent.addTechnology(concreteTechnology);
					refreshAllParents(parent.getTechnologyProduct());
				} else {
					notClassifiedProduct.getTechnologies().add(concreteTechnology);
				}
			} else if (oldParent.equals(parent)) {
				Model.getInstance().getTechnologyProducts().remove(oldParent);
				oldParent = new TechnologyProductDAO().getById(oldParent.getId());
				Model.getInstance().getTechnologyProducts().add(oldParent);
				oldParent.removeTechnology(concreteTechnology);
				oldParent.addTechnology(concreteTechnology);
				refreshAllParents(oldParent);
			}
			dao.update(concreteTechnology);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}

	public TechnologyProduct getTechnologyProductById(Long id) throws DomainException {
		try{
			TechnologyProduct tp;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (TechnologyProduct o : Model.getInstance().getTechnologyProducts()) {
				if (o.getId().equals(id)){
					Model.getInstance().getTechnologyProducts().remove(o);
					break;
				}
			}
			tp = new TechnologyProductDAO().getById(id);
			Model.getInstance().getTechnologyProducts().add(tp);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return tp;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateTechnologyProduct(TechnologyProduct technologyProduct, String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap, 
			Map<String, String> valuesMap, HashSet<Component> composedComponents, HashSet<TechnologicalRole> techRoles,
			String techProductName) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologyProductDAO dao = new TechnologyProductDAO();
			dao.lock(technologyProduct);
			removeConstraints(technologyProduct);
			removeValues(technologyProduct);
			dao.update(technologyProduct);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			// As for concrete technologies, links are taken down from both sides first; there is
			// no Not Classified group for products, so a product with no parent simply stays a
			// root.
			Set<Component> comps = technologyProduct.getComponentsComposedBy();
			for (Component c : comps) {
				new ComponentDAO().lock(c);
				c.removeComponentComponent(technologyProduct);
			}
			technologyProduct.clearComposedComponents();
			Set<TechnologicalRole> roles = technologyProduct.getTechnologicalRoles();
			for (TechnologicalRole tr : roles){
				new TechnologicalRoleDAO().lock(tr);
				tr.removeTechnology(technologyProduct);
			}
			technologyProduct.clearRoles();
			setTechnologyAttributes(technologyProduct, name, desc, restrictionsMap, conditionsMap, valuesMap, 
					composedComponents, techRoles, techProductName, false);
			dao.update(technologyProduct);
			TechnologyProduct oldParent = technologyProduct.getTechnologyProduct();
			if(oldParent != null){
				dao.lock(oldParent);
			}
			TechnologyProduct parent = null;
			if (techProductName != null) parent = this.getTechnologyProductFromName(techProductName);
			// Nothing moves when both old and new parents are absent; otherwise the same
			// precedence reading as in updateConcreteTechnology applies, and equals is only called
			// on a non-null old parent.
			if (! (oldParent == null && parent == null)) {
				if (oldParent == null && parent != null || !oldParent.equals(parent)) {
					if (oldParent != null) {
						Model.getInstance().getTechnologyProducts().remove(oldParent);
						oldParent = new TechnologyProductDAO().getById(oldParent.getId());
						Model.getInstance().getTechnologyProducts().add(oldParent);
						oldParent.removeTechnology(technologyProduct);
						refreshAllParents(oldParent.getTechnologyProduct());
					}
					technologyProduct.setTechnologyProduct(parent);
					if (parent != null) {
						Model.getInstance().getTechnologyProducts().remove(parent);
						parent = new TechnologyProductDAO().getById(parent.getId());
						Model.getInstance().getTechnologyProducts().add(parent);
						parent.addTechnology(technologyProduct);
						refreshAllParents(parent.getTechnologyProduct());
					}
				} else if (oldParent.equals(parent)) {
					Model.getInstance().getTechnologyProducts().remove(oldParent);
					oldParent = new TechnologyProductDAO().getById(oldParent.getId());
					Model.getInstance().getTechnologyProducts().add(oldParent);
					oldParent.removeTechnology(technologyProduct);
					oldParent.addTechnology(technologyProduct);
					refreshAllParents(oldParent);
				}
			}
			new TechnologyProductDAO().update(technologyProduct);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}

	public ArchitecturalStyle getArchitecturalStyleById(Long id) throws DomainException { // STYLE
		try{
			ArchitecturalStyle as;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (ArchitecturalStyle o : Model.getInstance().getArchitecturalStyles()) {
				if (o.getId().equals(id)){
					Model.getInstance().getArchitecturalStyles().remove(o);
					break;
				}
			}
			as = new ArchitecturalStyleDAO().getById(id);
			Model.getInstance().getArchitecturalStyles().add(as);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return as;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Style cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateArchitecturalStyle(ArchitecturalStyle archStyle, String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalStyleDAO dao = new ArchitecturalStyleDAO();
			dao.lock(archStyle);
			removeConstraints(archStyle);
			removeValues(archStyle);
			dao.update(archStyle);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			setElementAttributes(archStyle, name, desc, restrictionsMap, conditionsMap, valuesMap);
			// The parent is not changed here: the current parent, if any, is locked, re-read into
			// Model and given the changed style by removing and re-adding it, then its ancestors
			// are refreshed.
			ArchitecturalStyle parent = archStyle.getParentStyle();
			if(parent != null){
				dao.lock(parent);
			}
			if(parent != null) {
				Model.getInstance().getArchitecturalStyles().remove(parent);
				parent = dao.getById(parent.getId());
				Model.getInstance().getArchitecturalStyles().add(parent);
				parent.removeStyle(archStyle);
				parent.addChildStyle(archStyle);
				refreshAllParents(parent);
			}
			dao.update(archStyle);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Style cannot be updated!", he);
		}
	}
	private void refreshAllParents(ArchitecturalStyle actualParent) throws DomainException { // ELEMENT
		// Walks up the architectural style tree, replacing each ancestor in Model by the copy read
		// in the current session; null ends the walk.
		if(actualParent != null) {
			Model.getInstance().getArchitecturalStyles().remove(actualParent);
			actualParent = new ArchitecturalStyleDAO().getById(actualParent.getId());
			Model.getInstance().getArchitecturalStyles().add(actualParent);
			refreshAllParents(actualParent.getParentStyle());
		}
	}

	public TechnologicalStyle getTechnologicalStyleById(Long id) throws DomainException { // STYLE
		try{
			TechnologicalStyle ts;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (TechnologicalStyle o : Model.getInstance().getTechnologicalStyles()) {
				if (o.getId().equals(id)){
					Model.getInstance().getTechnologicalStyles().remove(o);
					break;
				}
			}
			ts = new TechnologicalStyleDAO().getById(id);
			Model.getInstance().getTechnologicalStyles().add(ts);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return ts;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Style cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateTechnologicalStyle(TechnologicalStyle techStyle, String name, String desc,
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalStyleDAO dao = new TechnologicalStyleDAO();
			dao.lock(techStyle);
			removeConstraints(techStyle);
			removeValues(techStyle);
			dao.update(techStyle);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			setElementAttributes(techStyle, name, desc, restrictionsMap, conditionsMap, valuesMap);
			// Same parent refresh as in updateArchitecturalStyle: the current parent keeps the
			// changed style, and it and its ancestors are re-read into Model.
			TechnologicalStyle parent = techStyle.getParentStyle();
			if(parent != null){
				dao.lock(parent);
			}
			if(parent != null) {
				Model.getInstance().getTechnologicalStyles().remove(parent);
				parent = new TechnologicalStyleDAO().getById(parent.getId());
				Model.getInstance().getTechnologicalStyles().add(parent);
				parent.removeStyle(techStyle);
				parent.addChildStyle(techStyle);
				refreshAllParents(parent);
			}
			dao.update(techStyle);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Style cannot be updated!", he);
		}
	}
	private void refreshAllParents(TechnologicalStyle actualParent) throws DomainException { // ELEMENT
		// Walks up the technological style tree, replacing each ancestor in Model by the copy read
		// now; null ends the walk.
		if(actualParent != null) {
			Model.getInstance().getTechnologicalStyles().remove(actualParent);
			actualParent = new TechnologicalStyleDAO().getById(actualParent.getId());
			Model.getInstance().getTechnologicalStyles().add(actualParent);
			refreshAllParents(actualParent.getParentStyle());
		}
	}

	public ArchitecturalUnit getArchitecturalUnitById(Long id) throws DomainException { // UNIT
		try{
			ArchitecturalUnit au;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (ArchitecturalUnit o : Model.getInstance().getArchitecturalUnits()) {
				if (o.getId().equals(id)){
					Model.getInstance().getArchitecturalUnits().remove(o);
					break;
				}
			}
			au = new ArchitecturalUnitDAO().getById(id);
			Model.getInstance().getArchitecturalUnits().add(au);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return au;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Unit cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateArchitecturalUnit(ArchitecturalUnit archUnit, String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, HashSet<ArchitecturalComponentType> types, String styleName) 
					throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalUnitDAO dao = new ArchitecturalUnitDAO();
			dao.lock(archUnit);
			removeConstraints(archUnit);
			removeValues(archUnit);
			dao.update(archUnit);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			// Each old component type drops the unit and the unit's type set is cleared before the
			// new types are read by id and added.
			Set<ArchitecturalComponentType> archTypes = archUnit.getArchitecturalComponentTypes();
			for (ArchitecturalComponentType act : archTypes){
				new ArchitecturalComponentTypeDAO().lock(act);
				act.removeUnit(archUnit);
			}
			archUnit.clearTypes();
			setElementAttributes(archUnit, name, desc, restrictionsMap, conditionsMap, valuesMap);
			for (ArchitecturalComponentType act : types){
				ArchitecturalComponentTypeDAO dao2 = new ArchitecturalComponentTypeDAO();
				act = dao2.getById(act.getId());
				archUnit.addComponentType(act);
				dao2.update(act);
			}
			dao.update(archUnit);
			ArchitecturalStyle oldParent = archUnit.getArchitecturalStyle();
			// The style is found by name in Model; oldParent is used without a null check, so the
			// unit has to have a style already. A different style moves the unit, with each style
			// re-read into Model around the change.
			ArchitecturalStyle parent = this.getArchitecturalStyleFromName(styleName);
			if (!oldParent.equals(parent)) {
				Model.getInstance().getArchitecturalStyles().remove(oldParent);
				oldParent = new ArchitecturalStyleDAO().getById(oldParent.getId());
				Model.getInstance().getArchitecturalStyles().add(oldParent);
				oldParent.removeUnit(archUnit);
				archUnit.setArchitecturalStyle(parent);
				Model.getInstance().getArchitecturalStyles().remove(parent);
				parent = new ArchitecturalStyleDAO().getById(parent.getId());
				Model.getInstance().getArchitecturalStyles().add(parent);
				parent.addUnit(archUnit);
			} else if (oldParent.equals(parent)) {
				Model.getInstance().getArchitecturalStyles().remove(oldParent);
				oldParent = new ArchitecturalStyleDAO().getById(oldParent.getId());
				Model.getInstance().getArchitecturalStyles().add(oldParent);
				oldParent.removeUnit(archUnit);
				oldParent.addUnit(archUnit);
				refreshAllParents(oldParent);
			}
			new ArchitecturalUnitDAO().update(archUnit);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Unit cannot be updated!", he);
		}
	}

	public TechnologicalUnit getTechnologicalUnitById(Long id) throws DomainException { // UNIT
		try{
			TechnologicalUnit tu;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for (TechnologicalUnit o : Model.getInstance().getTechnologicalUnits()) {
				if (o.getId().equals(id)){
					Model.getInstance().getTechnologicalUnits().remove(o);
					break;
				}
			}
			tu = new TechnologicalUnitDAO().getById(id);
			Model.getInstance().getTechnologicalUnits().add(tu);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return tu;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Unit cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void updateTechnologicalUnit(TechnologicalUnit techUnit, String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, HashSet<TechnologicalRole> roles, String styleName) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalUnitDAO dao = new TechnologicalUnitDAO();
			dao.lock(techUnit);
			removeConstraints(techUnit);
			removeValues(techUnit);
			dao.update(techUnit);	
			HibernateController.commitTransaction();

			HibernateController.beginTransaction();
			// Roles are replaced as types are in updateArchitecturalUnit: each old role drops the
			// unit, the unit's roles are cleared, and the new ones are read by id and added.
			Set<TechnologicalRole> techRoles = techUnit.getTechnologicalRoles();
			for (TechnologicalRole tr : techRoles){
				new TechnologicalRoleDAO().lock(tr);
				tr.removeUnit(techUnit);
			}
			techUnit.clearRoles();
			setElementAttributes(techUnit, name, desc, restrictionsMap, conditionsMap, valuesMap);
			for (TechnologicalRole tr : roles){
				TechnologicalRoleDAO dao2 = new TechnologicalRoleDAO();
				tr = dao2.getById(tr.getId());
				techUnit.addTechnologicalRole(tr);
				dao2.update(tr);
			}
			dao.update(techUnit);
			TechnologicalStyle oldParent = techUnit.getTechnologicalStyle();
			// Same style handling as for architectural units: the named style has to be in Model,
			// and the unit has to have a style already.
			TechnologicalStyle parent = this.getTechnologicalStyleFromName(styleName);
			if (!oldParent.equals(parent)) {
				Model.getInstance().getTechnologicalStyles().remove(oldParent);
				oldParent = new TechnologicalStyleDAO().getById(oldParent.getId());
				Model.getInstance().getTechnologicalStyles().add(oldParent);
				oldParent.removeUnit(techUnit);
				techUnit.setTechnologicalStyle(parent);
				Model.getInstance().getTechnologicalStyles().remove(parent);
				parent = new TechnologicalStyleDAO().getById(parent.getId());
				Model.getInstance().getTechnologicalStyles().add(parent);
				parent.addUnit(techUnit);
			} else if (oldParent.equals(parent)) {
				Model.getInstance().getTechnologicalStyles().remove(oldParent);
				oldParent = new TechnologicalStyleDAO().getById(oldParent.getId());
				Model.getInstance().getTechnologicalStyles().add(oldParent);
				oldParent.removeUnit(techUnit);
				oldParent.addUnit(techUnit);
				refreshAllParents(oldParent);
			}
			new TechnologicalUnitDAO().update(techUnit);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Unit cannot be updated!", he);
		}
	}
	
	private void newQuestionRules(Question q, HashMap<String, HashMap<String, String>> rules){
		// Needs an open transaction. One QuestionRule per name is added to q; each restriction key
		// is a question text looked up in the database, and a text with no stored question is
		// skipped. The qrQuestionRestriction is reached only through the links its constructor
		// makes.
		Set<String> ruleNames = rules.keySet();
		for (String rule : ruleNames){
			QuestionRule qr = new QuestionRule();
			qr.setName(rule);
			q.addQuestionRule(qr);
			HashMap<String, String> restrictions = rules.get(rule);
			Set<String> restrictionTexts = restrictions.keySet();
			for (String qauxText : restrictionTexts){
				Question qres = new QuestionDAO().getByAlternativeKey(qauxText);
				if (qres != null) new qrQuestionRestriction(qres, qr, restrictions.get(qauxText));
			}
		}
	}
	
	private void newPropertyRules(ElementProperty p, HashMap<String, TuplePropertyRulesMap> rules){
		// Needs an open transaction. Each rule becomes a PropertyRule added through addCondition,
		// which is why the removal and the info methods pick PropertyRules out of the property's
		// conditions by type. Unknown question texts are skipped.
		Set<String> ruleNames = rules.keySet();
		for (String rule : ruleNames){
			TuplePropertyRulesMap restrictions = rules.get(rule);
			PropertyRule pr = new PropertyRule();
			pr.setName(rule);
			pr.setPropertyCondition(restrictions.condition);
			p.addCondition(pr);
			Set<String> restictionTexts = restrictions.ifQuestions.keySet();
			for (String qText : restictionTexts){
				Question qres = new QuestionDAO().getByAlternativeKey(qText);
				if(qres != null) new prQuestionRestriction(qres, pr, restrictions.ifQuestions.get(qText));
			}
		}
	}
	
	private void removeQuestionRules(Question q){
		// Each rule's own remove runs before q drops them all.
		Set<QuestionRule> qrules = q.getQuestionRules();
		for (QuestionRule qr : qrules) qr.remove();
		q.removeAllRules();
	}
	
	private void removePropertyRules(ElementProperty p){
		// Only conditions that are PropertyRules have remove called; removeAllPropertyRules then
		// takes them off the property.
		Set<Condition> conditions = p.getConditions();
		for (Condition c : conditions) {
			if (c instanceof PropertyRule) ((PropertyRule) c).remove();
		}
		p.removeAllPropertyRules();
	}

	private void removeConstraints(Element e) {
		// Each constraint's own remove runs before the element drops them all.
		Set<Constraint> constraints = e.getConstraints();
		for (Constraint c : constraints) {
			c.remove();
		}
		e.removeAllConstraints();
	}
	
	private void removeValues(Element e){
		// Walked over a copy, so changes made to the element's value set while the loop runs
		// cannot disturb it.
		Set<PropertyValue> values = new HashSet<PropertyValue>(e.getPropertyValues());
		for (PropertyValue pv : values) pv.remove();
		e.removeAllValues();
	}
	
	private void removeEffects(Decision d){
		// Walked over a copy for the same reason: the decision's effect set may change while it is
		// being emptied.
		Set<DecisionEffect> effects = new HashSet<DecisionEffect>(d.getDecisionEffects());
		for (DecisionEffect de : effects) de.remove();
		d.removeAllEffects();
	}
	
	public HashMap<String, HashMap<String, String>> getQuestionRulesInfo(Question q) throws DomainException { // QUESTION
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The question is locked so its rules can be read in this session. The result has the
			// shape newQuestionRules takes, {rule name to {question text to restriction}}, so a
			// dialog can edit it and pass it back to updateQuestion.
			new QuestionDAO().lock(q); 
			HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
			for (QuestionRule qr : q.getQuestionRules()){
				HashMap<String, String> res = new HashMap<String, String>();
				result.put(qr.getName(), res);
				for (qrQuestionRestriction qrq : qr.getQuestionRestrictions()){
					res.put(qrq.getQuestion().getText(), qrq.getRestriction());
				}
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return result;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Rules Info cannot be retrieved!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public HashMap<String, TuplePropertyRulesMap> getPropertyRulesInfo(ElementProperty p)
			throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Only the PropertyRules among the property's conditions are returned, keyed by rule
			// name, each with its condition text and a map from question text to restriction, the
			// shape newPropertyRules reads.
			new ElementPropertyDAO().lock(p);
			HashMap<String, TuplePropertyRulesMap> result = new HashMap<String, TuplePropertyRulesMap>();
			for (Condition c : p.getConditions()){
				if (c instanceof PropertyRule){
					PropertyRule pr = (PropertyRule) c;
					TuplePropertyRulesMap res = new TuplePropertyRulesMap();
					result.put(pr.getName(), res);
					res.condition = pr.getPropertyCondition();
					for (prQuestionRestriction prq : pr.getQuestionRestrictions()){
						res.ifQuestions.put(prq.getQuestion().getText(), prq.getRestriction());
					}
				}
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return result;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Rules Info cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	public void getElementConstraintsInfo(Element element, Map<String, TupleRestriction>
	restrictionsMap, Map<String, TupleCondition> conditionsMap) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Fills the caller's maps in the shape setElementAttributes takes; a later constraint
			// with the same name overwrites an earlier one in its map.
			new ElementDAO().lock(element);
			for (Constraint c : element.getConstraints()){
				if(c instanceof Restriction) {
					Restriction restriction = (Restriction) c;
					TupleRestriction res = new TupleRestriction();
					restrictionsMap.put(restriction.getName(), res);
					for (Decision d : restriction.getDecisions()) {
						res.decisions.add(d);
					}
				} else if(c instanceof Condition) {
					Condition condition = (Condition) c;
					TupleCondition res = new TupleCondition();
					conditionsMap.put(condition.getName(), res);
					res.propertyCondition = condition.getPropertyCondition();
					// a condition made for a property name that was not found has no property
					if (condition.getProperty() != null) res.property = condition.getProperty().getName();
				}
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The information about the constraints cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	public void getElementValuesInfo(Element element, Map<String, String>
	values) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			new ElementDAO().lock(element);
			// Fills values with property name to value, the shape the String form of
			// setElementAttributes reads back.
			for (PropertyValue pv : element.getPropertyValues()){
				values.put(pv.getProperty().getName(), pv.getValue());
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The information about the values cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	public void getDecisionEffectsInfo(Decision decision, Map<String, String>
	values) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			new DecisionDAO().lock(decision);
			// Fills values with attribute name to effect text, the shape the String forms of
			// newDecision and updateDecision read back.
			for (DecisionEffect de : decision.getDecisionEffects()){
				values.put(de.getAttribute().getName(), de.getValue());
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The information about the values cannot be retreived!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
		
	public Question getQuestionFromText(String text) throws DomainException {
		// Scans Model's cache, not the database; returns the first question with exactly this
		// text, or null.
		for (Question q : Model.getInstance().getQuestions()){
			if(q.getText().equals(text)) return q;
		}
		return null;
	}
	
	public QualityAttribute getQualityAttributeFromName(String name) throws DomainException {
		for (QualityAttribute qp : Model.getInstance().getQualityAttributes()){
			if(qp.getName().equals(name)) return qp;
		}
		return null;
	}
	
	public Decision getDecisionFromName(String name) throws DomainException {
		for (Decision d : Model.getInstance().getDecisions()){
			if(d.getName().equals(name)) return d;
		}
		return null;
	}

	/**
	 * Scans the types Model lists; the first exact name wins, null if none, and callers such as
	 * newQuestion pass the result straight to lock.
	 */
	public DataType getTypeFromName(String name) throws DomainException {
		for (DataType d : Model.getInstance().getTypes()){
			if(d.getName().equals(name)) return d;
		}
		return null;
	}
	
	public ElementProperty getElementPropertyFromName(String name) throws DomainException {
		for (ElementProperty p : Model.getInstance().getElementProperties()){
			if(p.getName().equals(name)) return p;
		}
		return null;
	}
	
	public Element getElementFromName(String name) throws DomainException {
		// Scans Model's elements; the first with this exact name wins, or null.
		for (Element e : Model.getInstance().getElements()){
			if(e.getName().equals(name)) return e;
		}
		return null;
	}

	public ArchitecturalComponentType getArchitecturalComponentTypeFromName(String name) 
			throws DomainException { // ACType
		for (ArchitecturalComponentType act : Model.getInstance().getArchitecturalComponentTypes()){
			if(act.getName().equals(name)) return act;
		}
		return null;
	}

	public ArchitecturalStyle getArchitecturalStyleFromName(String name) 
			throws DomainException {
		for (ArchitecturalStyle as : Model.getInstance().getArchitecturalStyles()){
			if(as.getName().equals(name)) return as;
		}
		return null;
	}

	public TechnologicalStyle getTechnologicalStyleFromName(String name) 
			throws DomainException {
		for (TechnologicalStyle ts : Model.getInstance().getTechnologicalStyles()){
			if(ts.getName().equals(name)) return ts;
		}
		return null;
	}

	public TechnologyProduct getTechnologyProductFromName(String name) throws DomainException {
		for (TechnologyProduct tp : Model.getInstance().getTechnologyProducts()){
			if(tp.getName().equals(name)) return tp;
		}
		return null;
	}
	
	public boolean questionAlredyExists(String text, boolean isNew, Long id) throws DomainException {
		try{
			boolean b, isDef;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Checks the database by text. No match gives false; any match when creating gives
			// true; when editing, only a match with another id gives true. Editing question 7 with
			// its own text finds 7 and gives false, while a text held by question 9 gives true.
			Question q = new QuestionDAO().getByAlternativeKey(text);
			if (q == null) b = false;
			else if (isNew) b = true;
			else{
				isDef = q.getId().equals(id);
				b = !isDef;
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();		
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}

	public boolean elementPropertyAlredyExists(String name, boolean isNew, Long id) throws DomainException {
		try{
			ElementProperty p;
			boolean b, isDef;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Same rule by name: editing ignores a match on the item's own id.
			p = new ElementPropertyDAO().getByAlternativeKey(name);
			if (p == null) b = false;
			else if (isNew) b = true;
			else{
				isDef = p.getId().equals(id);
				b = !isDef;
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}

	public boolean qualityAttributeAlredyExists(String name, boolean isNew, Long id) throws DomainException {
		try{
			QualityAttribute qa;
			boolean b, isDef;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			qa = new QualityAttributeDAO().getByAlternativeKey(name);
			if (qa == null) b = false;
			else if (isNew) b = true;
			else{
				isDef = qa.getId().equals(id);
				b = !isDef;
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}

	public boolean decisionAlredyExists(String name, boolean isNew, Long id) throws DomainException {
		try{
			Decision d;
			boolean b, isDef;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			d = new DecisionDAO().getByAlternativeKey(name);
			if (d == null) b = false;
			else if (isNew) b = true;
			else{
				isDef = d.getId().equals(id);
				b = !isDef;
			}			
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}

	public boolean elementAlredyExists(String name, boolean isNew, Long id) throws DomainException {
		try{
			Element e;
			boolean b, isDef;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			e = new ElementDAO().getByAlternativeKey(name);
			if (e == null) b = false;
			else if (isNew) b = true;
			else{
				isDef = e.getId().equals(id);
				b = !isDef;
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}
	
	public boolean typeAlredyExists(String name, boolean isNew, Long id) throws DomainException {
		try{
			DataType d;
			boolean b, isDef;
			HibernateController.openSession();
			HibernateController.beginTransaction();
			d = new DataTypeDAO().getByAlternativeKey(name);
			if (d == null) b = false;
			else if (isNew) b = true;
			else{
				isDef = d.getId().equals(id);
				b = !isDef;
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}
	
	public boolean constraintAlredyExists(String newName, String oldName, 
			Long actualElementId, boolean isNew) throws DomainException {
		try{
			// Compares names against Model's constraints, not the database. Creating: any
			// constraint named newName gives true. Editing: the constraints of the element being
			// edited are taken out of the set first, and a match equal to oldName is ignored.
			HashSet<Constraint> constraints = Model.getInstance().getConstraints();
			HibernateController.openSession();
			HibernateController.beginTransaction();
			boolean b = false;
			if (isNew){
				for (Constraint c : constraints){
					if(c.getName().equals(newName)) b = true;
				}			
			} else {
				Element el = new ElementDAO().getById(actualElementId);
				Set<Constraint> elcons = el.getConstraints();
				for (Constraint c : elcons){
					constraints.remove(c);
				}
				for (Constraint c : constraints){
					if(c.getName().equals(newName) && !c.getName().equals(oldName)) b = true;
				}			
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
		} catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n", e);
		}
	}
	
	private void updateQuestionsOrder(HashSet<Question> updateQ, int orderChange) throws DomainException{
		// Needs an open transaction. The order is read from the passed object before it is
		// replaced by the copy read in this session, then shifted by orderChange: with orderChange
		// -1 a question at 4 goes to 3.
		for (Question qaux : updateQ){
			int auxOrder = qaux.getOrder();
			Model.getInstance().getQuestions().remove(qaux);
			qaux = new QuestionDAO().getById(qaux.getId());
			Model.getInstance().getQuestions().add(qaux);
			qaux.setOrder(auxOrder+orderChange);
			new QuestionDAO().update(qaux);
		}
	}
	
	public void swapQuestionsOrder(Question qUp, Question qDown) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Both questions are re-read and replaced in Model before anything changes.
			Model.getInstance().getQuestions().remove(qUp);
			qUp = new QuestionDAO().getById(qUp.getId());
			Model.getInstance().getQuestions().add(qUp);
			Model.getInstance().getQuestions().remove(qDown);
			qDown = new QuestionDAO().getById(qDown.getId());
			Model.getInstance().getQuestions().add(qDown);
			new QuestionDAO().lock(qUp);
			new QuestionDAO().lock(qDown);
			// The swap is refused when appearInRules is true for the pair, before either order is
			// written.
			if (qUp.appearInRules(qDown)) {
				throw new DomainException("The upper question appears in some of the rules of the down one.\nCheck it and try again.");
			}
			int orderUp = qUp.getOrder();
			int orderDown = qDown.getOrder();
			// The orders are exchanged, so questions at 3 and 4 end at 4 and 3.
			qUp.setOrder(orderDown);
			qDown.setOrder(orderUp);
			new QuestionDAO().update(qUp);
			new QuestionDAO().update(qDown);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (DomainException de){
			// a refusal leaves nothing half done
			HibernateController.rollback();
			throw de;
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Questions cannot swap their order!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}

	public void changeQualityAttributeParent(QualityAttribute qp, QualityAttribute newParent) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			QualityAttributeDAO dao = new QualityAttributeDAO();
			// The attribute and the new parent are re-read and replaced in Model first; a null
			// newParent makes the attribute a root.
			Model.getInstance().getQualityAttributes().remove(qp);
			qp = dao.getById(qp.getId());
			Model.getInstance().getQualityAttributes().add(qp);
			if(newParent != null){
				Model.getInstance().getQualityAttributes().remove(newParent);
				newParent = dao.getById(newParent.getId());
				Model.getInstance().getQualityAttributes().add(newParent);
				dao.lock(newParent);
			}
			dao.lock(qp);
			QualityAttribute oldParent = qp.getParentAttribute();
			QualityAttribute parent = newParent;

			// Nothing moves when both parents are absent. The inner test reads (no old and a new)
			// or (old differs from new), so equals is reached only with an old parent. From A to
			// B: A drops it and A's ancestors are refreshed, then B gains it and B's ancestors are
			// refreshed.
			if (! (oldParent == null && parent == null)) {
				if (oldParent == null && parent != null || !oldParent.equals(parent)) {
					if (oldParent != null) {
						Model.getInstance().getQualityAttributes().remove(oldParent);
						oldParent = dao.getById(oldParent.getId());
						Model.getInstance().getQualityAttributes().add(oldParent);
						oldParent.removeChildAttribute(qp);
						refreshAllParents(oldParent.getParentAttribute());
					}
					qp.setParentAttribute(parent);
					if (parent!=null){
						Model.getInstance().getQualityAttributes().remove(parent);
						parent = dao.getById(parent.getId());
						Model.getInstance().getQualityAttributes().add(parent);
						parent.addChildAttribute(qp);
						refreshAllParents(parent.getParentAttribute());
					}
				}
			}
			dao.update(qp);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}

	public void changeConcreteTechnologyParent(ConcreteTechnology tech, TechnologyProduct newParent) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ConcreteTechnologyDAO daoConc = new ConcreteTechnologyDAO();
			TechnologyProductDAO daoTech = new TechnologyProductDAO();
			Model.getInstance().getConcreteTechnologies().remove(tech);
			tech = daoConc.getById(tech.getId());
			Model.getInstance().getConcreteTechnologies().add(tech);
			// The Not Classified product has no stored row, so it is never read through the DAO;
			// passing it means the technology is to have no product. newParent has to be non-null,
			// since equals is called on it.
			if(!newParent.equals(notClassifiedProduct)){
				Model.getInstance().getTechnologyProducts().remove(newParent);
				newParent = daoTech.getById(newParent.getId());
				Model.getInstance().getTechnologyProducts().add(newParent);
				daoTech.lock(newParent);
			}
			daoConc.lock(tech);
			TechnologyProduct oldParent = tech.getTechnologyProduct();
			TechnologyProduct parent = null;
			if(!newParent.equals(notClassifiedProduct)) parent = newParent;

			// Moving into Not Classified takes the technology out of its old product and adds it
			// to the in-memory group; moving out of it removes it from the group first.
			if (! (oldParent == null && parent == null)) {
				if (oldParent == null && parent != null || !oldParent.equals(parent)) {
					if (oldParent != null) {
						Model.getInstance().getTechnologyProducts().remove(oldParent);
						oldParent = new TechnologyProductDAO().getById(oldParent.getId());
						Model.getInstance().getTechnologyProducts().add(oldParent);
						oldParent.removeTechnology(tech);
						refreshAllParents(oldParent.getTechnologyProduct());
					} else {
						notClassifiedProduct.removeTechnology(tech);
					}
					tech.setTechnologyProduct(parent);
					if (parent!=null){
						Model.getInstance().getTechnologyProducts().remove(parent);
						parent = new TechnologyProductDAO().getById(parent.getId());
						Model.getInstance().getTechnologyProducts().add(parent);
						parent.addTechnology(tech);
						refreshAllParents(parent.getTechnologyProduct());
					} else {
						notClassifiedProduct.getTechnologies().add(tech);
					}
				}
			}
			daoConc.update(tech);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} 
		catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}

	public void changeTechnologyProductParent(TechnologyProduct tech, TechnologyProduct newParent) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologyProductDAO daoTech = new TechnologyProductDAO();
			Model.getInstance().getTechnologyProducts().remove(tech);
			tech = daoTech.getById(tech.getId());
			Model.getInstance().getTechnologyProducts().add(tech);
			// A null newParent makes the product a root; otherwise the same move rules as for
			// concrete technologies apply, without any Not Classified group.
			if(newParent != null){
				Model.getInstance().getTechnologyProducts().remove(newParent);
				newParent = daoTech.getById(newParent.getId());
				Model.getInstance().getTechnologyProducts().add(newParent);
				daoTech.lock(newParent);
			}
			daoTech.lock(tech);
			TechnologyProduct oldParent = tech.getTechnologyProduct();
			TechnologyProduct parent = newParent;

			if (! (oldParent == null && parent == null)) {
				if (oldParent == null && parent != null || !oldParent.equals(parent)) {
					if (oldParent != null) {
						Model.getInstance().getTechnologyProducts().remove(oldParent);
						oldParent = new TechnologyProductDAO().getById(oldParent.getId());
						Model.getInstance().getTechnologyProducts().add(oldParent);
						oldParent.removeTechnology(tech);
						refreshAllParents(oldParent.getTechnologyProduct());
					}
					tech.setTechnologyProduct(parent);
					if (parent!=null){
						Model.getInstance().getTechnologyProducts().remove(parent);
						parent = new TechnologyProductDAO().getById(parent.getId());
						Model.getInstance().getTechnologyProducts().add(parent);
						parent.addTechnology(tech);
						refreshAllParents(parent.getTechnologyProduct());
					}
				}
			}
			daoTech.update(tech);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} 
		catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}

	public void changeArchitecturalUnitParent(ArchitecturalUnit unit, ArchitecturalStyle style) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalUnitDAO daoUnit = new ArchitecturalUnitDAO();
			ArchitecturalStyleDAO daoStyle = new ArchitecturalStyleDAO();
			Model.getInstance().getArchitecturalUnits().remove(unit);
			unit = daoUnit.getById(unit.getId());
			Model.getInstance().getArchitecturalUnits().add(unit);
			Model.getInstance().getArchitecturalStyles().remove(style);
			style = daoStyle.getById(style.getId());
			Model.getInstance().getArchitecturalStyles().add(style);;
			daoUnit.lock(unit);
			daoStyle.lock(style);
			// The unit has to have a style already, since equals is called on it. A different
			// style moves it with both styles re-read into Model; the same style changes nothing
			// but the final update.
			ArchitecturalStyle oldParent = unit.getArchitecturalStyle();
			ArchitecturalStyle parent = style;
			if (!oldParent.equals(parent)) {
				Model.getInstance().getArchitecturalStyles().remove(oldParent);
				oldParent = daoStyle.getById(oldParent.getId());
				Model.getInstance().getArchitecturalStyles().add(oldParent);
				oldParent.removeUnit(unit);
				unit.setArchitecturalStyle(parent);
				Model.getInstance().getArchitecturalStyles().remove(parent);
				parent = daoStyle.getById(parent.getId());
				Model.getInstance().getArchitecturalStyles().add(parent);
				parent.addUnit(unit);
			} 
			daoUnit.update(unit);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}
	
	public void changeTechnologicalUnitParent(TechnologicalUnit unit, TechnologicalStyle style) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalUnitDAO daoUnit = new TechnologicalUnitDAO();
			TechnologicalStyleDAO daoStyle = new TechnologicalStyleDAO();
			Model.getInstance().getTechnologicalUnits().remove(unit);
			unit = daoUnit.getById(unit.getId());
			Model.getInstance().getTechnologicalUnits().add(unit);
			Model.getInstance().getTechnologicalStyles().remove(style);
			style = daoStyle.getById(style.getId());
			Model.getInstance().getTechnologicalStyles().add(style);;
			daoUnit.lock(unit);
			daoStyle.lock(style);
			TechnologicalStyle oldParent = unit.getTechnologicalStyle();
			TechnologicalStyle parent = style;
			// Same move as for architectural units, and here the ancestors of both the old and the
			// new style are also re-read into Model.
			if (!oldParent.equals(parent)) {
				Model.getInstance().getTechnologicalStyles().remove(oldParent);
				oldParent = daoStyle.getById(oldParent.getId());
				Model.getInstance().getTechnologicalStyles().add(oldParent);
				oldParent.removeUnit(unit);
				refreshAllParents(oldParent.getParentStyle());
				unit.setTechnologicalStyle(parent);
				Model.getInstance().getTechnologicalStyles().remove(parent);
				parent = daoStyle.getById(parent.getId());
				Model.getInstance().getTechnologicalStyles().add(parent);
				parent.addUnit(unit);
				refreshAllParents(parent.getParentStyle());
			} 
			daoUnit.update(unit);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} catch (HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}
	
	public void changeTechnologicalStyleParent(TechnologicalStyle style, TechnologicalStyle newParent) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			TechnologicalStyleDAO daoStyle = new TechnologicalStyleDAO();
			Model.getInstance().getTechnologicalStyles().remove(style);
			style = daoStyle.getById(style.getId());
			Model.getInstance().getTechnologicalStyles().add(style);
			if(newParent!= null){
				Model.getInstance().getTechnologicalStyles().remove(newParent);
				newParent = daoStyle.getById(newParent.getId());
				Model.getInstance().getTechnologicalStyles().add(newParent);
				daoStyle.lock(newParent);
			}
			daoStyle.lock(style);
			TechnologicalStyle oldParent = style.getParentStyle();
			TechnologicalStyle parent = newParent;

			// Moves the style between parents with the same null and precedence rules as the other
			// change*Parent methods; a null newParent makes it a root.
			if (! (oldParent == null && parent == null)) {
				if (oldParent == null && parent != null || !oldParent.equals(parent)) {
					if (oldParent != null) {
						Model.getInstance().getTechnologicalStyles().remove(oldParent);
						oldParent = daoStyle.getById(oldParent.getId());
						Model.getInstance().getTechnologicalStyles().add(oldParent);
						oldParent.removeStyle(style);
						refreshAllParents(oldParent.getParentStyle());
					}
					style.setParentStyle(parent);
					if (parent!=null){
						Model.getInstance().getTechnologicalStyles().remove(parent);
						parent = daoStyle.getById(parent.getId());
						Model.getInstance().getTechnologicalStyles().add(parent);
						parent.addChildStyle(style);
						refreshAllParents(parent.getParentStyle());
					}
				}
			}
			daoStyle.update(style);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} 
		catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}
	
	public void changeArchitecturalStyleParent(ArchitecturalStyle style, ArchitecturalStyle newParent) throws DomainException {
		try{
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ArchitecturalStyleDAO daoStyle = new ArchitecturalStyleDAO();
			Model.getInstance().getArchitecturalStyles().remove(style);
			style = daoStyle.getById(style.getId());
			Model.getInstance().getArchitecturalStyles().add(style);;
			if(newParent!= null){
				Model.getInstance().getArchitecturalStyles().remove(newParent);
				newParent = daoStyle.getById(newParent.getId());
				Model.getInstance().getArchitecturalStyles().add(newParent);
				daoStyle.lock(newParent);
			}
			daoStyle.lock(style);
			ArchitecturalStyle oldParent = style.getParentStyle();
			ArchitecturalStyle parent = newParent;

			// Same as changeTechnologicalStyleParent, for the architectural style tree.
			if (! (oldParent == null && parent == null)) {
				if (oldParent == null && parent != null || !oldParent.equals(parent)) {
					if (oldParent != null) {
						Model.getInstance().getArchitecturalStyles().remove(oldParent);
						oldParent = daoStyle.getById(oldParent.getId());
						Model.getInstance().getArchitecturalStyles().add(oldParent);
						oldParent.removeStyle(style);
						refreshAllParents(oldParent.getParentStyle());
					}
					style.setParentStyle(parent);
					if (parent!=null){
						Model.getInstance().getArchitecturalStyles().remove(parent);
						parent = daoStyle.getById(parent.getId());
						Model.getInstance().getArchitecturalStyles().add(parent);
						parent.addChildStyle(style);
						refreshAllParents(parent.getParentStyle());
					}
				}
			}
			daoStyle.update(style);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			notifyModelChange();
		} 
		catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Technology cannot be updated!", he);
		}
	}
	
	public TechnologyProduct getNotClassifiedProduct() throws DomainException {
		try{
			// Built once and kept; afterwards the methods that move technologies in and out of it
			// keep it current. It is never saved, and on creation it gathers every cached
			// ConcreteTechnology that has no product, walked inside a session.
			if (notClassifiedProduct == null){
				notClassifiedProduct = new TechnologyProduct();
				notClassifiedProduct.setId(-1L);
				notClassifiedProduct.setName("Not Classified");
				HibernateController.openSession();
				HibernateController.beginTransaction();
				HashSet<ConcreteTechnology> cTechs = Model.getInstance().getConcreteTechnologies();
				for (ConcreteTechnology ct : cTechs){
					if (ct.getTechnologyProduct() == null) notClassifiedProduct.getTechnologies().add(ct);
				}
				HibernateController.commitTransaction();
				HibernateController.closeSession();
			}
			return notClassifiedProduct;
		} catch (HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The \"Not Classified\" Product cannot be initialized!", he);
		} catch (ConcurrentModificationException ce){
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	private void getChilds(HashSet<Technology> childs, Technology t){
		// Adds t and, when it is a product, every technology below it, depth first; t itself is
		// included.
		childs.add(t);
		if(t instanceof TechnologyProduct){
			Set<Technology> newChilds = ((TechnologyProduct) t).getTechnologies();
			for (Technology aux : newChilds){
				getChilds(childs, aux);
			}
		}
		
	}
	
	public HashSet<TechnologyProduct> getNotChildTechnologies(Technology t) throws DomainException{
		// Returns the cached products that are neither t nor below it, so choosing one of them as
		// t's new product cannot put t under itself. With A holding B holding C, for t = A the
		// result leaves out A, B and C.
		HashSet<Technology> childs = new HashSet<Technology>();
		getChilds(childs, t);
		HashSet<TechnologyProduct> allProducts = Model.getInstance().getTechnologyProducts();
		HashSet<TechnologyProduct> result = new HashSet<TechnologyProduct>();
		result.addAll(allProducts);
		result.removeAll(childs);
		return result;
	}
}
