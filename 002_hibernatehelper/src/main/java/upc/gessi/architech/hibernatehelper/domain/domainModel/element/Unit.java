/*
 * Abstract Element subtype with no members of its own, which ArchitecturalUnit and
 * TechnologicalUnit extend.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

public abstract class Unit extends Element {
	
}
