/*
 * Singleton service layer that turns user actions on questions, properties, requirements,
 * decisions, elements and data types into database work through the DAO classes, and keeps the
 * in-memory sets returned by Model in step with what was committed. Most public methods open a
 * session and a transaction through HibernateController, do their DAO work, commit and close; a
 * HibernateException is wrapped in a DomainException, after a rollback on the writing paths.
 * Created or removed objects are added to or dropped from the Model sets only after the commit,
 * and cached objects are often swapped for copies freshly loaded by id before they are edited.
 * Questions carry an integer order, and creating, removing, moving or swapping a question shifts
 * the orders of its neighbours by one. Properties with no requirement are gathered in an in-memory
 * "Not Classified" requirement that getNotClassifiedRequirement builds and that the property
 * methods expect to exist.
 */
package upc.gessi.architech.domain.controller;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.HibernateException;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domainModel.decisionRule.DecisionRule;
import upc.gessi.architech.hibernatehelper.domainModel.decisionRule.drPropertyCondition;
import upc.gessi.architech.hibernatehelper.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domainModel.property.Property;
import upc.gessi.architech.hibernatehelper.domainModel.property.Requirement;
import upc.gessi.architech.hibernatehelper.domainModel.propertyRule.PropertyRule;
import upc.gessi.architech.hibernatehelper.domainModel.propertyRule.prQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domainModel.questionRule.QuestionRule;
import upc.gessi.architech.hibernatehelper.domainModel.questionRule.qrQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.persistence.decision.DecisionDAO;
import upc.gessi.architech.persistence.element.ElementDAO;
import upc.gessi.architech.persistence.property.PropertyDAO;
import upc.gessi.architech.persistence.property.RequirementDAO;
import upc.gessi.architech.persistence.question.QuestionDAO;
import upc.gessi.architech.persistence.type.DataTypeDAO;
import upc.gessi.architech.persistence.type.IntegerTypeDAO;
import upc.gessi.architech.utils.TupleDecisionRulesMap;
import upc.gessi.architech.utils.TuplePropertyRulesMap;

public class DomainController {
	
	/**
	 * Single shared instance, created on the first getInstance call and returned by every later
	 * call.
	 */
	private static DomainController controller = null;
	/**
	 * Pseudo-requirement holding the properties whose requirement is null; it stays null until
	 * getNotClassifiedRequirement builds it. After that, newProperty, updateProperty and
	 * remove(Property) keep it in step, and all three dereference it without a null check.
	 */
	private Requirement notClassifiedRequirement = null;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private DomainController(){}
	
	public static DomainController getInstance(){
		if(controller == null)controller = new DomainController();
		return controller;
	}
	
	/**
	 * Loads every question in its own session; like the other read methods, a failure here is
	 * wrapped without a rollback and the Model sets are not touched.
	 */
	public HashSet<Question> getAllQuestions() throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Question> qs = QuestionDAO.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return qs;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Questions cannot be retrieved!", e);
		}
	}
	
	/**
	 * Copies the DAO result into a new HashSet, so the caller gets its own set rather than the one
	 * DataTypeDAO returned.
	 */
	public HashSet<DataType> getAllTypes() throws DomainException{

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<DataType> types = new HashSet<DataType>();
			types.addAll(DataTypeDAO.getAll());
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return types;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Types cannot be retrieved!", e);
		}
	}
	
	public HashSet<IntegerType> getIntegerTypes() throws DomainException{
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<IntegerType> itypes = IntegerTypeDAO.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return itypes;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Types cannot be retrieved!", e);
		}
	}

	public HashSet<Requirement> getAllRequirements() throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Requirement> reqs = RequirementDAO.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return reqs;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Requirements cannot be retrieved!", e);
		}
	}
	
	public HashSet<Property> getAllProperties() throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Property> props = PropertyDAO.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return props;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Properties cannot be retrieved!", e);
		}
	}
	
	public HashSet<Element> getAllElements() throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Element> es = ElementDAO.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return es;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Elements cannot be retrieved!", e);
		}
	}
	
	public HashSet<Decision> getAllDecisions() throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			HashSet<Decision> ds = DecisionDAO.getAll();
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return ds;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Decisions cannot be retrieved!", e);
		}
		
	}
	
	/**
	 * Deletes a question and closes the gap it leaves in the ordering: every question whose order
	 * is above the removed one moves down by one, all in the same transaction as the delete.
	 */
	public void remove(Question q) throws DomainException{

		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			// Works on the copy loaded in this session rather than on the caller's object, so
			// q.remove() and the delete act on a session-attached instance.
			q = QuestionDAO.getById(q.getId());
			q.remove();
			// The order is read after q.remove(); the cached q is still in Model's set during the
			// scan below, but it is skipped because its own order is not greater than itself.
			int qOrder = q.getOrder();
			HashSet<Question> auxqs = Model.getQuestions();
			HashSet<Question> updateQ = new HashSet<Question>();
			for(Question qaux:auxqs){
				int auxOrder = qaux.getOrder();
				// Example: with orders 1..4 and the question at 2 removed, the questions at 3 and
				// 4 are collected and become 2 and 3.
				if(auxOrder > qOrder){
					updateQ.add(qaux);
				}
			}
			this.updateQuestionsOrder(updateQ,-1);
			QuestionDAO.delete(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// The cached set loses the question only after the commit, so a failed delete leaves
			// it in place.
			Model.getQuestions().remove(q);
			
		}catch(HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be removed!", e);
		} catch (ConcurrentModificationException e) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", e);
		}
	}
	
	public void remove(Property p) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			p = PropertyDAO.getById(p.getId());
			// After the property is unlinked, it is also taken out of whatever holds it. A real
			// requirement is reloaded, swapped into Model's set and updated, while a property with
			// no requirement is dropped from the Not Classified requirement.
			p.remove();

			Requirement r = p.getRequirement();
			if(r != null){
				// Removing and re-adding around the reload puts the session copy in Model's set,
				// so the removeProperty below is seen by both the database and the cache.
				Model.getRequirements().remove(r);
				r = RequirementDAO.getById(r.getId());
				Model.getRequirements().add(r);
				r.removeProperty(p);
				RequirementDAO.update(r);
			}else{
				// Requires getNotClassifiedRequirement to have run earlier, since the field is
				// dereferenced here.
				notClassifiedRequirement.removeProperty(p);
			}
			PropertyDAO.delete(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getProperties().remove(p);
			
		}catch(HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be removed!", e);
		} catch (ConcurrentModificationException e) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", e);
		}
		
	}

	public void remove(Requirement r) throws DomainException{
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			r = RequirementDAO.getById(r.getId());
			
			// Two passes go over the same property set: the first only checks and the second
			// deletes, so a refusal is thrown before anything has been changed.
			Set<Property> props = r.getProperties();
			for(Property p: props){
				p = PropertyDAO.getById(p.getId());
				// A single property that still has property conditions attached blocks removal of
				// the whole requirement.
				if(!p.getPropertyConditions().isEmpty()){
					throw new DomainException("Some of the properties can't be deleted");
				}
			}
			// Each property of the requirement is deleted along with it rather than moved to Not
			// Classified.
			for(Property p:props){
				p = PropertyDAO.getById(p.getId());
				p.remove();
				PropertyDAO.delete(p);
			}

			r.remove();
			RequirementDAO.delete(r);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// props is the set taken from the reloaded requirement, so after the commit the same
			// properties are dropped from Model's property set.
			Model.getProperties().removeAll(props);
			Model.getRequirements().remove(r);
			
		}catch(DomainException e){
			// a refusal leaves nothing half done
			HibernateController.rollback();
			throw e;
		}catch(HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Requirement cannot be removed!", e);
		} catch (ConcurrentModificationException e) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", e);
		}
	}
	
	public void remove(Decision d) throws DomainException{
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			d = DecisionDAO.getById(d.getId());
			
			Set<Element> els = d.getElements();
			// Each element of the decision is locked into this session before d.remove() runs on
			// the decision loaded above.
			for(Element e:els){
				ElementDAO.lock(e);
			}
			
			d.remove();
			DecisionDAO.delete(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getDecisions().remove(d);
			
		}catch(HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be removed!", e);
		} catch (ConcurrentModificationException e) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", e);
		}
		
	}
	
	public void remove(DataType dt) throws DomainException{
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			dt = DataTypeDAO.getById(dt.getId());
			
			dt.remove();
			DataTypeDAO.delete(dt);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			// dt is expected to be an IntegerType here, since it is cast to one to leave Model's
			// integer type set.
			Model.getIntegerTypes().remove((IntegerType)dt);
			
		}catch(HibernateException e){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be removed!", e);
		} catch (ConcurrentModificationException e) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", e);
		}
		
	}
	
	/**
	 * Uses the same reload, unlink, delete and commit sequence as the other removals; the element
	 * leaves Model's set only once the delete is committed.
	 */
	public void remove(Element e) throws DomainException{
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			e = ElementDAO.getById(e.getId());
			e.remove();
			ElementDAO.delete(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getElements().remove(e);
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be removed!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	public void newQuestion(String typeName, String qText, int qOrder,
				HashMap<String, HashMap<String, String>> rules) throws DomainException {
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			// The type is looked up by name in Model's cached types rather than in the database,
			// then locked into this session before the question is attached to it.
			DataType type = getTypeFromName(typeName);
			DataTypeDAO.lock(type);
			Question q = new Question();
			type.addQuestion(q);
			q.setText(qText);
			q.setOrder(qOrder);
			// Makes room at qOrder: every existing question at or above it moves up by one.
			// Example: orders 1,2,3 with qOrder 2 become 1,3,4, and the new question takes 2. The
			// new question is not in Model's set yet, so it is not shifted itself.
			HashSet<Question> auxqs = Model.getQuestions();
			HashSet<Question> updateQ = new HashSet<Question>();
			for(Question qaux:auxqs){
				int auxOrder = qaux.getOrder();
				if(auxOrder >= qOrder){
					updateQ.add(qaux);
				}
			}
			this.updateQuestionsOrder(updateQ,1);
			// Rules are built before the save and inside the same transaction, because
			// newQuestionRules looks up referenced questions through QuestionDAO.
			this.newQuestionRules(q,rules);
			QuestionDAO.save(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getQuestions().add(q);
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be created!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	

	public void newProperty(String typeName, String reqName, String name, String description,
			HashMap<String, TuplePropertyRulesMap> rules) throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			
			// Both lookups go through Model's caches. A null reqName, or a name that no cached
			// requirement has, leaves req null and the property unclassified.
			DataType type = getTypeFromName(typeName);
			Requirement req = null;
			if(reqName != null) req = getRequirementFromName(reqName);
			
			DataTypeDAO.lock(type);
			if(req != null)RequirementDAO.lock(req);
			
			Property p = new Property();
			p.setName(name);
			if(description != null)p.setDescription(description);
			// The property is attached to its type and, if there is one, its requirement before
			// its rules are built and it is saved.
			type.addProperty(p);
			if(req != null)req.addProperty(p);
			
			this.newPropertyRules(p, rules);
			PropertyDAO.save(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getProperties().add(p);
			// An unclassified property joins the Not Classified requirement only after the commit,
			// so getNotClassifiedRequirement must have been called before.
			if(req == null)notClassifiedRequirement.getProperties().add(p);

		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be created!", he);
		}
	}
	
	/**
	 * Saves a requirement with no properties; a null description is simply not set.
	 */
	public void newRequirement(String name, String description)throws DomainException {
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Requirement r = new Requirement();
			r.setName(name);
			if(description != null)r.setDescription(description);
			RequirementDAO.save(r);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getRequirements().add(r);
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Requirement cannot be created!", he);
		}
		
	}

	public void newDecision(String name, String desc, HashSet<Element> elements,
			HashMap<String, TupleDecisionRulesMap> rules) throws DomainException {
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			Decision d = new Decision();
			d.setName(name);
			if(desc != null)d.setDescription(desc);
			// Each chosen element is reloaded by id in this session before it is linked, so the
			// caller's copies are not the ones attached. Each element is then updated to store its
			// side of the link.
			for(Element e:elements){
				e = ElementDAO.getById(e.getId());
				d.addElement(e);
				ElementDAO.update(e);
			}
			this.newDecisionRules(d, rules);
			DecisionDAO.save(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getDecisions().add(d);
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be created!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Saves a new element with only a name and adds it to Model's element set once the save is
	 * committed.
	 */
	public void newElement(String name) throws DomainException{
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			Element e = new Element();
			e.setName(name);
			ElementDAO.save(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getElements().add(e);
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be created!", he);
		}
		
	}

	/**
	 * min and max count only when their flag is set; otherwise that bound is stored as null.
	 * Example: ("Score", d, 0, true, 0, false) stores min 0 and no max, whatever max was passed.
	 */
	public void newIntegerType(String name, String desc, int min, boolean hasMin, int max, boolean hasMax) 
																				throws DomainException {
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			IntegerType type = new IntegerType();
			this.setIntegerTypeValues(type, name, desc, min, hasMin, max, hasMax);
			IntegerTypeDAO.save(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			Model.getIntegerTypes().add(type);
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be created!", he);
		}
		
	}
	
	/**
	 * Shared by creation and update so that both apply the same flag rules; the description is set
	 * even when it is null, unlike the other setters in this class that skip a null description.
	 */
	private void setIntegerTypeValues(IntegerType type, String name, String desc, int min, 
			boolean hasMin, int max, boolean hasMax){
		
		type.setName(name);
		type.setDescription(desc);
		
		if(hasMin){
			type.setMin(min);
		}else{
			type.setMin(null);
		}
		
		if(hasMax){
			type.setMax(max);
		}else{
			type.setMax(null);
		}
		
		
	}

	/**
	 * Refreshes one cached question. Any copy with the same id is dropped from Model's set, the
	 * question is loaded anew and added back, and that fresh instance is returned.
	 */
	public Question getQuestionById(Long id) throws DomainException {
			
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for(Question q:Model.getQuestions()){
				if(q.getId().equals(id)){
					Model.getQuestions().remove(q);
					// Leaving the loop right after the removal keeps the for-each from moving on
					// over a set it has just changed.
					break;
				}
			}
			Question q = QuestionDAO.getById(id);
			Model.getQuestions().add(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return q;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	public void updateQuestion(Question q, String typeName, String qText, int qOrder,
			HashMap<String, HashMap<String, String>> rules) throws DomainException {
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			// type comes from Model's cached types, while q is the caller's object, locked into
			// this session rather than reloaded.
			DataType type = getTypeFromName(typeName);
			QuestionDAO.lock(q);
			q.setText(qText);
			int orderChange = 0;
			int oldOrder = q.getOrder();
			HashSet<Question> updateQ = new HashSet<Question>();
			HashSet<Question> auxqs = Model.getQuestions();
			// Moving up: questions from the new position up to just below the old one shift up by
			// one. Example: old 5 and new 2 turn 2,3,4 into 3,4,5, and q takes 2.
			if(oldOrder > qOrder){
				orderChange = 1;
				for(Question qaux:auxqs){
					int auxOrder = qaux.getOrder();
					if(auxOrder >= qOrder && auxOrder < oldOrder){
						updateQ.add(qaux);
					}
				}
			}else if(oldOrder < qOrder){
				// Moving down: the requested position is decremented first, then the questions
				// just above the old position up to it shift down by one. Example: old 2 with
				// requested 5 gives qOrder 4, turns 3,4 into 2,3, and q takes 4.
				qOrder--;
				orderChange = -1;
				for(Question qaux:auxqs){
					int auxOrder = qaux.getOrder();
					if(auxOrder > oldOrder && auxOrder <= qOrder){
						updateQ.add(qaux);
					}
				}
			}
			// When the order does not change, orderChange stays 0 and updateQ is empty, so nothing
			// shifts; q itself is never in updateQ because each range excludes oldOrder.
			this.updateQuestionsOrder(updateQ, orderChange);
			q.setOrder(qOrder);
			
			DataType oldType = q.getQuestionType();
			// Changing the type moves the question between the two types' collections, with both
			// types locked in this session first.
			if(!oldType.equals(type)){
				DataTypeDAO.lock(type);
				DataTypeDAO.lock(oldType);
				oldType.removeQuestion(q);
				type.addQuestion(q);
			}
			
			// Old rules are removed and committed in a first transaction, and the new ones are
			// built in a second; the rollback in the handler can only act on the transaction still
			// open.
			this.removeQuestionRules(q);
			QuestionDAO.update(q);
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			
			this.newQuestionRules(q, rules);
			QuestionDAO.update(q);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Question cannot be updated!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Same refresh as getQuestionById, applied to Model's property set.
	 */
	public Property getPropertyById(Long id)throws DomainException {
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for(Property p:Model.getProperties()){
				if(p.getId().equals(id)){
					Model.getProperties().remove(p);
					break;
				}
			}
			Property p = PropertyDAO.getById(id);
			Model.getProperties().add(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return p;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}

	public void updateProperty(Property p, String typeName, String reqName,
			String name, String description, HashMap<String, TuplePropertyRulesMap> rules) 
																	throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			
			DataType type = getTypeFromName(typeName);
			Requirement req = null;
			if(reqName != null) req = getRequirementFromName(reqName);
			
			// p is the caller's object, locked into this session; the name is always overwritten,
			// the description only when it is non-null.
			PropertyDAO.lock(p);
			p.setName(name);
			if(description != null)p.setDescription(description);
			
			DataType oldType = p.getType();
			if(!oldType.equals(type)){
				DataTypeDAO.lock(type);
				DataTypeDAO.lock(oldType);
				oldType.removeProperty(p);
				type.addProperty(p);
			}
			
			// Three requirement cases follow: staying unclassified, moving between requirements or
			// to or from Not Classified, and staying in the same requirement.
			Requirement oldReq = p.getRequirement();
			if(oldReq==null && req==null){
				// Both are null: the property is removed and re-added, so Not Classified holds
				// this instance of p.
				notClassifiedRequirement.getProperties().remove(p);
				notClassifiedRequirement.getProperties().add(p);
			}else if((oldReq == null && req != null) || (!oldReq.equals(req))){
				if(oldReq!= null){
					// The old requirement is reloaded by id and swapped into Model's set before p
					// is taken out of it, so the change applies to both the session copy and the
					// cache.
					Model.getRequirements().remove(oldReq);
					oldReq = RequirementDAO.getById(oldReq.getId());
					Model.getRequirements().add(oldReq);
					oldReq.removeProperty(p);
				}else{
					notClassifiedRequirement.removeProperty(p);
				}
				p.setRequirement(req);
				if(req != null){
					Model.getRequirements().remove(req);
					req = RequirementDAO.getById(req.getId());
					Model.getRequirements().add(req);
					req.addProperty(p);
				}else{
					notClassifiedRequirement.getProperties().add(p);
				}
			}else if(oldReq.equals(req)){
				// Same requirement: it is reloaded, and p is removed and re-added so that its
				// property set holds this instance of p.
				Model.getRequirements().remove(oldReq);
				oldReq = RequirementDAO.getById(oldReq.getId());
				Model.getRequirements().add(oldReq);
				oldReq.removeProperty(p);
				oldReq.addProperty(p);
			}
			// As in updateQuestion, the old rules go in a first committed transaction and the new
			// rules are built in a second.
			this.removePropertyRules(p);
			PropertyDAO.update(p);
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			
			this.newPropertyRules(p, rules);
			PropertyDAO.update(p);
			HibernateController.commitTransaction();
			HibernateController.closeSession();

		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Property cannot be updated!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Same refresh as getQuestionById, applied to Model's requirement set.
	 */
	public Requirement getRequirementyById(Long id)throws DomainException {
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for(Requirement r:Model.getRequirements()){
				if(r.getId().equals(id)){
					Model.getRequirements().remove(r);
					break;
				}
			}
			Requirement r = RequirementDAO.getById(id);
			Model.getRequirements().add(r);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return r;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Requirement cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Changes only the name and, when it is non-null, the description; the requirement's
	 * properties are left as they are.
	 */
	public void updateRequirement(Requirement r, String name, String description) 
				throws DomainException {
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			RequirementDAO.lock(r);
			r.setName(name);
			if(description != null) r.setDescription(description);
			RequirementDAO.update(r);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Requirement cannot be updated!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	/**
	 * Same refresh as getQuestionById, applied to Model's decision set.
	 */
	public Decision getDecisionById(Long id)throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for(Decision d:Model.getDecisions()){
				if(d.getId().equals(id)){
					Model.getDecisions().remove(d);
					break;
				}
			}
			Decision d = DecisionDAO.getById(id);
			Model.getDecisions().add(d);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return d;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	public void updateDecision(Decision d, String name, String desc,
			HashSet<Element> elements, HashMap<String, TupleDecisionRulesMap> rules) throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			DecisionDAO.lock(d);
			d.setName(name);
			if(desc != null) d.setDescription(desc);

			// The element links are rebuilt from scratch. Every current element drops d, d's own
			// element set is cleared, and then each element in the new set is locked and linked.
			// Elements in both the old and the new set end up linked again.
			Set<Element> els = d.getElements();
			for(Element el:els){
				ElementDAO.lock(el);
				el.removeDecision(d);
			}
			
			d.clearElements();
			for(Element e:elements){
				ElementDAO.lock(e);
				d.addElement(e);
			}
			
			// Rules are replaced the same way as for questions and properties: removal is
			// committed first, and the new rules are built in a second transaction.
			this.removeDecisionRules(d);
			DecisionDAO.update(d);
			HibernateController.commitTransaction();
			HibernateController.beginTransaction();
			
			this.newDecisionRules(d, rules);
			DecisionDAO.update(d);
			
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Decision cannot be updated!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Same refresh as getQuestionById, applied to Model's element set.
	 */
	public Element getElementById(Long id)throws DomainException {
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for(Element e:Model.getElements()){
				if(e.getId().equals(id)){
					Model.getElements().remove(e);
					break;
				}
			}
			Element e = ElementDAO.getById(id);
			Model.getElements().add(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return e;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	public void updateElement(Element e, String name) throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			ElementDAO.lock(e);
			e.setName(name);
			ElementDAO.update(e);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Element cannot be updated!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Same refresh as getQuestionById, applied to Model's integer type set.
	 */
	public IntegerType getIntegerTypeById(Long id)throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			for(IntegerType i:Model.getIntegerTypes()){
				if(i.getId().equals(id)){
					Model.getIntegerTypes().remove(i);
					break;
				}
			}
			IntegerType t = IntegerTypeDAO.getById(id);
			Model.getIntegerTypes().add(t);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Reads a type straight from DataTypeDAO; unlike the other getters by id, it neither reads nor
	 * updates any Model set.
	 */
	public DataType getTypeById(Long id)throws DomainException {
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			DataType t = DataTypeDAO.getById(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return t;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		}
		
	} 
	
	/**
	 * Applies the same flag rules as newIntegerType to the caller's object and updates it, without
	 * touching any Model set.
	 */
	public void updateIntegerType(IntegerType type, String name, String desc, int min, 
			boolean hasMin, int max, boolean hasMax) throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			this.setIntegerTypeValues(type, name, desc, min, hasMin, max, hasMax);
			IntegerTypeDAO.update(type);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be updated!", he);
		}
		
	}
	
	/**
	 * rules maps each rule name to a map from another question's text to a restriction string.
	 * Each name becomes a QuestionRule attached to q. Each text is looked up through QuestionDAO,
	 * so a session must be open, and a text that no question has is skipped without error.
	 * Example: {"R1" -> {"Q a" -> "x"}} yields rule R1 with one restriction on question "Q a"
	 * holding "x".
	 */
	private void newQuestionRules(Question q, HashMap<String, HashMap<String, String>> rules) {
		Set<String> ruleNames = rules.keySet();
		for(String rule:ruleNames){
			
			QuestionRule qr = new QuestionRule();
			qr.setName(rule);
			q.addQuestionRule(qr);
			HashMap<String, String> restrictions = rules.get(rule);
			Set<String> restrictionTexts = restrictions.keySet();
			for(String qauxText:restrictionTexts){
				Question qres = QuestionDAO.getByText(qauxText);
				if(qres != null){
					// The new restriction is not held here; it reaches qres and qr only through
					// what its constructor does with them.
					new qrQuestionRestriction(qres, qr, restrictions.get(qauxText));
				}
			}
		}
	}

	/**
	 * Same shape as newQuestionRules, but each rule also carries the condition from its
	 * TuplePropertyRulesMap, and its question restrictions come from ifQuestions.
	 */
	private void newPropertyRules(Property p,
			HashMap<String, TuplePropertyRulesMap> rules) {
		Set<String> ruleNames = rules.keySet();
		for(String rule:ruleNames){
			TuplePropertyRulesMap restrictions = rules.get(rule);
			PropertyRule pr = new PropertyRule();
			pr.setName(rule);
			pr.setPropertyCondition(restrictions.condition);
			p.addPropertyRule(pr);
			Set<String> restictionTexts = restrictions.ifQuestions.keySet();
			for(String qText:restictionTexts){
				Question qres = QuestionDAO.getByText(qText);
				if(qres != null){
					new prQuestionRestriction(qres, pr, restrictions.ifQuestions.get(qText));
				}
			}
		}
	}
	
	/**
	 * Decision rules take an influence and conditions keyed by property name, with each name
	 * looked up through PropertyDAO; unknown names are skipped.
	 */
	private void newDecisionRules(Decision d,
			HashMap<String, TupleDecisionRulesMap> rules) {
		Set<String> ruleNames = rules.keySet();
		for(String rule:ruleNames){
			TupleDecisionRulesMap conditions = rules.get(rule);
			DecisionRule dr = new DecisionRule();
			dr.setName(rule);
			dr.setinfluence(conditions.influence);
			d.addDecisionRule(dr);
			Set<String> conditionTexts = conditions.ifProperties.keySet();
			for(String pName:conditionTexts){
				Property pres = PropertyDAO.getByName(pName);
				if(pres != null){
					new drPropertyCondition(pres, dr, conditions.ifProperties.get(pName));
				}
			}
		}
	}
	
	/**
	 * Calls remove on each rule while iterating, and clears the question's rule set only after the
	 * loop ends.
	 */
	private void removeQuestionRules(Question q) {
		Set<QuestionRule> qrules = q.getQuestionRules();
		for(QuestionRule qr:qrules){
			qr.remove();
		}
		q.removeAllRules();
	}
	
	/**
	 * Same two steps as removeQuestionRules, for a property's rules.
	 */
	private void removePropertyRules(Property p) {
		Set<PropertyRule> prules = p.getPropertyRules();
		for(PropertyRule pr:prules){
			pr.remove();
		}
		p.removeAllRules();
	}
	
	/**
	 * Same two steps as removeQuestionRules, for a decision's rules.
	 */
	private void removeDecisionRules(Decision d) {
		Set<DecisionRule> drules = d.getDecisionRules();
		for(DecisionRule dr: drules){
			dr.remove();
		}
		d.removeAllRules();
	}

	/**
	 * Rebuilds from the stored rules the same map shape that newQuestionRules takes (rule name to
	 * question text to restriction), so the result can be edited and passed back to
	 * updateQuestion.
	 */
	public HashMap<String, HashMap<String, String>> getQuestionRulesInfo(Question q) throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			QuestionDAO.lock(q);
			HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
			// A rule with no restrictions still appears, mapped to an empty inner map; if two
			// rules share a name, the later one in iteration order replaces the earlier one in the
			// result.
			for(QuestionRule qr:q.getQuestionRules()){
				HashMap<String, String> res = new HashMap<String, String>();
				result.put(qr.getName(), res);
				for(qrQuestionRestriction qrq:qr.getQuestionRestrictions())
					res.put(qrq.getQuestion().getText(), qrq.getRestriction());
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return result;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"Rules Info cannot be retrieved!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Reverses newPropertyRules: each stored rule fills a TuplePropertyRulesMap's condition and
	 * ifQuestions, keyed by the rule's name.
	 */
	public HashMap<String, TuplePropertyRulesMap> getPropertyRulesInfo(Property p)throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			PropertyDAO.lock(p);
			HashMap<String, TuplePropertyRulesMap> result = new HashMap<String, TuplePropertyRulesMap>();
			for(PropertyRule pr: p.getPropertyRules()){
				TuplePropertyRulesMap res = new TuplePropertyRulesMap();
				result.put(pr.getName(), res);
				res.condition = pr.getPropertyCondition();
				for(prQuestionRestriction prq: pr.getQuestionRestrictions()){
					res.ifQuestions.put(prq.getQuestion().getText(), prq.getRestriction());
				}
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return result;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Reverses newDecisionRules: each stored rule becomes its influence plus a map from property
	 * name to condition, keyed by the rule's name.
	 */
	public HashMap<String, TupleDecisionRulesMap> getDecisionRulesInfo(Decision d)throws DomainException {

		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			DecisionDAO.lock(d);
			HashMap<String, TupleDecisionRulesMap> result = new HashMap<String, TupleDecisionRulesMap>();
			for(DecisionRule dr: d.getDecisionRules()){
				TupleDecisionRulesMap res = new TupleDecisionRulesMap();
				result.put(dr.getName(), res);
				res.influence = dr.getInfluence();
				for(drPropertyCondition drp: dr.getPropertyConditions()){
					res.ifProperties.put(drp.getProperty().getName(), drp.getPropertyCondition());
				}
			}
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return result;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Type cannot be retreived!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
	}
	
	/**
	 * Searches Model's cached questions only, with no database access, and returns the first
	 * question whose text matches exactly, or null when none does.
	 */
	public Question getQuestionFromText(String text) throws DomainException{
		
		for(Question q:Model.getQuestions()){
			if(q.getText().equals(text)){
				return q;
			}
		}
		return null;
	}
	
	/**
	 * Cache-only exact-name lookup over Model's requirements; returns null when no name matches.
	 */
	public Requirement getRequirementFromName(String name) throws DomainException{
		
		for(Requirement r:Model.getRequirements()){
			if(r.getName().equals(name)){
				return r;
			}
		}
		return null;
	}
	
	/**
	 * Cache-only exact-name lookup over Model's types; callers such as newQuestion use the result
	 * directly.
	 */
	public DataType getTypeFromName(String name) throws DomainException{
		
		for(DataType d:Model.getTypes()){
			if(d.getName().equals(name)){
				return d;
			}
		}
		return null;
	}
	
	/**
	 * Answers whether the text is taken by some other question. For a new question any match
	 * counts; when editing, a match counts only if its id differs from id. Example: editing
	 * question 7 when the text is found on question 7 gives false, and found on question 9 gives
	 * true.
	 */
	public boolean questionAlredyExists(String text, boolean isNew, Long id) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Question q = QuestionDAO.getByText(text);
			boolean b;
			if(q == null) b = false;
			else if(isNew) b = true;
			else b = !q.getId().equals(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n",e);
		}
	}
	
	/**
	 * Same rule as questionAlredyExists, matched on property name.
	 */
	public boolean propertyAlredyExists(String name, boolean isNew, Long id) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Property p = PropertyDAO.getByName(name);
			boolean b;
			if(p == null) b = false;
			else if(isNew) b = true;
			else b = !p.getId().equals(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n",e);
		}
	}
	
	/**
	 * Same rule as questionAlredyExists, matched on requirement name.
	 */
	public boolean requirementAlredyExists(String name, boolean isNew, Long id) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Requirement r = RequirementDAO.getByName(name);
			boolean b;
			if(r == null) b = false;
			else if(isNew) b = true;
			else b = !r.getId().equals(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n",e);
		}
	}
	
	/**
	 * Same rule as questionAlredyExists, matched on decision name.
	 */
	public boolean decisionAlredyExists(String name, boolean isNew, Long id) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Decision d = DecisionDAO.getByName(name);
			boolean b;
			if(d == null) b = false;
			else if(isNew) b = true;
			else b = !d.getId().equals(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n",e);
		}
	}
	
	/**
	 * Same rule as questionAlredyExists, matched on element name.
	 */
	public boolean elementAlredyExists(String name, boolean isNew, Long id) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			Element e = ElementDAO.getByName(name);
			boolean b;
			if(e == null) b = false;
			else if(isNew) b = true;
			else b = !e.getId().equals(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n",e);
		}
	}
	
	/**
	 * Same rule as questionAlredyExists, matched on type name.
	 */
	public boolean typeAlredyExists(String name, boolean isNew, Long id) throws DomainException{
		
		try{
			
			HibernateController.openSession();
			HibernateController.beginTransaction();
			DataType d = DataTypeDAO.getByName(name);
			boolean b;
			if(d == null) b = false;
			else if(isNew) b = true;
			else b = !d.getId().equals(id);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			return b;
			
		}catch(HibernateException e){
			throw new DomainException("There is some trouble with the DataBase.\n",e);
		}
	}
	
	/**
	 * Must run inside an open transaction. Each question's old order is read from the object
	 * passed in before that object is replaced by a freshly loaded copy; the fresh copy gets the
	 * old order plus orderChange and is written back, so Model's set ends up holding the fresh
	 * copies.
	 */
	private void updateQuestionsOrder(HashSet<Question> updateQ, int orderChange) throws DomainException {
		
		for(Question qaux: updateQ){
			int auxOrder = qaux.getOrder();
			Model.getQuestions().remove(qaux);
			qaux = QuestionDAO.getById(qaux.getId());
			Model.getQuestions().add(qaux);
			qaux.setOrder(auxOrder + orderChange);
			QuestionDAO.update(qaux);
		}
	}

	/**
	 * Exchanges the orders of two questions after refreshing both cached copies.
	 */
	public void swapQuestionsOrder(Question qUp, Question qDown) throws DomainException {
		
		try{

			HibernateController.openSession();
			HibernateController.beginTransaction();
			
			Model.getQuestions().remove(qUp);
			qUp = QuestionDAO.getById(qUp.getId());
			Model.getQuestions().add(qUp);
			Model.getQuestions().remove(qDown);
			qDown = QuestionDAO.getById(qDown.getId());
			Model.getQuestions().add(qDown);
			
			QuestionDAO.lock(qUp);
			QuestionDAO.lock(qDown);
			// The swap is refused when qUp appears in qDown's rules, and the check runs before any
			// order is changed.
			if(qUp.appearInRules(qDown)){
				throw new DomainException("The upper question appears in some of the rules of the down one.\nCheck it and try again.");
			}
			
			// Example: qUp at 3 and qDown at 4 end with qUp at 4 and qDown at 3.
			int orderUp = qUp.getOrder();
			int orderDown = qDown.getOrder();
			qUp.setOrder(orderDown);
			qDown.setOrder(orderUp);
			QuestionDAO.update(qUp);
			QuestionDAO.update(qDown);
			HibernateController.commitTransaction();
			HibernateController.closeSession();
			
		}catch(DomainException de){
			// a refusal leaves nothing half done
			HibernateController.rollback();
			throw de;
		}catch(HibernateException he){
			HibernateController.rollback();
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The Questions cannot swap their order!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
	/**
	 * Builds the Not Classified requirement on the first call and returns the same instance
	 * afterwards; it has id -1 and is never saved through a DAO here.
	 */
	public Requirement getNotClassifiedRequirement() throws DomainException{
		
		try{
			
			if(notClassifiedRequirement == null){	
				
				notClassifiedRequirement = new Requirement("Not Classified");
				notClassifiedRequirement.setId(-1L);
				
				HibernateController.openSession();
				HibernateController.beginTransaction();
				
				// Filled from Model's cached properties, so Model must already hold them; later
				// changes reach this requirement only through newProperty, updateProperty and
				// remove(Property), not through this loop.
				HashSet<Property> props = Model.getProperties();
				for(Property p:props){
					if(p.getRequirement() == null){
						notClassifiedRequirement.getProperties().add(p);
					}
				}
				
				HibernateController.commitTransaction();
				HibernateController.closeSession();
				
			}
			
			return notClassifiedRequirement;
			
		}catch(HibernateException he){
			throw new DomainException("There is some trouble with the DataBase.\n" +
					"The \"Not Classified\" Requirement cannot be initialized!", he);
		} catch (ConcurrentModificationException ce) {
			throw new DomainException("There is some trouble with the code.\n" +
					"Kick the programmer and then show him this", ce);
		}
		
	}
	
}
