/*
 * Describes one JFace table column: its name, index, width and the label provider that renders its
 * cells.
 */
package upc.gessi.architech.utils;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class TupleColumnDescriptor {
	
	public int index;
	
	public String name;
	
	public int width;
	
	public ColumnLabelProvider labelProvider;
	
	/**
	 * Leaves every field at its default, null or 0, so callers must assign them before use.
	 */
	public TupleColumnDescriptor() {		
	}
	
	public TupleColumnDescriptor(String name, int index, int width, ColumnLabelProvider labelProvider) {
		this.name = name;
		this.index = index;
		this.width = width;
		this.labelProvider = labelProvider;
	}
}
